package com.android.tools;

/**
 * Stand-in for the owner type of ReaderViewState (a copy of library view-state code); only the
 * type is used, so it declares nothing.
 */
public interface StateHost {
}
