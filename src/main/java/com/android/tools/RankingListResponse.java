/*
 * Serializable wrapper whose only content is a list of BookBrief rankings.
 */
package com.android.tools;

import java.io.Serializable;
import java.util.List;

public class RankingListResponse implements Serializable {
    private List<BookBrief> rankings;

    public List<BookBrief> getRankings() {
        return rankings;
    }
}
