/*
 * Forwards a click on the ad view to the reader's current native ad data, passing the tapped view
 * so the ad handles the click itself.
 */
package com.android.tools;

import android.view.View;

import com.mellevia.reader.activity.ReadTextActivity;

public class AdClickListener
  implements View.OnClickListener
{
  final ReadTextActivity activity;

  public AdClickListener(ReadTextActivity paramReadTextActivity)
  {
    this.activity = paramReadTextActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    ReadTextActivity.getNativeAdData(this.activity).onClicked(paramView);
  }
}
