package com.alimama.mobile.csdk.umupdate.models;

/**
 * Stand-in for the promoter ad SDK's ad-slot request (an outside ad service, not rebuilt): the
 * members that AppContext and RefreshingReportListener call.
 */
public class MMEntity implements Cloneable {
    public String p;

    /**
     * Prepares the request for a load; the stand-in has nothing to prepare.
     */
    public void a() {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
