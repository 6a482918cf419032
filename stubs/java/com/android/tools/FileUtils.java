package com.android.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the analytics SDK's file helper (outside code, not served): the write that
 * EnvelopeCache calls.
 */
public class FileUtils {

    public static void writeBytes(File file, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
