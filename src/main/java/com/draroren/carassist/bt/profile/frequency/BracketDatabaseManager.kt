/*
 * Keeps bracket pairing records in the database and holds the currently chosen bracket in memory
 * for the whole process. init must run before any database method, because databaseHelper and
 * mContext are lateinit and are assigned only there. init then rebuilds the type-1 rows from the
 * bonded BLE devices through reloadBrackets. addBracket and removeBracket change single rows, and
 * findBracketsByUid reads rows by uid.
 */
package com.draroren.carassist.bt.profile.frequency

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import cn.com.zalsara.bluetooth.ble.BleManager
import com.draroren.ag35.remotekey.base.data.DataManager
import com.draroren.carassist.bt.profile.R
import java.sql.SQLException

@SuppressLint("StaticFieldLeak")
object BracketDatabaseManager {
    private lateinit var databaseHelper: BracketDatabaseHelper
    private lateinit var mContext: Context

    private var initialized = false
    var bracket :BracketBean ?= null

    fun getBracketOfDevice() = bracket
    fun setBracketOfDevice(device: BracketBean?) {
        bracket = device
    }
    fun init(context: Context) {
        // The guard turns repeat calls into no-ops, so a context passed on a later call is
        // ignored.
        if (!initialized) {
            initialized = true

            mContext = context.applicationContext
            databaseHelper = BracketDatabaseHelper(mContext)

            reloadBrackets()
        }
    }

    fun findBracketsByUid(uid: String): List<BracketBean> {
        val dao = databaseHelper.getBracketDao()

        return dao?.queryForEq("uid", uid) ?: emptyList()
    }
    /**
     * 从系统配对信息中读取所有的配对托架信息
     */
    @Synchronized
    fun reloadBrackets() {

        val bracketTypes = 1
        val dao = databaseHelper.getBracketDao()

        // 清空类型为1的托架信息
        dao?.delete(databaseHelper.getBracketDao()?.queryForEq("type", bracketTypes))
        val productName = mContext.getString(R.string.product_ble_name)
        val devices = BleManager.findBondedDevices(productName)
        val uid = DataManager.getInstance(mContext).userId
        // Each bonded device is stored under the current user id with its reported type. A device
        // of type 2 also deletes earlier type-2 rows inside addBracket.
        devices.forEach { bracket ->
            addBracket(uid, bracket.name, bracket.address, bracket.type)
        }
    }

    /**
     * 新添一个托架配对信息
     */
    fun addBracket(uid: String, name: String?, mac: String, type: Int) {
        val bracket = BracketBean()
        bracket.uid = uid
        bracket.name = name
        bracket.mac = mac
        bracket.type = type
        // A SQLException from delete or create is only logged here, so the caller gets no sign
        // that the row was not written.
        try {
            // 类型为2时，先删除之前所有类型为2的记录
            if (type == 2) {
                val dao = databaseHelper.getBracketDao()
                dao?.delete(databaseHelper.getBracketDao()?.queryForEq("type", type))
            }
            val dao = databaseHelper.getBracketDao()
            dao?.create(bracket)
        } catch (e: SQLException) {
            Log.e("BracketDatabaseManager", "Add bind bracket error", e)
        }
    }

    /**
     * 删除一个托架配对信息
     */
    @Throws(java.sql.SQLException::class)
    fun removeBracket(uid: String, mac: String) {
        val dao = databaseHelper.getBracketDao()
        // Matches rows where both uid and mac equal the arguments. If the DAO is null, the query
        // is null and nothing is removed.
        val query = dao?.queryBuilder()?.where()?.eq("uid", uid)?.and()?.eq("mac", mac)
        if (query != null) {
            // Queries the matching rows again and deletes them as a collection, so result is the
            // number of rows that delete reports.
            val result = databaseHelper.getBracketDao()?.delete(databaseHelper.getBracketDao()?.query(query.prepare()))
            Log.i("BracketDatabaseManager", "Remove $result brackets")
        }
    }

}
