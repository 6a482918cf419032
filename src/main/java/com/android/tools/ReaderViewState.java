/*
 * Per-view state tied to a StateHost: a string attribute map, a Bundle of extras, a list of child
 * views and a single view. The constructor creates the three containers empty, and view starts
 * null.
 */
package com.android.tools;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class ReaderViewState {

    final StateHost host;
    public HashMap<String, String> attributes;
    public Bundle extras;
    public ArrayList<View> childViews;
    public View view;

    public ReaderViewState(StateHost host) {
        this.host = host;
        this.attributes = new HashMap<String, String>();
        this.childViews = new ArrayList<View>();
        this.extras = new Bundle();
    }
}
