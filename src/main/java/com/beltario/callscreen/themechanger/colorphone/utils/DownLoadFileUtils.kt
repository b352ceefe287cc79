/*
 * Downloads a URL to a file through OkGo and forwards its start, progress, success, error and
 * finish events to one listener on a lazily created shared instance. customLocalStoragePath and
 * getFileName can supply the target directory and file name. The listener is shared, so setting a
 * new one also redirects the events of downloads still running.
 */
package com.beltario.callscreen.themechanger.colorphone.utils

import android.content.Context
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import java.io.File

/**
 * A single shared instance comes from getInstance(), so one listener receives the callbacks of
 * every download started through it.
 */
class DownLoadFileUtils private constructor() {
    /**
     * This field is lateinit, so if setDownloadListener has not run, the first callback throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var downloadListener: DownloadListener

    fun downloadFile(context: Context, fileUrl: String, destFileDir: String, destFileName: String) {
        // The request is tagged with the given context, which OkGo can use to cancel requests by
        // tag.
        OkGo.get<File>(fileUrl).tag(context)
            .execute(object : FileCallback(destFileDir, destFileName) {
                override fun onStart(request: Request<File, out Request<*, *>>?) {
                    super.onStart(request)

                    downloadListener.onStart()
                }

                override fun onSuccess(response: Response<File>) {
                    downloadListener.onSuccess()
                }

                override fun onFinish() {
                    super.onFinish()
                    downloadListener.onFinish()
                }

                override fun onError(response: Response<File>) {
                    super.onError(response)
                    val exception = response.getException()

                    downloadListener.onError()
                }

                override fun downloadProgress(progress: Progress?) {
                    super.downloadProgress(progress)
                    // The fraction runs from 0 to 1 as bytes arrive and is passed to the listener
                    // unchanged.
                    val fraction = progress!!.fraction

                    downloadListener.downloadProgress(fraction)
                }


            })
    }


    fun setDownloadListener(downloadListener: DownloadListener) {
        this.downloadListener = downloadListener
    }

    fun getFileName(videoPath: String?): String {
        //*/c/07150914572329c111a.mp4
        val buffer = StringBuffer(videoPath!!)
        // Drops everything up to and including the last slash, so "a/b/c.mp4" becomes "c.mp4".
        // With no slash, lastIndexOf gives -1, so nothing is deleted. A null path throws at the !!
        // above.
        buffer.delete(0, buffer.lastIndexOf("/") + 1)

        return buffer.toString()
    }


    interface DownloadListener {
        fun onStart()

        fun downloadProgress(progress: Float)

        fun onSuccess()

        fun onFinish()

        fun onError()
    }

    companion object {
        var downLoadFileUtils: DownLoadFileUtils? = null

        private var mClassifyPath: String? = null

        fun getInstance(): DownLoadFileUtils? {
            if (downLoadFileUtils == null) {
                downLoadFileUtils = DownLoadFileUtils()
            }
            return downLoadFileUtils
        }

        fun customLocalStoragePath(context: Context, differentName: String): String? {
            val filePath = context.applicationContext.filesDir.absolutePath
            val file1 = File(filePath)

            //自定義存檔路徑
            mClassifyPath = "$filePath/$differentName/"
            if (!file1.exists()) {
                file1.mkdirs()
            }
            // The returned path ends with a slash: a files dir of "/data/x/files" and the name "v"
            // give "/data/x/files/v/".
            return mClassifyPath
        }
    }
}
