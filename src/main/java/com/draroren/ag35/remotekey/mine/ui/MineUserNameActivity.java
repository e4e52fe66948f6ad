/*
 * Lets the user change their user name. ButterKnife binds the back arrow, name field and confirm
 * button, and onClick handles both clickable views. Confirm sends the typed name through
 * DataManager.updateUserInfo asynchronously, and the callback shows a toast and closes the screen
 * once the server reports success.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.base.data.bean.FindByUserIdBean;
import com.draroren.ag35.remotekey.mine.MineR;
import com.draroren.ag35.remotekey.mine.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineUserNameActivity extends AppCompatActivity {

    @BindView(MineR.MineIds.Return_back)
    ImageView ReturnBack;
    @BindView(MineR.MineIds.user_name)
    EditText userName;
    @BindView(MineR.MineIds.username_back)
    Button mineBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MineR.MineLayouts.mine_activity_user_name);
        // Binding must follow setContentView, since it looks the views up in the inflated layout.
        ButterKnife.bind(this);
    }

    /**
     * The generated binding attaches this handler to the Return_back and username_back views, so
     * the method checks the id itself.
     */
    @OnClick
    public void onClick(View v) {
        if (v.getId() == MineR.MineIds.Return_back) {
            finish();
        }else if (v.getId() == MineR.MineIds.username_back){
            // The text is sent as typed, with no trimming or emptiness check, so an empty field
            // sends "".
            String persongName=userName.getText().toString();
            Log.d("updateUserInfo", "onResponse: username="+persongName);
            // Only the fourth argument carries data here; the others are passed as null. The
            // request runs through Retrofit's enqueue, and its result arrives in one of the two
            // callbacks below.
            DataManager.getInstance(MineUserNameActivity.this).updateUserInfo(null,null,null,persongName,null,null).enqueue(new Callback<FindByUserIdBean>() {
                @Override
                public void onResponse(Call<FindByUserIdBean> call, Response<FindByUserIdBean> response) {
                    Log.d("updateUserInfo", "onResponse: response.toString()"+ response.code());
                    // A missing body or any code other than "1" shows nothing and leaves the
                    // screen open.
                    if (response.body()!=null){
                        FindByUserIdBean userInfoBean = response.body();
                        if (TextUtils.equals(userInfoBean.getCode(),"1")){
                            // The success toast appears and the activity finishes only after the
                            // server returns code "1".
                            ToastUtil.showToast(MineUserNameActivity.this,"修改成功");
                            finish();
                        }
                    }
                }
                @Override
                public void onFailure(Call<FindByUserIdBean> call, Throwable t) {
                    // This runs when the request itself fails, not when the server rejects it.
                    ToastUtil.showToast(MineUserNameActivity.this,"修改失败");
                }
            });

        }
    }
}
