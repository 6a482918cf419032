/*
 * Lazily created singleton that holds the application context, a network report config and a
 * report storage once init has run, and starts report tasks for entities. load calls the entity's
 * a() and then reads an int mode from the entity helper's preference file. Mode 1 runs a
 * ReportTask wrapped in a RefreshingReportListener, and any other mode runs a single ReportTask;
 * both are queued on the shared secondSerialExecutor. init must come first, because loadEntity
 * reads preferences through context.
 */
package com.android.tools;

import android.content.Context;
import android.text.TextUtils;

import com.alimama.mobile.csdk.umupdate.models.MMEntity;
import com.alimama.mobile.csdk.umupdate.models.Promoter;

public class AppContext {
    private static AppContext instance;
    private ReportConfig reportConfig;
    private ReportStorage reportStorage;
    Context context;
    private boolean initialized = false;

    private AppContext() {
    }

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    private void loadWithRefresh(EntityHolder entityHolder, ReportListener reportListener) {
        // The flag records whether the entity's p field is empty at load time; the refreshing
        // listener later uses it to decide whether to clear a preference and queue a follow-up
        // task.
        new ReportTask(entityHolder, new RefreshingReportListener(this, reportListener, TextUtils.isEmpty(entityHolder.getEntity().p), entityHolder), 1, false).executeOnExecutor(ReportTask.secondSerialExecutor, new Void[0]);
    }

    // Mode 1 loads with a refresh afterwards; any other mode loads once.
    private void dispatch(EntityHolder entityHolder, ReportListener reportListener, int i) {
        if (i == 1) {
            loadWithRefresh(entityHolder, reportListener);
        } else {
            new ReportTask(entityHolder, reportListener, 0, false).executeOnExecutor(ReportTask.secondSerialExecutor, new Void[0]);
        }
    }

    private void loadEntity(MMEntity mMEntity, ReportListener reportListener) {
        EntityHolder entityHolder = new EntityHolder(mMEntity);
        EntityHelper helper = entityHolder.getHelper();
        // The mode defaults to 0 when the key is absent, so an entity with no stored mode takes
        // the one-shot path; the file is opened in private mode.
        dispatch(entityHolder, reportListener, this.context.getSharedPreferences(helper.getPrefsName(), 0).getInt(helper.getModeKey(), 0));
    }

    public Context getContext() {
        return this.context;
    }

    public ReportConfig getReportConfig() {
        return this.reportConfig;
    }

    public ReportStorage getReportStorage() {
        return this.reportStorage;
    }

    public void init(Context context) {
        // Later calls are ignored, even if they pass a different Context.
        if (!this.initialized) {
            // The application context is kept because this singleton outlives any Activity it
            // might be given.
            this.context = context.getApplicationContext();
            NetworkReportConfig config = new NetworkReportConfig();
            NetworkLabels labels = new NetworkLabels();
            labels.any = "*";
            labels.mobile = "2G/3G";
            labels.wifi = "Wi-Fi";
            labels.unknown = "Unknown";
            config.init(this.context, labels);
            this.reportConfig = config;
            this.reportStorage = new ReportStorage(this.context);
            this.initialized = true;
        }
    }

    public void launchPromoter(MMEntity mMEntity, Promoter promoter) {
        PromoterLauncher.launch(promoter, mMEntity, false, 0);
    }

    public void load(MMEntity mMEntity, ReportListener reportListener) {
        mMEntity.a();
        loadEntity(mMEntity, reportListener);
    }

    public void sendImpressionReport(MMEntity mMEntity, Promoter... promoterArr) {
        // A null or empty promoter list is logged with a count of 0, and no report is built.
        if (promoterArr == null || promoterArr.length == 0) {
            Log.d("unable send impression report.[promoters=" + (promoterArr == null ? 0 : promoterArr.length) + "]");
            return;
        }
        new AdSource(mMEntity).setAction(0).setCategory(0).setType(3).setPromoters(promoterArr).build().send();
    }

    public boolean isInitialized() {
        return this.initialized;
    }
}
