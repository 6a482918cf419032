package com.android.tools;

import com.alimama.mobile.csdk.umupdate.models.MMEntity;
import com.alimama.mobile.csdk.umupdate.models.Promoter;

/**
 * Stand-in for the promoter ad SDK's impression report (an outside ad service, not rebuilt):
 * sends nothing.
 */
public class AdSource {

    public AdSource(MMEntity entity) {
    }

    public AdSource setAction(int action) {
        return this;
    }

    public AdSource setCategory(int category) {
        return this;
    }

    public AdSource setType(int type) {
        return this;
    }

    public AdSource setPromoters(Promoter... promoters) {
        return this;
    }

    public AdSource build() {
        return this;
    }

    public void send() {
    }
}
