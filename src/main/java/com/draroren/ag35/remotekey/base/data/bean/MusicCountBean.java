package com.draroren.ag35.remotekey.base.data.bean;

/**
 * Answer of the collection count query.
 */
public class MusicCountBean extends CommonBean {
    private int datas;

    public int getDatas() {
        return datas;
    }
}
