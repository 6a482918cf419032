/*
 * When sending feedback fails, shows the send-failed string as a toast. Unlike
 * FeedbackResponseListener, it requests no dialog dismissal and leaves the suggestion text in
 * place.
 */
package com.android.tools;

import com.abifong.mfzsxs.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mellevia.reader.activity.FeedbackSuggestActivity;

public class FeedbackErrorListener implements Response.ErrorListener {

    final FeedbackSuggestActivity activity;

    public FeedbackErrorListener(FeedbackSuggestActivity activity) {
        super();
        this.activity = activity;
    }

    public void onErrorResponse(VolleyError volleyError) {
        ToastUtil2.showToast(FeedbackSuggestActivity.getActivityContext(this.activity), R.string.setting_feedback_send_failed);
    }
}
