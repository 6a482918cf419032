/*
 * Process-wide holder around the greenDAO ReadBg table: getInstance builds one instance on the
 * first call, taking the DAO session from AppApplication, and loadAll and saveAll then go straight
 * to that DAO.
 */
package com.android.tools;

import android.content.Context;

import com.mellevia.reader.AppApplication;
import com.mellevia.reader.data.database.ReadBgDao;

import java.util.List;

// 阅读背景存储
public class BrightnessRepository {
    private static BrightnessRepository instance;
    private static Context appContext;
    private static final String logTag = BrightnessRepository.class.getSimpleName();
    //数据库会话
    private DaoSession appComponent;
    private ReadBgDao readBgDao;

    private BrightnessRepository() {
    }

    /**
     * Only the first call's context is used; later calls return the cached instance and ignore
     * their argument.
     */
    public static BrightnessRepository getInstance(Context context) {
        if (BrightnessRepository.instance == null) {
            BrightnessRepository.instance = new BrightnessRepository();
            if (BrightnessRepository.appContext == null) {
                BrightnessRepository.appContext = context.getApplicationContext();
            }
            BrightnessRepository.instance.appComponent = AppApplication.getDaoSession(context);
            BrightnessRepository.instance.readBgDao = BrightnessRepository.instance.appComponent.getReadBgDao();
        }
        return BrightnessRepository.instance;
    }

    //获取所有背景
    public List<ReadBg> loadAll() {
        return this.readBgDao.loadAll();
    }
    //保存背景列表
    public void saveAll(List<ReadBg> readbgs) {
        // insertInTx adds the whole list in one transaction, so rows are added rather than
        // replaced, and a key clash aborts the whole batch.
        this.readBgDao.insertInTx(readbgs);
    }
}
