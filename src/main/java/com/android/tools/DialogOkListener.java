/*
 * Dialog click listener for SettingActivity: every click calls DeviceIdReader.clearCaches,
 * whichever button was pressed.
 */
package com.android.tools;

import android.content.DialogInterface;

import com.mellevia.reader.activity.SettingActivity;

public class DialogOkListener
  implements DialogInterface.OnClickListener
{
  final SettingActivity activity;
  
  public DialogOkListener(SettingActivity paramSettingActivity)
  {
    this.activity = paramSettingActivity;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    DeviceIdReader.clearCaches();
  }
}
