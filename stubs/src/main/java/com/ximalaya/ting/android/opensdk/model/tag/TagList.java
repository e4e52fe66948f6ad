// Stand-in for the Ximalaya open SDK: com.ximalaya.ting.android.opensdk.model.tag.TagList,
// the answer of CommonRequest.getTags.
package com.ximalaya.ting.android.opensdk.model.tag;

import java.util.List;

public class TagList {
    private int categoryId;
    private List<Tag> tagList;

    public int getCategoryId() { return categoryId; }
    public void setCategoryId(int categoryId) { this.categoryId = categoryId; }
    public List<Tag> getTagList() { return tagList; }
    public void setTagList(List<Tag> tagList) { this.tagList = tagList; }
}
