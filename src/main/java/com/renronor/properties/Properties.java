/*
 * Loads the Ids native library once and exposes three native string lookups by key name, two of
 * which also take an app id.
 */
package com.renronor.properties;

public class Properties {
	static {
		System.loadLibrary("Ids");
	}

	public static native String getAppId(String keyname);

	public static native String getNativePosId(String appId, String keyname);

	public static native String getInterstitialPosId(String appId, String keyname);
}
