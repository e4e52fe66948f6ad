/*
 * Lets a user replace the account phone number: they enter a number, request a verification code,
 * type it and confirm. The new number then goes to the server and, on success, into the locally
 * saved login info. The countdown field is shared by the click handler, the Handler-driven label
 * timer, the captcha callback and the lifecycle methods. A value above zero blocks new code
 * requests, and onStop persists it as an absolute end time under changePhoneVerifycode so onCreate
 * can resume the remaining wait. Both network calls subscribe on the io scheduler and deliver
 * results on the main thread.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.draroren.ag35.remotekey.base.data.bean.CaptchaBean;
import com.draroren.ag35.remotekey.base.data.bean.CommonBean;
import com.draroren.ag35.remotekey.mine.MineR;
import com.draroren.ag35.remotekey.mine.util.SpUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.Date;
import java.util.HashMap;

public class MineReplacePhoneActivity extends AppCompatActivity {
    @BindView(MineR.MineIds.etPhoneNumber)
    EditText etPhoneNumber;
    @BindView(MineR.MineIds.telephone_clear)
    ImageView telephoneClear;
    @BindView(MineR.MineIds.etVerifycode)
    EditText etVerifycode;
    @BindView(MineR.MineIds.tvGetverifycode)
    TextView tvGetverifycode;
    @BindView(MineR.MineIds.btConfirm)
    Button btConfirm;
    @BindView(MineR.MineIds.ivNameLine)
    ImageView ivNameLine;
    @BindView(MineR.MineIds.imVerifycodeLine)
    ImageView imVerifycodeLine;
    @BindView(MineR.MineIds.return_back)
    ImageView returnBack;
    /**
     * Seconds left before another code may be requested, where 0 means requests are allowed.
     * startCountdown writes it, its runnable decrements it and the captcha failure path resets it.
     */
    int countdown = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MineR.MineLayouts.mine_activity_replace_phone);
        ButterKnife.bind(this);
        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Show the clear icon only while the field has text. INVISIBLE rather than GONE keeps
            // its space, so the field does not shift.
            @Override
            public void afterTextChanged(Editable s) {
                if (etPhoneNumber.getText().toString().length() > 0) {
                    telephoneClear.setVisibility(View.VISIBLE);
                } else {
                    telephoneClear.setVisibility(View.INVISIBLE);
                }
            }

        });

        // The focused field's underline turns blue and reverts to gray on losing focus; the code
        // field below follows the same pattern.
        etPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ivNameLine.setBackgroundResource(MineR.ColorIds.feedback_button_blue);
                } else {
                    ivNameLine.setBackgroundResource(MineR.ColorIds.base_colorGray);
                }
            }
        });

        etVerifycode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    imVerifycodeLine.setBackgroundResource(MineR.ColorIds.feedback_button_blue);
                } else {
                    imVerifycodeLine.setBackgroundResource(MineR.ColorIds.base_colorGray);
                }
            }
        });
        // The stored value is the moment the previous wait ends, not when the code was sent, so
        // the stored value minus now is the time still to wait.
        long current = new Date().getTime();
        long lastGetTime = (long) SpUtils.getValue(this, "changePhoneVerifycode", 0l);
        Log.d("林", current + "||" + lastGetTime + "||" + (current - lastGetTime));
        long intervel = lastGetTime - current;
        // Resume only if more than 2 and less than 120 seconds remain; for example, an end 45,800
        // ms away gives countdown 45. With no stored value, the default 0 gives a negative
        // interval, so the button starts enabled.
        if (intervel > 2000 && intervel < 120000) {
            // The cast applies to intervel before the division; values under 120000 fit an int,
            // and the division truncates to whole seconds.
            countdown = (int) intervel / 1000;
            startCountdown(countdown);
        }
    }

    @OnClick
    public void onClick(View view) {
        if (view.getId() == MineR.MineIds.telephone_clear) {
            etPhoneNumber.setText("");
        } else if (view.getId() == MineR.MineIds.return_back) {
            finish();
        } else if (view.getId() == MineR.MineIds.tvGetverifycode) {
            // These are length checks only. An empty field and any length other than 11 characters
            // are rejected with different toasts before any request is made.
            if (etPhoneNumber.getText().toString().length() == 0) {
                Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_LONG).show();
                return;
            }
            if (etPhoneNumber.getText().toString().length() != 11) {
                Toast.makeText(this, "请输入有效的手机号码", Toast.LENGTH_LONG).show();
                return;
            }
            // Further taps are silently ignored while a countdown runs. The 120 s timer starts at
            // once, before the server answers, and a failed response resets it.
            if (countdown == 0) {
                sendVerifyCode();
                startCountdown(120);
            }
        } else if (view.getId() == MineR.MineIds.btConfirm) {
            // Confirm needs both fields filled and an 11-character number. The code itself is not
            // checked here and goes straight to the server.
            if (etPhoneNumber.getText().toString().length() == 0 || etVerifycode.getText().toString().length() == 0) {
                Toast.makeText(this, "验证码/手机号码不能为空", Toast.LENGTH_LONG).show();
                return;
            }
            if (etPhoneNumber.getText().toString().length() != 11) {
                Toast.makeText(this, "请输入有效的手机号码", Toast.LENGTH_LONG).show();
                return;
            }
            changePhone();
        }
    }

    /**
     * Created lazily by startCountdown and cleared of callbacks in onDestroy, so no tick runs
     * after the activity is gone.
     */
    private Handler handler;

    private void startCountdown(int second) {
        countdown = second;
        if (handler == null)
            handler = new Handler();
        // Cancel any earlier tick chain first. Otherwise a restart would leave two runnables
        // decrementing countdown, and it would fall two per second.
        handler.removeCallbacksAndMessages(null);
        if (countdown > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Each tick shows the current value and then decrements it. So
                    // startCountdown(3) shows 3, 2 and 1 one second apart, and the fourth tick,
                    // seeing 0, restores the normal label and background without reposting.
                    if (countdown >= 0) {
                        if (countdown > 0) {
                            tvGetverifycode.setBackgroundResource(MineR.ColorIds.mine_white);
                            tvGetverifycode.setText(countdown + "秒后可以重新获取");
                            countdown--;
                            handler.postDelayed(this, 1000);
                        } else {
                            tvGetverifycode.setBackgroundResource(MineR.DrawableIds.mine_verifycode);
                            tvGetverifycode.setText("获取验证码");
                            handler.removeCallbacks(this);
                        }
                    }
                }
            });
        }
    }

    /**
     * Requests a code for the typed number with a fixed type string. AutoDispose disposes the
     * subscription when the activity's lifecycle scope ends, so a late reply does not reach a
     * finished screen.
     */
    public void sendVerifyCode() {
        DataManager.getInstance(null)
                .requestCaptcha(etPhoneNumber.getText().toString(), "SET_PASSWD")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }


                    @Override
                    public void onNext(Object o) {
                        handleCaptcha((CaptchaBean) o);
                    }

                    public void handleCaptcha(CaptchaBean captchaBean) {
                        // Any code other than "1" counts as failure: the server message is shown
                        // and countdown is set to 0. The next run of the timer runnable sees 0,
                        // restores the button and allows new requests.
                        if (!captchaBean.getCode().equals("1")) {
                            Toast.makeText(MineReplacePhoneActivity.this, "获取验证码失败" + captchaBean.getMsg(), Toast.LENGTH_LONG).show();
                            countdown = 0;
                        }
                    }


                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * Sends the new phone, the stored user id and the typed code as one map through the common
     * request, and the reply's code decides success.
     */
    public void changePhone() {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", etPhoneNumber.getText().toString());
        map.put("userId", DataManager.getInstance(null).getUserId());
        map.put("validCode", etVerifycode.getText().toString());
        DataManager.getInstance(null).sendCommonRequest(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }


                    @Override
                    public void onNext(Object o) {
                        handleChangeResult((CommonBean) o);
                    }

                    public void handleChangeResult(CommonBean commonBean) {
                        Log.d("林", "" + new Gson().toJson(commonBean));
                        // On "1", only the phone argument of saveLoginInfo carries a value and the
                        // other six are null; then the screen closes.
                        if (commonBean.getCode().equals("1")) {
                            Toast.makeText(MineReplacePhoneActivity.this, "更换号码成功", Toast.LENGTH_LONG).show();
                            DataManager.getInstance(null).saveLoginInfo(null, null, null, etPhoneNumber.getText().toString(), null, null, null);
                            finish();
                        } else {
                            Toast.makeText(MineReplacePhoneActivity.this, "号码变更失败：" + commonBean.msg, Toast.LENGTH_LONG).show();
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        // A transport or parsing failure shows a generic failure toast with no
                        // server message.
                        Toast.makeText(MineReplacePhoneActivity.this, "号码变更失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Persist the absolute end time so the wait survives leaving the screen; for example,
        // countdown 30 at stop stores now plus 30,000 ms. Nothing is written at 0, and any older
        // stored end time is ignored by onCreate's range check once it has passed.
        if (countdown > 0) {
            long lastGetTime=new Date().getTime()+countdown*1000;
            SpUtils.putValue(this, "changePhoneVerifycode", lastGetTime);
            Log.d("林", "保存当前时间"+lastGetTime);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drop pending ticks so the runnable never updates the views of a destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
