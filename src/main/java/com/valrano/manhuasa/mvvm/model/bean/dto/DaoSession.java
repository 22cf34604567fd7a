/*
 * Gives callers the download-queue DAO for one database, built from the configuration that the
 * master registered.
 */
package com.valrano.manhuasa.mvvm.model.bean.dto;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/** The session over the app database; holds the DAO of each entity. */
public class DaoSession extends AbstractDaoSession {
    private final ComicDownloadQueueBeanDao comicDownloadQueueBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The master's config is cloned so each session gets its own identity scope; initialising
        // the shared copy would let sessions share cached entities.
        DaoConfig config = daoConfigMap.get(ComicDownloadQueueBeanDao.class).clone();
        config.initIdentityScope(type);
        comicDownloadQueueBeanDao = new ComicDownloadQueueBeanDao(config, this);
        // Registering lets the session's generic insert, load and delete calls find this DAO by
        // entity class.
        registerDao(ComicDownloadQueueBean.class, comicDownloadQueueBeanDao);
    }

    public ComicDownloadQueueBeanDao getComicDownloadQueueBeanDao() {
        return comicDownloadQueueBeanDao;
    }
}
