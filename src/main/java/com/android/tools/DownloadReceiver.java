/*
 * Handles a finished system download for the font screen. It maps the download id back to a stored
 * font, copies DownloadManager's final status into that font's record, and reloads the screen's
 * font list from the repository.
 */
package com.android.tools;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.mellevia.reader.activity.FontListActivity;

/**
 * 字体下载完成：按 DownloadManager 的结果记下状态（8 成功，16 失败），再刷新字体列表
 */
public class DownloadReceiver extends BroadcastReceiver {

    final FontListActivity activity;

    public DownloadReceiver(FontListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id reads as 0; downloads with no matching font record are ignored.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        FontRepository repository = FontRepository.getInstance(context);
        Resource font = repository.findById(downloadId);
        if (font == null) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
        // The status is saved only if DownloadManager still lists the download; the list is
        // reloaded either way.
        if (cursor.moveToFirst()) {
            font.setStatus(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)));
            repository.update(font);
        }
        cursor.close();
        FontListActivity.getAdapter(activity).setFonts(repository.findByType(0));
    }
}
