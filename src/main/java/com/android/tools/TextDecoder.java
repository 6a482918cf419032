/*
 * Decodes a byte range into chars using a CachedCharsetDecoder cached per thread behind a
 * SoftReference, so repeated calls with one charset reuse one decoder and memory pressure can
 * discard it. A cached decoder is reused when the requested name equals either the name it was
 * built with or its canonical charset name; otherwise a new decoder replaces it in that thread's
 * cache.
 */
package com.android.tools;

import java.lang.ref.SoftReference;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

public class TextDecoder {
    private static ThreadLocal decoderCache = new ThreadLocal();
    private static ThreadLocal charsetCache = new ThreadLocal();
    private static boolean enabled = true;

    public static int decode(char[] output, String charsetName, byte[] input, int offset, int length) {
        CachedCharsetDecoder decoder = (CachedCharsetDecoder)getCached(decoderCache);
        String name = charsetName;
        // A null charset name falls back to ISO-8859-1.
        if (charsetName == null) {
            name = "ISO-8859-1";
        }

        if (decoder == null || !name.equals(decoder.getCharsetName()) && !name.equals(decoder.getCanonicalName())) {
            CachedCharsetDecoder created = null;

            try {
                Charset charset = lookupCharset(name);
                decoder = created;
                if (charset != null) {
                    decoder = new CachedCharsetDecoder(charset, name);
                }
            } catch (IllegalCharsetNameException e) {
                decoder = created;
            }

            // An unsupported or malformed charset name makes decode return 0 and leaves the
            // thread's cached decoder untouched.
            if (decoder == null) {
                return 0;
            }

            // Each thread keeps only its latest decoder, so alternating between two charsets
            // builds a new decoder on every call.
            setCached(decoderCache, decoder);
        }

        return decoder.decode(output, input, offset, length);
    }

    private static Object getCached(ThreadLocal local) {
        SoftReference reference = (SoftReference)local.get();
        // Null when this thread cached nothing or the garbage collector has cleared the referent.
        return reference == null ? null : reference.get();
    }

    private static Charset lookupCharset(String name) {
        // isSupported throws IllegalCharsetNameException for a malformed name, which decode
        // catches; once it returns true, forName is expected to succeed, so a failure there
        // becomes an Error.
        if (Charset.isSupported(name)) {
            try {
                return Charset.forName(name);
            } catch (UnsupportedCharsetException e) {
                throw new Error(e);
            }
        } else {
            return null;
        }
    }

    private static void setCached(ThreadLocal local, Object value) {
        local.set(new SoftReference(value));
    }
}
