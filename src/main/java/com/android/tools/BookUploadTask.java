/*
 * Runs on a background thread to send the server, as JSON, the book id and chapter total of every
 * unsynced online book, then hands the request to HttpQueue. The reply is handled by
 * SyncResponseListener and errors by SyncErrorListener. Both listeners are bound to this task so
 * they can reach its context.
 */
package com.android.tools;

import com.google.gson.Gson;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传书籍
 */
public class BookUploadTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = BookUploadTask.class.getName();
    Context context;

    public BookUploadTask(Context context) {
        this.context = context;
    }

    protected Void uploadBookList(Void... params) {
        //加载未同步的书籍
        List<BookRecord> unsyncBooks = BookManager.getInstance(context).loadUnsyncedBooks();
        // When there are no unsynced books, no request is sent.
        if (unsyncBooks != null && unsyncBooks.size() != 0) {
            List<BookChapterCount> items = new ArrayList<>();
            for (BookRecord book : unsyncBooks) {
                items.add(new BookChapterCount(book.getBookId().intValue(), book.getTotalChapter().intValue()));
            }
            String json = new Gson().toJson(items);
            //请求参数
            HttpRequest request = new HttpRequest(1, ApiUrls.checkSiteUpdateUrl, json,
                    new SyncResponseListener(BookUploadTask.this),
                    new SyncErrorListener(BookUploadTask.this), true);
            HttpQueue.addRequest(request, TAG);
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return uploadBookList(params);
    }
}
