package com.draroren.carassist.bt.profile.bean

/**
 * One notice of the message centre.
 */
class NoticeBean {
    var id: String = ""
    var title: String = ""
    var content: String = ""
    var dateTime: String = ""
}
