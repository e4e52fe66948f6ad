package cn.com.zalsara.update.check

/**
 * Receives the newer version on success (null when there is none), or an integer error code on
 * failure.
 */
interface CheckListener {
    fun onCheckSuccess(result: CheckResult?)
    fun onCheckError(code: Int)
}
