/*
 * Opens the SQLite file "wechat_message.db" at version 1 through ORMLite, creating the friend and
 * message tables when the database is first created. Each table's DAO is fetched lazily and cached
 * in a field, so repeated getter calls return the same object. onUpgrade does nothing, so raising
 * the version leaves the existing tables as they are.
 */
package com.draroren.carassist.bt.home.wechat.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import java.sql.SQLException

/**
 * @desc   : 数据库工具类
 */
class WechatDatabaseHelper(context: Context) : OrmLiteSqliteOpenHelper(
    context,
    "wechat_message.db",
    null,
    1
) {

    /**
     * Both fields stay null until their getter is first called.
     */
    private var friendDao: Dao<WechatFriend, Int>? = null
    private var messageDao: Dao<WechatMessage, Int>? = null

    override fun onCreate(database: SQLiteDatabase?, connectionSource: ConnectionSource?) {
        // Runs only when the database file is first created, not on every open.
        TableUtils.createTable(connectionSource, WechatFriend::class.java)
        TableUtils.createTable(connectionSource, WechatMessage::class.java)
    }

    override fun onUpgrade(
        db: SQLiteDatabase?,
        connectionSource: ConnectionSource?,
        oldVersion: Int,
        newVersion: Int
    ) {
        // 当前版本无需升级处理
    }

    /**
     * 获得WechatFriend这个表的Dao
     * 为了简化操作，单例模式 通过对WechatFriend这个表的dao对象可以对数据库的WechatFriend这张表进行操作
     */
    @Throws(SQLException::class)
    fun getFriendDao(): Dao<WechatFriend, Int>? {
        if (friendDao == null) {
            // getDao is called once; later calls return the cached instance.
            friendDao = getDao(WechatFriend::class.java)
        }
        return friendDao
    }
    @Throws(SQLException::class)
    fun getMessageDao(): Dao<WechatMessage, Int>? {
        if (messageDao == null) {
            messageDao = getDao(WechatMessage::class.java)
        }
        return messageDao
    }

}
