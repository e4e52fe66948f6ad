// Stand-in for the Ximalaya open SDK: com.ximalaya.ting.android.opensdk.model.live.provinces.Province,
// a province (short name such as "北京") with its administrative code (110000).
package com.ximalaya.ting.android.opensdk.model.live.provinces;

public class Province {
    private long id;
    private String kind = "province";
    private long provinceCode;
    private String provinceName;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getKind() { return kind; }
    public long getProvinceCode() { return provinceCode; }
    public void setProvinceCode(long provinceCode) { this.provinceCode = provinceCode; }
    public String getProvinceName() { return provinceName; }
    public void setProvinceName(String provinceName) { this.provinceName = provinceName; }
}
