/*
 * Handles a tap in the cache-range list opened from ReadToolsMoreDialog. It turns the tapped index
 * into a start, end and current chapter index for the book named by ReadToolsMoreDialog.settings,
 * and stops running downloads. It then either rewrites the site's first stored BookCacheTask or
 * inserts a new one. Finally it starts a ChapterCacheManager on that task and closes the more
 * dialog.
 */
package com.android.tools;

import android.content.DialogInterface;

import java.util.List;

class CacheChoiceListener implements DialogInterface.OnClickListener {
    final ReadToolsMoreDialog dialog;

    CacheChoiceListener(ReadToolsMoreDialog moreDialog) {
        dialog = moreDialog;
    }

    /**
     * The parameter named dialog shadows the field, so the more dialog and its context are reached
     * through this.dialog; which is the index of the tapped list item.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        BookRecord bookRecord = BookManager.getInstance(this.dialog.context).getBookById(ReadToolsMoreDialog.settings.getvCurBookInfo().bookId);

        // An index outside 0 to 2 leaves all three values at 0, so the task gets a 0 to 0 range.
        int startIndex = 0, endIndex = 0, currentIndex = 0;
        switch (which) {
            case 0: // 缓存全本
                currentIndex = 0;
                startIndex = 0;
                endIndex = bookRecord.getTotalChapter();

                break;
            case 1: // 缓存后面50章
                currentIndex = bookRecord.getCurrentIndex();

                // The end is capped at the chapter total: from index 120 of 150 chapters, 170
                // exceeds 150, so the range is 120 to 150; from index 10 the range is 10 to 60.
                if ((currentIndex + 50) <= bookRecord.getTotalChapter()) {
                    startIndex = currentIndex;
                    endIndex = currentIndex + 50;
                } else {
                    startIndex = currentIndex;
                    endIndex = bookRecord.getTotalChapter();
                }
                break;
            case 2: // 缓存剩余章节
                currentIndex = bookRecord.getCurrentIndex();
                startIndex = currentIndex;
                endIndex = bookRecord.getTotalChapter();
                break;
        }
        // Both stop calls run before the stored task is looked up, so a cache run already in
        // progress is halted before the new manager starts.
        ChapterDownloadTask.cancelAll();
        ChapterCacheManager.stopAll();
        List<BookCacheTask> tasks = BookCacheDownloadManager.getInstance(this.dialog.context).loadBySiteId(bookRecord.getBookSiteId());

        // Only the first stored task for the site is reused. It gets the new range and is passed
        // to update() before being started. Otherwise a new task is inserted and started.
        if (tasks != null && tasks.size() > 0) {
            BookCacheTask task = tasks.get(0);
            task.setStartIndex(startIndex);
            task.setEndIndex(endIndex);
            task.setCurrentIndex(currentIndex);
            BookCacheDownloadManager.getInstance(this.dialog.context).update(task);
            new ChapterCacheManager(this.dialog.context, task).start();
        } else {
            BookCacheTask newTask = new BookCacheTask(null, bookRecord.getId(),
                    bookRecord.getBookTitle(),
                    bookRecord.getBookSiteId(), startIndex,
                    endIndex, currentIndex, 1, TimeUtil.currentUnixTime(),
                    TimeUtil.currentUnixTime());

            BookCacheDownloadManager.getInstance(this.dialog.context).insert(newTask);
            new ChapterCacheManager(this.dialog.context, newTask).start();
        }

        this.dialog.dismiss();
    }
}
