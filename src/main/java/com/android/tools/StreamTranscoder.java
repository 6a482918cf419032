/*
 * Reads a stream in 1024-byte chunks and writes each chunk's decoded bytes to the output, using a
 * key indexed by a running count of emitted bytes. The two-int state array lives across chunks, so
 * an escape byte at the end of one chunk affects the first byte of the next.
 */
package com.android.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class StreamTranscoder {
    public static void transcodeStream(InputStream inputStream, OutputStream outputStream,byte[] key) throws IOException {
        byte[] outBytes = new byte[1024];
        int[] offset = new int[2];
        int num;
        while((num = inputStream.read(outBytes, 0, 1024)) != -1) {
            processChunk(outBytes, 0, num, outputStream, offset,key);
        }
    }

    // offset[0] counts decoded bytes for the key position, offset[1] flags a pending 0x7f escape
    private static void processChunk(byte[] outBytes, int start, int numBytes, OutputStream outputStream, int[] offset,byte[] key_byte) throws IOException {
        // The output never holds more bytes than the input chunk, because escape bytes produce no
        // output of their own.
        ByteBuffer bb = ByteBuffer.allocate(outBytes.length);
        int numOut=0;
        for( int i = start; i < numBytes; i++ ) {
            int mCode = outBytes[i];
            if( mCode == 0x7f ) {
                offset[1] = 1;
                continue;
            }

            // The key position advances only for emitted bytes; with count % 8, the ninth emitted
            // byte uses key_byte[0] again.
            int keyIndex = (offset[0]++) % 8;
            if( offset[1] == 1 ) {
                // After an escape the byte is raised by 0x7f before the key byte is subtracted; in
                // both branches the cast keeps only the low 8 bits.
                mCode += 0x7f;
                bb.put((byte)(mCode - key_byte[keyIndex]));
                numOut++;
            } else {
                bb.put((byte)(mCode - key_byte[keyIndex]));
                numOut++;
            }
            offset[1] = 0;
        }
        outputStream.write(bb.array(), 0, numOut);
    }
    public static byte[] toBytes(String keyStr) {
        return CryptoUtils.fromHexString(keyStr);
    }
}
