/*
 * Password entry screen. The single text field takes the password, and the eye icon toggles
 * whether its text is masked. The save button rejects input that is empty after trimming. The back
 * button pops the fragment back stack.
 */
package com.draroren.ag35.remotekey.user.myinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.draroren.ag35.remotekey.base.BaseResourceIds;
import com.draroren.ag35.remotekey.user.UserResourceIds;

public class AccountFragment extends Fragment implements View.OnClickListener {
    private EditText accountEdit;
    private ImageView passwordEye;
    /**
     * Tracks the eye state. It starts false, so the first tap switches to the shown icon and plain
     * text, and the next tap switches back.
     */
    private boolean passwordVisible;
    private String password;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(UserResourceIds.LayoutIds.user_my_info_account_frag, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(BaseResourceIds.Id.base_back).setOnClickListener(this);
        TextView tv_title = (TextView) view.findViewById(BaseResourceIds.Id.base_title);
        tv_title.setText("账户验证");
        accountEdit = (EditText) view.findViewById(UserResourceIds.ViewIds.user_my_info_account_et);
        passwordEye = (ImageView) view.findViewById(UserResourceIds.ViewIds.user_my_info_account_password_eye);
        passwordEye.setOnClickListener(this);
        view.findViewById(UserResourceIds.ViewIds.user_my_info_account_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == BaseResourceIds.Id.base_back) {
            // MyInfoFragment adds this screen with addToBackStack, so popping returns to that
            // screen instead of closing the activity.
            getFragmentManager().popBackStack();
        } else if (id == UserResourceIds.ViewIds.user_my_info_account_password_eye) {
            passwordVisible = !passwordVisible;
            if (passwordVisible) {
                passwordEye.setImageResource(UserResourceIds.DrawableIds.user_login_password_show);
                // HideReturnsTransformationMethod displays the characters as typed, while
                // PasswordTransformationMethod in the else branch masks them. The field keeps its
                // text either way; only its display changes.
                accountEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordEye.setImageResource(UserResourceIds.DrawableIds.user_login_password_hide);
                accountEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (id == UserResourceIds.ViewIds.user_my_info_account_save) {
            // The input is trimmed first, so a field holding only spaces counts as empty and is
            // rejected with a short toast before anything else runs.
            password = accountEdit.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(getActivity(), "请正确填写密码", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
