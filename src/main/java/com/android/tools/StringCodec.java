/*
 * Reversibly scrambles strings by rotating each printable ASCII byte (0x21 to 0x7e) within that
 * 94-value range. encrypt appends a trailer byte, and decrypt reads the shift parameter back from
 * it. Bytes outside the range, including spaces and non-ASCII bytes, pass through unchanged.
 */
package com.android.tools;

public class StringCodec {
    private static final String TAG = StringCodec.class.getName();

    private static byte shiftByte(byte b, int param, int index, long len, boolean rm) {
        // The shift grows with string length and position: for len 2, param 62 and index 1, the
        // shift is 2*3 + 62 = 68.
        long shift = len * 3 + index * param;
        if (b >= 0x21 && b <= 0x7e) {
            if (rm) {
                // move right
                if (b + shift > 0x7e) {
                    // Wraps past 0x7e back to the start of the range; % 94 keeps very large shifts
                    // inside it.
                    b = (byte) ((0x21 + (((shift - (0x7e - b)) % 94))));
                } else {
                    b = (byte) (b + shift);
                }
            } else {
                // move left
                if (b - 0x21 < shift) {
                    b = (byte) (0x7e - (((shift - (b - 0x21))) % 94));
                } else {
                    b = (byte) (b - shift);
                }

            }
        }
        return b;
    }

    public static String encrypt(String data) {
        if (data == null || data.length() == 0)
            return "";
        // Uses the platform default charset on both sides, so encrypt and decrypt must run with
        // the same one.
        byte[] ins = data.getBytes();
        byte[] ops = new byte[ins.length + 1];
        int len = ins.length;
        for (int i = 0; i < len; i++) {
            ops[i] = shiftByte(ins[i], 62, i, len, true);
        }
        // 0x5f is Underline
        ops[len] = 0x5f;
        return new String(ops);
    }

    public static String decrypt(String data) {
        if (data == null || data.length() == 0)
            return "";
        byte[] bs = data.getBytes();
        int len = bs.length;
        // The trailer 0x5f minus 0x21 gives 62, the same param encrypt uses, and the length passed
        // on excludes the trailer, so it matches encrypt's len.
        int shift = bs[len - 1] - 0x21;
        byte[] ops = new byte[len - 1];
        for (int i = 0; i < ops.length; i++) {
            ops[i] = shiftByte(bs[i], shift, i, ops.length, false);
        }
        return new String(ops);
    }
}
