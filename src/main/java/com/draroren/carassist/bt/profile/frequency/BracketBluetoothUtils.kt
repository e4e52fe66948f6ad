/*
 * Drives an FM transmitter over BLE, keeps a locally saved list of frequencies and caches an
 * authorization flag. setFrequency splits a value such as 98.5 into a whole part and tenths.
 * buildSetFrequencyPacket turns them into a checksummed five-byte command, and BleManager writes
 * it to deviceName and deviceAddress, which must be set first. Saved frequencies are one
 * comma-joined string in preferences named after the package, reread and rewritten whole on every
 * change. authorize blocks on a Retrofit call, falls back to a device-name check and caches the
 * outcome until clearAuthorization resets it.
 */
package com.draroren.carassist.bt.profile.frequency

import android.content.Context
import android.util.Log
import cn.com.zalsara.bluetooth.ble.BleManager
import com.draroren.ag35.remotekey.base.data.DataManager
import com.draroren.carassist.bt.unbind.net.RetrofitClient
import retrofit2.Call
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import kotlin.math.abs
import java.util.Locale

object BracketBluetoothUtils {
    /**
     * Write target; setFrequency reports an error instead of writing while either of these is
     * null.
     */
    var deviceName: String? = null
    var deviceAddress: String? = null
    val serviceUuids = setOf("0000fe04-0000-1000-8000-00805f9b34fb", "0000faa0-0000-1000-8000-00805f9b34fb")
    val characteristicUuids= setOf("0000faa1-0000-1000-8000-00805f9b34fb")
    val queryFrequencyCommand = byteArrayOf(0xa5.toByte(), 0xfe.toByte(), 0x01, 0x0f, 0x4d)

    private val commandTemplate = byteArrayOf(0xa5.toByte(), 0xfd.toByte(), 0x07, 0x00, 0x57)

    /**
     * 设置FM频率
     */
    fun setFrequency(frequency: Float, listener: ResultListener?) {
        if (deviceName == null || deviceAddress == null) {
            // 100: connection in progress
            if (BleManager.getConnectionState() == 100) {
                listener?.onError(BleManager.getConnectionState(), "设备正在连接，请稍后")
            } else {
                listener?.onError(BleManager.getConnectionState(), "设备未连接")
            }
            return
        }
        // 98.5 becomes 98 and 5; toInt truncates rather than rounds.
        val integerPart = frequency.toInt()
        val decimal = (frequency * 10 - integerPart * 10).toInt()
        BleManager.writeData(buildSetFrequencyPacket(integerPart, decimal), deviceName!!, deviceAddress!!, object: BleManager.WriteCallback{
            override fun onSuccess() {
                listener?.onSuccess()
            }

            override fun onError(errorCode: Int, desc: String) {
                Log.e("BracketBluetoothUtils", "向设备" + deviceName + " " + deviceAddress + "设置频率失败（code：" + errorCode + "，cause：" + desc + "）")
                listener?.onError(errorCode, "设置频率失败（code：" + errorCode + "，cause：" + desc + "）")
            }
        })
    }

    /**
     * 构建设置FM频率的命令数组
     *
     * @param integerPart 整数部分
     * @param decimal     小数部分
     * @return 设置FM频率的命令数组
     */
    fun buildSetFrequencyPacket(integerPart: Int, decimal: Int): ByteArray {
        // The value integerPart*10+decimal is hex-formatted to width 4; the first two characters
        // give byte 2 and the last two give byte 3, e.g. 985 formats as " 3d9", giving 0x03 and
        // 0xD9.
        val full = String.format("%4x", integerPart * 10 + decimal)
        var integerHex = full.substring(0, 2).trim()
        // Blank when the value is below 0x100; "87" is then parsed as hex instead.
        if (integerHex.isEmpty()) {
            integerHex = "87"
        }

        var decimalHex = full.substring(2).trim()
        if (decimalHex.isEmpty()) {
            decimalHex = "0"
        }

        val integerValue = integerHex.toInt(16)
        val decimalValue = decimalHex.toInt(16)
        val writeCmd = ByteArray(5)
        writeCmd[0] = 0xA5.toByte()
        writeCmd[1] = 0xFE.toByte()
        writeCmd[2] = integerValue.toByte()
        writeCmd[3] = decimalValue.toByte()

        // Byte plus Byte gives Int, truncated back to a byte; storing its negation makes all five
        // bytes sum to zero modulo 256, e.g. A5 FE 03 D9 sum to -129, which becomes 127, so the
        // checksum is 0x81.
        val sum = (writeCmd[0] + writeCmd[1] + writeCmd[2] + writeCmd[3]).toByte()
        writeCmd[4] = (0 - sum).toByte()
        return writeCmd
    }

    /**
     * Returns null, not an empty list, when nothing is stored; "98.5,101.0," yields [98.5, 101.0],
     * with the trailing empty token skipped.
     */
    fun getSavedFrequencies(context: Context): MutableList<Float>? {
        val preferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        val currentBracketFmGet = preferences.getString("BracketBluetoothUtils.SHARED_PREFERENCES_CURRENT_FM", "")
        Log.d("BracketBluetoothUtils", "currentBracketFmGet:$currentBracketFmGet")
        val freq = ArrayList<Float>()
        if (currentBracketFmGet.isNullOrEmpty()) {
            return null
        }
        for (fmStr in currentBracketFmGet.split(",")) {
            if (fmStr.isNotEmpty()) {
                freq.add(fmStr.toFloat())
            }
        }
        return freq
    }

