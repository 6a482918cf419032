/*
 * Handles the result of an update check on the about screen. A status of 1 shows a confirmation
 * dialog whose button only closes it, and every status then closes the activity's progress dialog.
 */
package com.android.tools;

import com.abifong.mfzsxs.R;
import com.mellevia.reader.activity.AboutActivity;

public class AboutDialogListener implements UpdateListener {

    final AboutActivity activity;

    public AboutDialogListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int status, UpdateResponse response) {
        switch (status) {
            case 1:
                ToastUtil2.showConfirmDialog(AboutActivity.getContext(activity), R.string.reader_app_name, R.string.setting_about_no_new, R.string.setting_about_btn_confirm, new DismissClickListener(this));
                break;
            default:
                break;
        }
        // The null check lets a result arrive even when no progress dialog was ever created.
        if (AboutActivity.getProgressDialog(activity) != null) {
            AboutActivity.getProgressDialog(activity).dismiss();
        }
    }
}
