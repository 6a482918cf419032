/*
 * Shows an optional splash ad and then sends the user on, either to the guide pages or to a
 * message posted to a handler. In onCreate, splash mode 1 builds a SplashAD in the root view with
 * this activity as its listener. Both the dismissed and the no-ad callbacks lead into enterApp.
 * Any other mode calls enterApp at once. Static accessors let the helper classes that receive this
 * activity read the guide views and the settings flag, and build the pages.
 */
package com.mellevia.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.abifong.mfzsxs.R;
import com.android.tools.AdsConfig;
import com.android.tools.ApiUrls;
import com.android.tools.Analytics;
import com.android.tools.ChannelUtils;
import com.android.tools.SplashClickListener;
import com.android.tools.SplashHandlerCallback;
import com.android.tools.SplashPagerAdapter;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

import java.util.ArrayList;

/**
 * Activity for the splash.
 */
public class SplashActivity extends Activity implements SplashADListener {
    private static final String TAG = SplashActivity.class.getName();

    // ad
    private ViewGroup rootView;
    private SplashAD splashAd;

    private boolean fromSetting;

    private Context context;

    // guide page
    private ViewPager viewPager;
    private ArrayList<View> pageViews;

    /**
     * Messages posted by enterApp are delivered to a SplashHandlerCallback that holds this
     * activity, so the next screen is chosen there, not in this class.
     */
    private Handler handler = new Handler(new SplashHandlerCallback(this));

    /**
     * These are the message what codes, 0 and 1, that enterApp posts after its delay.
     */
    final private int msgHome = 0;
    final private int msgGuide = 1;

    // Accessors used by the splash helper classes
    public static ArrayList getPageViews(SplashActivity activity) {
        return activity.pageViews;
    }

    public static void showGuidePages(SplashActivity activity) {
        activity.initPages();
    }

    /**
     * The value is fixed in onCreate from the flag_setting intent extra.
     */
    public static boolean isFromSetting(SplashActivity activity) {
        return activity.fromSetting;
    }

    /**
     * Shows the guide pages when opened from settings, otherwise schedules the next screen.
     */
    private void enterApp() {
        // When opened from settings, the pages are built right away and no handler message is
        // posted.
        if (fromSetting) {
            initPages();
        } else if (ChannelUtils.isFirstLaunch(this)) {
            ChannelUtils.getSavedVersionCode(this);
            // First launch is marked done before the message is scheduled, so the next start takes
            // the else branch.
            ChannelUtils.setFirstLaunchDone(this);
            handler.sendEmptyMessageDelayed(msgHome, 1000);
        } else {
            int savedVersionCode = ChannelUtils.getSavedVersionCode(this);
            int currentVersionCode = ChannelUtils.getVersionCode(this);
            if (savedVersionCode != currentVersionCode) {
                // nothing
            }
            ChannelUtils.getSavedVersionCode(this);
            // Later launches post msgGuide, where the first launch posts msgHome, in both cases
            // after 1000 ms.
            handler.sendEmptyMessageDelayed(msgGuide, 1000);
        }

        // Runs after whichever branch was taken, including the settings branch.
        ApiUrls.loadHostUrls(this);

        ChannelUtils.getNetworkType(this);
    }

    private void initPages() {
        // init pages
        pageViews = new ArrayList<View>();
        View view0 = getLayoutInflater().inflate(R.layout.splash_view1, null);
        View view1 = getLayoutInflater().inflate(R.layout.splash_view2, null);
        View view2 = getLayoutInflater().inflate(R.layout.splash_view3, null);
        View view3 = getLayoutInflater().inflate(R.layout.splash_view4, null);
        View view4 = getLayoutInflater().inflate(R.layout.splash_view5, null);

        SplashClickListener splashClickListener = new SplashClickListener(this);
        // Only the fifth page gets the click listener, on its enter_now view.
        view4.findViewById(R.id.enter_now).setOnClickListener(splashClickListener);

        pageViews.add(view0);
        pageViews.add(view1);
        pageViews.add(view2);
        pageViews.add(view3);
        pageViews.add(view4);

        viewPager = (ViewPager) findViewById(R.id.vp_list);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setAdapter(new SplashPagerAdapter(this, null));

    }

    @Override
    public void onADDismissed() {
        enterApp();
    }

    @Override
    public void onADPresent() {
        // nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to false when the extra is absent.
        fromSetting = getIntent().getBooleanExtra("flag_setting", false);

        context = this;

        setContentView(R.layout.activity_splash);

        // In mode 1 the app is entered only when the ad SDK calls back through onADDismissed or
        // onNoAD.
        if(AdsConfig.splashMode == 1) {
            rootView = (ViewGroup) findViewById(R.id.root_view);
            splashAd = new SplashAD(this, rootView, AdsConfig.gdtAppId, AdsConfig.gdtSplashPos, this);
        } else {
            enterApp();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed so the splash can't be left with them, and other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            //do nothing
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNoAD(int errorCode) {
        // errorCode is ignored, so failing to get an ad follows the same path as closing one.
        enterApp();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The analytics pause and resume calls are paired with the activity's own lifecycle.
        Analytics.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }
}
