package com.android.tools;

import com.alimama.mobile.csdk.umupdate.models.MMEntity;
import com.alimama.mobile.csdk.umupdate.models.Promoter;

/**
 * Stand-in for the promoter ad SDK's ad opener (an outside ad service, not rebuilt): opens
 * nothing.
 */
public class PromoterLauncher {

    public static void launch(Promoter promoter, MMEntity entity, boolean fromNotification, int position) {
    }
}
