package cn.com.zalsara.update.download

/**
 * All callbacks except onStart2 are posted to the main looper. onStart2 runs on the thread that
 * started the download.
 */
interface DownloadListener {

    /**
     * 开始下载调用
     */
    fun onStart2()

    /**
     * 下载中0-100，间隔0.1调回
     */
    fun onProgress(progress: Float)

    /**
     * 下载出错
     * @param code -1 请求失败，-2 unknown，负的 http error code
     */
    fun onError(code: Int)


    /**
     * 下载成功
     */
    fun onSuccess(path: String)

    /**
     * 连接成功，开始写入文件
     */
    fun onConnected()
}
