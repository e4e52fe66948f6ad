package com.draroren.ag35.remotekey.wx;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinHelper {
    private HanyuPinyinOutputFormat format;
    private static PinyinHelper instance = null;
    private String[] lastPinyin;

    private PinyinHelper() {
        format = null;
        format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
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
            lastPinyin = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(inpt, format);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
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
            String[] temp = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(ch);
            if (temp != null) {
                res = res + String.valueOf(temp[0].charAt(0)).toUpperCase();
            } else {
                res = res + String.valueOf(ch).toUpperCase();
            }
        }
        return res;
    }
}
