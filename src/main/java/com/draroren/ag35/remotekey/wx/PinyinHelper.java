package com.draroren.ag35.remotekey.wx;

import android.text.TextUtils;

public class PinyinHelper {
    private e.a.a.a.b_2 format;
    private static PinyinHelper instance = null;
    private String[] lastPinyin;

    private PinyinHelper() {
        format = null;
        format = new e.a.a.a.b_2();
        format.a(e.a.a.a.c_2.b);
        format.a(e.a.a.a.d_2.b);
        lastPinyin = null;
    }

    public static PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }


    public String convertChar(char inpt) {
        try {
            lastPinyin = e.a.a.c_2.a(inpt, format);
        } catch (e.a.a.a.a.a_2 e) {
            e.printStackTrace();
        }
        return (lastPinyin == null) ? null : lastPinyin[0];
    }

    public String convertString(String input) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(input)) {
            for (int i = 0; i < input.length(); i++) {
                String number = convertChar(input.charAt(i));
                if (number == null) {
                    stringBuilder.append(input.charAt(i));
                } else {
                    stringBuilder.append(number);
                }
            }
            return stringBuilder.toString();
        }
        return "";
    }

    // 获取所有字符首字母
    public String getInitials(String input) {
        String res = "";
        for (int i = 0;i < input.length();i++) {
            char ch = input.charAt(i);
            String[] temp = e.a.a.c_2.a(ch);
            if (temp != null) {
                res = res + String.valueOf(temp[0].charAt(0)).toUpperCase();
            } else {
                res = res + String.valueOf(ch).toUpperCase();
            }
        }
        return res;
    }
}
