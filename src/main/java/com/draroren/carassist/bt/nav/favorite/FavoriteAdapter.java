/*
 * Displays and deletes the favorites list built by MapFavoriteActivity. Each FavoriteItem is shown
 * either as a POI row (home, company or single POI) or as a saved driving route row, by toggling
 * which of two layouts in the row is visible. The adapter holds the very list object passed to its
 * constructor, so removals in deleteItem also change the activity's favoriteItems. Deletion
 * removes the entry from its persistent store first (NavAddressManager or NavRouteStore) and drops
 * it from the list only when that succeeds; the caller then calls notifyDataSetChanged.
 */
package com.draroren.carassist.bt.nav.favorite;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.carassist.bt.nav.AppResources;
import com.draroren.carassist.bt.nav.NavAddressManager;
import com.draroren.carassist.bt.nav.map.PoiAddress;
import com.draroren.carassist.bt.nav.route.NavRouteRecord;
import com.draroren.carassist.bt.nav.route.NavRouteStore;

import java.util.List;

public class FavoriteAdapter extends ArrayAdapter {

    private static final String TAG = FavoriteAdapter.class.getSimpleName();

    /**
     * The same list object the constructor receives; getCount, getItemAt and deleteItem all read
     * it directly.
     */
    private List<FavoriteItem> items;
    /**
     * Needed by deleteItem to reach the NavAddressManager and NavRouteStore singletons.
     */
    private Context context;

    @SuppressWarnings("unchecked")
    public FavoriteAdapter(Context context, int resource, List items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavoriteItem item = this.getItemAt(position);
        // A new row is inflated on every call and convertView is ignored, so each branch below
        // sets visibility and the icon itself.
        View view = LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.favorite_item_layout, parent, false);

        MyImageView figure = view.findViewById(AppResources.IdRes.ivFigure);
        LinearLayout poiLayout = view.findViewById(AppResources.IdRes.llPOIInfo);
        LinearLayout pathItemLayout = view.findViewById(AppResources.IdRes.llPathItem);
        // The three POI types share one layout; they differ only in the default icon chosen when
        // the POI has no photo URL.
        switch (item.type) {
            case FavoriteItem.TYPE_SINGLE_POI:
            case FavoriteItem.TYPE_POI_HOME_ADDR:
            case FavoriteItem.TYPE_POI_COMPANY_ADDR:
                PoiAddress poi = item.poi;
                poiLayout.setVisibility(View.VISIBLE);
                pathItemLayout.setVisibility(View.GONE);

                TextView title = view.findViewById(AppResources.IdRes.tvTitle);
                TextView address = view.findViewById(AppResources.IdRes.tvAddress);
                TextView timestamp = view.findViewById(AppResources.IdRes.tvPOITimestamp);
                title.setText(poi.title);
                address.setText(poi.snippet);
                timestamp.setText(poi.getDateText());
                Log.d(TAG, "[getView] favType=" + item.type + " photoUrl=" + poi.photoUrl);
                // With a photo URL the image is downloaded asynchronously by
                // MyImageView.setImageURL; without one, a type-specific drawable is set as the
                // background.
                if (TextUtils.isEmpty(poi.photoUrl)) {
                    if (item.type == FavoriteItem.TYPE_POI_HOME_ADDR) {
                        // 默认为家的图片
                        figure.setBackgroundResource(AppResources.DrawableRes.nav_favorite_home_icon);
                    } else if (item.type == FavoriteItem.TYPE_POI_COMPANY_ADDR) {
                        // 默认为公司的图片
                        figure.setBackgroundResource(AppResources.DrawableRes.nav_favorite_company_icon);
                    } else if (item.type == FavoriteItem.TYPE_SINGLE_POI) {
                        figure.setBackgroundResource(AppResources.DrawableRes.nsdk_favitem_poi_icon);
                    }
                } else {
                    // 加载图片
                    figure.setImageURL(poi.photoUrl);
                }
                break;
            case FavoriteItem.TYPE_DRIVE_ROUTE:
                NavRouteRecord pathItem = item.pathItem;
                figure.setBackgroundResource(AppResources.DrawableRes.nav_favorite_path_icon);
                poiLayout.setVisibility(View.GONE);
                pathItemLayout.setVisibility(View.VISIBLE);

                TextView pathName = view.findViewById(AppResources.IdRes.tvPathName);
                String startTitle = pathItem.startPoint.title;
                String endTitle = pathItem.endPoint.title;
                // The route title joins the start and end titles; for example, start A and end B
                // give "自驾：A-B".
                String name = "自驾：" + startTitle + "-" + endTitle;
                pathName.setText(name);

                TextView pathInfo = view.findViewById(AppResources.IdRes.tvPathInfo);
                String info = " 从 " + startTitle + "\n 到 " + endTitle;
                pathInfo.setText(info);
                Drawable pathLineIcon = view.getResources().getDrawable(AppResources.DrawableRes.nsdk_favorite_pathline_icon);
                // Bounds must be set explicitly because setCompoundDrawables draws the drawable
                // with its bounds as given; the 12 by 78 pixel box sets the size of the line drawn
                // beside the two-line from/to text.
                pathLineIcon.setBounds(0, 0, 12, 78);
                pathInfo.setCompoundDrawables(pathLineIcon, null, null, null);
                TextView pathTimestamp = view.findViewById(AppResources.IdRes.tvPathTimestamp);
                String text = pathItem.getTimeText() + "  " + "驾车";
                pathTimestamp.setText(text);
                break;
            default:
                break;
        }
        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null instead of throwing for an out-of-range index, which deleteItem relies on to
     * report false.
     */
    public FavoriteItem getItemAt(int position) {
        if (position < 0 || position >= items.size())
            return null;
        return this.items.get(position);
    }

