// Stand-in for the Ximalaya open SDK: com.ximalaya.ting.android.opensdk.model.category.Category,
// one content category (分类).
package com.ximalaya.ting.android.opensdk.model.category;

public class Category {
    private long id;
    private String kind = "category";
    private String categoryName;
    private String coverUrlSmall;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getKind() { return kind; }
    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public String getCoverUrlSmall() { return coverUrlSmall; }
    public void setCoverUrlSmall(String coverUrlSmall) { this.coverUrlSmall = coverUrlSmall; }
}
