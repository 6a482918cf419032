/*
 * Handles a successful ChapterLoadTask response the same way ChapterDownloadListener does for
 * ChapterLoader: it writes the chapter file, saves the chapter as status 1 with its path and time,
 * and broadcasts if asked.
 */
package com.android.tools;

import android.content.Intent;

import com.android.volley.Response;

import java.io.InputStreamReader;

class ChapterLoadListener implements Response.Listener<InputStreamReader> {
    final ChapterLoadTask task;

    ChapterLoadListener(ChapterLoadTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(InputStreamReader result) {
        // Set before writing, so a failed write still marks the task finished, without saving the
        // chapter or broadcasting.
        task.downloaded = true;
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
