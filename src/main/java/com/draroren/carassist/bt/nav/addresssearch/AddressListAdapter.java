/*
 * Binds a list of PoiAddress search results to rows that show the title, the first POI type and
 * the address line, plus the distance from the current location once one is set. getCount and
 * getItemAt read the adapter's own items field, which setItems replaces, so callers refresh the
 * view afterwards to see the change.
 */
package com.draroren.carassist.bt.nav.addresssearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.draroren.carassist.bt.nav.AppResources;
import com.draroren.carassist.bt.nav.map.PoiAddress;

import java.util.List;

/**
 * 地址列表适配器
 *
 */
public class AddressListAdapter extends ArrayAdapter {

    private List<PoiAddress> items;

    private LatLng currentLocation;

    public AddressListAdapter(Context context, int resourece, List items) {
        super(context, resourece, items);
        this.items = items;
    }

    /**
     * Only swaps the field that getCount and getView read; the list held by the ArrayAdapter
     * superclass is left as it was.
     */
    public void setItems(List<PoiAddress> items) {
        this.items = items;
    }

    public void setCurrentLocation(LatLng current) {
        currentLocation = current;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PoiAddress item = this.getItemAt(position);
        View view = LayoutInflater.from(getContext())
                .inflate(AppResources.LayoutRes.nav_address_item_layout, parent, false);

        TextView title = view.findViewById(AppResources.IdRes.tvAddressTitle);
        TextView poiType = view.findViewById(AppResources.IdRes.tvPOIType);
        TextView addressDesc = view.findViewById(AppResources.IdRes.tvPOIAddressDesc);

        title.setText(item.title);
        poiType.setText(item.getFirstPoiType());
        addressDesc.setText(item.getAddressLine());

        // 如果当前位置可用，显示与此地的距离
        if (currentLocation != null) {
            // Without a location the distance view is left untouched; setCurrentLocation takes
            // effect on the next getView call.
            TextView distance = view.findViewById(AppResources.IdRes.tvPOIDistance);
            distance.setText(item.distanceTo(currentLocation));
        }
        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    public PoiAddress getItemAt(int position) {
        return this.items.get(position);
    }

}
