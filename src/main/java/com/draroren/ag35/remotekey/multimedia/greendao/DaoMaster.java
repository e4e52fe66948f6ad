/*
 * Sets up a greenDAO schema at version 6 with two entity tables, CommTrackBean and
 * SimpleRadioHistoryBean. It can create or drop both tables, and it registers both DAO classes so
 * their configurations can be handed to each new DaoSession. DevOpenHelper creates the tables when
 * Android first creates the database.
 */
package com.draroren.ag35.remotekey.multimedia.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 6): knows all DAOs.
*/ 
public class DaoMaster extends AbstractDaoMaster {

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        CommTrackBeanDao.createTable(db, ifNotExists);
        SimpleRadioHistoryBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        CommTrackBeanDao.dropTable(db, ifExists);
        SimpleRadioHistoryBeanDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, 6);
        // Registration fills daoConfigMap, which DaoSession reads by DAO class, so a DAO left out
        // here makes the session constructor fail.
        registerDaoClass(CommTrackBeanDao.class);
        registerDaoClass(SimpleRadioHistoryBeanDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link DatabaseOpenHelper#onCreate(Database)}.
     */
    public static abstract class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Must stay equal to the 6 in the DaoMaster constructor, because Android compares this
            // version with the stored one to choose between create and upgrade.
            super(context, name, factory, 6);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 6");
            // Passing false fits here because onCreate runs only for a new database, where neither
            // table exists yet.
            createAllTables(db, false);
        }
    }
}
