/*
 * Decompresses a byte array with java.util.zip.Inflater in its default zlib-wrapped mode, copying
 * output through a shared static 4096-byte buffer into a growable stream. If any exception occurs,
 * it prints the stack trace and returns the input array unchanged.
 */
package com.android.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.Inflater;

public class InflateUtil {
  private static int bufferSize = 4096;
  public static byte[] buffer = new byte[bufferSize];
  private static ArrayList<String> cachedNames = null;

  public static byte[] inflate(byte[] result) {
    Inflater it = new Inflater();
    it.reset();
    it.setInput(result);
    ByteArrayOutputStream o = new ByteArrayOutputStream(result.length);
    try {
      // A truncated stream never reaches finished() and inflate then returns 0 each pass, so that
      // case is treated as a failure.
      while (!it.finished()) {
        int l = it.inflate(buffer);
        if (l == 0 && (it.needsInput() || it.needsDictionary())) {
          throw new IOException("Incomplete compressed data");
        }
        o.write(buffer, 0, l);
      }
      // Only reached once the stream reports finished; on any exception, result still refers to
      // the compressed input.
      result = o.toByteArray();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        o.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // end() releases the Inflater's native resources and runs after both success and failure.
    it.end();
    return result;
  }
}
