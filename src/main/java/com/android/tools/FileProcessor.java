/*
 * Callback for EnvelopeCache.processFiles: onBegin, then processFile per file (true means delete
 * it), then onEnd.
 */
package com.android.tools;

import java.io.File;

public interface FileProcessor {

    void onBegin(File dir);

    boolean processFile(File file);

    void onEnd(File dir);
}
