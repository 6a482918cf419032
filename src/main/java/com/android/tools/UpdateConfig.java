/*
 * Process-wide static settings for the update feature, read and written through static getters and
 * setters. The appkey and channel are loaded lazily from AppInfoUtils and cached. The ignored
 * version is the only value that persists: it lives under the "ignore" key of the "umeng_update"
 * preferences of the application context. The status set here is read back by UpdateMessageHandler
 * when it handles an update message.
 */
package com.android.tools;

import android.content.Context;

/**
 * 更新设置项
 * 
 */
public class UpdateConfig {

	/**
	 * 应用的appkey，如果不设置则通过 AppInfoUtils 获取。
	 */
	private static String appKey = null;

	/**
	 * 渠道号。
	 */
	private static String channel = null;

	/**
	 * 是否启用自动更新功能，默认启用。
	 */
	private static boolean updateEnabled = true;
	
	/** 
	 * 是否启用更新提示对话框
	 */
	private static boolean updateDialogEnabled = true;

	/**
	 * 是否强制更新
	 */
	private static boolean forceUpdate = false;

	/**
	 * 是否只有在WIFI环境下才进行更新检查，默认检查
	 */
	private static boolean wifiOnly = true;

	/**
	 * 是否进行增量更新，默认不使用
	 */
	private static boolean deltaUpdate = false;
	
	/**
	 * 是否显示默认的提示语，默认显示
	 */
	private static boolean promptEnabled = true;
	
	/**
	 * 是否启用日志数据统计，默认启用
	 */
	private static boolean statisticsEnabled  = true;

	/**
	 * Passed as the last argument to UpdateManager.handleUpdateResponse by UpdateMessageHandler;
	 * it starts at 0 and is changed through setUpdateStatus.
	 */
	private static int updateStatus = 0;
	
	private static String updateVersion;
	
	public static int getUpdateStatus() {
		return updateStatus;
	}
	
	public static String getUpdateVersion() {
		return updateVersion;
	}
	
	/**
	 * The first call while no key is set loads it from AppInfoUtils, and later calls return the
	 * cached value without using the context; calling setAppKey(null) makes the next call load it
	 * again.
	 */
	public static String getAppKey(Context context) {
		if (UpdateConfig.appKey == null) {
			UpdateConfig.appKey = AppInfoUtils.getAppKey(context);
		}
		
		return UpdateConfig.appKey;
	}
	
	public static void setUpdateStatus(int status) {
		UpdateConfig.updateStatus = status;
	}
	
	public static void saveIgnoredVersion(Context context, String version) {
		// Mode 0 is MODE_PRIVATE, and commit writes synchronously, so the value is stored by the
		// time this returns.
		context.getApplicationContext().getSharedPreferences(PERF_NAME, 0).edit().putString("ignore", version).commit();
	}
	
	/**
	 * 设置应用的appkey。
	 */
	public static void setAppKey(String appKey) {
		UpdateConfig.appKey = appKey;
	}
	
	/**
	 * 是否启用自动更新功能，默认启用。
	 * 
	 * @param isOn
	 */
	public static void setUpdateEnabled(boolean isOn) {
		UpdateConfig.updateEnabled = isOn;
	}
	
	public static boolean isUpdateEnabled() {
		return UpdateConfig.updateEnabled;
	}
	
	/**
	 * Uses the same lazy caching as getAppKey, with AppInfoUtils.getChannel as the source.
	 */
	public static String getChannel(Context context) {
		if (UpdateConfig.channel == null) {
			UpdateConfig.channel = AppInfoUtils.getChannel(context);
		}
		return UpdateConfig.channel;
	}
	
	/**
	 * 设置渠道号。
	 */
	public static void setChannel(String channel) {
		UpdateConfig.channel = channel;
	}
	
	/**
	 * 是否启用更新对话框
	 */
	public static void setUpdateDialogEnabled(boolean updateDialogEnabled) {
		UpdateConfig.updateDialogEnabled = updateDialogEnabled;
	}

	public static boolean isUpdateDialogEnabled() {
		return UpdateConfig.updateDialogEnabled;
	}
	
	public static String getIgnoredVersion(Context context) {
		String version = context.getApplicationContext().getSharedPreferences(PERF_NAME, 0).getString("ignore", "");
		// A missing key and a stored empty string both return null, so saving "" as the version
		// clears the ignored version.
		return "".equals(version) ? null : version;
	}
	
	public static void setForceUpdate(boolean forceUpdate) {
		UpdateConfig.forceUpdate = forceUpdate;
	}
	
	public static boolean isForceUpdate() {
		return UpdateConfig.forceUpdate;
	}
	
	/**
	 * 是否只有在WIFI环境下才进行更新检查，默认检查
	 */
	public static void setWifiOnly(boolean wifiOnly) {
		UpdateConfig.wifiOnly = wifiOnly;
	}
	
	public static boolean isWifiOnly() {
		return UpdateConfig.wifiOnly;
	}
	
	/**
	 * 是否进行增量更新，默认不使用
	 */
	public static void setDeltaUpdate(boolean deltaUpdate) {
		UpdateConfig.deltaUpdate = deltaUpdate;
	}

	public static boolean isDeltaUpdate() {
		return UpdateConfig.deltaUpdate;
	}
	
	/**
	 * 是否显示默认的提示语
	 */
	public static void setPromptEnabled(boolean promptEnabled) {
		UpdateConfig.promptEnabled = promptEnabled;
	}
	
	public static boolean isPromptEnabled() {
		return UpdateConfig.promptEnabled;
	}

	/**
	 * 是否启用日志数据统计，默认启用
	 */
	public static void setStatisticsEnabled(boolean isOn) {
		UpdateConfig.statisticsEnabled = isOn;
	}
	
	public static boolean isStatisticsEnabled() {
		return UpdateConfig.statisticsEnabled;
	}
	
	/**
	 * Shared by saveIgnoredVersion and getIgnoredVersion so both use the same preferences file.
	 */
	private static final String PERF_NAME = "umeng_update";

}
