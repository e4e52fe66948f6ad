package com.draroren.carassist.bt.home.wechat.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A WeChat message from ([income]) or to a friend. [selected] marks the row chosen in the message
 * list and is not stored.
 */
@DatabaseTable(tableName = "message")
class WechatMessage {
    @DatabaseField(generatedId = true)
    var id: Int = 0

    @DatabaseField
    var content: String? = null

    @DatabaseField(columnName = "friend_id", foreign = true, foreignAutoRefresh = true)
    var friend: WechatFriend? = null

    @DatabaseField
    var income: Boolean = false

    @DatabaseField(columnName = "timestamp")
    var timestamp: Long = 0

    var selected: Boolean = false
}
