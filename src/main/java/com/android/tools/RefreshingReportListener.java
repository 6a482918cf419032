/*
 * Listener for the mode-1 load path. On code 1 it forwards the result to the delegate and then
 * calls resetPreferences. On any other code it reruns the same request with a
 * ForwardingReportListener, which reports the second result and resets on code 1.
 */
package com.android.tools;

import android.content.SharedPreferences;

import com.alimama.mobile.csdk.umupdate.models.MMEntity;
import com.alimama.mobile.csdk.umupdate.models.Promoter;

import java.util.List;

class RefreshingReportListener implements ReportListener {
    final ReportListener delegate;
    final AppContext manager;
    final EntityHolder request;
    final boolean urlEmpty;

    RefreshingReportListener(AppContext manager2, ReportListener delegate2, boolean urlEmpty2, EntityHolder request2) {
        this.manager = manager2;
        this.delegate = delegate2;
        this.urlEmpty = urlEmpty2;
        this.request = request2;
    }

    /**
     * When removeFirst is false, the only effect is cloning the entity and calling a() on the
     * clone. When it is true, one key is removed from the helper's preference file and a
     * ReportTask with no listener is queued.
     */
    final void resetPreferences(boolean removeFirst) {
        try {
            MMEntity mMEntity = (MMEntity) this.request.getEntity().clone();
            mMEntity.a();
            EntityHolder entityHolder = new EntityHolder(mMEntity);
            if (removeFirst) {
                EntityHelper helper = this.request.getHelper();
                String prefsName = helper.getPrefsName();
                SharedPreferences sharedPreferences = this.manager.context.getSharedPreferences(prefsName, 0);
                // Locking on the preferences object keeps edits that come through this code path
                // from interleaving; commit writes synchronously before the follow-up task is
                // queued.
                synchronized (sharedPreferences) {
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.remove(helper.getPrefRemoveKey());
                    edit.commit();
                }
                new ReportTask(entityHolder, null, 0, true).executeOnExecutor(ReportTask.secondSerialExecutor, new Void[0]);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(int code, List<Promoter> promoters) {
        if (code == 1) {
            this.delegate.onResult(code, promoters);
            resetPreferences(this.urlEmpty);
            return;
        }
        // The delegate is not called here; the retry's listener calls it instead. For example, a
        // first code of 0 leads to a retry. If the retry returns 1, the delegate gets 1 and the
        // reset runs; if it returns 0, the delegate gets 0 and nothing is reset.
        new ReportTask(this.request, new ForwardingReportListener(this), 0, false).executeOnExecutor(ReportTask.secondSerialExecutor, new Void[0]);
    }
}
