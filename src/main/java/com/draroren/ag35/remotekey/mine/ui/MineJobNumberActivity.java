/*
 * Lets the user enter a job number and save it to the account through a remote request, closing
 * the screen on success. onClick handles both bound buttons. The back icon just finishes, while
 * the save button reads the EditText, calls updateUserInfo with only the job number and enqueues
 * the call, so the reply arrives later through the callback.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.base.data.bean.FindByUserIdBean;
import com.draroren.ag35.remotekey.mine.R;
import com.draroren.ag35.remotekey.mine.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineJobNumberActivity extends AppCompatActivity {

    @BindView(R.id.Return_back)
    ImageView ReturnBack;
    @BindView(R.id.Employee_number)
    TextView EmployeeNumber;
    /**
     * The TextView and EditText ids differ only in letter case; the value sent is read from the
     * EditText bound to employee_number.
     */
    @BindView(R.id.employee_number)
    EditText employeeNumber;
    @BindView(R.id.mine_back)
    Button mineBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_job_number);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.Return_back, R.id.mine_back})
    public void onClick(View v) {
        if (v.getId() == R.id.Return_back) {
            finish();
        } else if (v.getId() == R.id.mine_back) {

            // Text is sent as typed, with no trim or empty check, so an empty field still triggers
            // a request.
            String jobNum = employeeNumber.getText().toString();
            Log.d("updateUserInfo", "onResponse: jobNum=" + jobNum);
            DataManager.getInstance(this).updateUserInfo(null, null, null, null, null, jobNum).enqueue(new Callback<FindByUserIdBean>() {
                @Override
                public void onResponse(Call<FindByUserIdBean> call, Response<FindByUserIdBean> response) {
                    Log.d("updateUserInfo", "onResponse: response.toString()" + response.toString());
                    // Only a body whose code is exactly the string "1" counts as success. A
                    // missing body or a code such as "0" returns silently, with no toast, and the
                    // screen stays open.
                    if (response.body() == null || !TextUtils.equals(response.body().getCode(), "1")) {
                        return;
                    } else {
                        ToastUtil.showToast(MineJobNumberActivity.this, "修改成功");
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<FindByUserIdBean> call, Throwable t) {
                    ToastUtil.showToast(MineJobNumberActivity.this, "修改失败");
                }
            });

        }
    }
}
