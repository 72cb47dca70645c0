/*
 * Groups file helpers for the app's photo and asset handling. Some methods create empty
 * timestamp-named JPEG targets, either as plain files in the app-specific Pictures directory or,
 * from Android Q on, as MediaStore rows. Others copy a file or content Uri into the external cache
 * so it can be used as a File. getSuffix extracts an extension, and getBridgeJsFromAssert loads a
 * bundled script as text.
 */
package com.rentefen.app.meltavel.util

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils
import android.webkit.MimeTypeMap
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.random.Random

object FileUtil {
    /**
     * Reads the whole asset into memory and decodes it with the platform default charset; any
     * failure, including a missing asset, yields an empty string.
     */
    fun getBridgeJsFromAssert(context: Context):String{
        try {
            val inputStream: InputStream = context.assets.open("bridge.js")
            val buffer = ByteArray(1024)
            val output = ByteArrayOutputStream()
            var length: Int
            // The loop ends on the first read that returns 0 or -1, and each pass writes only the
            // bytes actually read.
            while (inputStream.read(buffer).also { length = it } > 0) {
                output.write(buffer, 0, length)
            }

            return  output.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            return "";
        }
    }

   /**
    * The name only has second resolution, so two calls within the same second resolve to the same
    * path; the earlier file is deleted and recreated empty.
    */
   fun getFile(context:Context):File{
        val path: String = getPhotoName(context)
        val file = File(path)
        if(file.exists()){
            file.delete()
        }
        try {
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return file;
    }

    /**
     * From Android Q on, the target is a MediaStore entry; below Q, it is a file Uri on a new
     * empty file, built the same way as in getFile.
     */
    fun getUriCompat(context: Context):Uri{
       return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            getUriVersionQ(context);
       }else{
            getUri(context);
       }
    }

    fun getUri(context:Context):Uri{
        val path: String = getPhotoName(context)
        val file = File(path)
        if(file.exists()){
            file.delete()
        }
        try {
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return Uri.fromFile(file);
    }

   /**
    * Inserts a row named with the current timestamp under Pictures/com.meltavel.activity and
    * returns its content Uri; the external image collection is used only when storage reports
    * MEDIA_MOUNTED.
    */
   private fun getUriVersionQ(context: Context):Uri{
        val state = Environment.getExternalStorageState()
        //时间戳
        @SuppressLint("SimpleDateFormat") val timeFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.CANADA)
        val date = Date(System.currentTimeMillis())
        val fileName = timeFormat.format(date)
        //设置保存参数到ContentValues中
        val contentValues = ContentValues()
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        // 设置文件的相对路径
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,Environment.DIRECTORY_PICTURES + File.separator + "com.meltavel.activity")
        // 设置文件类型
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE,"image/JPEG")
        //待存入相册的全路径
        val insert: Uri = if (state == Environment.MEDIA_MOUNTED) { // 外部存储可用
            context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)!!
        } else {
            context.contentResolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, contentValues)!!
        }
        return insert
    }

    private fun getPhotoName(context: Context ):String{
        @SuppressLint("SimpleDateFormat") val timeFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.CANADA);
        @SuppressLint("SimpleDateFormat") val date = Date(System.currentTimeMillis())
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + File.separator + timeFormat.format(date) +".jpg"
    }

    fun getSuffix(path:String):String{
        if (TextUtils.isEmpty(path)){
            return "file";
        }
        // Returns the text after the last dot, so "a/b.jpg" gives "jpg". With no dot, lastIndexOf
        // gives -1 and the whole path is returned; a trailing dot leaves an empty result, which
        // becomes "file".
        val result:String = path.substring(path.lastIndexOf(".")+1);
        return if (TextUtils.isEmpty(result)){
            "file";
        }else{
            result;
        }
    }

    @Throws(IOException::class)
    fun copy(ios:InputStream,fos:FileOutputStream){
        val bytes:ByteArray = ByteArray(2048);
        var length:Int = 0;
        // The lambda assigns and returns the read count, so the loop runs until read returns -1 at
        // end of stream. Neither stream is closed here; that is left to the caller.
        while ({length = ios.read(bytes);length}() >-1){
            fos.write(bytes,0,length);
        }
    }

    /**
     * A file Uri maps straight to its path. A content Uri is copied into the external cache dir
     * under its display name. Any other scheme, or a stream that cannot be opened, returns null.
     */
    fun uriToFileQ(context: Context,uri:Uri):File?{
        var file:File?=null;
        if(uri.scheme.equals(ContentResolver.SCHEME_FILE)){
            file = File(requireNotNull(uri.path))
        }else if (uri.scheme.equals(ContentResolver.SCHEME_CONTENT)){
            val contentResolver:ContentResolver=context.contentResolver;

            val cursor:Cursor?=contentResolver.query(uri,null,null,null,null)
            var displayName:String?=null;
            if(cursor!=null && cursor.moveToFirst()){
                displayName=cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
            }
            // Keeps only the final path component of the provider's name and rejects empty, "." or
            // "..", so the copy stays directly inside the cache dir.
            displayName = displayName?.let { File(it).name }?.takeIf { it.isNotEmpty() && it != "." && it != ".." }
            if(displayName==null){
                // Fallback name: current millis, a random number from 0 to 9998, and an extension
                // looked up from the Uri's MIME type.
                displayName = System.currentTimeMillis().toString()+Random.nextInt(0,9999)+"."+MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri))

            }
            val inputStream: InputStream? = contentResolver.openInputStream(uri)
            if (inputStream!=null){
                // An existing cache file with the same name is overwritten.
                file=File(context.externalCacheDir!!.absolutePath+"/"+displayName)
                val fos=FileOutputStream(file)
                copy(inputStream,fos);
                fos.close();
                inputStream.close();
            }
        }
        return file;
    }
}
