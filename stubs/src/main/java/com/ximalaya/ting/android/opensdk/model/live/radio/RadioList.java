// Stand-in for the Ximalaya open SDK: com.ximalaya.ting.android.opensdk.model.live.radio.RadioList,
// one page of CommonRequest.getRadios / getSearchedRadios.
package com.ximalaya.ting.android.opensdk.model.live.radio;

import java.util.List;

public class RadioList {
    private int totalPage;
    private int totalCount;
    private int currentPage;
    private List<Radio> radios;

    public int getTotalPage() { return totalPage; }
    public void setTotalPage(int totalPage) { this.totalPage = totalPage; }
    public int getTotalCount() { return totalCount; }
    public void setTotalCount(int totalCount) { this.totalCount = totalCount; }
    public int getCurrentPage() { return currentPage; }
    public void setCurrentPage(int currentPage) { this.currentPage = currentPage; }
    public List<Radio> getRadios() { return radios; }
    public void setRadios(List<Radio> radios) { this.radios = radios; }
}
