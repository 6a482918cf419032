/*
 * Watches the feedback suggestion field. After each edit it shows the current length out of 200 in
 * the word count view, and it enables the send button only when both the suggestion and the email
 * field have text.
 */
package com.android.tools;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.mellevia.reader.activity.FeedbackSuggestActivity;

public class CounterTextWatcher implements TextWatcher {

    final FeedbackSuggestActivity activity;

    public CounterTextWatcher(FeedbackSuggestActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The 200 is only displayed and is not enforced here; for example, 57 characters show as
        // 57/200.
        FeedbackSuggestActivity.getWordCountView(this.activity).setText(s.length() + "/200");
        if (!TextUtils.isEmpty(s)
                && !TextUtils.isEmpty(FeedbackSuggestActivity.getEmailInput(this.activity).getText())) {
            FeedbackSuggestActivity.getSendButton(this.activity).setEnabled(true);
        } else {
            FeedbackSuggestActivity.getSendButton(this.activity).setEnabled(false);
        }
    }
}
