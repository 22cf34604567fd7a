/*
 * Entry point to the database. OpenHelper creates the table on first open, and a DaoMaster built
 * on the opened Database registers ComicDownloadQueueBeanDao so that each new DaoSession gets its
 * configuration. The order of use is: open through OpenHelper, wrap the result in DaoMaster, then
 * call newSession.
 */
package com.valrano.manhuasa.mvvm.model.bean.dto;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** Master of schema version 1: registers the DAOs and makes sessions. */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ComicDownloadQueueBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session identity scope, in which loading the same key twice within one session returns
        // the same entity object.
        return newSession(IdentityScopeType.Session);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables on first open. */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            ComicDownloadQueueBeanDao.createTable(db, false);
        }
    }
}
