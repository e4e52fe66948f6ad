/*
 * Opens the bracket SQLite database through ORMLite at schema version 1 and creates the
 * BracketBean table on first open. The BracketBean DAO is built on first request and cached, so
 * every caller of getBracketDao shares one instance.
 */
package com.draroren.carassist.bt.profile.frequency

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

class BracketDatabaseHelper(context: Context) :
    OrmLiteSqliteOpenHelper(context, "bind_bracket.db", null, 1) {

    private var dao: Dao<BracketBean, Int>? = null

    override fun onCreate(database: SQLiteDatabase, source: ConnectionSource) {
        TableUtils.createTable(source, BracketBean::class.java)
    }

    override fun onUpgrade(
        database: SQLiteDatabase,
        source: ConnectionSource,
        oldVersion: Int,
        newVersion: Int
    ) {

    }

    /**
     * Synchronized so that two threads cannot both see dao as null and each build a DAO.
     */
    @Synchronized
    @Throws(java.sql.SQLException::class)
    fun getBracketDao(): Dao<BracketBean, Int>? {

        if (dao == null) {
            dao = getDao(BracketBean::class.java)
        }

        return dao
    }

}
