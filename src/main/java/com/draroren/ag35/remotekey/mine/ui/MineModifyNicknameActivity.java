/*
 * Lets the user change their nickname. The save button checks the text length, sends the new name
 * to the server, stores it locally on success, and then requests a score for the change; the
 * screen closes once that request delivers a result. ButterKnife binds the views in onCreate, and
 * every click arrives at onClick. The update answers through a Retrofit callback. The score
 * request is an RxJava stream that runs on an io thread and is observed on the main thread.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.content.Context;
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

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.google.gson.Gson;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.base.data.bean.CommonBean;
import com.draroren.ag35.remotekey.base.data.bean.FindByUserIdBean;
import com.draroren.ag35.remotekey.mine.MineR.MineIds;
import com.draroren.ag35.remotekey.mine.MineR.MineLayouts;
import com.draroren.ag35.remotekey.mine.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class MineModifyNicknameActivity extends AppCompatActivity {

  /**
   * 修改昵称返回Icon
   */
  @BindView(MineIds.return_back)
  ImageView returnBack;
  /**
   * 修改昵称
   */
  @BindView(MineIds.nick_name)
  EditText nickName;
  /**
   * 修改昵称保存Button
   */
  @BindView(MineIds.mine_back)
  Button mineBack;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(MineLayouts.mine_activity_modify_nickname);
    ButterKnife.bind(this);
  }

  /**
   * The text field is registered as well, but a click on it matches neither branch and does
   * nothing.
   */
  @OnClick({MineIds.return_back, MineIds.nick_name, MineIds.mine_back})
  public void onClick(View view) {
    if (view.getId() == MineIds.return_back) {
      finish();
    } else if (view.getId() == MineIds.mine_back) {
      String nickname = nickName.getText().toString();
      Log.d("updateUserInfo", "onResponse: nickname=" + nickname);
      // The bounds use String.length(), which counts UTF-16 units. "ab" (2) passes, while "a" (1)
      // and a 17-character name fail; one emoji counts as 2.
      boolean flag = true;
      if (nickname.length() < 2) {
        flag = false;
      }
      if (nickname.length() > 16) {
        flag = false;
      }
      if (flag) {
        // Only the nickname argument is filled; the other five are passed as null.
        DataManager.getInstance(this).updateUserInfo(
                null,
                nickname,
                null,
                null,
                null,
                null
        ).enqueue(new Callback<FindByUserIdBean>() {
          @Override
          public void onResponse(Call<FindByUserIdBean> call, Response<FindByUserIdBean> response) {
            Log.d("updateUserInfo", "onResponse: response.toString()"+response.toString());
            // Success needs a parsed body whose code is "1". Any other code, or an empty body,
            // shows no toast and leaves the screen open for another try.
            if (response.body() != null
                    && TextUtils.equals(response.body().getCode(), "1")) {
              String nicknamebase = nickname;
              try {
                nicknamebase = new String(nicknamebase.getBytes("UTF-8"),"UTF-8");
              } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
              }
              // Writes the new nickname into the locally stored login info, passing null for every
              // other argument.
              DataManager.getInstance((Context) null).saveLoginInfo(
                      null,
                      null,
                      null,
                      null,
                      null,
                      nicknamebase,
                      null);
              ToastUtil.showToast(MineModifyNicknameActivity.this, "修改成功");
              // The score request starts only after the server confirms the update, and it is what
              // finally closes the activity.
              fetchNicknameChangeScore();
            }
          }

          @Override
          public void onFailure(Call<FindByUserIdBean> call, Throwable t) {
            // Covers only failed calls; a server reply with a code other than "1" goes to
            // onResponse instead.
            ToastUtil.showToast(MineModifyNicknameActivity.this, "修改失败");
          }
        });

      } else {
        ToastUtil.showToast(this, "请输入2-16个字符");
      }
    }
  }

  public void fetchNicknameChangeScore(){
    // The request carries the app id and user id from DataManager plus the fixed type "MODNICK".
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("appId",DataManager.getInstance((Context) null).getAppId());
    map.put("userId",DataManager.getInstance((Context) null).getUserId());
    map.put("type", "MODNICK");
    DataManager.getInstance((Context) null).postFeedback(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer() {
              @Override
              public void onSubscribe(Disposable d) {
                Log.d("Li","获取换名积分Disposable");
              }

              @Override
              public void onNext(Object value) {
                // The raw Observer delivers Object, so each item is cast to CommonBean; an item of
                // any other type throws ClassCastException here.
                handleResult((CommonBean) value);
              }

              @Override
              public void onError(Throwable e) {
                // On error the activity is not finished: the nickname is already saved and the
                // screen stays open.
                Log.d("Li","获取换名积分失败"+e.getMessage());
              }

              @Override
              public void onComplete() {
              }
            });
  }
  /**
   * Both branches finish the activity; the code only decides which message is logged.
   */
  private void handleResult(CommonBean scoreNumber) {
    Log.d("Li",""+(new Gson()).toJson(scoreNumber));
    if(scoreNumber.getCode().equals("1")){
      Log.d("Li","获取换名积分成功");
      finish();
    }else{
      Log.d("Li","获取换名积分失败");
      finish();
    }
  }
}
