package com.android.tools;

import com.alimama.mobile.csdk.umupdate.models.MMEntity;

/**
 * Stand-in for the promoter ad SDK's load request (outside code, not served): the ad slot and its
 * preference names.
 */
public class EntityHolder {
    private final MMEntity entity;
    private final EntityHelper helper = new EntityHelper();

    public EntityHolder(MMEntity entity) {
        this.entity = entity;
    }

    public MMEntity getEntity() {
        return entity;
    }

    public EntityHelper getHelper() {
        return helper;
    }
}
