/*
 * Shows the bookstore category list inside a pull-to-refresh frame. loadData either fills the
 * adapter from a cached list and requests fresh data, or, with no cache, schedules an automatic
 * refresh whose handler sends the request; CategoryResponseListener and CategoryErrorListener then
 * update the shared adapter and stop the spinner. The helper classes reach into the
 * package-private fields context, listView, adapter and ptrFrame, so initViews must run before any
 * of them.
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
import java.util.List;

public class CategoryFragment extends BaseFragment {
    /**
     * Request tag; for a CategoryFragment instance it equals getClass().getName(), so
     * BaseFragment.onDestroy cancels the same requests.
     */
    private static final String logTag = CategoryFragment.class.getName();
    Context context;
    ListView listView;
    CategoryAdapter adapter;
    PtrFrameLayout ptrFrame;
    private boolean hidden;
    /**
     * True until loadData's first pass, which is the only pass that consults the cached list.
     */
    private boolean firstLoad = true;

    //初始化控件
    private void initViews() {
        this.ptrFrame = (PtrFrameLayout) getView().findViewById(R.id.material_style_ptr_frame);
        final MaterialHeader materialHeader = new MaterialHeader(this.context);
        materialHeader.setColorSchemeColors(this.getResources().getIntArray(R.array.google_colors));
        materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        materialHeader.setPadding(0, UiHelper.dipToPx(15.0f), 0, UiHelper.dipToPx(10.0f));
        materialHeader.setPtrFrameLayout(this.ptrFrame);
        this.listView = (ListView) getView().findViewById(R.id.listview);
        this.listView.setEmptyView(getView().findViewById(R.id.empty));
        (this.adapter = new CategoryAdapter(this.context)).setItems(new ArrayList<>());
        this.listView.setAdapter(this.adapter);
        // Keeps the refresh header visible for at least 1500 ms even when the response arrives
        // sooner.
        this.ptrFrame.setLoadingMinTime(1500);
        this.ptrFrame.setHeaderView(materialHeader);
        this.ptrFrame.addPtrUIHandler(materialHeader);
        this.ptrFrame.setPtrHandler(new CategoryPtrHandler(this));
        // Hides the empty view despite the empty adapter; ListView shows it again on a later data
        // change that leaves the list empty.
        getView().findViewById(R.id.empty).setVisibility(View.GONE);
    }

    // 获取书城分类
    final void requestCategories() {
        final HttpRequest request = new HttpRequest(0, ApiUrls.categorysUrl, RequestParams.buildCommonParams(), new CategoryResponseListener(this), new CategoryErrorListener(this), true);
        HttpQueue.addRequest(request, CategoryFragment.logTag);
    }

    public void loadData() {
        if (this.firstLoad) {
            this.firstLoad = false;
            final List<BookCategory> bookstoreCateList = DeviceIdReader.getBookstoreCateList(this.context);
            // An empty cached list counts as no cache: nothing is shown and the delayed
            // auto-refresh fetches instead.
            if (bookstoreCateList != null && bookstoreCateList.size() != 0) {
                this.adapter.setItems(bookstoreCateList);
                // Cached items show at once and are replaced when the response arrives, without
                // triggering the spinner.
                this.requestCategories();
            }
            else {
                this.finishRefreshDelayed();
            }
        }
        else {
            // Later calls drop any in-flight request with this tag and stop the spinner before
            // deciding whether to reload.
            HttpQueue.cancelRequests(CategoryFragment.logTag);
            this.ptrFrame.refreshComplete();
            // Only an empty list triggers a new automatic refresh; a filled list is kept as it is.
            if (this.adapter.getCount() == 0) {
                this.ptrFrame.postDelayed((Runnable)new CategoryLoadRunnable(this), 200L);
            }
        }
    }
    
    /**
     * Schedules an automatic refresh 200 ms later, whose handler issues requestCategories.
     */
    public void finishRefreshDelayed() {
        this.ptrFrame.postDelayed((Runnable)new CategoryRefreshRunnable(this), 200L);
    }
    
    @Override
    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        // context must be set before initViews, which builds the header and adapter from it.
        this.context = this.getActivity();
        this.initViews();
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.tab_bookcategory_fragment, viewGroup, false);
    }
    
    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        // Assigns and tests in one step: becoming hidden only records the flag, becoming visible
        // runs loadData, which nothing else in this class calls.
        if (this.hidden = hidden) {
            return;
        }
        this.loadData();
    }
}
