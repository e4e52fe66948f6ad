package com.draroren.ag35.remotekey.user.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.draroren.ag35.remotekey.base.BaseResourceIds;
import com.draroren.ag35.remotekey.user.UserResourceIds;

public class PassWordInputView extends AppCompatEditText {

    private int passwordLength = 4; // 默认密码长度为4位
    private Paint dotPaint;             // 画笔
    private int dotRadius;              // 圆点半径
    private float centerY, cellHalfWidth; // 圆点的大概位置
    private String savedPassword; // 保存的密码
    private int inputLength;  //输入密码的长度
    private OnPasswordListener passwordListener; //密码输入监听
    public interface OnPasswordListener {
        // 首次输入的字符串长度等于passwordLength触发
        void onFirstEntry();
        // 再次输入的字符串与第一次输入的字符串相同触发
        void onPasswordMatched();
        // 再次输入的字符串与第一次输入的字符串不同触发
        void onPasswordMismatch();
    }

    public PassWordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, UserResourceIds.StyleableIds.user_PsdInputView);
        dotRadius = ta.getDimensionPixelOffset(UserResourceIds.StyleableIds.user_PsdInputView_user_radius, 0);
        ta.recycle();
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        dotPaint.setColor(ContextCompat.getColor(context, BaseResourceIds.Color2.base_colorAccent));

        this.setBackgroundColor(Color.TRANSPARENT);
        // 光标透明
        this.setCursorVisible(false);
        // 限制输入的长度为passwordLength
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(passwordLength);
        this.setFilters(new InputFilter[]{lengthFilter});
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 在onSizeChanged里获取宽,高尺寸
        cellHalfWidth = w / passwordLength / 2;
        centerY = h / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < passwordLength; i++) {
            if(i < inputLength) {
                dotPaint.setStyle(Paint.Style.FILL);
            } else {
                dotPaint.setStyle(Paint.Style.STROKE);
            }
            canvas.drawCircle(cellHalfWidth * 2 * i + cellHalfWidth, centerY, dotRadius, dotPaint);
        }
    }

    /**
     * 改变文字触发事件
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        inputLength = text.length();
        // 判断输入的字符串长度
        if(inputLength == passwordLength && passwordListener != null) {
            if(TextUtils.isEmpty(savedPassword)) {
                // 首次输入触发接口
                savedPassword = getText().toString();
                passwordListener.onFirstEntry();
            } else {
                // 再次输入触发接口
                if(TextUtils.equals(savedPassword, getText().toString())) {
                    savePassword();
                    passwordListener.onPasswordMatched();
                } else {
                    passwordListener.onPasswordMismatch();
                }
            }
        }
    }

    // 保存密码
    private void savePassword() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("password",0);
        sharedPreferences.edit().putString("control", savedPassword).apply();
    }

    public void setOnPasswordListener(OnPasswordListener passwordListener) {
        this.passwordListener = passwordListener;
    }
}
