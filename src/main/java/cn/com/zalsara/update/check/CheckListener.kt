package cn.com.zalsara.update.check

/**
 * Receives a CheckResult on success, or an integer error code on failure.
 */
interface CheckListener {
    fun onCheckSuccess(result: CheckResult)
    fun onCheckError(code: Int)
}