    /**
     * Appends without a duplicate check; FrequencySettingActivity checks before calling.
     */
    fun saveFrequency(frequency: Float, context: Context) {
        val savedFrequencies = getSavedFrequencies(context) ?: mutableListOf()
        savedFrequencies.add(frequency)

        val sb = StringBuilder()
        for (fre in savedFrequencies) {
            // Locale.US keeps a dot separator so toFloat can parse the value back.
            sb.append(String.format(Locale.US, "%.1f,", fre))
        }
        val preferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        preferences
            .edit()
            .putString("BracketBluetoothUtils.SHARED_PREFERENCES_CURRENT_FM", sb.toString())
            .commit()
    }

    /**
     * Index follows the stored order; an out-of-range index makes removeAt throw.
     */
    fun removeFrequency(index: Int, context: Context) {
        val savedFrequencies = getSavedFrequencies(context)
        if (savedFrequencies != null) {
            savedFrequencies.removeAt(index)
        } else {
            return
        }

        val sb = StringBuilder()
        for (fre in savedFrequencies) {
            sb.append(String.format(Locale.US, "%.1f,", fre))
        }
        val preferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        preferences
            .edit()
            .putString("BracketBluetoothUtils.SHARED_PREFERENCES_CURRENT_FM", sb.toString())
            .commit()
    }

    fun removeFrequencyByValue(frequency: Float, context: Context) {
        val savedFrequencies = getSavedFrequencies(context)
        if (savedFrequencies != null) {
            // Descending order matters because each removeFrequency call rereads and rewrites
            // storage, and removing a later entry keeps earlier indices valid; every value within
            // 0.001 is removed.
            for (index in savedFrequencies.indices.reversed()) {
                if (abs(savedFrequencies[index] - frequency) < 0.001) {
                    removeFrequency(index, context)
                }
            }
        }
    }

    /**
     * @return true表示已授权，false表示未授权
     */
    fun authorize(context: Context, mac: String, name: String?, noCache: Boolean = false): Boolean {
        // When the cached flag is true and noCache is false, no request is made.
        val spAuth = context.getSharedPreferences("key_auth", Context.MODE_PRIVATE)
        var result = spAuth.getBoolean("key_has_auth", false)
        if (!result || noCache) {
            // execute() is synchronous, so callers must stay off the main thread, where Android
            // forbids network access.
            try {
                val api = RetrofitClient.createService(DataManager.serverUrl("https://auth.example:9011/"), AuthService::class.java)
                val response = api.queryAuthorization(
                    DataManager.getInstance(null).userId,
                    DataManager.getInstance(null).appId,
                    "YOUR_PROJECT_ID",
                    mac,
                    DataManager.getInstance(null).tokenPair.first as String,
                    DataManager.getInstance(null).globalToken
                ).execute()
                // A failed response or an exception leaves result at the cached value, so with
                // noCache an earlier grant survives an unreachable server.
                if (response.isSuccessful) {
                    val authorizeQuery = response.body()
                    result = authorizeQuery?.code == "1"
                }
            } catch(e: Exception) {

            }
            Log.d("BracketBluetoothUtils", "Result authorize mac:$mac from server is $result")

            // Names containing either substring are granted even if the server refused; a null
            // name never matches.
            if (!result) {
                val panUuid =
                    (if (name == null) false else name.contains("xiaohang")) || (if (name == null) false else name.contains(
                        "xiaoyun"
                    ))
                if (panUuid) {
                    result = true
                }
            }

            // Every uncached path overwrites the cache with the outcome, granted or not.
            spAuth.edit().putBoolean("key_has_auth", result).apply()
        }
        return result
    }

    fun clearAuthorization(context: Context) {
        val spAuth = context.getSharedPreferences("key_auth", Context.MODE_PRIVATE)
        spAuth.edit().putBoolean("key_has_auth", false).apply()
    }

    /**
     * onError gets either the BleManager connection state or the write error code.
     */
    interface ResultListener {
        fun onSuccess()

        fun onError(errorCode: Int, cause: String)
    }

    /**
     * Sends the identifiers as query parameters and both tokens as headers; a body with code "1"
     * counts as authorized.
     */
    interface AuthService {
        /**
         * 设备车机授权查询
         *
         * @param userId               用户id
         * @param appId                应用id
         * @param projectId            项目id
         * @param macAddress           蓝牙mac
         */
        @POST(value = "/user/api/vc/mac/connect")
        fun queryAuthorization(
            @Query(value = "userId") userId: String,
            @Query(value = "appId") appId: String,
            @Query(value = "projectId") projectId: String,
            @Query(value = "macAddress") macAddress: String,
            @Header(value = "serviceToken") serviceToken: String,
            @Header(value = "token") globalToken: String
        ): Call<AuthorizeQuery>

    }
}
