package com.draroren.ag35.remotekey.feedback.bean;

/**
 * The one row that stands for the list while it has no records: status 1 loading, 3 empty, 4 error
 * (with msg).
 */
public class ListTipBean {
    private final int status;
    private String msg;

    public ListTipBean(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
