package cn.com.zalsara.update.check

/**
 * Registers a CheckListener. UpdateListener combines this with DownloadListener.
 */
interface CheckCallback {
    fun registerListener(listener: CheckListener)
}
