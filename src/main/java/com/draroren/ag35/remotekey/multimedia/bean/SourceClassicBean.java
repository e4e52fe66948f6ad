/*
 * Plain holder of three strings (a query condition name, a type and a source name) with getters
 * and setters. It does not implement Parcelable, so it cannot be written to a Parcel as one.
 */
package com.draroren.ag35.remotekey.multimedia.bean;

public class SourceClassicBean {
    String queryConditionName;
    String type;
    String shourceName;

    public String getQueryConditionName() {
        return queryConditionName;
    }

    public void setQueryConditionName(String queryConditionName) {
        this.queryConditionName = queryConditionName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShourceName() {
        return shourceName;
    }

    public void setShourceName(String shourceName) {
        this.shourceName = shourceName;
    }
}
