/*
 * Implements the JsonReaderInternalAccess hook that turns a pending name token into a value token.
 * A JsonTreeReader does this through its own method. For any other JsonReader, this class rewrites
 * the reader's cached peeked code directly, which works because the field is reachable from this
 * package. If the code is not one of the three it maps, the call throws IllegalStateException.
 */
package com.android.tools;

import java.io.IOException;

final class PromoteNameAdapter extends JsonReaderInternalAccess {
    // Re-labels the pending name token as the matching value token so it can be read as a value.
    @Override
    public void promoteNameToValue(JsonReader reader) throws IOException {
        // The early return keeps tree readers out of the code mapping below.
        if (reader instanceof JsonTreeReader) {
            ((JsonTreeReader) reader).promoteNameToValue();
            return;
        }
        // If peeked is zero, doPeek supplies the code for the mapping; the result is read into a
        // local and written back only when remapped.
        int i = reader.peeked;
        if (i == 0) {
            i = reader.doPeek();
        }
        // Exactly three codes are remapped: 13 to 9, 12 to 8 and 14 to 10.
        if (i == 13) {
            reader.peeked = 9;
        } else if (i == 12) {
            reader.peeked = 8;
        } else if (i == 14) {
            reader.peeked = 10;
        } else {
            // The message calls peek, getLineNumber, getColumnNumber and getPath only on failure,
            // so successful calls pay no cost for them.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Expected a name but was ");
            stringBuilder.append(reader.peek());
            stringBuilder.append("  at line ");
            stringBuilder.append(reader.getLineNumber());
            stringBuilder.append(" column ");
            stringBuilder.append(reader.getColumnNumber());
            stringBuilder.append(" path ");
            stringBuilder.append(reader.getPath());
            throw new IllegalStateException(stringBuilder.toString());
        }
    }
}
