// Stand-in for the Ximalaya open SDK: com.ximalaya.ting.android.opensdk.model.live.provinces.ProvinceList,
// the answer of CommonRequest.getProvinces.
package com.ximalaya.ting.android.opensdk.model.live.provinces;

import java.util.List;

public class ProvinceList {
    private List<Province> provinceList;

    public List<Province> getProvinceList() { return provinceList; }
    public void setProvinceList(List<Province> provinceList) { this.provinceList = provinceList; }
}
