package com.draroren.carassist.bt.profile.frequency

/**
 * 频率数据类
 *
 * 用于保存频率的内容和选择状态
 *
 * @property content 频率值
 * @property selected 是否被选中，UI 渲染时通过背景资源高亮
 */
data class FrequencyItem(
    val content: Float,
    val selected: Boolean = false
)
