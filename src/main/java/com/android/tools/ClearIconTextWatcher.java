/*
 * Watches the feedback email field. It puts a clear icon at the end of the field while the text is
 * non-empty and removes it when the field is empty. It enables the send button only when the email
 * is non-empty and the suggestion field also has text.
 */
package com.android.tools;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.mellevia.reader.activity.FeedbackSuggestActivity;

public class ClearIconTextWatcher implements TextWatcher {

    final FeedbackSuggestActivity activity;
    /**
     * True while the icon is off. Drawables are set only when the text changes between empty and
     * non-empty, and the starting value assumes the field starts empty.
     */
    private boolean iconHidden;

    public ClearIconTextWatcher(FeedbackSuggestActivity activity) {
        super();
        this.activity = activity;
        this.iconHidden = true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            if (!iconHidden) {
                FeedbackSuggestActivity.getEmailInput(this.activity).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                iconHidden = true;
            }
        } else if (iconHidden) {
            FeedbackSuggestActivity.getEmailInput(this.activity).setCompoundDrawablesWithIntrinsicBounds(null, null, FeedbackSuggestActivity.getClearIcon(this.activity), null);
            iconHidden = false;
        }
        // iconHidden is false exactly when the email is non-empty, so it serves as the email half
        // of the send check.
        if (!iconHidden
                && !TextUtils.isEmpty(FeedbackSuggestActivity.getSuggestInput(this.activity).getText())) {
            FeedbackSuggestActivity.getSendButton(this.activity).setEnabled(true);
        } else {
            FeedbackSuggestActivity.getSendButton(this.activity).setEnabled(false);
        }
    }
}
