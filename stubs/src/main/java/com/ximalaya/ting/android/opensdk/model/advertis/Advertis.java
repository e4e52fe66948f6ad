// Stand-in for the Ximalaya open SDK: com.ximalaya.ting.android.opensdk.model.advertis.Advertis,
// one audio advert; the stand-in catalogue holds none, so the player never plays one.
package com.ximalaya.ting.android.opensdk.model.advertis;

public class Advertis {
    private long adid;
    private String name;

    public long getAdid() { return adid; }
    public void setAdid(long adid) { this.adid = adid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
