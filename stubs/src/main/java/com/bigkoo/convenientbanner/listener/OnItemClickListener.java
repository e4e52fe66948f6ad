// Stand-in for ConvenientBanner's com.bigkoo.convenientbanner.listener.OnItemClickListener: a tap
// on a page, with the position of its item in the data list.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
