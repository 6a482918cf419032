/*
 * Single shared controller that holds one book's chapter list and loads chapter text in reading
 * order. initChapter resets page tracking and loads the list through ChapterManager; navigate then
 * moves forward from currentIndex or backward from lastIndex, records the visited index in
 * primaryTracker, reads the chapter file and queues background loads for that chapter and its
 * neighbours. preloadedKeys keeps a chapter link from being queued twice until it is cleared.
 * setContext must be called before loading, since ChapterManager, ChapterLoader and the loading
 * dialog all use the stored context.
 */
package com.android.tools;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 阅读器控制器（单例）
 * 职责：章节加载、缓存管理、页面跳转
 */
public class ReaderController {
    /**
     * Created lazily by getInstance and dropped by release.
     */
    private static ReaderController instance = null;

    private Context context;
    private Handler handler;

    // 当前书的章节列表
    public List<BookChapter> chapters;
    /**
     * Set from the list size in getChapters and reset to 0 by initChapter; navigate and seekTo
     * bound indexes by it, and the progress methods divide by it.
     */
    public int chapterCount;
    /**
     * Book id for the list; null or 0 makes getChapters return null.
     */
    public Integer chapterId;

    // ========== 页码统一管理 ==========
    // 主游标：记录"当前页"和"缓存的页码"
    private PageCursor primaryTracker;
    // 副游标
    private PageCursor secondaryTracker;

    // 快捷访问
    int currentIndex = -1;  // 当前正在看的页码
    int lastIndex = -1;     // 缓存中最小的页码
    int prevIndex;
    int nextIndex;

    private int selectedIndex = -1;  // 上次加载的章节索引
    private int pendingCount = 0;
    private boolean isLoading = false;
    /**
     * Chapter links already queued for loading, so preloadAround starts each one at most once
     * until initChapter, clearPreloaded or release clears the set.
     */
    private Set<String> preloadedKeys = new HashSet<>();

    // ========== 单例 ==========
    public static ReaderController getInstance() {
        if (instance == null) {
            instance = new ReaderController();
        }
        return instance;
    }


