/*
 * Growable character buffer over a caller-supplied array and count, offering String-like reads and
 * insertion. Reads see only the first count characters. insert shifts the tail to the right and
 * replaces the array with a larger one when it runs out of room.
 */
package com.android.tools;

public class TextBuffer {

    /**
     * Held directly rather than copied, so the caller's array is shared until a grow replaces it.
     */
    char[] chars;
    /**
     * Number of characters in use. Every method assumes it lies between 0 and chars.length.
     */
    int count;

    public TextBuffer(char[] chars, int count) {
        this.chars = chars;
        this.count = count;
    }

    private void ensureCapacity(int minimumCapacity) {
        // Grows to twice the old length plus one. For example, a 10-char array grows to 22, and if
        // minimumCapacity is larger, that value is used instead.
        int newCapacity = (chars.length + 1) * 2;

        // Doubling a very large length overflows to a negative number, so the size is clamped to
        // Integer.MAX_VALUE.
        if (newCapacity < 0) {
            newCapacity = Integer.MAX_VALUE;
        } else if (minimumCapacity > newCapacity) {
            newCapacity = minimumCapacity;
        }
        char[] newChars = new char[newCapacity];
        // Copies only the first count characters; the rest of the new array is zero.
        System.arraycopy(chars, 0, newChars, 0, count);
        chars = newChars;
    }

    public char charAt(int index) {
        if ((index < 0) || (index >= count))
            throw new StringIndexOutOfBoundsException(index);
        return chars[index];
    }

    public int length() {
        return count;
    }

    public int indexOf(int c, int start) {
        char[] value = chars;
        int left, max;

        // A negative start is treated as 0, and a start at or past count finds nothing.
        if (start < 0) {
            start = 0;
        } else if (start >= count) {
            return -1;
        }

        // Code points below the supplementary range, and negative values, are compared one char at
        // a time.
        if (c < Character.MIN_SUPPLEMENTARY_CODE_POINT) {
            // handle most cases here (c is a BMP code point or a
            // negative value (invalid code point))
            for (int i = start; i < count; i++) {
                if (value[i] == c) {
                    return i;
                }
            }
            return -1;
        } else {
            // A supplementary code point is stored as two chars, so the search matches both chars
            // of the pair. The loop stops one char early so that i + 1 stays in range. Values
            // above MAX_CODE_POINT always return -1.
            if (c <= Character.MAX_CODE_POINT) {
                char[] surrogatePair = Character.toChars(c);
                for (int i = start; i < count - 1; i++) {
                    if (value[i] == surrogatePair[0]
                            && value[i + 1] == surrogatePair[1]) {
                        return i;
                    }
                }
            }
            return -1;
        }
    }

    public String substring(int start) {
        return substring(start, count);
    }

    public String substring(int start, int end) {
        // Checks the bounds against count, not the array length, so characters past count can
        // never be read.
        if (start < 0) {
            throw new StringIndexOutOfBoundsException(start);
        }
        if (end > count) {
            throw new StringIndexOutOfBoundsException(end);
        }
        if (start > end) {
            throw new StringIndexOutOfBoundsException(end - start);
        }
        return new String(chars, start, end - start);
    }

    public void insert(int offset, String str) {
        // offset may equal count, which appends to the end.
        if ((offset < 0) || (offset > count)) {
            throw new StringIndexOutOfBoundsException(offset);
        }
        // A null str leaves the buffer unchanged.
        if (str != null) {
            int len = str.length();
            int newCount = count + len;
            if (newCount > chars.length)
                ensureCapacity(newCount);
            // The tail is shifted before the new text is written, and arraycopy handles the
            // overlap. For example, inserting "XY" at 2 in "abcd" moves "cd" to index 4 and gives
            // "abXYcd".
            System.arraycopy(chars, offset, chars, offset + len,
                    count - offset);
            str.getChars(0, str.length(), chars, offset);
            count = newCount;
        }
    }

    @Override
    public String toString() {
        return new String(chars, 0, count);
    }
}
