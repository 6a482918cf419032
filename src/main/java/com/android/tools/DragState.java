package com.android.tools;

public enum DragState {

	Drag,

	/**
	 * Drawer is opened.
	 */
	Open,

	/**
	 * Drawer is closed.
	 */
	Close
}
