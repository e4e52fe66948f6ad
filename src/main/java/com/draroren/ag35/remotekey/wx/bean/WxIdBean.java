/*
 * Holds 23 identifier strings, one for each UI element described in the field comments, across the
 * search, chat, contact list, voice message and home screens. The values are fixed at
 * construction. The constructor copies each argument into its field, and the getters return them
 * unchanged; there are no setters, checks or defaults. Callers read whichever identifiers a screen
 * needs through the matching getter.
 */
package com.draroren.ag35.remotekey.wx.bean;

public class WxIdBean {
    private String searchedittextid; //点击搜索的按钮后的界面的第一个是输入框edittext的id
    private String searchlistviewid; //点击搜索的按钮后的界面的结果的ListView的id
    private String chatuiedittextid; //点击联系人某一项之后，进入与联系人聊天的界面EditText的id
    private String chatuiusernameid; //点击联系人某一项之后，进入与联系人聊天的界面用户名称的id
    private String chatuiswitchid; //点击联系人某一项之后，进入与联系人聊天的界面左下角播放语音和输入文字的切换Switch的id
    private String chatuititleid; //点击搜索列表的某一项后，出现的对话界面title的id
    private String chatuiaddressid; //点击搜索列表的某一项后，出现的对话界面，左下角定位图标的id
    private String chatuivoicetimeid; //点击搜索列表的某一项后，出现的对话界面，播放语音时的时间的id
    private String chatuivoiceiconid; //点击搜索列表的某一项后，出现的对话界面，以前收到的语音的图标的id
    private String chatuiclickvoiceiconid; //点击搜索列表的某一项后，出现的对话界面，点击语音播放按钮的图标的id
    private String contactslistviewid; //联系人列表的ListView的id
    private String contactslistid; //联系人列表的id
    private String contactslistsizeid; //联系人列表的中好友数量的id
    private String voiceuistatusid; //语音播放界面语音消息的时候，查看微信状态用来判断是否和联系人处于聊天中的id
    private String voiceuinameid; //语音播放界面语音消息的联系人名称的id
    private String voiceuitimeid; //语音播放界面语音消息的联系人时间的id
    private String voiceinvitationid; //语音邀请功能来回键的id
    private String voicenewiconid; //主页中微信图标检测是否有新消息提示的id
    private String newlistid; //进入聊天联系人界面来回切换到主页面之后获取的现存信息id
    private String searchid; //点击邀请联系人的搜索按钮的id
    private String pcloadiconid; //查看微信主页面是否有连接手机图标
    private String pcloadtextid; //查看主页面是否有连接手机显示文字
    private String wechatid; //微信按钮点击的id

    /**
     * Arguments are positional and all of type String, so swapping two still compiles and silently
     * stores each value under the wrong field. The order runs: search screen (1–2), chat screen
     * (3–10), contact list (11–13), voice message screen (14–16), then the remaining identifiers
     * (17–23). Null or empty values are stored exactly as passed.
     */
    public WxIdBean(String searchedittextid, String searchlistviewid, String chatuiedittextid, String chatuiusernameid, String chatuiswitchid, String chatuititleid,String chatuiaddressid, String chatuivoicetimeid,String chatuivoiceiconid,String chatuiclickvoiceiconid, String contactslistviewid, String contactslistid,String contactslistsizeid, String voiceuistatusid, String voiceuinameid, String voiceuitimeid, String voiceinvitationid,String voicenewiconid,String newlistid,String searchid,String pcloadiconid,String pcloadtextid,String wechatid) {
        this.searchedittextid = searchedittextid;
        this.searchlistviewid = searchlistviewid;
        this.chatuiedittextid = chatuiedittextid;
        this.chatuiusernameid = chatuiusernameid;
        this.chatuiswitchid = chatuiswitchid;
        this.chatuititleid = chatuititleid;
        this.chatuiaddressid = chatuiaddressid;
        this.chatuivoicetimeid = chatuivoicetimeid;
        this.chatuivoiceiconid = chatuivoiceiconid;
        this.chatuiclickvoiceiconid = chatuiclickvoiceiconid;
        this.contactslistviewid = contactslistviewid;
        this.contactslistid = contactslistid;
        this.contactslistsizeid = contactslistsizeid;
        this.voiceuistatusid = voiceuistatusid;
        this.voiceuinameid = voiceuinameid;
        this.voiceuitimeid = voiceuitimeid;
        this.voiceinvitationid = voiceinvitationid;
        this.voicenewiconid = voicenewiconid;
        this.newlistid = newlistid;
        this.searchid = searchid;
        this.pcloadiconid = pcloadiconid;
        this.pcloadtextid = pcloadtextid;
        this.wechatid = wechatid;
    }

    /**
     * Returns constructor argument 1, or null if null was passed.
     */
    public String getSearchedittextid() {
        return searchedittextid;
    }

    public String getSearchlistviewid() {
        return searchlistviewid;
    }

    /**
     * Argument 3, the first of the eight chat-screen identifiers held in arguments 3 to 10.
     */
    public String getChatuiedittextid() {
        return chatuiedittextid;
    }

    public String getChatuiusernameid() {
        return chatuiusernameid;
    }

    public String getChatuiswitchid() {
        return chatuiswitchid;
    }

    public String getChatuititleid() {
        return chatuititleid;
    }

    public String getChatuiaddressid() {
        return chatuiaddressid;
    }

    public String getChatuivoicetimeid() {
        return chatuivoicetimeid;
    }

    public String getChatuivoiceiconid() {
        return chatuivoiceiconid;
    }

    public String getChatuiclickvoiceiconid() {
        return chatuiclickvoiceiconid;
    }

    /**
     * Argument 11, the first of the three contact-list identifiers.
     */
    public String getContactslistviewid() {
        return contactslistviewid;
    }

    public String getContactslistid() {
        return contactslistid;
    }

    public String getContactslistsizeid() {
        return contactslistsizeid;
    }

    /**
     * Argument 14, the first of the three voice-message-screen identifiers.
     */
    public String getVoiceuistatusid() {
        return voiceuistatusid;
    }

    public String getVoiceuinameid() {
        return voiceuinameid;
    }

    public String getVoiceuitimeid() {
        return voiceuitimeid;
    }

    public String getVoiceinvitationid() {
        return voiceinvitationid;
    }

    /**
     * Argument 18, stored as given like every other field.
     */
    public String getVoicenewiconid() {
        return voicenewiconid;
    }

    public String getNewlistid() {
        return newlistid;
    }

    public String getSearchid() {
        return searchid;
    }

    public String getPcloadiconid() {
        return pcloadiconid;
    }

    public String getPcloadtextid() {
        return pcloadtextid;
    }

    /**
     * Argument 23, the last constructor parameter.
     */
    public String getWechatid() {
        return wechatid;
    }
}
