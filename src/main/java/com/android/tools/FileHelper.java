/*
 * Deletes files and directory trees and copies an input stream into a file, reporting each result
 * as a boolean. deleteDirectory checks that its path is a directory before handing it to
 * deleteRecursively, which walks the tree depth first and counts the children it removed, and
 * deleteFile deletes one path only after StringUtils.hasText accepts it.
 */
package com.android.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileHelper {
	
	/**
	 * Returns true when dir can't be listed, since listFiles gives null for a non-directory or on
	 * an I/O error; otherwise true only if every child was removed and, with deleteSelf, dir
	 * itself. With deleteSelf false, subdirectories are emptied but kept, and they still count as
	 * removed.
	 */
	public static boolean deleteRecursively(final File dir, final boolean deleteSelf) {
		final File[] childs = dir.listFiles();
		if (childs == null) {
			return true;
		}
		boolean delete = false;
		int num = 0;
		for (final File f : childs) {
			if (f.isFile()) {
				delete = f.delete();
			}
			else if (f.isDirectory()) {
				delete = deleteRecursively(f, deleteSelf);
			}
			if (delete) {
				++num;
			}
		}
		boolean deleted = num == childs.length;
		if (deleted && deleteSelf) {
			deleted = dir.delete();
		}
		return deleted;
	}

	/**
	 * Reads in 8196-byte chunks until read returns -1; any exception, including one from opening
	 * the file, yields false, and the input stream is not closed here.
	 */
	public static boolean copyStreamToFile(final InputStream is, final String fileName) {
		boolean isCopy = true;
		try {
			final byte[] buffer = new byte[8196];
			final FileOutputStream fos = new FileOutputStream(fileName);
			while (true) {
				final int count = is.read(buffer);
				if (count == -1) {
					break;
				}
				fos.write(buffer, 0, count);
			}
			fos.close();
		}
		catch (Exception ex) {
			isCopy = false;
		}
		return isCopy;
	}
	
	public static boolean deleteDirectory(final String dir) {
		final File epubDir = new File(dir);
		return epubDir.isDirectory() && deleteRecursively(epubDir, true);
	}
	
	public static boolean deleteFile(final String file) {
		return StringUtils.hasText(file) && new File(file).delete();
	}
}