    /**
     * 删除指定index的收藏
     *
     * @param index : 要被删除的地址/路线
     */
    public boolean deleteItem(int index) {
        FavoriteItem item = this.getItemAt(index);
        // These checks come before any storage call: an out-of-range index, a POI-type item
        // without a POI, or a route item without a route record each return false.
        if (item == null) {// 无此项可能
            return false;
        } else if (item.type != FavoriteItem.TYPE_DRIVE_ROUTE && item.poi == null) {
            Log.e(TAG, "[deleteItem] poiInfo is null, remove item type=" + item.type);
            return false;
        } else if (item.type == FavoriteItem.TYPE_DRIVE_ROUTE && item.pathItem == null) {
            Log.e(TAG, "[deleteItem] pathItem is null, remove item type=" + item.type);
            return false;
        }
        switch (item.type) {
            // 单个POI点
            case FavoriteItem.TYPE_SINGLE_POI:
                // Single favorites are stored in NavAddressManager under their POI id, so the id
                // is the key to remove.
                boolean flag = NavAddressManager.getInstance(context).removeAddress(item.poi.poiId);
                if (flag) {
                    // The item leaves the list only after storage succeeds, which keeps the list
                    // and the stored favorites in step.
                    items.remove(index);
                    return true;
                } else {
                    // 删除收藏项失败
                    Log.e(TAG, "[deleteItem] remove poi address fail. PoiInfo=" + item.poi);
                }
                break;
            case FavoriteItem.TYPE_DRIVE_ROUTE:
                boolean pathFlag = NavRouteStore.getInstance(context).delete(item.pathItem);
                if (pathFlag) {
                    items.remove(index);
                    return true;
                } else {
                    // 删除自驾路线收藏项失败
                    Log.e(TAG, "[deleteItem] remove path item fail. pathItem=" + item.pathItem);
                }
                break;
            case FavoriteItem.TYPE_POI_HOME_ADDR:
                boolean homeFlag = NavAddressManager.getInstance(context).removeHome();
                if (homeFlag) {
                    items.remove(index);
                    return true;
                } else {
                    // 删除家收藏项失败
                    Log.e(TAG, "[deleteItem] remove home address fail.");
                }
                break;
            case FavoriteItem.TYPE_POI_COMPANY_ADDR:
                boolean companyFlag = NavAddressManager.getInstance(context).removeCompany();
                if (companyFlag) {
                    items.remove(index);
                    return true;
                } else {
                    // 删除公司收藏项失败
                    Log.e(TAG, "[deleteItem] remove company address fail.");
                }
                break;
            // An unknown type returns true, although nothing is removed from storage or from the
            // list.
            default:
                return true;
        }
        // Reached only when the storage removal reported failure; the list is unchanged.
        return false;
    }
}
