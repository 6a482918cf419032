/*
 * Serializable reply holding one BookRankingGroup; its ok flag has no getter.
 */
package com.android.tools;

import java.io.Serializable;

public class RankingResponse implements Serializable {
    private boolean ok;
    private BookRankingGroup ranking;

    public BookRankingGroup getRanking() {
        return ranking;
    }
}
