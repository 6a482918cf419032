/*
 * Singleton access to the greenDAO Resource table: getInstance wires the DAO from AppApplication's
 * session on the first call, and the query methods build greenDAO QueryBuilders filtered by
 * download id, by type, or by type and status.
 */
package com.android.tools;

import android.content.Context;

import com.mellevia.reader.AppApplication;
import com.mellevia.reader.data.database.ResourceDao;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

// 下载资源信息存储
public class FontRepository {
    private static FontRepository instance;
    private static Context appContext;
    private static final String logTag = FontRepository.class.getSimpleName();
    //数据库会话
    private DaoSession appComponent;
    private ResourceDao resourceDao;

    private FontRepository() {
    }

    /**
     * Only the first caller's context is used; later arguments are ignored.
     */
    public static FontRepository getInstance(Context context) {
        if (FontRepository.instance == null) {
            FontRepository.instance = new FontRepository();
            if (FontRepository.appContext == null) {
                FontRepository.appContext = context.getApplicationContext();
            }
            FontRepository.instance.appComponent = AppApplication.getDaoSession(context);
            FontRepository.instance.resourceDao = FontRepository.instance.appComponent.getResourceDao();
        }
        return FontRepository.instance;
    }

    public Resource findById(Long downloadId) {
        QueryBuilder<Resource> qb = this.resourceDao.queryBuilder();
        // The empty WhereCondition array fills the varargs parameter, adding no further
        // conditions.
        qb.where(ResourceDao.Properties.downloadId.eq(downloadId), new WhereCondition[0]);
        // unique() returns null when nothing matches and throws when more than one row has this
        // download id.
        return (Resource) qb.unique();
    }

    public List<Resource> findByType(Integer res_type) {
        QueryBuilder<Resource> qb = this.resourceDao.queryBuilder();
        qb.where(ResourceDao.Properties.res_type.eq(res_type), new WhereCondition[0]);
        // Returns every row of that type; an unmatched type gives an empty list.
        return qb.list();
    }

    public List<Resource> findByTypeAndStatus(Integer res_type, Integer status) {
        QueryBuilder<Resource> qb = this.resourceDao.queryBuilder();
        // Both conditions must hold.
        qb.where(ResourceDao.Properties.res_type.eq(res_type), ResourceDao.Properties.status.eq(status));
        return qb.list();
    }

    public void update(Resource resource) {
        this.resourceDao.update(resource);
    }

    /**
     * Looks up by primary key; on a match only resUrl is copied onto the stored row and saved, and
     * other fields of the argument are dropped; with no match the argument is inserted whole.
     */
    public void saveOrUpdate(Resource resource) {
        QueryBuilder<Resource> qb = this.resourceDao.queryBuilder();
        qb.where(ResourceDao.Properties.id.eq(resource.getId()), new WhereCondition[0]);
        Resource res = (Resource) qb.unique();
        if (res != null) {
            res.setResUrl(resource.getResUrl());
            this.resourceDao.update(res);
            return;
        }
        this.resourceDao.insert(resource);
    }
}
