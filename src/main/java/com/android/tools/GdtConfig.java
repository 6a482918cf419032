/*
 * Public holder for an ad app ID and four placement IDs (banner, interstitial, splash, native),
 * all plain strings.
 */
package com.android.tools;

import java.io.Serializable;

// 广点通广告数据
public class GdtConfig implements Serializable
{
    public String GDT_APPID;
    public String GDT_BANNER_POS;
    public String GDT_INTERSTITIAL_POS;
    public String GDT_SPLASH_POS;
    public String GDT_NATIVE_POS;
}
