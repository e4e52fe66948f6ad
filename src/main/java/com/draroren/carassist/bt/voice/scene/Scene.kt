package com.draroren.carassist.bt.voice.scene

/**
 * 场景
 *
 * @property name 名称
 * @property alwaysWakeup 是否始终唤醒
 * @property defaultTips 是否需要默认的提示音
 * @property things 场景下具体要做的事情
 */
class Scene(
    val name: String,
    val alwaysWakeup: Boolean,
    val isDefaultTips: Boolean = true,
    var isCustomAlert: Boolean = false,
    val things: ((HashMap<String, Any?>) -> Boolean)? = null
) {
    // 场景只按名称区分
    override fun equals(other: Any?): Boolean =
        other is Scene && (this === other || name == other.name)

    /**
     * The hash uses the name only, matching equals. Sets, maps, contains and remove therefore
     * treat two scenes with the same name as one.
     */
    override fun hashCode(): Int = name.hashCode()

    override fun toString(): String =
        "Scene(name=$name, alwaysWakeup=$alwaysWakeup, defaultTips=$isDefaultTips, customAlert=$isCustomAlert, things=$things)"
}
