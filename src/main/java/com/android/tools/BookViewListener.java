/*
 * Two callbacks, one per animation direction, each taking no arguments.
 */
package com.android.tools;

/**
 * Told when a BookView has finished opening (grown over the screen) or closing (back on its cover).
 */
public interface BookViewListener {
    void onOpenAnimationEnd();

    void onCloseAnimationEnd();
}
