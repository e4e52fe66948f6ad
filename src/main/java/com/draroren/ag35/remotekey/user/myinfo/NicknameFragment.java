/*
 * Nickname edit screen. The save button trims the input, checks its length, and sends it with
 * DataManager.updateName off the main thread. The save button is disabled while a request is
 * pending. On success the returned nickname is stored with saveLoginInfo and the screen pops back;
 * on failure the button is re-enabled and the message is shown in a snackbar.
 */
package com.draroren.ag35.remotekey.user.myinfo;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.snackbar.Snackbar;
import com.draroren.ag35.remotekey.base.BaseResourceIds;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.base.data.bean.UpdateBean;
import com.draroren.ag35.remotekey.user.UserResourceIds;
import com.draroren.ag35.remotekey.user.util.PhoneUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class NicknameFragment extends Fragment implements View.OnClickListener {
    private EditText nicknameEdit;
    private View saveButton;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(UserResourceIds.LayoutIds.user_my_info_nickname_frag, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(BaseResourceIds.Id.base_back).setOnClickListener(this);
        TextView tv_title = (TextView) view.findViewById(BaseResourceIds.Id.base_title);
        tv_title.setText("修改昵称");
        nicknameEdit = (EditText) view.findViewById(UserResourceIds.ViewIds.user_my_info_nickname_et);
        // 设置提示文字大小
        SpannableString ss = new SpannableString("大小写字母,数字,汉字均可(2-20个字符)");
        RelativeSizeSpan span = new RelativeSizeSpan(0.8f);
        // The end index 22 equals the hint's length, so the whole hint is drawn at 80% size. If
        // the hint text changes, this index must change too, or setSpan throws on an out-of-range
        // end.
        ss.setSpan(span, 0, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nicknameEdit.setHint(ss);
        saveButton = view.findViewById(UserResourceIds.ViewIds.user_my_info_nickname_save);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == BaseResourceIds.Id.base_back) {
            getFragmentManager().popBackStack();
        } else if (id == UserResourceIds.ViewIds.user_my_info_nickname_save) {
            String nickname = nicknameEdit.getText().toString().trim();
            saveNickname(nickname);
        }
    }

    /**
     * 保存昵称
     *
     * @param nickname 昵称
     */
    private void saveNickname(String nickname) {
        // The keyboard is hidden before validation, so it goes away on every save tap, including
        // rejected ones.
        PhoneUtils.hideKeyboard(getContext(), nicknameEdit);
        // Accepted nicknames are 2 to 20 characters after trimming, counted by String.length().
        if (TextUtils.isEmpty(nickname)) {
            showSnackbar("昵称不能为空");
            return;
        } else if (nickname.length() < 2) {
            showSnackbar("昵称请大于一个字符");
            return;
        } else if (nickname.length() > 20) {
            showSnackbar("昵称请小于20个字符");
            return;
        }
        // Subscription is tied to the view lifecycle's ON_DESTROY. A reply arriving after the user
        // leaves is dropped instead of touching views that no longer exist.
        DataManager.getInstance((Context) null)
                .updateName(nickname)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showLoading(disposable))
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> handleSaveResult(bean), throwable -> handleSaveError(throwable));
    }

    private void showLoading(Disposable disposable) throws Exception {
        // Disabling save while the request runs blocks duplicate submissions. Only the failure
        // paths enable it again, because success leaves the screen.
        saveButton.setEnabled(false);
    }

    private void handleSaveResult(UpdateBean bean) throws Exception {
        // A code of "1" means success. The nickname saved locally is the one the server returns,
        // not the typed text, and it goes in the sixth position of saveLoginInfo with null
        // elsewhere.
        if (TextUtils.equals(bean.getCode(), "1")) {
            // 成功
            // 保存昵称
            DataManager.getInstance((Context) null).saveLoginInfo(null, null, null, null, null, bean.getDatas().getNickname(), null);
            getFragmentManager().popBackStack();
        } else {
            // 其他错误
            saveButton.setEnabled(true);
            showSnackbar(bean.getMsg());
        }
    }

    private void handleSaveError(Throwable throwable) throws Exception {
        saveButton.setEnabled(true);
        showSnackbar(throwable.getMessage());
    }

    private void showSnackbar(String text) {
        // The snackbar is anchored to the edit field, so it appears within this screen's layout.
        Snackbar.make(nicknameEdit, text, Snackbar.LENGTH_LONG).show();
    }
}
