/*
 * Holds whichever of two list screens created it and, on any broadcast it is registered for, asks
 * that screen's adapter to insert an ad.
 */
package com.android.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellevia.reader.activity.BookListWithRankActivity;
import com.mellevia.reader.activity.SearchBookByKeywordActivity;

/**
 * Receives com.abifong.mfzsxs.native_adload_finish and inserts the loaded native ad into the
 * book list of the screen that registered it.
 */
public class AdLoadReceiver extends BroadcastReceiver {
    private BookListWithRankActivity rankActivity;
    private SearchBookByKeywordActivity searchActivity;

    public AdLoadReceiver(BookListWithRankActivity activity) {
        this.rankActivity = activity;
    }

    public AdLoadReceiver(SearchBookByKeywordActivity activity) {
        this.searchActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each constructor sets only one field, so a receiver built for the search screen has no
        // rank screen and always falls through to the search result adapter.
        if (this.rankActivity != null) {
            BookListWithRankActivity.getAdapter(this.rankActivity).insertAd();
        } else {
            SearchBookByKeywordActivity.getResultAdapter(this.searchActivity).insertAd();
        }
    }
}
