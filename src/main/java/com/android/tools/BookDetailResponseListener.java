/*
 * Turns a book detail response into a BookInfo3 and hands it to BookDetailActivity. onResponse
 * casts the raw response to String. The handler then requests a delayed dialog dismissal, decrypts
 * the text with StringCodec, parses it with Gson and updates the activity.
 */
package com.android.tools;

import com.google.gson.Gson;

import com.android.volley.Response;
import com.mellevia.reader.activity.BookDetailActivity;

public class BookDetailResponseListener implements Response.Listener {

    final BookDetailActivity activity;

    public BookDetailResponseListener(BookDetailActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleBookDetail(final String data) {
        ReadStats.dismissDialogDelayed();
        try {
            String decryptedData = StringCodec.decrypt(data);
            Gson parser = new Gson();
            BookInfo3 bookInfo = parser.fromJson(decryptedData, BookInfo3.class);
            BookDetailActivity.updateBookInfo(activity, bookInfo);
        } catch (Exception e) {
            ToastUtil2.showToast(BookDetailActivity.getContext(activity), "网络状态异常，请稍后重试。");
        }
    }

    @Override
    public void onResponse(Object response) {
        handleBookDetail((String) response);
    }
}
