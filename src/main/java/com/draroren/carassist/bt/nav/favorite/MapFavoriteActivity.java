/*
 * Shows saved favorites (home and company addresses, other saved POIs and saved driving routes)
 * merged into one sorted list. loadFavorites rebuilds that list from NavAddressManager and
 * NavRouteStore and installs a new FavoriteAdapter over it; it runs on creation and again after
 * home or company changes. Tapping a POI returns it to the calling activity with result code 104,
 * and tapping a route opens RouteChooseActivity; either way this activity then finishes. A long
 * press opens a popup to delete an item or, for home and company only, to pick a new address
 * through AddressSearchActivity, whose result onActivityResult saves.
 */
package com.draroren.carassist.bt.nav.favorite;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.draroren.carassist.bt.nav.AddressSearchActivity;
import com.draroren.carassist.bt.nav.AppResources;
import com.draroren.carassist.bt.nav.NavAddressManager;
import com.draroren.carassist.bt.nav.RouteChooseActivity;
import com.draroren.carassist.bt.nav.map.PoiAddress;
import com.draroren.carassist.bt.nav.map.PoiAddressParcelable;
import com.draroren.carassist.bt.nav.route.NavRouteParcel;
import com.draroren.carassist.bt.nav.route.NavRouteRecord;
import com.draroren.carassist.bt.nav.route.NavRouteStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapFavoriteActivity extends AppCompatActivity {

    private static final String TAG = MapFavoriteActivity.class.getSimpleName();

    /**
     * Shared with the adapter: FavoriteAdapter.deleteItem removes entries from this same list.
     */
    private List<FavoriteItem> favoriteItems;
    private FavoriteAdapter adapter;
    private ListView listView;
    private Context context;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_map_favorite);

        context = MapFavoriteActivity.this;
        // The views must exist before loadFavorites runs, because it sets the adapter on listView.
        setupViews();

        loadFavorites();
    }

    private void setupViews() {
        listView = findViewById(AppResources.IdRes.lvMapFavorite);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long id) {
                Intent intent = null;
                // The item comes from the adapter's getItem, so it is the FavoriteItem at that
                // position.
                FavoriteItem item = (FavoriteItem) arg0.getItemAtPosition(index);
                switch (item.type) {
                    case FavoriteItem.TYPE_SINGLE_POI:
                    case FavoriteItem.TYPE_POI_HOME_ADDR:
                    case FavoriteItem.TYPE_POI_COMPANY_ADDR:
                        intent = new Intent();
                        // POI_INFO carries the chosen address; the activity that started this one
                        // for a result receives it under result code 104.
                        intent.putExtra("POI_INFO", new PoiAddressParcelable(item.poi));
                        setResult(104, intent);
                        finish();
                        break;
                    case FavoriteItem.TYPE_DRIVE_ROUTE:
                        intent = new Intent(context, RouteChooseActivity.class);
                        // Routes are not returned to the caller; they open route selection
                        // directly, with the record passed as NAV_PATH_ITEM.
                        intent.putExtra("NAV_PATH_ITEM", new NavRouteParcel(item.pathItem));
                        startActivity(intent);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int index, long id) {
                showItemMenu(index);
                // Returning true consumes the long press, so the short-click handler does not also
                // run.
                return true;
            }
        });

        backButton = findViewById(AppResources.IdRes.ivBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * Dims the window to 0.6 alpha while the popup is shown, and the dismiss listener restores 1.0
     * however the popup closes. A new popup is built on each long press for the item at index.
     */
    private void showItemMenu(final int index) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 设置背景颜色变暗
        params.alpha = 0.6f;
        getWindow().setAttributes(params);

        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(AppResources.LayoutRes.nsdk_fav_popwin, null);

        int pwWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        int pwHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        // The last argument makes the popup focusable, which together with outside-touchable lets
        // a tap outside it or the back key close it and run the dismiss listener.
        final PopupWindow popupWindow = new PopupWindow(view, pwWidth, pwHeight, true);
        // 设置pop窗体背景色
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // 设置触碰屏幕其他区域关闭窗口
        popupWindow.setOutsideTouchable(true);
        // 设置支持触碰
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 设置背景颜色变亮
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
                popupWindow.dismiss();
            }
        });
        // 设置pop弹出位置
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        TextView delete = view.findViewById(AppResources.IdRes.tvDelete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter persists the deletion first; notifyDataSetChanged then redraws from
                // the shared list, and on failure the row simply stays.
                adapter.deleteItem(index);
                adapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });

        // Only home and company rows have the modify option made visible and wired below.
        final FavoriteItem item = adapter.getItemAt(index);
        // 只有Home和Company才有编辑功能
        if (item.type == FavoriteItem.TYPE_POI_HOME_ADDR || item.type == FavoriteItem.TYPE_POI_COMPANY_ADDR) {
            TextView tvModify = view.findViewById(AppResources.IdRes.tvModify);
            tvModify.setVisibility(View.VISIBLE);
            tvModify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 102 edits home and 103 edits company, and onActivityResult acts
                    // on result codes with these same values. Both POI arguments are null here, so
                    // REQUEST_CODE is the only extra sent.
                    switch (item.type) {
                        case FavoriteItem.TYPE_POI_HOME_ADDR:
                            // 修改家的地址
                            startAddressSearch(102, null, null);
                            break;
                        case FavoriteItem.TYPE_POI_COMPANY_ADDR:
                            // 修改公司的地址
                            startAddressSearch(103, null, null);
                            break;
                        default:
                            break;
                    }
                    popupWindow.dismiss();
                }
            });
        }
    }

    /**
     * The optional POIs become extras only when they are non-null; REQUEST_CODE is sent as an
     * extra as well as being passed to startActivityForResult.
     */
    private void startAddressSearch(int requestCode, PoiAddress selectedPoi, PoiAddress currentPoi) {
        Intent intent = new Intent(context, AddressSearchActivity.class);
        intent.putExtra("REQUEST_CODE", requestCode);
        if (currentPoi != null) {
            intent.putExtra("CURRENT_POI_INFO", new PoiAddressParcelable(currentPoi));
        }
        if (selectedPoi != null) {
            intent.putExtra("POI_INFO", new PoiAddressParcelable(selectedPoi));
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Builds a new list on each call, so a reload after an edit discards the previous entries and
     * deleted items stay gone.
     */
    private void loadFavorites() {
        favoriteItems = new ArrayList<FavoriteItem>();

        // 加载家和公司地址
        PoiAddress homePoi = NavAddressManager.getInstance(context).getHome();
        PoiAddress companyPoi = NavAddressManager.getInstance(context).getCompany();
        if (homePoi != null) {
            // The display title is replaced in memory only; nothing is saved here, so the stored
            // home entry keeps its own title.
            homePoi.title = "家";
            FavoriteItem homeItem = new FavoriteItem(homePoi);
            // Set after construction because the FavoriteItem constructor tags every POI item as a
            // single POI.
            homeItem.type = FavoriteItem.TYPE_POI_HOME_ADDR;
            favoriteItems.add(homeItem);
        }
        if (companyPoi != null) {
            companyPoi.title = "公司";
            FavoriteItem companyItem = new FavoriteItem(companyPoi);
            companyItem.type = FavoriteItem.TYPE_POI_COMPANY_ADDR;
            favoriteItems.add(companyItem);
        }

        // 加载单个POI点
        List<PoiAddress> addressList = NavAddressManager.getInstance(context).getOtherAddresses();
        // getOtherAddresses already excludes the home and company keys, so those two are not
        // listed twice.
        for (PoiAddress addr : addressList) {
            FavoriteItem singlePoiItem = new FavoriteItem(addr);
            favoriteItems.add(singlePoiItem);
        }

        // 加载自驾路线
        List<NavRouteRecord> pathItemList = NavRouteStore.getInstance(context).loadAll();
        for (NavRouteRecord pathItem : pathItemList) {
            FavoriteItem item = new FavoriteItem(pathItem);
            favoriteItems.add(item);
        }
        // 家、公司在前，其余按时间从新到旧排列
        Collections.sort(favoriteItems, new FavoriteItem.TimeComparator());
        // Each load creates a new adapter over the new list, which replaces the previous one.
        adapter = new FavoriteAdapter(MapFavoriteActivity.this, AppResources.LayoutRes.favorite_item_layout, favoriteItems);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with no Intent are ignored, as is any result that lacks a POI_INFO address.
        if (data == null) {
            return;
        }
        Log.d(TAG, "requestCode=" + requestCode + " resultCode=" + resultCode + " ");
        PoiAddressParcelable parcelable = data.getParcelableExtra("POI_INFO");
        if (parcelable == null || parcelable.getPoiAddress() == null) {
            Log.e(TAG, "onActivityResult happen error. requestCode=" + requestCode + " resultCode=" + resultCode
                    + " POI_INFO is null");
            return;
        }
        Log.d(TAG, "poiInfo=" + parcelable.getPoiAddress());

        // Only result codes 102 and 103 are acted on. Each saves the returned address into its
        // slot, which stamps the current time, and then rebuilds the list.
        switch (resultCode) {
            case 102:
                // 添加或修改家成功
                saveHome(parcelable.getPoiAddress());
                loadFavorites();
                break;
            case 103:
                // 添加或修改公司成功
                saveCompany(parcelable.getPoiAddress());
                loadFavorites();
                break;
            default:
                break;
        }
    }

    /**
     * 保存家
     */
    private void saveHome(PoiAddress poiInfo) {
        NavAddressManager.getInstance(context).saveAddress(NavAddressManager.HOME, poiInfo);
    }

    /**
     * 保存公司
     */
    private void saveCompany(PoiAddress poiInfo) {
        NavAddressManager.getInstance(context).saveAddress(NavAddressManager.COMPANY, poiInfo);
    }

}
