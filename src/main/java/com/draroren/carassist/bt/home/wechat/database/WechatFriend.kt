package com.draroren.carassist.bt.home.wechat.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A WeChat friend, known by nick, with the file of their avatar.
 */
@DatabaseTable(tableName = "friend")
class WechatFriend {
    @DatabaseField(generatedId = true)
    var id: Int = 0

    @DatabaseField(columnName = "nick")
    var nick: String? = null

    @DatabaseField
    var avatar: String? = null
}
