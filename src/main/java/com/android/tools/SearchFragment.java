/*
 * Search tab of the bookstore: it shows hot-word tags fetched from the server and recent-search
 * tags read through DeviceIdReader, each as a randomly colored card. Tapping a card opens
 * SearchBookByKeywordActivity with the card's text, the refresh button refetches hot words, and
 * the delete button clears the stored recent list. Both tag lists are rebuilt on activity creation
 * and each time the fragment becomes visible, which also hides the activity's ads view.
 */
package com.android.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.abifong.mfzsxs.R;
import com.mellevia.reader.activity.SearchBookByKeywordActivity;
import com.mellevia.reader.widget.TagViewGroup;

import java.util.List;

public class SearchFragment extends BaseFragment implements View.OnClickListener {
    private static final String logTag = SearchFragment.class.getName();
    Context context;
    private View searchButton;
    private View favoriteWrapper;
    private View favoriteRefreshButton;
    private TagViewGroup favoriteTags;
    private View recentWrapper;
    private TagViewGroup recentTags;
    private View recentDeleteButton;
    private boolean hidden;
    /**
     * Eight background colors; randomTagColorIndex picks an index into this array, so its size and
     * that index range must stay equal.
     */
    private int[] tagColors = new int[]{
            R.color.search_tag_bg_0,
            R.color.search_tag_bg_1,
            R.color.search_tag_bg_2,
            R.color.search_tag_bg_3,
            R.color.search_tag_bg_4,
            R.color.search_tag_bg_5,
            R.color.search_tag_bg_6,
            R.color.search_tag_bg_7
    };

    private int randomTagColorIndex() {
        // Math.random() is below 1.0, so the product lies in [0, 8) and truncates to 0 through 7;
        // for example 0.999 gives 7.992 and index 7, and the cap keeps the index inside tagColors.
        int randomK = (int) (Math.random() * 8.0D);
        return randomK <= 7 ? randomK : 7;
    }

    final void fillFavoriteTags(List<String> tags) {
        // Existing cards are cleared first so repeated fills do not stack tags.
        this.favoriteTags.removeAllViews();
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); ++i) {
                this.getView();
                CardView cardView = (CardView) View.inflate(this.context, R.layout.item_bookstore_search_tag, null);
                // The tag holds the keyword that onClick reads back when the card is tapped.
                cardView.setTag(tags.get(i));
                int randomK = this.randomTagColorIndex();
                // Each card draws its own random color, so neighbouring cards may repeat a color.
                cardView.setCardBackgroundColor(this.getResources().getColor(this.tagColors[randomK]));
                cardView.setOnClickListener(this);
                TextView textView = (TextView) cardView.findViewById(R.id.tag_text);
                textView.setText(tags.get(i));
                this.favoriteTags.addView(cardView);
            }

            this.favoriteWrapper.setVisibility(View.VISIBLE);
        } else {
            // A null or empty list hides the whole favorite section rather than showing an empty
            // box.
            this.favoriteWrapper.setVisibility(View.GONE);
        }

    }

    private void initViews() {
        this.searchButton = this.getView().findViewById(R.id.search_btn);
        // The search button gets its own listener with the slide animation; the other buttons
        // share onClick.
        this.searchButton.setOnClickListener(new SearchButtonListener(this));
        this.favoriteWrapper = this.getView().findViewById(R.id.favorite_wrapper);
        this.favoriteTags = (TagViewGroup) this.getView().findViewById(R.id.favorite_tags);
        this.favoriteRefreshButton = this.getView().findViewById(R.id.favorite_refresh_btn);
        this.favoriteRefreshButton.setOnClickListener(this);
        this.recentWrapper = this.getView().findViewById(R.id.recent_wrapper);
        this.recentTags = (TagViewGroup) this.getView().findViewById(R.id.recent_tags);
        this.recentDeleteButton = this.getView().findViewById(R.id.recent_delete_btn);
        this.recentDeleteButton.setOnClickListener(this);
    }

    private void fillRecentTags() {
        this.recentTags.removeAllViews();
        // Read again on every fill, so a cleared or updated list shows up the next time the
        // fragment becomes visible.
        List<String> recentList = DeviceIdReader.getBookSearchRecentList(this.context);
        if (recentList != null && recentList.size() > 0) {
            for (int i = 0; i < recentList.size(); ++i) {
                this.getView();
                CardView cardView = (CardView) View.inflate(this.context, R.layout.item_bookstore_search_tag, null);
                cardView.setTag(recentList.get(i));
                int randomK = this.randomTagColorIndex();
                cardView.setCardBackgroundColor(this.getResources().getColor(this.tagColors[randomK]));
                cardView.setOnClickListener(this);
                TextView textView = (TextView) cardView.findViewById(R.id.tag_text);
                textView.setText(recentList.get(i));
                this.recentTags.addView(cardView);
            }

            this.recentWrapper.setVisibility(View.VISIBLE);
        } else {
            this.recentWrapper.setVisibility(View.GONE);
        }

    }

    // 获取搜索热词
    private void requestHotWords() {
        HttpRequest request = new HttpRequest(0, ApiUrls.searchHotWordUrl, RequestParams.buildCommonParams(), new BookListResponseListener2(this), new BookListErrorListener2(this), true);
        // Tagged with logTag, which equals getClass().getName() here, so BaseFragment.onDestroy
        // cancels it.
        HttpQueue.addRequest(request, logTag);
    }

    /**
     * Runs each time the fragment becomes visible; onActivityCreated does the same two steps
     * directly.
     */
    public void refreshData() {
        this.requestHotWords();
        this.fillRecentTags();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.context = this.getActivity();
        // initViews must come before the fills, which write into the views it looks up.
        this.initViews();
        this.requestHotWords();
        this.fillRecentTags();
    }

    @Override
    public void onClick(View view) {
        // Cards are told apart by type; every other view is identified by its id.
        if (view instanceof CardView) {
            String keyword = (String) view.getTag();
            Intent intent = new Intent(this.context, SearchBookByKeywordActivity.class);
            intent.putExtra("com.abifong.mfzsxs.book_keyword", keyword);
            this.context.startActivity(intent);
        } else {
            switch (view.getId()) {
                case R.id.favorite_refresh_btn:
                    this.requestHotWords();
                    break;
                case R.id.recent_delete_btn:
                    // Overwrites the stored recent list with an empty string, then rebuilds the
                    // tags from storage.
                    DeviceIdReader.setBookSearchRecentList(this.context, "");
                    this.fillRecentTags();
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.tab_booksearch_fragment, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        View adsView = null;
        // getActivity can be null when the fragment is detached, so the ads view lookup is
        // guarded.
        if (this.getActivity() != null) {
            adsView = this.getActivity().findViewById(R.id.ads);
        }
        // Becoming visible reloads both tag lists and hides the ads view; becoming hidden shows it
        // again.
        if (!hidden) {
            this.refreshData();
            if (adsView != null) {
                adsView.setVisibility(View.GONE);
            }
        } else if (adsView != null) {
            adsView.setVisibility(View.VISIBLE);
        }
    }
}
