/*
 * Loads the page named by the link intent extra in a WebView and shows the title extra above it,
 * with a loading dialog while it loads. The chrome client and web view client are both given this
 * activity and reach its progress dialog and context through the static accessors. The Back key
 * walks the page history before leaving the activity, and onDestroy closes the dialog.
 */
package com.mellevia.reader.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.abifong.mfzsxs.R;
import com.android.tools.ReadStats;
import com.android.tools.WebViewChromeClient;
import com.android.tools.WebViewClientImpl;

// for online browser
public class WebViewActivity extends BaseActivity {

    private Context context;

    private WebView webView;
    private TextView titleView;

    private String url = "";
    private String title = "";

    private ProgressDialog progressDialog;

    // Accessors used by the web view client classes
    public static ProgressDialog getProgressDialog(WebViewActivity activity) {
        return activity.progressDialog;
    }

    /**
     * Returns the dialog it was given, so a caller can store it and use it in one expression.
     */
    public static ProgressDialog setProgressDialog(WebViewActivity activity, ProgressDialog dialog) {
        activity.progressDialog = dialog;
        return dialog;
    }

    public static Context getActivityContext(WebViewActivity activity) {
        return activity.context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        context = this;

        this.url = getIntent().getStringExtra("link");
        this.title = getIntent().getStringExtra("title");

        titleView = (TextView) findViewById(R.id.title);
        webView = (WebView) findViewById(R.id.webview);

        titleView.setText(title);
        hideBackButton();

        webView.setWebChromeClient(new WebViewChromeClient(this));
        webView.setWebViewClient(new WebViewClientImpl(this));
        // DOM storage serves pages that use web storage. Zoom works by pinch only, because the
        // built-in controls are on but their on-screen buttons are hidden. The wide viewport
        // follows the page's viewport settings.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);

        // Any existing dialog is closed before the field is replaced, so two dialogs are not shown
        // at once.
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        // The dialog is shown before loadUrl so it is up from the start of the load, and the
        // client classes can reach it later through the accessors.
        progressDialog = ReadStats.showLoadingDialogWithMessage(context, R.string.dialog_content_hard_to_load);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before super.onDestroy, so it is not left attached to the window of
        // a finished activity.
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While history exists, Back returns to the earlier page. On the first page it falls
        // through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
