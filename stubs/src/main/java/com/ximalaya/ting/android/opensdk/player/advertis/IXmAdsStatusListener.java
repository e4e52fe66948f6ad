// Stand-in for the Ximalaya open SDK: com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener,
// the advert callbacks of the player. The stand-in fetches the (always empty) advert list before
// each sound, so only onStartGetAdsInfo and onGetAdsInfo are ever called.
package com.ximalaya.ting.android.opensdk.player.advertis;

import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;

public interface IXmAdsStatusListener {
    void onStartGetAdsInfo();

    void onGetAdsInfo(AdvertisList ads);

    void onAdsStartBuffering();

    void onAdsStopBuffering();

    void onStartPlayAds(Advertis ad, int position);

    void onCompletePlayAds();

    void onError(int what, int extra);
}
