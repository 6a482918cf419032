/*
 * Callback that receives an int result code and a promoter list.
 */
package com.android.tools;

import com.alimama.mobile.csdk.umupdate.models.Promoter;

import java.util.List;

public interface ReportListener {
    void onResult(int i, List<Promoter> list);
}
