package com.draroren.ag35.remotekey.wx.bean;

/**
 * A text to send in WeChat: to whom, what, and the id of the send.
 */
public class WeChatMessage {
    private final String toUserName;
    private final String content;
    private final String id;

    public WeChatMessage(String toUserName, String content, String id) {
        this.toUserName = toUserName;
        this.content = content;
        this.id = id;
    }

    public String getToUserName() {
        return toUserName;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }
}
