// Stand-in for the Ximalaya open SDK: com.ximalaya.ting.android.opensdk.model.tag.Tag,
// one tag (标签) of a category.
package com.ximalaya.ting.android.opensdk.model.tag;

public class Tag {
    private String kind = "tag";
    private String tagName;

    public String getKind() { return kind; }
    public String getTagName() { return tagName; }
    public void setTagName(String tagName) { this.tagName = tagName; }
}
