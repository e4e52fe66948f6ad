/*
 * Maps spoken offline command phrases, written as space-separated pinyin syllables, to the
 * Semanteme each phrase should produce. The table is built once, when CommandTable is first
 * accessed. Lookups need the exact key string, so a phrase with different spacing or spelling gets
 * null from commands[...]. Every Semanteme carries the phrase's Chinese text under "key_text" and
 * true under "key_by_off_line" in its extra map.
 */
package com.draroren.carassist.bt.voice.engine2

import com.draroren.carassist.bt.voice.Semanteme

/**
 * 离线指令与语义的对应表
 */
object CommandTable {

    /**
     * Several keys are synonyms that yield equal numbers. "zeng da yin liang" and "sheng yin da yi
     * dian" both give 14, 36, 1, 1, and "shang yi shou" and "shang yi ge" both give 7, 10, 1, 1;
     * they differ only in key_text. mapOf keeps the last value for a repeated key, so adding a key
     * that is already present silently replaces the earlier entry.
     */
    val commands = mapOf(
        Pair("zeng da yin liang", Semanteme(14, 36, 1, 1, hashMapOf("key_text" to "增大音量", "key_by_off_line" to true))),
        Pair(
            "sheng yin da yi dian",
            Semanteme(14, 36, 1, 1, hashMapOf("key_text" to "声音大一点", "key_by_off_line" to true))
        ),
        Pair("jian xiao yin liang", Semanteme(14, 37, 1, 1, hashMapOf("key_text" to "减小音量", "key_by_off_line" to true))),

        Pair(
            "sheng yin xiao yi dian",
            Semanteme(14, 37, 1, 1, hashMapOf("key_text" to "声音小一点", "key_by_off_line" to true))
        ),

        Pair("shang yi shou", Semanteme(7, 10, 1, 1, hashMapOf("key_text" to "上一首", "key_by_off_line" to true))),
        Pair("xia yi shou", Semanteme(7, 11, 1, 1, hashMapOf("key_text" to "下一首", "key_by_off_line" to true))),
        Pair("shang yi ge", Semanteme(7, 10, 1, 1, hashMapOf("key_text" to "上一个", "key_by_off_line" to true))),
        Pair("xia yi ge", Semanteme(7, 11, 1, 1, hashMapOf("key_text" to "下一个", "key_by_off_line" to true))),
        Pair("zan ting bo fang", Semanteme(7, 12, 1, 1, hashMapOf("key_text" to "暂停播放", "key_by_off_line" to true))),
        Pair("ji xv bo fang", Semanteme(7, 13, 1, 1, hashMapOf("key_text" to "继续播放", "key_by_off_line" to true))),

        Pair("bai tian mo shi", Semanteme(8, 67, 1, 1, hashMapOf("key_text" to "白天模式", "key_by_off_line" to true))),
        Pair("ye jian mo shi", Semanteme(8, 68, 1, 1, hashMapOf("key_text" to "夜间模式", "key_by_off_line" to true))),
        Pair("ji xv dao hang", Semanteme(8, 78, 1, 1, hashMapOf("key_text" to "继续导航", "key_by_off_line" to true))),
        Pair("fang da di tu", Semanteme(8, 63, 1, 1, hashMapOf("key_text" to "放大地图", "key_by_off_line" to true))), // 地图放大
        Pair("suo xiao di tu", Semanteme(8, 64, 1, 1, hashMapOf("key_text" to "缩小地图", "key_by_off_line" to true))), // 地图缩小
        Pair("da kai lu kuang", Semanteme(8, 65, 1, 1, hashMapOf("key_text" to "打开路况", "key_by_off_line" to true))), // 打开路况
        Pair("guan bi lu kuang", Semanteme(8, 66, 1, 1, hashMapOf("key_text" to "关闭路况", "key_by_off_line" to true))), // 关闭路况
        Pair("che tou chao shang", Semanteme(8, 79, 1, 1, hashMapOf("key_text" to "车头朝上", "key_by_off_line" to true))), // 车头朝上
        Pair("gao su you xian", Semanteme(8, 90, 1, 1, hashMapOf("key_text" to "高速优先", "key_by_off_line" to true))),
        Pair("duo bi yong du", Semanteme(8, 100, 1, 1, hashMapOf("key_text" to "躲避拥堵", "key_by_off_line" to true))),

        Pair(
            "tui chu yin yue",
            Semanteme(7, 10040015, 1, 1, hashMapOf("key_text" to "退出音乐", "key_by_off_line" to true))
        ),

        Pair("tui chu dao hang", Semanteme(8, 104900, 1, 1, hashMapOf("key_text" to "退出导航", "key_by_off_line" to true))),

        )
}
