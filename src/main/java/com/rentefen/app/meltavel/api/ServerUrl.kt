/*
 * Declares the Retrofit endpoints, each returning a raw String call. Every path is an absolute
 * URL, which Retrofit uses in place of the base URL. The two code requests send nonce, sign and
 * timestamp headers plus a fixed AccessKey header, with phone and the other fields as query
 * parameters. Uploads send one multipart part together with an Authorization header.
 */
package com.rentefen.app.meltavel.api

import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ServerUrl {

    @POST("https://962121.fgj.sh.gov.cn/wyweb/shanghaiwuye/login/api/v1/getNonLoginCode")
    @Headers("AccessKey:YOUR_ACCESS_KEY")
    fun getCode(@Header("nonce") nonce:String,@Header("sign") sign:String,@Header("timestamp") timestamp:String,@Query("phone") phone:String,@Query("source") source:String): Call<String>

    @POST("https://962121.fgj.sh.gov.cn/wyweb/shanghaiwuye/login/api/v1/getLoginCode")
    @Headers("AccessKey:YOUR_ACCESS_KEY")
    fun getCodeLogin(@Header("nonce") nonce:String,@Header("sign") sign:String,@Header("timestamp") timestamp:String,@Query("phone") phone:String,@Query("password") password:String,@Query("source") source:String): Call<String>


    //https://962121.fgj.sh.gov.cn/wyweb/shanghaiwuye/filecenter/api/v1/uploadfile
    @POST("https://962121.fgj.sh.gov.cn/wyweb/shanghaiwuye/filecenter/api/v1/uploadfile")
    @Multipart
    fun upload(@Header("Authorization") token:String,@Part file:MultipartBody.Part):Call<String>

    /**
     * Same URL and parameters as upload; a separate method lets StringModel switch between the two
     * with a flag.
     */
    @POST("https://962121.fgj.sh.gov.cn/wyweb/shanghaiwuye/filecenter/api/v1/uploadfile")
    @Multipart
    fun uploadNew(@Header("Authorization") token:String,@Part file:MultipartBody.Part):Call<String>

    /**
     * Declares a JSON content type, yet its only arguments are the Authorization header and query
     * parameters.
     */
    @Headers("Content-Type: application/json")
    @POST("https://962121.fgj.sh.gov.cn/wyweb/shanghaiwuye/extend/api/v1/getAppVersioninfo")
    fun update(@Header("Authorization") token:String,@Query("system_type") system_type:String,@Query("app_name") app_name:String):Call<String>

    @GET("https://962121.fgj.sh.gov.cn/wyweb/shanghaiwuye/users/api/v1/userInfo")
    fun checkToken(@Header("Authorization") token:String):Call<String>


}
