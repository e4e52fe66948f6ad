package cn.com.zalsara.update.check

/**
 * Registers a CheckListener, which gets the outcome of the check.
 */
interface CheckCallback {
    fun registerListener(listener: CheckListener?)
}
