package com.android.tools;

import android.support.v4.app.Fragment;

import java.util.List;

/**
 * Plain holder with public mutable fields. Nothing is copied or checked here.
 */
public final class FragmentHolder
{
    public List<Fragment> fragments;
    public StringKeyMap<String, FragmentRecord> entries;
    public Object tag;
}
