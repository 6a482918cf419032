/*
 * Static helpers over the "com.abifong.mfzsxs.Reader" preferences and related storage: they read
 * and write the invited user id, the keep-screen-on flag, cached bookstore lists and recent
 * searches, mark one-time help screens as shown, and delete a book with its chapters, bookmarks,
 * remarks and files. Getters that parse JSON with Gson return null when the key is absent or
 * parsing fails, so callers must handle null. Setters use apply(), which commits in memory at once
 * and writes to disk asynchronously.
 */
package com.android.tools;

import com.google.gson.Gson;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class DeviceIdReader {
    public static boolean enabled = false;

    public static RankingListResponse getBookstoreSuggestList(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.abifong.mfzsxs.Reader", 0);
        String suggestString = preferences.getString("com.abifong.mfzsxs.bookstore_suggest_list", null);
        RankingListResponse list=null;

        if(suggestString != null) {
            try {
                // Parse errors are swallowed; the bad stored string stays in place and null is
                // returned on every call until it is overwritten.
                list = new Gson().fromJson(suggestString, RankingListResponse.class);
            }
            catch(Exception e) {}
        }

        return list;
    }

    public static String getInvitedUserId(Context context) {
        SharedPreferences settings = context.getSharedPreferences("com.abifong.mfzsxs.Reader", 0);
        // Returns an empty string, not null, when no id was stored; ThreadPoolManager treats empty
        // as not invited.
        return settings.getString("com.abifong.mfzsxs.invited_user_id", "");
    }

    public static List<String> getBookSearchRecentList(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.abifong.mfzsxs.Reader", 0);
        String theRaw = preferences.getString("com.abifong.mfzsxs.book_search_recent_list", null);
        List<String> recentList = null;
        if(theRaw != null) {
            try {
                // The TypeToken subclass keeps the List<String> type at runtime, so Gson builds a
                // list of strings instead of an untyped list.
                Type listType = new RecentSearchListType().getType();
                recentList = new Gson().fromJson(theRaw, listType);
            }
            catch(Exception e) {}
        }

        return recentList;
    }

    /**
     * The stored config and theme files are deleted first, so the later ReaderDataStore.loadConfig
     * call runs after they are gone.
     */
    public static void clearCaches() {
        ReaderDataStore.deleteFile2("ibookconfig.json");
        ReaderDataStore.deleteFile2("themestyle.json");
        ReaderDataStore.loadConfig();
    }

    public static void setInvitedUserId(Context context, String userId) {
        SharedPreferences settings = context.getSharedPreferences("com.abifong.mfzsxs.Reader", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("com.abifong.mfzsxs.invited_user_id", userId);
        editor.apply();
    }

    public static void setKeepScreenOn(Context context, boolean on) {
        SharedPreferences settings = context.getSharedPreferences("com.abifong.mfzsxs.Reader", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("com.abifong.mfzsxs.reader_keep_screen_on", on);
        editor.apply();
    }

    /**
     * Returns the previous flag and sets it, so the first call returns false and every later call
     * returns true.
     */
    public static boolean markHelpMainShown(Context context) {
        boolean shown = ChannelUtils.getBooleanPreference(context, "com.abifong.mfzsxs.reader_help_main_1");
        if(!shown)
            ChannelUtils.putBooleanPreference(context, "com.abifong.mfzsxs.reader_help_main_1", true);
        return shown;
    }

    /**
     * Returns false only for a null record; otherwise it returns true whether or not the
     * individual deletions worked. Database rows go first, then remarks, then files on disk.
     */
    public static boolean deleteBook(Context context, BookRecord record) {
        if(record == null)
            return false;

        BookManager.getInstance(context).deleteBook(record.getId());
        ChapterManager.getInstance(context).deleteChaptersByBook(record.getId());
        BookMarkManager.getInstance(context).deleteBookMarksByBookId(record.getId());

        // A failure while deleting remarks is swallowed so that the book's files are still
        // removed.
        try {
            ReaderDataStore.deleteRemarksByBook(record.getId());
        }
        catch(Exception e) {}

        // Online books occupy a directory under ChapterLoadTask.BOOK_DIR named by site id; other
        // books are a single file at getBookPath().
        if (record.getIsOnline()) {
            String theDir = ChapterLoadTask.BOOK_DIR + File.separator + record.getBookSiteId();
            FileHelper.deleteDirectory(theDir);
        } else {
            String theFile = record.getBookPath();
            FileHelper.deleteFile(theFile);
        }

        return true;
    }

    /**
     * Same read-then-set pattern as markHelpMainShown, for the key reader_help_read_1.
     */
    public static boolean markHelpRead1Shown(Context context) {
        boolean shown = ChannelUtils.getBooleanPreference(context, "com.abifong.mfzsxs.reader_help_read_1");
        if(!shown)
            ChannelUtils.putBooleanPreference(context, "com.abifong.mfzsxs.reader_help_read_1", true);
        return shown;
    }

    /**
     * Same read-then-set pattern, for the key reader_help_read_2.
     */
    public static boolean markHelpRead2Shown(Context context) {
        boolean shown = ChannelUtils.getBooleanPreference(context, "com.abifong.mfzsxs.reader_help_read_2");
        if(!shown)
            ChannelUtils.putBooleanPreference(context, "com.abifong.mfzsxs.reader_help_read_2", true);
        return shown;
    }

    public static List<BookCategory> getBookstoreCateList(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.abifong.mfzsxs.Reader", 0);
        String raw = preferences.getString("com.abifong.mfzsxs.bookstore_cate_list", null);
        List<BookCategory> list = null;
        if(raw != null) {
            try{
                // The Type from FragmentListTypeToken decides what Gson builds; parse errors are
                // swallowed and leave the list null.
                Type to = new FragmentListTypeToken().getType();
                list = new Gson().fromJson(raw, to);
            }
            catch(Exception e) {}
        }

        return list;
    }

    /**
     * Stores raw unchanged; it must be JSON for a list of strings, or getBookSearchRecentList will
     * return null.
     */
    public static void setBookSearchRecentList(Context context, String raw) {
        SharedPreferences settings = context.getSharedPreferences("com.abifong.mfzsxs.Reader", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("com.abifong.mfzsxs.book_search_recent_list", raw);
        editor.apply();
    }

    /**
     * Stores raw unchanged; it must parse as RankingListResponse, or getBookstoreSuggestList
     * returns null.
     */
    public static void setBookstoreSuggestList(Context context, String raw) {
        SharedPreferences settings = context.getSharedPreferences("com.abifong.mfzsxs.Reader", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("com.abifong.mfzsxs.bookstore_suggest_list", raw);
        editor.apply();
    }

    /**
     * Stores raw unchanged; getBookstoreCateList returns null if it cannot be parsed.
     */
    public static void setBookstoreCateList(Context context, String raw) {
        SharedPreferences settings = context.getSharedPreferences("com.abifong.mfzsxs.Reader", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("com.abifong.mfzsxs.bookstore_cate_list", raw);
        editor.apply();
    }

    public static boolean isKeepScreenOn(Context context) {
        SharedPreferences settings = context.getSharedPreferences("com.abifong.mfzsxs.Reader", 0);
        // Defaults to true when the key was never written, so keep-screen-on reads as enabled
        // until set to false.
        return settings.getBoolean("com.abifong.mfzsxs.reader_keep_screen_on", true);
    }
}
