package com.android.tools;

/**
 * Receiver for a drawer's open, close and drag progress events.
 */
public interface DragStateListener {
	/**
	 * Drawer is opened.
	 */
    void open();

	/**
	 * Drawer is closed.
	 */
    void close();

	/**
	 * Fraction of the drawer's drag.
	 */
    void onDragProgress(float percent);
}
