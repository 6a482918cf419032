/*
 * Holds the app's server endpoints as mutable static strings, each built by joining one of two
 * base URLs with a fixed path, and also builds the default reading themes. loadHostUrls can
 * replace either base with a value read from ConfigStore2 and then rebuilds every derived
 * endpoint. A string copied from a field before that call keeps the old host, so read the fields
 * when the request is made rather than caching them.
 */
package com.android.tools;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ApiUrls {

    /**
     * Dots become underscores, so a.b.c becomes a_b_c.
     */
    public static final String appPackageKey = "com.example.novelreader".replace(".", "_");
    /**
     * Primary host. Every endpoint below except userReportUrl and resUrl is built from it,
     * including saveReadRecordsUrl despite its /api/ path.
     */
    public static String baseUrl = "http://api.novelreader.example";
    public static String rankingsUrl = baseUrl + "/t/zs_rankings/";
    public static String rankingUrl = baseUrl + "/t/zs_ranking/";
    public static String cacheImgUrl = baseUrl + "/t/cache_img/";
    public static String searchUrl = baseUrl + "/t/search/";
    public static String searchHotWordUrl = baseUrl + "/t/search_hot_word/";
    public static String followBookUrl = baseUrl + "/t/follow_book/";
    public static String bookUrl = baseUrl + "/t/book/";
    public static String categorysUrl = baseUrl + "/t/categorys/";
    public static String bookSuggestUrl = baseUrl + "/t/book_suggest/";
    public static String booksiteUrl = baseUrl + "/t/booksite/";
    public static String parserUrl = baseUrl + "/t/parser/";
    public static String checkSiteUpdateUrl = baseUrl + "/t/check_site_update/";
    public static String inviteCodeUrl = baseUrl + "/t/invite_code/";
    public static String adRemoveTimeUrl = baseUrl + "/t/adremove_time/";
    /**
     * Secondary host, used only by userReportUrl and resUrl.
     */
    public static String otherBaseUrl = "http://res.novelreader.example";
    public static String userReportUrl = otherBaseUrl + "/api/user_report/";
    public static String resUrl = otherBaseUrl + "/api/res/";
    public static String saveReadRecordsUrl = baseUrl + "/api/save_read_records/";

    /**
     * Returns a new list of seven themes on each call. Each theme is built with a null first
     * argument, 0, a key from read_bg1 to read_bg7, the same colour passed twice, and the current
     * Unix time.
     */
    public static List<ReadBg> defaultReadThemes() {
        List<ReadBg> themes = new ArrayList<>();
        // The themes are added in key order, so read_bg1 is at index 0 and read_bg7 at index 6.
        ReadBg theme = new ReadBg(null, "经典白", 0, "read_bg1", Color.rgb(29, 29, 29), Color.rgb(29, 29, 29), TimeUtil.currentUnixTime());
        ReadBg theme2 = new ReadBg(null, "淡雅绿", 0, "read_bg2", Color.rgb(64, 69, 66), Color.rgb(64, 69, 66), TimeUtil.currentUnixTime());
        ReadBg theme3 = new ReadBg(null, "沙比黄", 0, "read_bg3", Color.rgb(52, 51, 47), Color.rgb(52, 51, 47), TimeUtil.currentUnixTime());
        ReadBg theme4 = new ReadBg(null, "羊皮纸", 0, "read_bg4", Color.rgb(26, 26, 26), Color.rgb(26, 26, 26), TimeUtil.currentUnixTime());
        ReadBg theme5 = new ReadBg(null, "天空蓝", 0, "read_bg5", Color.rgb(30, 50, 77), Color.rgb(30, 50, 77), TimeUtil.currentUnixTime());
        ReadBg theme6 = new ReadBg(null, "青草绿", 0, "read_bg6", Color.rgb(75, 106, 27), Color.rgb(75, 106, 27), TimeUtil.currentUnixTime());
        ReadBg theme7 = new ReadBg(null, "美女粉", 0, "read_bg7", Color.rgb(255, 255, 255), Color.rgb(255, 255, 255), TimeUtil.currentUnixTime());
        themes.add(theme);
        themes.add(theme2);
        themes.add(theme3);
        themes.add(theme4);
        themes.add(theme5);
        themes.add(theme6);
        themes.add(theme7);
        return themes;
    }

    // Rebuilds every endpoint from the current base URLs.
    private static void refreshUrls() {
        rankingsUrl = baseUrl + "/t/zs_rankings/";
        rankingUrl = baseUrl + "/t/zs_ranking/";
        cacheImgUrl = baseUrl + "/t/cache_img/";
        searchUrl = baseUrl + "/t/search/";
        searchHotWordUrl = baseUrl + "/t/search_hot_word/";
        followBookUrl = baseUrl + "/t/follow_book/";
        bookUrl = baseUrl + "/t/book/";
        categorysUrl = baseUrl + "/t/categorys/";
        bookSuggestUrl = baseUrl + "/t/book_suggest/";
        booksiteUrl = baseUrl + "/t/booksite/";
        parserUrl = baseUrl + "/t/parser/";
        checkSiteUpdateUrl = baseUrl + "/t/check_site_update/";
        inviteCodeUrl = baseUrl + "/t/invite_code/";
        adRemoveTimeUrl = baseUrl + "/t/adremove_time/";
        userReportUrl = otherBaseUrl + "/api/user_report/";
        resUrl = otherBaseUrl + "/api/res/";
        saveReadRecordsUrl = baseUrl + "/api/save_read_records/";
    }

    public static void loadHostUrls(final Context context) {
        String hostUrl = ConfigStore2.getInstance().getString(context, "hostURL");
        if (!TextUtils.isEmpty(hostUrl) && hostUrl.startsWith("http")) {
            baseUrl = hostUrl;
        }
        String otherHostUrl = ConfigStore2.getInstance().getString(context, "otherURL");
        if (!TextUtils.isEmpty(otherHostUrl) && otherHostUrl.startsWith("http")) {
            otherBaseUrl = otherHostUrl;
        }
        // This runs even when neither base changed, so after this call the endpoints always match
        // the current bases.
        refreshUrls();
    }
}
