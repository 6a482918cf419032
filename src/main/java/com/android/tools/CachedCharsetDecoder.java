/*
 * Wraps one Charset's decoder, set to replace malformed or unmappable bytes, so a caller can
 * decode byte ranges into a char array many times without building a new decoder. It keeps both
 * the name it was requested under and the charset's canonical name, and TextDecoder compares a
 * requested name against both to decide whether a cached instance can be reused.
 */
package com.android.tools;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

class CachedCharsetDecoder {
    private final String charsetName;
    private final Charset charset;
    private final CharsetDecoder decoder;

    CachedCharsetDecoder(Charset charset, String charsetName) {
        this.charsetName = charsetName;
        this.charset = charset;
        this.decoder = charset.newDecoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
    }

    int decode(char[] output, byte[] input, int offset, int length) {
        // Returns 0 without decoding when length is 0 or when output has fewer slots than length.
        if (output.length >= length && length != 0) {
            // The decoder is reused across calls, so it must be reset to drop state left from the
            // previous input.
            this.decoder.reset();
            ByteBuffer inBuffer = ByteBuffer.wrap(input, offset, length);
            CharBuffer outBuffer = CharBuffer.wrap(output);

            try {
                CoderResult result = this.decoder.decode(inBuffer, outBuffer, true);
                if (!result.isUnderflow()) {
                    result.throwException();
                }

                result = this.decoder.flush(outBuffer);
                if (!result.isUnderflow()) {
                    result.throwException();
                }
            } catch (CharacterCodingException e) {
                throw new Error(e);
            }

            // Chars are written from index 0, so the buffer position is the count of chars
            // produced.
            return outBuffer.position();
        } else {
            return 0;
        }
    }

    String getCanonicalName() {
        return this.charset.name();
    }

    final String getCharsetName() {
        return this.charsetName;
    }
}