    /**
     * Reads the whole file into one string with the platform default charset, with the buffer
     * sized from available(). An empty or unreadable file yields null, and exceptions are only
     * printed.
     */
    private String readFile(String path) {
        String content = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            int length = fis.available();
            if (length > 0) {
                byte[] buffer = new byte[length];
                while (fis.read(buffer) != -1) ;
                content = new String(buffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    /**
     * Queues a ChapterLoader for the given chapter and the ones before and after it, skipping
     * status 1 and links already queued; only the centre chapter shows the loading dialog. With 5
     * chapters, index 0 considers chapters 0 and 1, and index 4 considers chapters 4 and 3.
     */
    private void preloadAround(int currentIndex) {
        if (chapters == null) return;
        if (chapters.size() <= 0) return;

        int total = chapters.size();
        if (currentIndex >= 0 && currentIndex < total) {
            BookChapter currentChapter = chapters.get(currentIndex);
            if (currentChapter.getStatus() != 1 &&
                    !preloadedKeys.contains(currentChapter.getChapterLink())) {
                ReadStats.showLoadingDialog(context);
                // The link is recorded when the load is queued, before any result, so a failed
                // load is not queued again until the set is cleared.
                preloadedKeys.add(currentChapter.getChapterLink());
                new ChapterLoader(context, currentChapter, true).execute();
            }
        }

        // 预加载下一章
        if (currentIndex < total - 1) {
            BookChapter nextChapter = chapters.get(currentIndex + 1);
            if (nextChapter.getStatus() != 1 &&
                    !preloadedKeys.contains(nextChapter.getChapterLink())) {
                new ChapterLoader(context, nextChapter, true).execute();
                preloadedKeys.add(nextChapter.getChapterLink());
            }
        }

        // 预加载上一章
        if (currentIndex > 0) {
            BookChapter prevChapter = chapters.get(currentIndex - 1);
            if (prevChapter.getStatus() != 1 &&
                    !preloadedKeys.contains(prevChapter.getChapterLink())) {
                new ChapterLoader(context, prevChapter, true).execute();
                preloadedKeys.add(prevChapter.getChapterLink());
            }
        }
    }

    /**
     * Clears the list and key set and drops the singleton, so the next getInstance builds a fresh
     * controller with no context, handler or trackers.
     */
    public static void release() {
        if (instance != null) {
            if (instance.chapters != null) {
                instance.chapters.clear();
            }
            if (instance.preloadedKeys != null) {
                instance.preloadedKeys.clear();
            }
            instance = null;
        }
    }

    /**
     * Writes the fixed failure message to the download-failed path only when no file exists there,
     * creating its parent directory first.
     */
    public static void checkChapterFile() {
        if (!new File(ChapterManager.DOWNLOAD_FAILED_PATH).exists()) {
            ToastUtil.ensureDirectory(new File(ChapterManager.DOWNLOAD_FAILED_PATH).getParentFile());
            ToastUtil.writeTextFile(ChapterManager.DOWNLOAD_FAILED_PATH, "章节获取失败，请尝试重新获取。如果仍然无法获取，可以尝试换源后再获取。");
        }
    }

    // ========== 页码统一管理 ==========

    /** 重置所有追踪器 */
    private void resetTrackers() {
        // Empties both trackers when they exist and sets every index to -1; clearing chapterId
        // makes getChapters return null until a new id is set.
        if (primaryTracker != null) primaryTracker.clear();
        if (secondaryTracker != null) secondaryTracker.clear();
        currentIndex = -1;
        lastIndex = -1;
        prevIndex = -1;
        nextIndex = -1;
        chapterId = null;
    }

    /** 获取阅读进度 */
    public double getProgress() {
        // Fraction of chapters reached, from the last tracked index plus one: index 9 of 200
        // chapters gives 10 / 200 = 0.05. The division is floating point, so a chapterCount of 0
        // gives infinity instead of an exception.
        return (primaryTracker.last() + 1) * 1.0 / chapterCount;
    }

    /** 获取指定位置的进度 */
    public double getProgressOf(int index) {
        // Uses the tracked value without adding one, so a value of 9 with 200 chapters gives
        // 0.045, unlike getProgress.
        return primaryTracker.get(index) * 1.0 / chapterCount;
    }

    /** 获取缓存的第一个位置 */
    public int getFirstPosition() {
        // An empty tracker gives 0, which is also a valid chapter index.
        return primaryTracker.size() != 0 ? primaryTracker.get(0) : 0;
    }

    /** 获取缓存中第 N 个元素的章节ID（安全版） */
    public int getPageAt(int index) {
        // Any NullPointerException, such as one before initChapter creates the tracker, gives 0;
        // other exceptions from get still propagate.
        int v = 0;
        try {
            v = primaryTracker.get(index);
        } catch (NullPointerException e) {}
        return v;
    }

    /** 获取当前索引 */
    public int getCurrentIndex() {
        return primaryTracker.last();
    }

    /** 跳转到目标章节索引 */
    public Object seekTo(int index, int[] errorCodeBox) {
        // An out-of-range index returns null without touching errorCodeBox. Otherwise tracking
        // restarts and currentIndex is set one before the target so a forward navigate lands on
        // it: seekTo(5) sets 4 and loads chapter 5.
        if (index < 0 || index >= chapterCount) {
            return null;
        }
        primaryTracker.clear();
        currentIndex = index - 1;
        return navigate(true, errorCodeBox);
    }

    /**
     * 核心翻页逻辑：加载指定章节
     * @param next   true=下一页, false=上一页
     * @param errorCodeBox 输出参数：通过 errorCodeBox[0] 返回章节索引或错误码
     * @return 章节文本内容，失败时返回 null
     */
    public String navigate(boolean next, int[] errorCodeBox) {
        String text = null;
        int targetIndex;

        if (next) {
            targetIndex = currentIndex + 1;
        } else {
            // Going back starts from lastIndex, the earliest tracked chapter, not from
            // currentIndex; a target below 0 reports Integer.MIN_VALUE.
            targetIndex = lastIndex - 1;
            if (targetIndex < 0) {
                errorCodeBox[0] = Integer.MIN_VALUE;
                return null;
            }
        }

        // A target past the last chapter returns null with errorCodeBox[0] set to
        // Integer.MAX_VALUE.
        if (chapterCount > targetIndex) {
            BookChapter chapter = this.chapters.get(targetIndex);

            // Only status 1 or 2 moves the position and reads the file; any other status returns
            // null and leaves errorCodeBox unchanged, while preloadAround still queues the
            // chapter.
            if (chapter.getStatus() == 1 ||
                    chapter.getStatus() == 2) {

                // Forward appends and refreshes lastIndex from the tracker's first entry; backward
                // prepends and refreshes currentIndex from its last, so both indexes follow the
                // tracker's ends.
                if (next) {
                    currentIndex = targetIndex;
                    primaryTracker.add(currentIndex);
                    lastIndex = primaryTracker.get(0);
                } else {
                    lastIndex = targetIndex;
                    primaryTracker.addFirst(lastIndex);
                    currentIndex = primaryTracker.last();
                }

                selectedIndex = targetIndex;
                // 使用 errorCodeBox 传递 selectedIndex
                errorCodeBox[0] = targetIndex;
                text = readFile(chapter.getFilePath());
            }

            preloadAround(targetIndex);
        } else {
            if (targetIndex >= chapterCount) {
                errorCodeBox[0] = Integer.MAX_VALUE;
            } else {
                errorCodeBox[0] = -1;
            }
        }
        return text;
    }

    // ========== 章节管理 ==========

    /** 获取章节列表（延迟加载） */
    public List<BookChapter> getChapters() {
        // Returns the cached list when present; otherwise loads it for chapterId and sets
        // chapterCount, which a null result leaves unchanged.
        if (this.chapters != null) {
            return this.chapters;
        }
        if (chapterId == null || chapterId == 0) {
            return null;
        }
        this.chapters = ChapterManager.getInstance(context).loadChaptersByBook(chapterId);
        if (this.chapters != null) {
            this.chapterCount = this.chapters.size();
        }
        return this.chapters;
    }

    /**
     * Clearing the keys lets preloadAround queue every chapter again.
     */
    public void clearPreloaded() {
        if (instance != null && instance.preloadedKeys != null) {
            instance.preloadedKeys.clear();
        }
    }

    /** 初始化上下文 */
    public void setContext(Context context) {
        this.context = context;
    }

    /** 初始化Handler */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** 初始化章节 */
    public boolean initChapter(int id) {
        // Resetting first clears chapterId, which is then set; chapters is dropped, so
        // getChapters loads the list for this book.
        resetTrackers();
        this.chapters = null;
        this.chapterCount = 0;
        preloadedKeys.clear();
        this.chapterId = id;
        // Trackers are created once and reused across books; resetTrackers has already emptied any
        // existing ones.
        if (primaryTracker == null) {
            primaryTracker = new PageCursor();
        }
        if (secondaryTracker == null) {
            secondaryTracker = new PageCursor();
        }
        getChapters();
        return true;
    }

    /** 跳转到第一章 */
    public void goToFirst() {
        // Drops the earliest tracked entry and moves lastIndex to the new first one; currentIndex
        // stays as it is.
        primaryTracker.removeAt(0);
        lastIndex = primaryTracker.get(0);
    }

    /** 跳转到最后一章 */
    public void goToLast() {
        // Drops the latest tracked entry and moves currentIndex to the new last one; lastIndex
        // stays as it is.
        int size = primaryTracker.size();
        primaryTracker.removeAt(size - 1);
        currentIndex = primaryTracker.last();
    }
}
