/*
 * Downloads an update package from the URL in the "apkUlr" extra and then opens the system
 * installer on the saved file. onStartCommand passes DownloadUtil the URL, a download directory
 * and a file name. The listener handles the result: on success it starts the install screen, and
 * on failure it shows a toast. In both cases it first sends message 0 to Downloader.handler and
 * then stops the service for this start id.
 */
package com.rentefen.app.meltavel.util

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.IBinder
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File

/**
 * 下载新版本安装包（extra "apkUlr"），下载完成后打开安装界面
 */
class UpdateService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra("apkUlr")
        // A missing or empty URL ends this start at once, so no download begins.
        if (url.isNullOrEmpty()) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        // getExternalFilesDir returns null when external storage is unavailable, so internal
        // storage is used instead. The file is named after the URL's last path segment, or
        // update.apk when the URL has no path.
        val dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: filesDir
        DownloadUtil.get().download(url, dir.absolutePath, Uri.parse(url).lastPathSegment ?: "update.apk", object : DownloadUtil.OnDownloadListener {
            override fun onDownloadSuccess(file: File) {
                Downloader.handler.sendEmptyMessage(0)
                val install = Intent(Intent.ACTION_VIEW)
                // The installer reads the file through the app's FileProvider (a file URI may not
                // leave the app).
                install.setDataAndType(FileProvider.getUriForFile(this@UpdateService, "$packageName.fileprovider", file),
                    "application/vnd.android.package-archive")
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(install)
                // stopSelf(startId) stops the service only if no newer start request has come in
                // since this one.
                stopSelf(startId)
            }

            override fun onDownloading(progress: Int) {
            }

            override fun onDownloadFailed(e: Exception) {
                Downloader.handler.sendEmptyMessage(0)
                Toast.makeText(this@UpdateService, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show()
                stopSelf(startId)
            }
        })
        return START_NOT_STICKY
    }
}
