/*
 * Runnable that dismisses its ReadMenuPopup, posted by that popup's delayed close.
 */
package com.android.tools;

class DismissRunnable implements Runnable {
    final ReadMenuPopup popup;

    DismissRunnable(ReadMenuPopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        popup.dismiss();
    }
}
