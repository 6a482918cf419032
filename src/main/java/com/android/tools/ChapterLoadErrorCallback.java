/*
 * On a failed chapter request, it only schedules the help dialog 500 ms later through
 * RetryDialogTask, and only when markHelpRead1Shown returns false. The error itself is not
 * inspected.
 */
package com.android.tools;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mellevia.reader.activity.ReadTextActivity;

public class ChapterLoadErrorCallback
  implements Response.ErrorListener
{
  final ReadTextActivity activity;

  public ChapterLoadErrorCallback(ReadTextActivity paramReadTextActivity)
  {
    this.activity = paramReadTextActivity;
  }

  @Override
  public void onErrorResponse(VolleyError paramVolleyError)
  {
    if (!DeviceIdReader.markHelpRead1Shown(ReadTextActivity.getActivityContext(this.activity)))
      ReadTextActivity.getUiHandler(this.activity).postDelayed(new RetryDialogTask(this), 500L);
  }
}
