/*
 * Plain data holder for a fragment list, a map from string keys to LoaderManager instances, and an
 * extra tag object.
 */
package com.android.tools;

import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.util.SimpleArrayMap;

import java.util.List;

public final class FragmentHolder
{
    public List<Fragment> fragments;
    public SimpleArrayMap<String, LoaderManager> entries;
    public Object tag;
}
