/*
 * Screen that binds two text views with ButterKnife, looks up the music router and requests the
 * category list through the SDK's CommonRequest as soon as it is created. A loading flag, set
 * before the request and cleared in both callbacks, stops a second request from starting while one
 * is pending. On success each category's name and id are printed to standard output.
 */
package com.draroren.ag35.remotekey.multimedia.ui.test;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.draroren.ag35.remotekey.router.Router;
import com.draroren.ag35.remotekey.router.interfaces.RouterMusic;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class TestActivity extends AppCompatActivity {
    @BindView(AppResources.id.getShenShi)
    TextView getShenShi;

    @BindView(AppResources.id.tvLog)
    TextView tvLog;

    RouterMusic musicRouter;

    /**
     * Guards loadCategories against overlapping requests; handleCategories and onError reset it.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.multimedia_activity_test);
        // Must follow setContentView so that the bound views already exist in the hierarchy.
        ButterKnife.bind(this);

        musicRouter = Router.get(RouterMusic.class);

        loadCategories();
    }

    public void loadCategories(){
        if(loading)
            return;
        loading = true;

        // No request parameters are passed.
        Map<String, String> categoreisMap = new HashMap<String, String>();
        CommonRequest.getCategories(categoreisMap, new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                // The result is cast to CategoryList; any other type throws ClassCastException
                // before loading is reset.
                handleCategories((CategoryList) o);
            }
            public void handleCategories(CategoryList categoryList) {

                Type type = TypeToken.get(CategoryList.class).getType();
                String list = new Gson().toJson(categoryList, type);
                if (categoryList != null) {
                    // Printing happens only for a non-null, non-empty list, but loading is cleared
                    // below in every case that reaches the end.
                    if(null!=categoryList.getCategories()&&categoryList.getCategories().size()!=0){
                        for(int i=0;i<categoryList.getCategories().size();i++){
                            System.out.println("李："+categoryList.getCategories().get(i).getCategoryName()+"|"+categoryList.getCategories().get(i).getId());
                        }

                    }

                }
                loading = false;
            }
            @Override
            public void onError(int i, String s) {
                // Clearing the flag on error lets a later call to loadCategories try again.
                loading = false;
            }
        });
    }


    /**
     * Clicks on both views arrive here through the debouncing listeners set up in
     * TestActivity_ViewBinding.
     */
    @OnClick({AppResources.id.getShenShi, AppResources.id.tvLog})
    public void onClick(View view) {
        switch (view.getId()) {
            case AppResources.id.getShenShi:
                break;
            case AppResources.id.tvLog:
                break;
        }

    }

}
