package com.rentefen.app.meltavel.util.scan.view

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.rentefen.app.meltavel.R
import com.rentefen.app.meltavel.util.scan.usecase.BarcodeImageScanner

/**
 * 扫一扫。STAND-IN for the camera scanner: a live camera preview is a device feature and is not
 * rebuilt; the code is read from a picture picked here (zxing), and its text goes back to the
 * page that opened this screen as result 13 with params "qrcode=<text>".
 */
class ScanActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)
        findViewById<Button>(R.id.scan_gallery).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data ?: return
        val text = contentResolver.openInputStream(uri).use { BarcodeImageScanner.scan(it) }
        if (text == null) {
            Toast.makeText(this, "未识别到二维码，请换一张图片", Toast.LENGTH_SHORT).show()
        } else {
            setResult(13, Intent().putExtra("params", "qrcode=$text"))
            finish()
        }
    }
}
