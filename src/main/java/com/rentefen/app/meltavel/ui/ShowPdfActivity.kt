/*
 * Shows a PDF whose address arrives in the "url" intent extra. onCreate wires the back and home
 * buttons and then calls downloadPdf. downloadPdf shows a spinner, strips double quotes from the
 * address and hands it to DownloadUtil, which saves the file into the external cache directory.
 * Its success callback dismisses the spinner and loads the saved file into the PDFView from page
 * 0.
 */
package com.rentefen.app.meltavel.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.github.barteksc.pdfviewer.PDFView
import com.rentefen.app.meltavel.R
import com.rentefen.app.meltavel.util.DownloadUtil
import com.rentefen.app.meltavel.util.TActivityManager
import com.kaopiz.kprogresshud.KProgressHUD
import java.io.File

/**
 * Pdf文件预览
 */

class ShowPdfActivity : AppCompatActivity() {

    private lateinit var back_finish: ImageView
    private var mPdfview: PDFView? = null
    private var hud: KProgressHUD? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_pdt)
        mPdfview = findViewById<View>(R.id.pdfview) as PDFView
        back_finish = findViewById<View>(com.meltavel.activity.R.id.back_finish) as ImageView
        back_finish.visibility = View.VISIBLE
        back_finish.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        findViewById<ImageView>(R.id.back_home_btn).visibility = View.VISIBLE
        //返回首页
        findViewById<ImageView>(R.id.back_home_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Closes every activity tracked by TActivityManager; the call is skipped if
                // getInstance returns null, and finish() still closes this screen.
                TActivityManager.getInstance()?.finishAllActivity()
                finish()
            }
        })

        val url = intent.getStringExtra("url")
        // TextUtils.isEmpty treats both a missing extra (null) and "" as absent, so only a
        // non-empty address reaches downloadPdf; otherwise a toast reports the missing path.
        if (!TextUtils.isEmpty(url)) {
            downloadPdf(url!!)


        } else {
            Toast.makeText(this, "文件路径不存在", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 下载pdf并加载
     */
    private fun downloadPdf(url: String) {
        // The spinner is built once and reused; one that is already visible is dismissed first, so
        // show() starts from a hidden state.
        if (hud == null) {
            hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            hud!!.setLabel("文件加载中...")
        }
        if (hud!!.isShowing)
            hud!!.dismiss()
        hud!!.show()
        var saveFileName = Regex("\"").replace(url, "")
        DownloadUtil.get().download(saveFileName, externalCacheDir!!.absolutePath, "test.pdf", object : DownloadUtil.OnDownloadListener {

            override fun onDownloadSuccess(file: File) {
                hud?.dismiss()
                //加载pdf
                mPdfview!!.fromFile(file).defaultPage(0)
                        .onPageChange { page, pageCount -> }
                        .load()

            }

            override fun onDownloading(progress: Int) {

            }

            override fun onDownloadFailed(e: Exception) {
                hud?.dismiss()
                e.printStackTrace()
            }
        })

    }

}
