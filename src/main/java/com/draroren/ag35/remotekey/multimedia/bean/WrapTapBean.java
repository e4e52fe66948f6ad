/*
 * Pairs a list of CommTapBean with a source string. The setter keeps the list reference it is
 * given rather than a copy, and the class is not Parcelable.
 */
package com.draroren.ag35.remotekey.multimedia.bean;

import java.util.List;

public class WrapTapBean {
    List<CommTapBean> dataBeans;
    String source;

    public List<CommTapBean> getDataBeans() {
        return dataBeans;
    }

    public void setDataBeans(List<CommTapBean> dataBeans) {
        this.dataBeans = dataBeans;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
