package com.android.tools;

import android.view.View;

import java.util.ArrayList;

/**
 * State bundle for one view. Attributes, child list and extras start empty, never null.
 */
public class ReaderViewState {

    final StateHost host;
    public KeyValueMap<String, String> attributes;
    public StateExtras extras;
    public ArrayList<View> childViews;
    public View view;

    public ReaderViewState(StateHost host) {
        this.host = host;
        this.attributes = new KeyValueMap<String, String>();
        this.childViews = new ArrayList<View>();
        this.extras = new StateExtras();
    }
}
