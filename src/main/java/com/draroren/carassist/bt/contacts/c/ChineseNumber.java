/*
 * Spells an int as Chinese numeral text, and copies a string list into a new ArrayList.
 */
package com.draroren.carassist.bt.contacts.c;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChineseNumber {
    private static final String[] units  = { "", "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千" };
    private static final String[] digits = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

    public static ArrayList<String> copyList(List<String> numbers) {
        ArrayList<String> copy = new ArrayList<String>();
        Iterator<String> iter = numbers.iterator();
        while (iter.hasNext()) {
            copy.add(iter.next());
        }
        return copy;
    }

    public static String toChinese(int num) {
        String chinese = "";
        // Emits a digit plus its place unit for every position from the highest down, zeros
        // included, e.g. 105 gives 一百零十五 before cleanup.
        for (int i = String.valueOf(num).length() - 1; i >= 0; i--) {
            double base = Math.pow(10d, i);
            int cur = (int) (num / base);
            chinese += digits[cur % 10] + units[i];
        }
        // 匹配表达式
        chinese = chinese.replaceAll("零[十, 百, 千]", "零");
        chinese = chinese.replaceAll("零+", "零");
        chinese = chinese.replaceAll("零([万, 亿])", "$1");
        chinese = chinese.replaceAll("亿万", "亿");

        // 10-19 单独处理
        if (chinese.startsWith("一十")) {
            chinese = chinese.substring(1);
        }
        // 末尾不能为零单独处理
        if (chinese.endsWith("零") && chinese.length() > 1) {
            chinese = chinese.substring(0, chinese.length() - 1);
        }
        return chinese;
    }
}
