/*
 * Contract for fetching a URL into a local file with listener callbacks.
 */
package cn.com.zalsara.update.download

import android.content.Context

interface Downloader {
    /**
     * 下载文件到本地
     */
    fun download(context: Context, url: String, listener: DownloadListener?)
}
