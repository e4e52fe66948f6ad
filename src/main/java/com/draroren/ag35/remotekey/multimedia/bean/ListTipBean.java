package com.draroren.ag35.remotekey.multimedia.bean;

/**
 * The tip row of a list: status 1 loading, 3 no data, 4 error; msg is its text.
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

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
