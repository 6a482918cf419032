/*
 * File helpers: read an asset as text, write a string to a file, and copy lines from a reader into
 * a file after a header line, creating parent directories as needed. Errors are caught and only
 * show as a null or false return or a printed stack trace.
 */
package com.android.tools;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ToastUtil {

    public static String readAssetText(Context context, String fileName) {
        InputStream is = null;
        String text = null;
        try {
            is = context.getAssets().open(fileName);
            // available() is taken as the whole asset size; an empty asset keeps text null.
            int size = is.available();
            if (size > 0) {
                byte[] buffer = new byte[size];
                while (is.read(buffer) != -1) {
                }
                // Decoded with the platform default charset.
                text = new String(buffer);
            }
        } catch (Exception e) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return text;
    }

    /**
     * Replaces any existing file with the bytes of data in the default charset; failures are only
     * printed.
     */
    public static void writeTextFile(String filename, String data){
        FileOutputStream outputStream = null;
        try{
            outputStream = new FileOutputStream(new File(filename));
            outputStream.write(data.getBytes());
            outputStream.flush();
        } catch (Exception ex){
            ex.printStackTrace();
        } finally {
            if(outputStream != null){
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean fileExists(File theFile) {
        if(theFile == null)
            return false;
        return theFile.exists();
    }
	
	/**
	 * Returns true only when the whole copy finished. The name is trimmed first, and a null or
	 * blank name returns false.
	 */
	public static boolean writeFileWithHeader(String fileName, String header, InputStreamReader reader) {
		boolean success = false;
		
		if(fileName != null && !((fileName = fileName.trim()).equals(""))) {
			File theFile = new File(fileName);
			
			if(ensureDirectory(theFile.getParentFile())) {
				BufferedReader inputStream;
				FileWriter outputStream;
				try {
					theFile.createNewFile();
					inputStream = new BufferedReader(reader, 1000);
					// FileWriter truncates the file, so earlier contents are replaced and not
					// appended to.
					outputStream = new FileWriter(fileName);
					
					outputStream.write(header);
					outputStream.write("\n");
					// readLine strips line terminators, so every line, including the last, is
					// written ending in "\n" whatever the input used.
					String aLine = inputStream.readLine();
					
					while(aLine != null) {
						outputStream.write(aLine);
						outputStream.write("\n");
						aLine = inputStream.readLine();
					}
					outputStream.flush();
					// Only the writer is closed; the reader passed in stays open and belongs to
					// the caller.
					outputStream.close();
					
					success = true;
				}
				catch(IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return success;
	}

	public static boolean isDirectory(File theFile) {
		if(theFile == null)
			return false;
		return theFile.isDirectory();
	}
	
	/**
	 * Returns true when the directory exists or mkdirs created it; returns false for null or when
	 * mkdirs fails, as it does when a regular file is in the way.
	 */
	public static boolean ensureDirectory(File theDirectory) {
		if(theDirectory == null)
			return false;
		
		if(!fileExists(theDirectory) || !isDirectory(theDirectory)) {
			if(!theDirectory.mkdirs())
				return false;
		}
		
		return true;
	}


}
