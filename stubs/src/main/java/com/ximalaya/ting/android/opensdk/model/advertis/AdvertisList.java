// Stand-in for the Ximalaya open SDK: com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList,
// the adverts fetched before a sound (IXmAdsStatusListener.onGetAdsInfo).
package com.ximalaya.ting.android.opensdk.model.advertis;

import java.util.ArrayList;
import java.util.List;

public class AdvertisList {
    private List<Advertis> advertisList = new ArrayList<>();

    public List<Advertis> getAdvertisList() { return advertisList; }
    public void setAdvertisList(List<Advertis> advertisList) { this.advertisList = advertisList; }
}
