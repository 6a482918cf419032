/*
 * Holds ad settings as mutable static fields, fills them from string parameters read through
 * ConfigStore2, and decides whether an ad may show. loadConfig and loadGdtIds overwrite the
 * defaults declared here, so the fields hold configured values only after those methods have run.
 * shouldShowAd combines the channel close list, the wifi rule and four timing fields.
 * requestUuidConfig sends an HTTP request through HttpQueue while any timing field is still zero:
 * it either asks for an invite id first or calls sendRequest with the stored one.
 */
package com.android.tools;

import com.google.gson.Gson;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public class AdsConfig {
    /**
     * Timing state read by shouldShowAd and requestUuidConfig. A zero in any of these four counts
     * as not loaded: shouldShowAd then returns false, and requestUuidConfig goes on to send its
     * request.
     */
    static int sessionStartTime = 0;
    static int lastShowTime = 0;
    static int lastFetchTime = 0;
    static int showInterval = 0;

    private final static String TAG = AdsConfig.class.getName();

    public static int adMode = 2;
    public static int timeMode = 1;
    public static int localBook = 1;
    public static int nativeInterstitial = 1;
    public static int interstitialCount = 5;
    public static int closeSize = 20;
    public static String interstitialDescText = "推广";
    public static int closeVersionCode = 47;
    public static String closeChannelNames = "";
    public static boolean onResume = false;
    public static int optClick = 1;
    public static int optClickTime = 2000;
    public static boolean wifiOnly = false;
    public static int bookStoreNativeAd = 1;
    public static int splashMode = 0;
    public static int gdtFirst = 1;

    public static boolean readStatistics = false;
    public static int readStatisticsCount = 0;
    public static int uploadStatisticsCount = 2000000;

    /**
     * loadGdtIds restores these exact values whenever its JSON config is empty, so a change here
     * must be made there too.
     */
    public static String gdtAppId = "YOUR_GDT_APP_ID";
    public static String gdtNativePos = "YOUR_GDT_POS_ID_1";
    public static String gdtBannerPos = "YOUR_GDT_POS_ID_2";
    public static String gdtSplashPos = "YOUR_GDT_POS_ID_3";
    public static String gdtInterstitialPos = "YOUR_GDT_POS_ID_2";

    /**
     * Reads a JSON string under the package-name key, maps it onto GdtConfig with Gson and copies
     * its five fields. An empty value resets all five to the defaults. Any exception, such as from
     * malformed JSON, is printed and leaves the fields as they were.
     */
    public static void loadGdtIds(Context context)
    {
        try
        {
            String gdtId = ConfigStore2.getInstance().getConfigParam(context, "com.example.bookreader");
            if(!TextUtils.isEmpty(gdtId))
            {
                GdtConfig gdtConfig = new Gson().fromJson(gdtId, GdtConfig.class);
                gdtAppId = gdtConfig.GDT_APPID;
                gdtNativePos = gdtConfig.GDT_NATIVE_POS;
                gdtBannerPos = gdtConfig.GDT_BANNER_POS;
                gdtSplashPos = gdtConfig.GDT_SPLASH_POS;
                gdtInterstitialPos = gdtConfig.GDT_INTERSTITIAL_POS;
            }
            else
            {
                gdtAppId = "YOUR_GDT_APP_ID";
                gdtNativePos = "YOUR_GDT_POS_ID_1";
                gdtBannerPos = "YOUR_GDT_POS_ID_2";
                gdtSplashPos = "YOUR_GDT_POS_ID_3";
                gdtInterstitialPos = "YOUR_GDT_POS_ID_2";
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean shouldShowAd() {
        // The channel check runs before the timing checks. If closeVersionCode is still 47 and the
        // value from getMetaDataOrDefault (default "####") occurs as a substring of
        // closeChannelNames, the method returns true without checking wifi or timing. Because this
        // is substring matching, a short channel can match inside a longer listed name.
        if (closeVersionCode == 47 &&
                closeChannelNames.contains(ChannelUtils.getMetaDataOrDefault("UMENG_CHANNEL", "####")))
            return true;

        if (lastShowTime == 0 || lastFetchTime == 0 || showInterval == 0 || AdsConfig.sessionStartTime == 0)
            return false;

        if (AdsConfig.wifiOnly && !ChannelUtils.isWifiNetwork())
            return false;

        // only while the interval since the last show has not yet elapsed
        int now = TimeUtil.currentUnixTime();
        // With now=1000, lastShowTime=900 and sessionStartTime=50, the left side is 150, so the
        // result is true only when showInterval is above 150.
        return now - AdsConfig.lastShowTime + AdsConfig.sessionStartTime < AdsConfig.showInterval;
    }

    /**
     * Reads each key in turn and parses it into its field. For most numeric and boolean keys an
     * empty value keeps the current value, but closeChannelNames and interstitialDescText are
     * reset to an empty string. All reads share one try block, so a NumberFormatException on any
     * key is printed and skips every key after it, leaving those fields unchanged.
     */
    public static void loadConfig(Context context) {
        try
        {
            String tmp = ConfigStore2.getInstance().getConfigParam(context, "ads_close_channel_names_param");
            if (!TextUtils.isEmpty(tmp))
                closeChannelNames = tmp;
            else
                closeChannelNames = "";

            tmp = ConfigStore2.getInstance().getConfigParam(context, "ads_close_version_code_param");
            if (!TextUtils.isEmpty(tmp))
                closeVersionCode = Integer.parseInt(tmp);

            tmp = ConfigStore2.getInstance().getConfigParam(context, "ads_native_intersitial_desc_text_param");
            if (!TextUtils.isEmpty(tmp))
                interstitialDescText = tmp;
            else
                interstitialDescText = "";

            tmp = ConfigStore2.getInstance().getConfigParam(context, "ads_native_intersitial_close_size_param");
            if (!TextUtils.isEmpty(tmp))
            {
                closeSize = Integer.parseInt(tmp);

                // Values at or below 16 are raised to 16; for example, 10 becomes 16 while 24
                // stays 24.
                if (closeSize <= 16)
                    closeSize = 16;
            }

            tmp = ConfigStore2.getInstance().getConfigParam(context, "ads_gdt_first_param");
            if (!TextUtils.isEmpty(tmp))
                gdtFirst = Integer.parseInt(tmp);

            tmp = ConfigStore2.getInstance().getConfigParam(context, "ads_splash_param");
            if (!TextUtils.isEmpty(tmp))
                splashMode = Integer.parseInt(tmp);

            tmp = ConfigStore2.getInstance().getConfigParam(context, "ads_native_intersitial_param");
            if (!TextUtils.isEmpty(tmp))
                nativeInterstitial = Integer.parseInt(tmp);

            tmp = ConfigStore2.getInstance().getConfigParam(context, "ads_native_intersitial_count_param");
            if (!TextUtils.isEmpty(tmp))
                interstitialCount = Integer.parseInt(tmp);

            tmp = ConfigStore2.getInstance().getConfigParam(context, "ads_mode_type_param");
            if (!TextUtils.isEmpty(tmp))
            {
                adMode = Integer.parseInt(tmp);

                // This depends on nativeInterstitial having been read above; reading it after this
                // point would test the old value. A configured mode of 2 becomes 1 when
                // nativeInterstitial is 1.
                if (adMode == 2 && nativeInterstitial == 1)
                    adMode = 1;
            }

            tmp = ConfigStore2.getInstance().getConfigParam(context, "ads_time_mode_param");
            if (!TextUtils.isEmpty(tmp))
                timeMode = Integer.parseInt(tmp);


            tmp = ConfigStore2.getInstance().getConfigParam(context, "ads_local_book_param");
            if (!TextUtils.isEmpty(tmp))
                localBook  = Integer.parseInt(tmp);

            tmp = ConfigStore2.getInstance().getConfigParam(context, "ads_onresume_param");
            // Boolean.parseBoolean returns true only for "true", ignoring case, so any other
            // non-empty text sets false rather than keeping the old value. The same applies to
            // wifiOnly and readStatistics.
            if (!TextUtils.isEmpty(tmp))
                onResume = Boolean.parseBoolean(tmp);

            tmp = ConfigStore2.getInstance().getConfigParam(context, "bOPTClick");
            if (!TextUtils.isEmpty(tmp))
                optClick = Integer.parseInt(tmp);

            tmp = ConfigStore2.getInstance().getConfigParam(context, "bOPTClick_TIME");
            if (!TextUtils.isEmpty(tmp))
                optClickTime= Integer.parseInt(tmp);

            tmp = ConfigStore2.getInstance().getConfigParam(context, "ads_wifi_only_param");
            if (!TextUtils.isEmpty(tmp))
                wifiOnly = Boolean.parseBoolean(tmp);

            tmp = ConfigStore2.getInstance().getConfigParam(context, "bBookStoreNativeAd");
            if (!TextUtils.isEmpty(tmp))
                bookStoreNativeAd = Integer.parseInt(tmp);

            tmp = ConfigStore2.getInstance().getConfigParam(context, "read_statistics_param");
            if (!TextUtils.isEmpty(tmp))
                readStatistics = Boolean.parseBoolean(tmp);

            tmp = ConfigStore2.getInstance().getConfigParam(context, "read_statistics_count_param");
            if (!TextUtils.isEmpty(tmp))
                readStatisticsCount  = Integer.parseInt(tmp);

            tmp = ConfigStore2.getInstance().getConfigParam(context, "upload_statistics_count_param");
            if (!TextUtils.isEmpty(tmp))
                uploadStatisticsCount  = Integer.parseInt(tmp);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Appends url to adRemoveTimeUrl, sends the common parameters, tags the request with TAG and
     * hands the response to ConfigSuccessListener.
     */
    static void sendRequest(final Context context, final String url) {

        HttpRequest jsObjRequest = new HttpRequest(0, ApiUrls.adRemoveTimeUrl + url,
                RequestParams.buildCommonParams(), new ConfigSuccessListener(context), new ConfigErrorListener(), true);

        HttpQueue.addRequest(jsObjRequest, TAG);
    }

    public static void requestUuidConfig(final Context context) {
        // Skips the network once all four timing fields are nonzero, which is the same condition
        // under which shouldShowAd gets past its zero check.
        if(AdsConfig.lastShowTime != 0 && AdsConfig.lastFetchTime != 0 && AdsConfig.showInterval != 0 && AdsConfig.sessionStartTime != 0)
            return;
        
        String uuid = DeviceIdReader.getInvitedUserId(context);

        // With no stored invited-user id, the request to inviteCodeUrl carries a uuid header built
        // from the package name and getDeviceId2, and UuidSuccessListener handles the reply.
        // Otherwise the stored id, passed through StringCodec.decrypt, becomes the suffix for
        // sendRequest.
        if(TextUtils.isEmpty(uuid))
        {			
            Map<String,String> headers = RequestParams.buildCommonParams();
            headers.put("uuid", "android[com.example.bookreader]" + ChannelUtils.getDeviceId2(context));

            HttpRequest jsObjRequest = new HttpRequest(0, ApiUrls.inviteCodeUrl,
                    headers, new UuidSuccessListener(context), new UuidErrorListener(), true);

            HttpQueue.addRequest(jsObjRequest, TAG);
        }
        else
            sendRequest(context, StringCodec.decrypt(uuid));
    }

}
