/*
 * On a search button click, slides the activity's fragment container up by
 * BookStoreActivity.slideDistance over 300 ms and holds the end position; a
 * SearchTransitionListener built from this listener and the activity is attached as the animation
 * listener.
 */
package com.android.tools;

import android.app.Activity;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.abifong.mfzsxs.R;
import com.mellevia.reader.activity.BookStoreActivity;

class SearchButtonListener implements View.OnClickListener {
    final SearchFragment fragment;

    SearchButtonListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The fragment's context is its activity, set in onActivityCreated, so this cast holds.
        Activity activity = (Activity) this.fragment.context;
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -BookStoreActivity.slideDistance);
        animation.setDuration(300L);
        animation.setFillAfter(true);
        animation.setAnimationListener(new SearchTransitionListener(this, activity));
        activity.findViewById(R.id.fragment_container).startAnimation(animation);
    }
}
