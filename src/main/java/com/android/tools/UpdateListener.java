/*
 * Callback that receives an update result code together with the related update response.
 */
package com.android.tools;

public interface UpdateListener {
	void onResult(int code, UpdateResponse response);
}
