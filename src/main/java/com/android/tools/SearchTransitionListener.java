/*
 * When the animation ends, starts SearchViewActivity from the given activity, using the host
 * fragment's context, and applies the two custom transition animations. Animation start and repeat
 * are ignored.
 */
package com.android.tools;

import android.app.Activity;
import android.content.Intent;
import android.view.animation.Animation;

import com.abifong.mfzsxs.R;
import com.mellevia.reader.activity.SearchViewActivity;

class SearchTransitionListener
        implements Animation.AnimationListener {
    final SearchButtonListener host;
    final Activity activity;

    SearchTransitionListener(SearchButtonListener host, Activity paramActivity) {
        this.host = host;
        activity = paramActivity;
    }

    @Override
    public void onAnimationEnd(Animation paramAnimation) {
        Intent localIntent = new Intent(host.fragment.context, SearchViewActivity.class);
        // Request code 100 is the value the activity's onActivityResult receives for this search.
        activity.startActivityForResult(localIntent, 100);
        activity.overridePendingTransition(R.anim.animationb, R.anim.animationa);
    }

    @Override
    public void onAnimationRepeat(Animation paramAnimation) {
    }

    @Override
    public void onAnimationStart(Animation paramAnimation) {
    }
}
