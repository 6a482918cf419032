/*
 * Button listener for AboutDialogListener's confirmation dialog. It closes the dialog, and the
 * stored owner is never read.
 */
package com.android.tools;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final AboutDialogListener owner;

    DismissClickListener(AboutDialogListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
