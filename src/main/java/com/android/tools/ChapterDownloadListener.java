/*
 * Handles a successful chapter response for ChapterLoader by writing it to the loader's file path
 * through ToastUtil.writeFileWithHeader. It then saves the chapter as downloaded and optionally
 * broadcasts completion.
 */
package com.android.tools;

import android.content.Intent;

import com.android.volley.Response;

import java.io.InputStreamReader;

class ChapterDownloadListener implements Response.Listener<InputStreamReader> {
    final ChapterLoader task;

    ChapterDownloadListener(ChapterLoader task) {
        this.task = task;
    }

    @Override
    public void onResponse(InputStreamReader result) {
        // Set before the write, so the loader counts as done even if writing fails.
        task.downloaded = true;
        // When the write returns false, nothing is saved and no broadcast is sent, so the
        // chapter's stored status stays as it was.
        if (ToastUtil.writeFileWithHeader(task.filePath, task.chapter.getChapterTitle(), result)) {
            task.chapter.setStatus(1);
            task.chapter.setFilePath(task.filePath);
            task.chapter.setUpdateTime(TimeUtil.currentUnixTime());
            ChapterManager.getInstance(task.context).saveChapter(task.chapter);

            if (task.notifyOnFinish) {
                Intent broadcastIntent = new Intent("chapter.download.finished");
                broadcastIntent.putExtra("com.abifong.mfzsxs.bookid", task.chapter.getId());
                broadcastIntent.putExtra("com.abifong.mfzsxs.booksite_id", task.chapter.getBookSiteId());
                broadcastIntent.putExtra("com.abifong.mfzsxs.chapter_pos", task.chapter.getPos());
                task.context.sendBroadcast(broadcastIntent);
            }
        }
    }
}
