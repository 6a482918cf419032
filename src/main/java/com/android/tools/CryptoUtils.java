/*
 * Static helpers for a randomized delay, hex encoding, MD5 hashing and AES encryption.
 */
package com.android.tools;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    // default aes cbc iv
    private static final byte[] iv = new byte[] {10, 1, 11, 5, 4, 15, 7, 9, 23, 3, 1, 6, 8, 12, 13, 91};

    /**
     * Usually returns a uniform value in [0, originDelay), which throws if originDelay is not
     * positive. Draws in 128000..255000 are moved down to 127000. With probability 0.001 it
     * instead parses hex characters 9-10 of signature and sets the high bit. "ff" gives 255 and
     * 255000 ms. A null or short signature gives 0, and (0|128)*1000 = 128000 ms. So only that
     * rare branch lands in 128000..255000.
     */
    public static int randomDelay(int originDelay, String signature) {
        int delay;

        if ((new Random()).nextFloat() < 0.001) {
            if (signature == null) {
                AppLog.error("CryptoUtils", "null signature..");
            }
            int highDelay;
            try {
                 highDelay = Integer.parseInt(signature.substring(9, 11), 16);
            } catch (Exception ex) {
                highDelay = 0;
            }
            delay = (highDelay | 128) * 1000;
        } else {
            delay = (new Random()).nextInt(originDelay);
            if (delay <= 255000 && delay >= 128000) {
                delay = 127000;
            }
        }

        return delay;
    }

    /**
     * Two lowercase hex digits per byte, for example {10, -1} becomes "0aff". An empty array gives
     * "".
     */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return null;
        }

        StringBuffer hexBuffer = new StringBuffer();

        for (int i = 0; i < data.length; i++) {
            hexBuffer.append(String.format("%02X", data[i]));
        }

        return hexBuffer.toString().toLowerCase(Locale.US);
    }

    /**
     * Inverse of toHexString: "0aff" becomes {10, -1}. An odd length returns null. A non-hex pair
     * throws NumberFormatException.
     */
    public static byte[] fromHexString(String hexStr) {
        if (hexStr == null) {
            return null;
        }

        int len = hexStr.length();
        if (len % 2 != 0) {
            return null;
        }

        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            String byteStr = hexStr.substring(i, i + 2);
            byte b = (byte)(Integer.valueOf(byteStr, 16).intValue() & 255);
            data[i / 2] = b;
        }

        return data;
    }

    /**
     * Returns null, after printing the stack trace, if the digest cannot be computed.
     */
    public static byte[] md5(byte[] data) {
        MessageDigest md5;
        byte[] md5Data = null;

        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(data);
            md5Data = md5.digest();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return md5Data;
    }

    /**
     * Uses the class's constant iv for every call. key must be a valid AES length (16, 24 or 32
     * bytes), or init throws to the caller.
     */
    public static byte[] aesEncrypt(byte[] plainData, byte[] key) throws Exception {
        byte[] result = null;

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        result = cipher.doFinal(plainData);

        return result;
    }
}
