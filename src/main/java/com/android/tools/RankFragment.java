/*
 * Shows the bookstore rankings in a pull-to-refresh list, like CategoryFragment but loading as
 * soon as the activity is created. The first loadData shows the cached RankingListResponse and
 * requests fresh rankings, or, with no cache, schedules an automatic refresh whose RankPtrHandler
 * sends the request; RankResponseListener and RankErrorListener update the shared adapter and end
 * the refresh. The helpers use the package-private fields, so initViews must run before them.
 */
package com.android.tools;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.abifong.mfzsxs.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;

public class RankFragment extends BaseFragment
{
    /**
     * Request tag; it equals getClass().getName() for a RankFragment, so BaseFragment.onDestroy
     * cancels these requests.
     */
    private static final String logTag = RankFragment.class.getName();
    ListView listView;
    RankAdapter adapter;
    Context context;
    PtrFrameLayout ptrFrame;
    private boolean hidden;
    private boolean firstLoad;
    
    public RankFragment() {
        // Only the first loadData reads the cache; this flag marks that pass.
        this.firstLoad = true;
    }
    
    //初始化控件
    private void initViews() {
        this.ptrFrame = (PtrFrameLayout)this.getView().findViewById(R.id.material_style_ptr_frame);
        final MaterialHeader mptrHeader = new MaterialHeader(this.context);
        mptrHeader.setColorSchemeColors(this.getResources().getIntArray(R.array.google_colors));
        mptrHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        mptrHeader.setPadding(0, UiHelper.dipToPx(15.0f), 0, UiHelper.dipToPx(10.0f));
        mptrHeader.setPtrFrameLayout(this.ptrFrame);
        // The refresh header stays visible at least 1500 ms.
        this.ptrFrame.setLoadingMinTime(1500);
        this.ptrFrame.setHeaderView(mptrHeader);
        this.ptrFrame.addPtrUIHandler(mptrHeader);
        this.listView = (ListView)this.getView().findViewById(R.id.listview);
        this.listView.setEmptyView(this.getView().findViewById(R.id.empty));
        (this.adapter = new RankAdapter(this.context)).setItems(new ArrayList<>());
        this.listView.setAdapter(this.adapter);
        this.ptrFrame.setPtrHandler(new RankPtrHandler(this));
        // Hidden now even though the list is empty; ListView shows it again on a later data change
        // that leaves the list empty.
        this.getView().findViewById(R.id.empty).setVisibility(View.GONE);
    }

    final void requestRanking() {
        final HttpRequest request = new HttpRequest(0, ApiUrls.rankingsUrl, RequestParams.buildCommonParams(), new RankResponseListener(this), new RankErrorListener(this), true);
        HttpQueue.addRequest(request, RankFragment.logTag);
    }
    
    public void loadData() {
        if (this.firstLoad) {
            this.firstLoad = false;
            final RankingListResponse bookstoreSuggestList = DeviceIdReader.getBookstoreSuggestList(this.context);
            // Only null means no cache here; a cached response with no rankings still takes the
            // cache branch and sends a request.
            if (bookstoreSuggestList == null) {
                this.finishRefreshDelayed();
            }
            else {
                this.adapter.setItems(bookstoreSuggestList.getRankings());
                this.requestRanking();
            }
        }
        else {
            // Later calls cancel any pending ranking request and stop the spinner; an empty list
            // then schedules a fresh auto-refresh 200 ms later.
            HttpQueue.cancelRequests(RankFragment.logTag);
            this.ptrFrame.refreshComplete();
            if (this.adapter.getCount() == 0) {
                this.finishRefreshDelayed();
            }
        }
    }
    
    /**
     * Schedules, 200 ms later, an automatic refresh whose handler calls requestRanking.
     */
    public void finishRefreshDelayed() {
        this.ptrFrame.postDelayed((Runnable)new RankRefreshRunnable(this), 200L);
    }
    
    @Override
    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        this.context = this.getActivity();
        this.initViews();
        // Unlike CategoryFragment, loading starts right after the views exist, with context
        // already set.
        this.loadData();
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.tab_bookrank_fragment, viewGroup, false);
    }
    
    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only records the flag; visibility changes trigger no reload here.
        this.hidden = hidden;
    }
}
