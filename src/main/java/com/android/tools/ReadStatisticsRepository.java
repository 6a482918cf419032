/*
 * Singleton front for the greenDAO ReadStatistics table: getInstance takes the DAO from
 * AppApplication's session on the first call only, after which insert and loadAll go straight to
 * it.
 */
package com.android.tools;

import android.content.Context;

import com.mellevia.reader.AppApplication;
import com.mellevia.reader.data.database.ReadStatisticsDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

// 阅读统计存储
public class ReadStatisticsRepository {
    private static ReadStatisticsRepository instance;
    private static Context appContext;
    private static final String logTag = ReadStatisticsRepository.class.getSimpleName();
    //数据库会话
    private DaoSession appComponent;
    private ReadStatisticsDao statisticsDao;

    private ReadStatisticsRepository() {
    }

    /**
     * Once the instance exists, the context of later calls is ignored.
     */
    public static ReadStatisticsRepository getInstance(Context context) {
        if (ReadStatisticsRepository.instance == null) {
            ReadStatisticsRepository.instance = new ReadStatisticsRepository();
            if (ReadStatisticsRepository.appContext == null) {
                ReadStatisticsRepository.appContext = context.getApplicationContext();
            }
            ReadStatisticsRepository.instance.appComponent = AppApplication.getDaoSession(context);
            ReadStatisticsRepository.instance.statisticsDao = ReadStatisticsRepository.instance.appComponent.getReadStatisticsDao();
        }
        return ReadStatisticsRepository.instance;
    }

    public Long insert(ReadStatistics readStatistics){
        // Returns the row id greenDAO stores for the new record.
        return this.statisticsDao.insert(readStatistics);
    }

    public List<ReadStatistics> loadAll() {
        QueryBuilder<ReadStatistics> qb = this.statisticsDao.queryBuilder();
        // An unfiltered QueryBuilder, so every stored statistics row is returned, in no specified
        // order.
        return qb.list();
    }
}
