/*
 * Stores chat friends and messages in a local database through the helper's DAOs, and writes
 * bitmaps to image files. init must run before any other call, because every query goes through
 * the lateinit helper it sets. saveMessage first upserts the friend by nick through saveFriend,
 * then deletes that friend's stored messages before inserting the new one, so each friend keeps
 * only its newest message. Lookups by nick return null when no friend row matches.
 */
package com.draroren.carassist.bt.home.wechat.database

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.sql.SQLException

/**
 * @desc   : 微信消息管理器
 */
object WechatDataManager {
    private lateinit var mContext: Context
    private lateinit var databaseHelper: WechatDatabaseHelper

    fun init(context: Context) {
        // The application context is kept instead of the passed one, so this long-lived object
        // holds no Activity.
        mContext = context.applicationContext
        databaseHelper = WechatDatabaseHelper(mContext)
    }

    //文本
    fun saveMessage(message: String, name: String, income: Boolean, avatar: String?) {
        // The friend row is written first, so it exists before the message refers to it.
        val friend = saveFriend(name, avatar)

        val wechatMessage = WechatMessage().apply {
            this.content = message
            this.friend = friend
            this.income = income
            this.timestamp = System.currentTimeMillis()
        }

        //删除该好友的聊天记录，每次新消息到来只保存最后一条
        databaseHelper.getMessageDao()?.delete(getMessagesByFriend(friend))
        // If getMessageDao returns null, both the delete and the create are skipped and nothing is
        // reported.
        databaseHelper.getMessageDao()?.create(wechatMessage)
    }

    @Throws(SQLException::class)
    fun getMessagesByFriend(friend: WechatFriend): List<WechatMessage>? {
        // Matches the friend_id column against the given friend; the result is null only when the
        // DAO is null.
        return databaseHelper.getMessageDao()?.queryForEq("friend_id", friend)
    }


    fun getLatestMessage(name: String): WechatMessage? {
        return getFriendByNick(name)?.let {
            // orderBy with false sorts by timestamp descending, so queryForFirst returns the
            // newest message; an unknown nick gives null before any message query runs.
            databaseHelper.getMessageDao()?.queryBuilder()?.orderBy("timestamp", false)?.where()
                ?.eq("friend_id", it)?.let { where ->
                    databaseHelper.getMessageDao()?.queryForFirst(where.prepare())
            }
        }
    }


    fun getFriendByNick(name: String): WechatFriend? {
        // If several friends share a nick, only the first row returned is used.
        return databaseHelper.getFriendDao()?.queryBuilder()?.where()?.eq("nick", name)
            ?.let { databaseHelper.getFriendDao()?.queryForFirst(it.prepare())
        }
    }

    /**
     *  这样查询所有好友
     */
    fun getAllFriends(): MutableList<WechatFriend>? {
        return databaseHelper.getFriendDao()?.queryForAll()
    }


    /**
     * Returns the file's absolute path, or null when the bitmap is null or writing throws.
     */
    fun saveBitmap(bitmap: Bitmap?, path: String, name: String): String? {
        bitmap ?: return null
        val file = File(path, name)
        var outputStream: OutputStream? = null
        try {
            outputStream = FileOutputStream(file)
            // The format comes from the name: "a.png" gives PNG and "a.jpg" gives JPEG, while
            // "a.jpeg" or any other name falls through to WEBP, always at quality 100.
            if (name.endsWith(".png"))
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            else if (name.endsWith("jpg"))
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            else bitmap.compress(Bitmap.CompressFormat.WEBP, 100, outputStream)

            outputStream.flush()
        }catch (e:Exception) {
            // The finally block still runs after this return, so the stream is closed on failure
            // too.
            return null
        }finally {
            outputStream?.close()
        }
        return file.absolutePath
    }

    /*****************************************************
     * 数据库相关操作
     ****************************************************/

    @Throws(SQLException::class)
    fun saveFriend(nick: String, avatar: String?): WechatFriend {
        // Reusing the row found by nick makes createOrUpdate update it rather than add a second
        // friend; a null avatar leaves the stored avatar unchanged.
        val friend = getFriendByNick(nick) ?: WechatFriend()
        friend.nick = nick
        if (avatar != null) {
            friend.avatar = avatar
        }
        databaseHelper.getFriendDao()?.createOrUpdate(friend)
        return friend
    }



}
