/*
 * Handles the server reply to BookUploadTask's request. It decrypts the body with StringCodec,
 * parses it as a list of BookStatusItem, and for each item updates the matching book records and
 * starts a ChapterInsertTask with that item's chapters. Once a non-empty list has been processed,
 * it broadcasts book.update.status.changed. Any exception ends the handling silently, with no
 * broadcast.
 */
package com.android.tools;

import com.google.gson.Gson;

import android.content.Intent;

import com.android.volley.Response;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 同步数据监听器
 */
class SyncResponseListener implements Response.Listener<String> {
    final BookUploadTask task;

    SyncResponseListener(BookUploadTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(String responseString) {
        try {
            String json = StringCodec.decrypt(responseString);
            Type itemType = new BookStatusListToken(this).getType();
            List<BookStatusItem> items = new Gson().fromJson(json, itemType);
            if (items != null && items.size() > 0) {
                for (BookStatusItem item : items) {
                    List<BookRecord> database = BookManager.getInstance(task.context)
                            .loadBooksByCategory(item.getBookId());
                    if (database != null && database.size() > 0) {
                        for (BookRecord book : database) {
                            book.setStatus(item.getStatus());
                            book.setHasUpdate(true);
                            book.setTotalChapter(item.getChapterCount());
                            // Each record is saved before its chapter task starts, so records
                            // updated before an exception stay updated.
                            book.update();
                            new ChapterInsertTask(task.context, item.getChapters(), book).execute(new Integer[0]);
                        }
                    }
                }
                task.context.sendBroadcast(new Intent("book.update.status.changed"));
            }
            return;
        } catch (Exception e) {

        }
    }
}
