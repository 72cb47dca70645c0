/*
 * Prepares a photo for upload. compressUploadImage sends the source path through compressImage,
 * which decodes a subsampled bitmap bounded near 720x1280, rotates it by the EXIF orientation, and
 * writes it as JPEG at the given quality. The result goes to the external cache under the source's
 * file name. Decode and write failures reach the caller as IOException.
 */
package com.rentefen.app.meltavel.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.roundToInt

object PictureUtils {

   @Throws(IOException::class)
   fun compressUploadImage(context: Context, tempPic:File,quality:Int):File{
       val fileTempPath: String = tempPic!!.path
        // If the source already sits in the external cache dir, this path is the source itself,
        // and the compressed output replaces it.
        val tempUrl = ((context.externalCacheDir?.absolutePath + File.separator) + tempPic!!.name)
       val tempUri:String=compressImage(fileTempPath,tempUrl,quality)
       val out = File(tempUri)
        return out;
    }
    @Throws(Exception::class)
    private fun compressImage(filePath:String,targetPath:String,quality:Int):String{
        var bm: Bitmap? = getSmallBitmap(filePath); // 指定缩放比例
         var degree:Int= readPictureDegree(filePath);
        if(degree!=0){
            bm=rotateBitmap(bm,degree);
        }
        var outputFile:File=File(targetPath)
        try {
            // An existing output is deleted here; the FileOutputStream below recreates it.
            if(!outputFile.exists()){
                outputFile.createNewFile();
            }else{
                outputFile.delete();
            }
            FileOutputStream(outputFile).use { outputStream ->
                bm!!.compress(Bitmap.CompressFormat.JPEG,quality,outputStream);
            }
        }catch (e:Exception){
            e.printStackTrace();
            // Failures while writing are rethrown as IOException; a decode failure from
            // getSmallBitmap is thrown before this try.
            throw if (e is IOException) e else IOException(e)
        }

        return outputFile.path;
    }


    /**根据路径获得图片信息并按比例压缩，返回bitmap */
    private fun getSmallBitmap(filePath:String):Bitmap{
        val options:BitmapFactory.Options = BitmapFactory.Options();
        // First pass reads only the dimensions into options; no pixels are allocated.
        options.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(filePath,options)
        // Second pass decodes at the computed sample size.
        options.inSampleSize=calculateInSampleSize(options,720,1280);
        options.inJustDecodeBounds=false;
        val bm:Bitmap=BitmapFactory.decodeFile(filePath,options)
            ?: throw IOException("Cannot decode image: $filePath")
        return bm;
    }

    /**读取图片的旋转角度*/

    private fun readPictureDegree(path:String):Int{
        var degree = 0;

        try{

            val exifInterface:ExifInterface= ExifInterface(path);
            var orientation:Int=exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL)

            // Only the three plain rotations map to degrees; normal, missing, or mirrored
            // orientations leave 0, so no rotation is applied.
            when(orientation){
                ExifInterface.ORIENTATION_ROTATE_90->degree=90;
                ExifInterface.ORIENTATION_ROTATE_180->degree=180;
                ExifInterface.ORIENTATION_ROTATE_270->degree=270;
            }
        }catch (e:IOException){
            e.printStackTrace();
        }
        return degree;
    }
    /**将图片按照某个角度进行旋转*/
    private fun rotateBitmap(bitmap: Bitmap?, degress:Int):Bitmap?{
        var bm:Bitmap?=bitmap;
        if(bm!=null){
            val m:Matrix=Matrix();
            // Rotates about the origin; createBitmap returns a new bitmap whose bounds fit the
            // rotated image, with filtering on.
            m.postRotate(degress.toFloat());
            bm = Bitmap.createBitmap(bm!!,0,0,bm!!.width,bm!!.height,m,true);
        }
        return bm;
    }
    /**计算图片的缩放值 */

    private fun calculateInSampleSize(options:BitmapFactory.Options,reqWidth:Int,reqHeight:Int):Int{
        val height = options.outHeight;
        val width = options.outWidth;
        var inSampleSize:Int=1;

        // Takes the smaller of the rounded ratios, so at least one side stays at or above its
        // target. Example: 3000 wide by 4000 high gives 4000/1280 = 3.125, rounded to 3, and
        // 3000/720 = 4.17, rounded to 4; the sample size is 3.
        if(height>reqHeight||width>reqWidth){
            val heightRatio=(height.toFloat()/reqHeight.toFloat()).roundToInt()
            val widthRatio = (width.toFloat()/reqWidth.toFloat()).roundToInt()

            inSampleSize=heightRatio.coerceAtMost(widthRatio)
        }
        return inSampleSize
    }

}
