package com.android.tools;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Pause, resume and readiness for the owner's page content.
 */
public class PanelState {
  private boolean ready;
  private boolean paused;
  RelativeLayout contentLayout;
  final BookPageView owner;
  
  public PanelState(BookPageView owner, Context context) {
    this.owner = owner;
    contentLayout = new RelativeLayout(context);
    paused = false;
  }

  public void resume() {
    paused = false;
  }

  public void setContentLayout(RelativeLayout layout) {
    contentLayout = layout;
  }

  /** The native ad's view, once its images are in, is what the panel page shows. */
  public void onAdReady(View adView) {
    setContentLayout((RelativeLayout) adView);
  }

  public void setReady(boolean ready) {
    this.ready = ready;
  }

  /**
   * Ready requires both the flag and a content layout, so setting a null layout makes it not
   * ready.
   */
  public boolean isReady() {
    return contentLayout != null && ready;
  }

  public void pause() {
    // Release only on the first pause after a resume.
    if (owner.pageListener != null && !paused) {
      owner.pageListener.release();
    }
    // Repeated pauses are no-ops for release until resume clears this flag.
    paused = true;
  }

  public boolean isPaused() {
    return paused;
  }
}
