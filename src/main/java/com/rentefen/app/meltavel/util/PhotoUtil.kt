/*
 * Provides stream-level helpers for images: decoding a Uri through a read-only file descriptor,
 * copying one file to another, and closing several streams at once. Each helper logs and swallows
 * IO failures, reporting them to the caller as a null bitmap or a false result, except close,
 * which just continues.
 */
package com.rentefen.app.meltavel.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object PhotoUtil {


    /**
     * uri转bitmap
     * @param uri
     * @return
     */
    fun uriToBitmap(context: Context,uri:Uri):Bitmap? {
        var bitmap: Bitmap?=null;


        var parcelFileDescriptor: ParcelFileDescriptor?= null;
        try {
            // Opens the Uri in read mode through the content resolver. The descriptor is closed in
            // the finally block whether decoding succeeds or not.
            parcelFileDescriptor= context.contentResolver.openFileDescriptor(uri,"r")
            if(parcelFileDescriptor==null){
                return null;
            }
            val fileDescriptor:FileDescriptor? = parcelFileDescriptor.fileDescriptor

            if(fileDescriptor!=null){
                // Returns null when the data cannot be decoded as an image.
                bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    val exif: ExifInterface = ExifInterface(fileDescriptor);
                }
            }

        }catch (e:FileNotFoundException){
            e.printStackTrace();
        } catch (e:IOException ) {
            e.printStackTrace();
        }finally {
            // Close failures are ignored, so a bitmap already decoded is still returned.
            try {
                parcelFileDescriptor?.close();
            }catch (e:IOException){

            }
        }
        return bitmap;
    }

    /**
     * 文件复制
     *
     * @param srcFile  原始文件
     * @param saveFile 文件复制到哪去
     * @return
     */
    @Throws(IOException::class)
    fun copyFile(srcFile: File, saveFile: File): Boolean {
        // Starts true and becomes false only when an IOException occurs during the copy; if the
        // parent directories cannot be created, false is returned before any stream is opened.
        var copyStatus = true
        val saveFileParent = saveFile.parentFile
        if (!saveFileParent.exists()) {
            if (!saveFileParent.mkdirs()) {
                return false
            }
        }
        var inputStream: BufferedInputStream? = null
        var outputStream: BufferedOutputStream? = null

        try {
            inputStream = BufferedInputStream(FileInputStream(srcFile))
            outputStream = BufferedOutputStream(FileOutputStream(saveFile))
            val cache = ByteArray(4 * 1024)//指定一次读取多少个字节到内存缓存
            var temp = 0
            temp = inputStream.read(cache)
            // read returns -1 at end of file. A 10000-byte source is written as 4096 + 4096 + 1808
            // bytes.
            while (temp != -1) {
                outputStream.write(cache, 0, temp)  //这样做每次最后一次写的字节数为实际读取的字节数。
                temp = inputStream.read(cache)
            }
            outputStream.flush()

        } catch (e: IOException) {
            e.printStackTrace()
            copyStatus = false
        } finally {
            // Closes both streams even after a failure; an IOException thrown while closing
            // propagates to the caller.
            inputStream?.close()
            outputStream?.close()

        }

        return copyStatus
    }

    /**
     * 流文件的关闭
     *
     * @param closeables 不定参数，多个流用逗号分开
     */
    fun close(vararg closeables: Closeable?) {
        // Closes each non-null argument in order. An IOException from one is logged and does not
        // stop the others from being closed.
        val paramsLength = closeables.size
        if (paramsLength == 0) {
            return
        }
        for (i in 0 until paramsLength) {
            val closeable = closeables[i]
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
    }
}
