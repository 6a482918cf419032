/*
 * Builds chapter rows for one book in the background, stores them through ChapterManager, and
 * reports SUCCESS or FAILURE to an optional ResultCallback on the main thread. For a local book it
 * receives maps of pos, offset and name, and rebuilds the whole chapter list unless the stored
 * count already matches. For an online book it receives DownloadItem entries and inserts only
 * those whose MD5 key is not yet stored for that site. The MD5 hex key is what later runs use to
 * skip online chapters already saved.
 */
package com.android.tools;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 章节封装类
 */
public class ChapterInsertTask extends AsyncTask<Integer, Integer, Integer> {
    //日志标签
    private static final String TAG = ChapterInsertTask.class.getName();
    //执行结果
    public static int SUCCESS = 0;
    public static int FAILURE = -1;
    private Context context;
    private BookRecord book;
    private List<DownloadItem> chapters;
    //是否本地书籍
    private boolean local;
    private ResultCallback callback;
    private List<Map<String, Object>> localChapters;

    public ChapterInsertTask(Context context, List<DownloadItem> chapters, BookRecord book) {
        this.context = context;
        this.chapters = chapters;
        this.book = book;
        this.local = false;
    }

    /**
     * Also online mode, since local keeps its default of false; the callback receives the result.
     */
    public ChapterInsertTask(Context context, List<DownloadItem> chapters, BookRecord book, ResultCallback callback) {
        this.context = context;
        this.chapters = chapters;
        this.book = book;
        this.callback = callback;
    }

    /**
     * Local mode is set to true whatever value the local argument holds.
     */
    public ChapterInsertTask(Context context, List<Map<String, Object>> localChapters, BookRecord book, boolean local) {
        this.context = context;
        this.localChapters = localChapters;
        this.book = book;
        this.local = true;
    }

    /**
     * Missing input is rejected first. No book, an online book without a site id, or an empty
     * chapter list for the chosen mode all yield FAILURE without touching the database.
     */
    protected Integer insertChapters(Integer... params) {
        if (book == null || (!this.local && book.getBookSiteId() == null)) {
            return FAILURE;
        } else if (!this.local) {
            //非本地书籍并且章节信息为空
            if (chapters == null || chapters.size() == 0) {
                return FAILURE;
            }
        } else {
            //本地书籍并且章节信息为空
            if (localChapters == null || localChapters.size() == 0) {
                return FAILURE;
            }
        }
        List<BookChapter> result = new ArrayList<>();
        if (local) {
            int size = localChapters.size();
            //查看数据库中的章节列表
            List<BookChapter> databseChapters = ChapterManager.getInstance(context)
                    .loadChaptersSorted(book.getId());
            // When the stored count equals the new count, the chapters are taken as already saved
            // and nothing is written. For example, 30 stored and 30 parsed returns SUCCESS at
            // once, while 28 stored and 30 parsed deletes the 28 and inserts all 30.
            if (databseChapters != null && databseChapters.size() == size) {
                return SUCCESS;
            } else if (databseChapters != null && databseChapters.size() > 0) {
                ChapterManager.getInstance(context).deleteChaptersByBook(book.getId());
            }
            for (int i = 0; i < size; i++) {
                Map<String, Object> chapter = localChapters.get(i);
                // The casts expect Integer values under pos and offset; a missing key or a value
                // of another type throws and ends the task.
                int chapterPos = (int) chapter.get("pos");
                int chapterOffset = (int) chapter.get("offset");
                String chapterLabel = (String) chapter.get("name");
                //章节地址
                String chapterUrl = CryptoUtils.toHexString(CryptoUtils.md5((book.getBookPath() + chapterPos + chapterOffset + chapterLabel + i).getBytes()));
                // Local chapters carry site id -1, no link, the file path, and index i as their
                // order.
                result.add(new BookChapter(book.getId(),//本地章节
                        -1,
                        "本地",
                        chapterLabel,
                        null,
                        book.getBookPath(),
                        chapterUrl,
                        i,
                        //起始位置
                        chapterPos,
                        chapterOffset,
                        false,
                        -1,
                        TimeUtil.currentUnixTime()));
            }
        } else {
            int size = chapters.size();
            // Holds the stored MD5 keys for this site id; an empty set means every chapter is new.
            Set<String> databaseUrls = ChapterManager.getInstance(context)
                    .getChapterUrlSet(book.getBookSiteId());
            for (int i = 0; i < size; i++) {
                DownloadItem item = chapters.get(i);
                //服务器章节地址
                String url = CryptoUtils.toHexString(CryptoUtils.md5((book.getBookId() + item.getLink()).getBytes()));
                if (!databaseUrls.contains(url)) {
                    // Index and pos both take i, and offset is 0. A chapter already stored keeps
                    // its old row even if its place in the list has changed.
                    result.add(new BookChapter(book.getId(),
                            book.getBookSiteId(),
                            book.getBookSite(),
                            item.getTitle(),
                            item.getLink(),
                            null,
                            url,
                            i,
                            i,
                            0,
                            true,
                            0,
                            TimeUtil.currentUnixTime()));
                }
            }
        }
        //保存章节
        ChapterManager.getInstance(context).saveChapters(result);
        // An empty result list still counts as SUCCESS when every online chapter was already
        // stored.
        return SUCCESS;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        return insertChapters(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }

    /**
     * Runs the default onPostExecute first, then the callback if one was supplied. The first and
     * third constructors leave the callback null, so they report nothing.
     */
    protected void notifyResult(Integer result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
