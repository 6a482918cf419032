/*
 * Thin forwarding layer from an owner's lifecycle and menu calls to a FragmentHost and the
 * fragment manager it holds. Instances come only from createController. Every method except
 * getFragmentCount and addActiveFragments forwards to the host or its fragmentManager with no
 * extra logic, so calls reach the manager in whatever order the owner makes them. Loader methods
 * go to the host itself, while fragment, state and menu methods go to host.fragmentManager.
 */
package com.android.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.util.SimpleArrayMap;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides integration points with the Fragment host.
 * <p>
 * It provides integration points with the fragments lifecycle and hidden life cycle events that are required for the correct
 * functioning of fragments.
 */
public class FragmentController {
    /**
     * Every call goes through this host; its fragmentManager field is read on each call rather
     * than cached here.
     */
    private final FragmentHost<?> host;

    private FragmentController(FragmentHost<?> host) {
        this.host = host;
    }

    public static final FragmentController createController(FragmentHost<?> host) {
        return new FragmentController(host);
    }

    /**
     * The active list may be null, which counts as zero fragments.
     */
    public int getFragmentCount() {
        List l = host.fragmentManager.activeFragments;
        return l == null ? 0 : l.size();
    }

    /**
     * Pairs with restoreAllState, which takes this Parcelable together with the retained
     * non-config fragment list.
     */
    public Parcelable saveAllState() {
        return host.fragmentManager.saveAllState();
    }

    public Fragment findFragmentByWho(String string) {
        return host.fragmentManager.findFragmentByWho(string);
    }

    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return host.fragmentManager.onCreateView(parent, name, context, attrs);
    }

    public LoaderManager getLoaderManager() {
        return host.getLoaderManager();
    }

    public SimpleArrayMap<String, LoaderManager> getLoaderStore() {
        return host.getLoaderStore();
    }

    public List<Fragment> getActiveFragments() {
        return host.fragmentManager.getActiveFragments();
    }

    /**
     * Appends into the caller's list without clearing it, or into a new list sized to the current
     * count when given null. Returns null, ignoring the argument, if the manager has no active
     * list.
     */
    public List<Fragment> addActiveFragments(List<Fragment> fragments) {
        if (host.fragmentManager.activeFragments == null) {
            return null;
        }

        if (fragments == null) {
            fragments = new ArrayList<Fragment>(getFragmentCount());
        }

        fragments.addAll(host.fragmentManager.activeFragments);

        return fragments;
    }

    public void noteStateNotSaved() {
        host.fragmentManager.noteStateNotSaved();
    }

    public void dispatchConfigurationChanged(Configuration newConfig) {
        host.fragmentManager.dispatchConfigurationChanged(newConfig);
    }

    public void restoreAllState(Parcelable state, List<Fragment> nonConfigList) {
        host.fragmentManager.restoreAllState(state, nonConfigList);
    }

    public void attachFragment(Fragment fragment) {
        // The host is passed in both of the first two positions.
        host.fragmentManager.attachFragment(host, host, fragment);
    }

    public void dispatchCreateOptionsMenu(Menu menu) {
        host.fragmentManager.dispatchCreateOptionsMenu(menu);
    }

    /**
     * Takes a loader map, such as one from getLoaderStore, so the host can reuse it.
     */
    public void restoreLoaderNonConfig(SimpleArrayMap<String, LoaderManager> loaderNonConfig) {
        host.restoreLoaderNonConfig(loaderNonConfig);
    }

    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        host.dump(prefix, fd, writer, args);
    }

    /**
     * setRetainLoaders, startLoaders, stopLoaders and retainLoaders all act on the host's loader
     * state, not on the fragment manager.
     */
    public void setRetainLoaders(boolean retaining) {
        host.setRetainLoaders(retaining);
    }

    /**
     * Returns the manager's result unchanged.
     */
    public boolean execPendingActions() {
        return host.fragmentManager.execPendingActions();
    }

    public boolean dispatchPrepareOptionsMenu(Menu menu) {
        return host.fragmentManager.dispatchPrepareOptionsMenu(menu);
    }

    public boolean createOptionsMenu(Menu menu, MenuInflater inflater) {
        return host.fragmentManager.createOptionsMenu(menu, inflater);
    }

    public boolean dispatchOptionsItemSelected(MenuItem item) {
        return host.fragmentManager.dispatchOptionsItemSelected(item);
    }

    /**
     * Lifecycle dispatches forward one-to-one; this class keeps no state to check their order.
     */
    public void dispatchCreate() {
        host.fragmentManager.dispatchCreate();
    }

    public boolean dispatchContextItemSelected(MenuItem item) {
        return host.fragmentManager.dispatchContextItemSelected(item);
    }

    public void dispatchActivityCreated() {
        host.fragmentManager.dispatchActivityCreated();
    }

    public void dispatchStart() {
        host.fragmentManager.dispatchStart();
    }

    public void dispatchResume() {
        host.fragmentManager.dispatchResume();
    }

    public void dispatchPause() {
        host.fragmentManager.dispatchPause();
    }

    public void dispatchStop() {
        host.fragmentManager.dispatchStop();
    }

    public void dispatchDestroyView() {
        host.fragmentManager.dispatchDestroyView();
    }

    public void dispatchDestroy() {
        host.fragmentManager.dispatchDestroy();
    }

    public void dispatchLowMemory() {
        host.fragmentManager.dispatchLowMemory();
    }

    /** The loaders created and managed by this component have been started, do so */
    public void startLoaders() {
        host.startLoaders();
    }

    /** The loaders created and managed by this component have been stopped, do so */
    public void stopLoaders() {
        host.stopLoaders();
    }

    public void retainLoaders() {
        host.retainLoaders();
    }
}
