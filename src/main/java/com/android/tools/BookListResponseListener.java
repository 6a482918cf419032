/*
 * Parses a ranking response with Gson and gives its books to the rank activity's adapter. It then
 * preloads native ads only when AdsConfig.bookStoreNativeAd is 1.
 */
package com.android.tools;

import com.google.gson.Gson;

import com.android.volley.Response;
import com.mellevia.reader.activity.BookListWithRankActivity;

public class BookListResponseListener implements Response.Listener {

    final BookListWithRankActivity activity;

    public BookListResponseListener(BookListWithRankActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleBookList(String result) {
        // The dismissal is requested before parsing, so it still happens if parsing throws.
        ReadStats.dismissDialogDelayed();
        Gson parser = new Gson();
        RankingResponse rankingResponse = parser.fromJson(result, RankingResponse.class);
        BookListWithRankActivity.getAdapter(this.activity).setItems(rankingResponse.getRanking().getBooks());
        if (AdsConfig.bookStoreNativeAd == 1) {
            NativeAdManager.preload(this.activity);
        }
    }

    @Override
    public void onResponse(Object response) {
        handleBookList((String) response);
    }
}
