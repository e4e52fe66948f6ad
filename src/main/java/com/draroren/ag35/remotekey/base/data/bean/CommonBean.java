package com.draroren.ag35.remotekey.base.data.bean;

/**
 * Answer of the backend's plain calls, and the part every answer shares: code "1" is success, msg
 * tells why not. The interceptor reads every answer as this, so it holds no datas.
 */
public class CommonBean {
    public String code;
    public String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
