/*
 * After feedback is sent, requests the delayed dialog dismissal, shows the send-success toast and
 * empties the suggestion field.
 */
package com.android.tools;

import com.abifong.mfzsxs.R;
import com.android.volley.Response;
import com.mellevia.reader.activity.FeedbackSuggestActivity;

public class FeedbackResponseListener implements Response.Listener {

    final FeedbackSuggestActivity activity;

    public FeedbackResponseListener(FeedbackSuggestActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleFeedbackSent(String result) {
        ReadStats.dismissDialogDelayed();
        ToastUtil2.showToast(FeedbackSuggestActivity.getActivityContext(this.activity), R.string.setting_feedback_send_success);
        // Setting the text fires any TextWatcher on the field; CounterTextWatcher, for example,
        // would show 0/200 and disable send.
        FeedbackSuggestActivity.getSuggestInput(this.activity).setText("");
    }

    @Override
    public void onResponse(final Object response) {
        handleFeedbackSent((String) response);
    }
}
