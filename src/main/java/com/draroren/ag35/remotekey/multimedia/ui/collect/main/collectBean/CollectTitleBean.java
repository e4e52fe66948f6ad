package com.draroren.ag35.remotekey.multimedia.ui.collect.main.collectBean;

/**
 * Head row of a section of the collection preview: its title and how many entries it shows.
 */
public class CollectTitleBean {
    private String title;
    private int count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
