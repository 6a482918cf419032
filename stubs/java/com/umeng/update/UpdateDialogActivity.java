package com.umeng.update;

import android.app.Activity;

/**
 * Stand-in for the update SDK's update dialog (an outside update service, not rebuilt): the two
 * fields its listeners set. Nothing starts it, since the update check never finds an update.
 */
public class UpdateDialogActivity extends Activity {
    public int a_5;
    public boolean a_6;
}
