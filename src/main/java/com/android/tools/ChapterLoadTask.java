/*
 * Loads one chapter as a Runnable. If the chapter file already exists, it saves the chapter as
 * downloaded and may broadcast at once; otherwise it queues a parser request, and
 * ChapterLoadListener or ChapterLoadErrorListener later writes the file and updates the chapter.
 * The task and its listeners share context, chapter, filePath, downloaded and notifyOnFinish.
 */
package com.android.tools;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;

import java.io.File;
import java.util.Map;

public class ChapterLoadTask implements Runnable {
    public static final String BOOK_DIR =
            LayoutSettings.storagePath + "/.Reader_Books" + File.separator + "online_books" + File.separator;
    /**
     * No constructor sets these fields, so package code must assign context, chapter and filePath
     * before run, which reads them without checks.
     */
    Context context;
    BookChapter chapter;
    String filePath;
    boolean downloaded;
    boolean notifyOnFinish;
    private static final String TAG = ChapterLoadTask.class.getName();

    @Override
    public void run() {
        File file = new File(filePath);
        // An existing file is taken as a complete chapter, and no network call is made.
        if (file.exists()) {
            chapter.setStatus(1);
            chapter.setFilePath(filePath);
            chapter.setUpdateTime(TimeUtil.currentUnixTime());
            ChapterManager.getInstance(context).saveChapter(chapter);
            if (notifyOnFinish) {
                Intent broadcastIntent = new Intent("chapter.download.finished");
                broadcastIntent.putExtra("com.abifong.mfzsxs.bookid", chapter.getId());
                broadcastIntent.putExtra("com.abifong.mfzsxs.booksite_id", chapter.getBookSiteId());
                broadcastIntent.putExtra("com.abifong.mfzsxs.chapter_pos", chapter.getPos());
                context.sendBroadcast(broadcastIntent);
            }

            downloaded = true;
        } else {
            Map<String, String> params2 = RequestParams.buildCommonParams();
            // The parser endpoint receives the chapter link as url, on top of the common
            // parameters.
            params2.put("url", chapter.getChapterLink());
            // gzip true adds the Accept-Encoding header; clearCache false makes ReaderRequest
            // dismiss the ReadStats dialog after delivery.
            ReaderRequest req = new ReaderRequest(Request.Method.GET, ApiUrls.parserUrl,
                    params2, new ChapterLoadListener(this),
                    new ChapterLoadErrorListener(this), true, false);
            // Tagged with the chapter md5, so HttpQueue.cancelRequests with that md5 cancels it.
            HttpQueue.addRequest(req, chapter.getMd5());
        }
    }
}
