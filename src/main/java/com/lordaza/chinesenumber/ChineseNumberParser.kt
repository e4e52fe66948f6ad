/*
 * Converts a Chinese numeral string to an Int by recursive splitting on unit characters. parse
 * finds the first occurrence of the largest unit present, parses the parts before and after it
 * separately, and combines them as left times unit plus right, so larger units are resolved before
 * smaller ones.
 */
package com.lordaza.chinesenumber

object ChineseNumberParser {

    /**
     * 解析中文数字字符串并返回对应的整数。
     * 支持的单位包括：十、百、千、万、零。
     * 支持的数字包括：一、二、三、四、五、六、七、八、九。
     *
     * 示例：
     * - "二十" -> 20
     * - "一百二十三" -> 123
     * - "五千六百七十八" -> 5678
     * - "三万零五十六" -> 30056
     * - "四百零五" -> 405
     *
     * @param str 中文数字字符串，例如 "二十"、"一百二十三"
     * @return 对应的整数值
     */
    fun parse(str: String): Int {
        // 首先检查 "万" 单位
        val wanIndex = str.indexOf("万")
        if (wanIndex != -1) {
            // Example: 三万零五十六 splits into 三 = 3 and 零五十六 = 56, giving 30056.
            val left = parse(str.substring(0, wanIndex))
            val right = parse(str.substring(wanIndex + 1))
            return left * 10000 + right
        }

        // 然后检查 "千" 单位
        val qianIndex = str.indexOf("千")
        if (qianIndex != -1) {
            val left = parse(str.substring(0, qianIndex))
            val right = parse(str.substring(qianIndex + 1))
            return left * 1000 + right
        }

        // 然后检查 "百" 单位
        val baiIndex = str.indexOf("百")
        if (baiIndex != -1) {
            val left = parse(str.substring(0, baiIndex))
            val right = parse(str.substring(baiIndex + 1))
            return left * 100 + right
        }

        // 然后检查 "十" 单位
        val shiIndex = str.indexOf("十")
        if (shiIndex != -1) {
            val left = parse(str.substring(0, shiIndex))
            // An empty left side parses to 0, so 十五 reads as 1 × 10 + 5 = 15.
            val actualLeft = if (left == 0) 1 else left
            val right = parse(str.substring(shiIndex + 1))
            return actualLeft * 10 + right
        }

        // 处理 "零"
        val lingIndex = str.indexOf("零")
        if (lingIndex != -1) {
            val left = parse(str.substring(0, lingIndex))
            val right = parse(str.substring(lingIndex + 1))
            // 零 only separates digits, so its two sides are simply added.
            return left + right
        }
        // Empty strings and any unlisted text end here as 0.
        return when (str) {
            "一" -> 1
            "二" -> 2
            "三" -> 3
            "四" -> 4
            "五" -> 5
            "六" -> 6
            "七" -> 7
            "八" -> 8
            "九" -> 9
            else -> 0
        }
    }
}
