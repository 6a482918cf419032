/*
 * Static helpers for device, app and network facts, most backed by one shared preferences file
 * opened in mode 0 under the same name. Version code, first-launch flag and screen metrics are
 * read from that file. Screen size and density are also cached in static fields after the first
 * successful lookup, and are measured from the window only when an Activity is passed in. Network
 * state is cached in the public networkType field, which getNetworkType rewrites and isWifiNetwork
 * only reads. Identifier helpers fall back from the telephony service to the secure Android id and
 * then to the Wi-Fi MAC address.
 */
package com.android.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.mellevia.reader.AppApplication;

import java.lang.reflect.Field;
import java.util.UUID;

public class ChannelUtils {
	private static final String logTag = ChannelUtils.class.getSimpleName();
	/**
	 * Last result of getNetworkType: 0 for no active or unclassified network, 1 for Wi-Fi, 2 for
	 * mobile, 3 for mobile whose extra info is cmnet.
	 */
	public static int networkType = 0;
	/**
	 * These start at -1; each metric getter treats any negative value as a cache miss.
	 */
	private static int deviceHeightPixels = -1;
	private static int deviceWidthPixels = -1;
	private static float deviceDensity = -1f;
	/**
	 * Keys inside the shared preferences file, read and written by the getters below and by
	 * getSavedVersionCode.
	 */
	private final static String DeviceVersionCode = "com.abifong.mfzsxs.DeviceVersionCode";
	private final static String DeviceDensity = "com.abifong.mfzsxs.DeviceDensity";
	private final static String DeviceHeightPixel = "com.abifong.mfzsxs.DeviceHeightPixel";
	private final static String DeviceWidthPixel = "com.abifong.mfzsxs.DeviceWidthPixel";
	private final static String AppIsFirstLaunch = "com.abifong.mfzsxs.AppIsFirstLaunch";

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}


	/**
	 * Defaults to true until setFirstLaunchDone stores false, so a fresh install or cleared data
	 * reads as a first launch.
	 */
	public static boolean isFirstLaunch(Context context) {
		return context.getSharedPreferences("com.abifong.mfzsxs", 0)
				.getBoolean(AppIsFirstLaunch, true);
	}

	public static void setFirstLaunchDone(Context context) {
		context.getSharedPreferences("com.abifong.mfzsxs", 0).edit()
				.putBoolean(AppIsFirstLaunch, false).apply();
	}

	/**
	 * Returns the version code stored by an earlier call, or 0 if none, and only when given an
	 * Activity overwrites it with the current code. Example: after upgrading from 5 to 6, the
	 * first Activity call returns 5 and stores 6, and every later call returns 6, so a comparison
	 * with getVersionCode must use that first result.
	 */
	public static int getSavedVersionCode(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				"com.abifong.mfzsxs", 0);
		int savedCode = pref.getInt(DeviceVersionCode, 0);

		if (context instanceof Activity) {
			pref.edit()
					.putInt(DeviceVersionCode, getVersionCode(context))
					.apply();
		}

		return savedCode;
	}

	/**
	 * Returns -1 for a null context or when the package manager cannot find this package.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = -1;
		if (context != null) {
			String pkgName = context.getPackageName();
			try {
				versionCode = context.getPackageManager().getPackageInfo(
						pkgName, 0).versionCode;
			} catch (NameNotFoundException e) {
			}
		}
		return versionCode;
	}

	/**
	 * Falls back to 1.0.0 for a null context or a package the manager cannot find.
	 */
	public static String getVersionName(Context context) {
		if (context == null)
			return "1.0.0";
		String versionName = "1.0.0";
		String pkgName = context.getPackageName();
		try {
			versionName = context.getPackageManager().getPackageInfo(pkgName, 0).versionName;
		} catch (NameNotFoundException e) {
		}
		return versionName;
	}

	/**
	 * 获取DisplayDensity
	 * DisplayMetrics从API1就有，使用不需要API版本判断
	 */
	public static float getDensity(Context context) {
		// Lookup order is static cache, then saved preference, then the window metrics of an
		// Activity. With a non-Activity context and nothing saved, it returns -1 and leaves the
		// cache negative, so a later call can retry.
		if (deviceDensity < 0) {
			SharedPreferences pref = context.getSharedPreferences(
					"com.abifong.mfzsxs", 0);
			float savedDensity = pref.getFloat(DeviceDensity, -1f);
			if (savedDensity > 0)
				deviceDensity = savedDensity;
			else if (context instanceof Activity) {
				DisplayMetrics metrics = new DisplayMetrics();
				((Activity) context).getWindowManager().getDefaultDisplay()
						.getMetrics(metrics);
				deviceDensity = metrics.density;
				// All three metrics are stored from the same measurement, so the height and width
				// getters can later read them without an Activity.
				pref.edit().putFloat(DeviceDensity, deviceDensity).apply();
				pref.edit().putInt(DeviceHeightPixel, metrics.heightPixels).apply();
				pref.edit().putInt(DeviceWidthPixel, metrics.widthPixels).apply();
			}
		}

		return deviceDensity;
	}
	public static int getHeightPixels(Context context) {
		// Same order as getDensity: cache, saved value, then the Activity's window; returns -1
		// when neither source is available.
		if (deviceHeightPixels < 0) {
			SharedPreferences pref = context.getSharedPreferences(
					"com.abifong.mfzsxs", 0);
			int savedPixels = pref.getInt(DeviceHeightPixel, -1);
			if (savedPixels > 0)
				deviceHeightPixels = savedPixels;
			else if (context instanceof Activity) {
				DisplayMetrics metrics = new DisplayMetrics();
				((Activity) context).getWindowManager().getDefaultDisplay()
						.getMetrics(metrics);
				deviceHeightPixels = metrics.heightPixels;
				pref.edit().putFloat(DeviceDensity, deviceDensity).apply();
				pref.edit().putInt(DeviceHeightPixel, metrics.heightPixels).apply();
				pref.edit().putInt(DeviceWidthPixel, metrics.widthPixels).apply();
			}
		}

		return deviceHeightPixels;
	}

	/**
	 * Mirrors getHeightPixels for the width.
	 */
	public static int getWidthPixels(Context context) {
		if (deviceWidthPixels < 0) {
			SharedPreferences pref = context.getSharedPreferences(
					"com.abifong.mfzsxs", 0);
			int savedPixels = pref.getInt(DeviceWidthPixel, -1);
			if (savedPixels > 0)
				deviceWidthPixels = savedPixels;
			else if (context instanceof Activity) {
				DisplayMetrics metrics = new DisplayMetrics();
				((Activity) context).getWindowManager().getDefaultDisplay()
						.getMetrics(metrics);
				deviceWidthPixels = metrics.widthPixels;
				pref.edit().putFloat(DeviceDensity, deviceDensity).apply();
				pref.edit().putInt(DeviceHeightPixel, metrics.heightPixels).apply();
				pref.edit().putInt(DeviceWidthPixel, metrics.widthPixels).apply();
			}
		}

		return deviceWidthPixels;
	}

	/**
	 * 获取状态栏高度
	 */
	public static int getStatusBarHeight(Context context) {
		// Returned unchanged when any step of the reflective lookup throws.
		int result = 38;
		try {
			// Reads the platform's internal dimension id for status_bar_height by reflection, then
			// resolves it to pixels through this context's resources.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			result = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * 检查网络接入是否可用
	 */
	public static boolean isNetworkConnected(Context context) {
		// True while the active network is connected or still connecting; false when there is no
		// active network.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		return activeNetworkInfo != null
				&& activeNetworkInfo.isConnectedOrConnecting();
	}

	/**
	 * 判断网络是否是WIFI连接
	 */
	public static boolean isWifiNetwork() {
		// Reads only the cached networkType, so it reflects the last getNetworkType call, or the
		// initial 0 if there was none.
		return ChannelUtils.networkType == 1;
	}

	/**
	 * 获取网络类型
	 */
	public static int getNetworkType(Context context) {
		// Reset first so that every early return, including the no-active-network case, reports 0.
		ChannelUtils.networkType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null)
			return ChannelUtils.networkType;

		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			ChannelUtils.networkType = 1;
		} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			// Mobile with empty extra info keeps 0. Otherwise the lowercased name picks 3 for
			// cmnet (for example, CMNET) and 2 for anything else.
			String name = networkInfo.getExtraInfo();
			if (!TextUtils.isEmpty(name)) {
				if (name.toLowerCase().equals("cmnet")) {
					// 中国移动网络
					ChannelUtils.networkType = 3;
				} else {
					// 其他网络
					ChannelUtils.networkType = 2;
				}
			}
		}
		return ChannelUtils.networkType;
	}

	/**
	 * Builds a UUID from the android id, the device id and the SIM serial number.
	 */
	public static String getUniqueId(Context context) {
		String cpuSerial;
		String phoneFootPrint;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// String concatenation turns a null id into the text null instead of failing. If the
			// telephony lookup throws, both parts fall back to the Wi-Fi MAC address.
			cpuSerial = "" + tm.getDeviceId();
			phoneFootPrint = "" + tm.getSimSerialNumber();
		} catch (Exception e) {
			cpuSerial = "" + getMacAddress2(context);
			phoneFootPrint = "" + getMacAddress2(context);
		}
		// The Android id hash forms the high half of the UUID. The low half ORs the SIM serial
		// hash with the device id hash shifted left 32 bits, so the same three inputs always give
		// the same string.
		long mostSigBits = ("" + Secure.getString(context.getContentResolver(),
				Secure.ANDROID_ID)).hashCode();
		long leastSigBits = phoneFootPrint.hashCode()
				| ((long) cpuSerial.hashCode()) << 32;
		return new UUID(mostSigBits, leastSigBits).toString();
	}

	/**
	 * 获取设备Id
	 */
	public static String getDeviceId2(Context context) {
		// Tries the telephony device id, then the secure Android id, then the Wi-Fi MAC address,
		// moving on whenever the previous result is null or empty; a telephony lookup that throws
		// counts as empty.
		String deviceId = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(deviceId))
			deviceId = Secure.getString(context.getContentResolver(),
					Secure.ANDROID_ID);

		if (TextUtils.isEmpty(deviceId)) {
			deviceId = getMacAddress2(context);
		}
		return deviceId;
	}

	/**
	 * 返回唯一的设备标记
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("DefaultLocale")
	public static String getMacAddress2(Context context) {
		// Reads the MAC from the current Wi-Fi connection info and returns it as is.
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String macAddress = info.getMacAddress();
		return macAddress;
	}

	/**
	 * 获取String类型偏好字段
	 */
	public static String getStringPreference(Context context, String prefKey) {
		// The string, int and boolean readers default to the empty string, -1 and false when the
		// key is missing; the writers apply asynchronously to the same file.
		SharedPreferences pref = context.getSharedPreferences(
				"com.abifong.mfzsxs", 0);
		return pref.getString(prefKey, "");
	}

	public static int getIntPreference(Context context, String prefKey) {
		SharedPreferences pref = context.getSharedPreferences(
				"com.abifong.mfzsxs", 0);
		return pref.getInt(prefKey, -1);
	}

	public static boolean getBooleanPreference(Context context, String prefKey) {
		SharedPreferences pref = context.getSharedPreferences(
				"com.abifong.mfzsxs", 0);
		return pref.getBoolean(prefKey, false);
	}

	public static void putIntPreference(Context context, String prefKey,
			int prefValue) {
		SharedPreferences pref = context.getSharedPreferences(
				"com.abifong.mfzsxs", 0);
		pref.edit().putInt(prefKey, prefValue).apply();
	}

	public static void putStringPreference(Context context, String prefKey,
			String prefValue) {
		SharedPreferences pref = context.getSharedPreferences(
				"com.abifong.mfzsxs", 0);
		pref.edit().putString(prefKey, prefValue).apply();
	}

	public static void putBooleanPreference(Context context, String prefKey,
			boolean prefValue) {
		SharedPreferences pref = context.getSharedPreferences(
				"com.abifong.mfzsxs", 0);
		pref.edit().putBoolean(prefKey, prefValue).apply();
	}

	/**
	 * 读取AndroidManifest中某字段的内容
	 */
	private static String getMetaData(String metaKey) {
		// Reads application-level manifest meta-data through the application singleton, so no
		// Context argument is needed. Returns null when the key, the bundle or the package is
		// missing, and otherwise the value's toString, so numeric entries come back as text.
		PackageManager pManager = AppApplication.getInstance()
				.getPackageManager();

		Object result = null;
		try {
			ApplicationInfo info = pManager.getApplicationInfo(AppApplication.getInstance()
					.getPackageName(), PackageManager.GET_META_DATA);
			if (info != null && info.metaData != null)
				result = info.metaData.get(metaKey);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return (result != null) ? result.toString() : null;
	}

	/**
	 * Example: a missing key with default x returns x, while a present key returns its text even
	 * if that text is empty.
	 */
	public static String getMetaDataOrDefault(String metaKey, String defValue) {
		String metaValue = getMetaData(metaKey);
		return metaValue != null ? metaValue : defValue;
	}
}
