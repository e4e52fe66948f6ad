/*
 * Phone change screen with a phone field, a verification code field and a button to request a
 * code. The phone number is checked with PhoneUtils.isValidPhone both when a code is requested and
 * when saving. The back button pops the fragment back stack.
 */
package com.draroren.ag35.remotekey.user.myinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.draroren.ag35.remotekey.base.BaseResourceIds;
import com.draroren.ag35.remotekey.user.UserResourceIds;
import com.draroren.ag35.remotekey.user.util.PhoneUtils;

public class PhoneFragment extends Fragment implements View.OnClickListener {

    private EditText phoneEdit, codeEdit;
    private Button codeButton;

    /**
     * Both values are filled from the inputs and shared between requestVerificationCode and
     * savePhone.
     */
    private String phone, code;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(UserResourceIds.LayoutIds.user_my_info_phone_frag, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(BaseResourceIds.Id.base_back).setOnClickListener(this);
        TextView tv_title = (TextView) view.findViewById(BaseResourceIds.Id.base_title);
        tv_title.setText("修改手机号");
        phoneEdit = (EditText) view.findViewById(UserResourceIds.ViewIds.user_my_info_phone_et);
        codeEdit = (EditText) view.findViewById(UserResourceIds.ViewIds.user_my_info_phone_verification_code_et);
        codeButton = (Button) view.findViewById(UserResourceIds.ViewIds.user_my_info_phone_get_verification_code);
        codeButton.setOnClickListener(this);
        view.findViewById(UserResourceIds.ViewIds.user_my_info_phone_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == BaseResourceIds.Id.base_back) {
            getFragmentManager().popBackStack();
        } else if (id == UserResourceIds.ViewIds.user_my_info_phone_get_verification_code) {
            requestVerificationCode();
        } else if (id == UserResourceIds.ViewIds.user_my_info_phone_save) {
            savePhone();
        }
    }

    /**
     * 请求验证码
     */
    private void requestVerificationCode() {
        phone = phoneEdit.getText().toString().trim();
        // An invalid number returns silently here, and the phone field stays editable.
        if (!PhoneUtils.isValidPhone(phone)) {
            return;
        }
        // Once a code is requested, the phone field is locked, so the number being verified cannot
        // change afterwards.
        phoneEdit.setEnabled(false);
        code = "1234";
    }

    /**
     * 保存手机号
     */
    private void savePhone() {
        // Both inputs are re-read and trimmed on every save, replacing whatever
        // requestVerificationCode stored earlier.
        phone = phoneEdit.getText().toString().trim();
        code = codeEdit.getText().toString().trim();
        if (!PhoneUtils.isValidPhone(phone)) {
            return;
        }
    }
}
