package com.android.tools;

/**
 * The folder of local (imported) books: BookManager finds local books by this path prefix.
 */
public class FileStorage {
    public static final String LOCAL_PATH = LayoutSettings.storagePath + "/.Reader_Books/local_books/";
    public static final String rootDir = LOCAL_PATH;
}
