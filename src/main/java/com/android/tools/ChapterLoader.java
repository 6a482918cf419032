/*
 * Loads one chapter on an AsyncTask thread: from its cached file when one exists, otherwise
 * through a queued parser request. In the second case, ChapterDownloadListener or
 * ChapterDownloadErrorListener finishes the work. The loader's package-private fields are shared
 * with those listeners, which set downloaded when the request ends.
 */
package com.android.tools;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.android.volley.Request;

import java.io.File;
import java.util.Map;

public class ChapterLoader extends AsyncTask<Void, Void, Void> {
    /**
     * Same root folder as ChapterLoadTask; each book site gets its own subfolder.
     */
    public static final String BOOK_DIR =
            LayoutSettings.storagePath + "/.Reader_Books" + File.separator + "online_books" + File.separator;
    Context context;
    BookChapter chapter;
    String filePath;
    boolean downloaded = false;
    boolean notifyOnFinish = false;
    private static final String TAG = ChapterLoader.class.getName();
    private int maxProgress = 50;

    public ChapterLoader(Context context, BookChapter chapter, boolean notifyOnFinish) {
        this.context = context;
        this.chapter = chapter;
        this.notifyOnFinish = notifyOnFinish;
        // The path is BOOK_DIR, then a folder for the site id, then pos_md5. For site id 12, pos 3
        // and md5 abc, it ends in 12/3_abc, so each chapter position and hash gets its own file.
        filePath = BOOK_DIR
                + chapter.getBookSiteId() + File.separator + chapter.getPos() + "_" + chapter.getMd5();
    }

    @Override
    protected Void doInBackground(Void... params) {
        File file = new File(filePath);
        if (file.exists()) {
            chapter.setStatus(1);
            chapter.setFilePath(filePath);
            chapter.setUpdateTime(TimeUtil.currentUnixTime());
            ChapterManager.getInstance(context).saveChapter(chapter);
            // On the cache-hit path, the broadcast is sent from the background thread.
            if (notifyOnFinish) {
                Intent broadcastIntent = new Intent("chapter.download.finished");
                broadcastIntent.putExtra("com.abifong.mfzsxs.bookid", chapter.getId());
                broadcastIntent.putExtra("com.abifong.mfzsxs.booksite_id", chapter.getBookSiteId());
                broadcastIntent.putExtra("com.abifong.mfzsxs.chapter_pos", chapter.getPos());
                context.sendBroadcast(broadcastIntent);
            }

            downloaded = true;
        } else {
            // This branch only enqueues the request and returns, so the AsyncTask finishes before
            // the download does; downloaded changes later, in the listeners.
            Map<String, String> params2 = RequestParams.buildCommonParams();
            params2.put("url", chapter.getChapterLink());
            ReaderRequest req = new ReaderRequest(Request.Method.GET, ApiUrls.parserUrl,
                    params2, new ChapterDownloadListener(this),
                    new ChapterDownloadErrorListener(this), true, false);
            // Tagged with the chapter md5, so the request can be cancelled through
            // HttpQueue.cancelRequests.
            HttpQueue.addRequest(req, chapter.getMd5());
        }
        return null;
    }
}
