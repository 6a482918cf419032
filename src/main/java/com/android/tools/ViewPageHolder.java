/*
 * Pager page record holding a view, container, item and attached flag, constructible only with a
 * SyntheticConstructorTag.
 */
package com.android.tools;

import android.view.View;
import android.view.ViewGroup;

public class ViewPageHolder {
	public View view;

	public ViewGroup container;

	public Object item;

	public boolean attached;

	private ViewPageHolder() {
	}

	public ViewPageHolder(SyntheticConstructorTag tag) {
		this();
	}
}
