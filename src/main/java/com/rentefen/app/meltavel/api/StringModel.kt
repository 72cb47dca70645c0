/*
 * Wraps the ServerUrl proxy in a lazily created singleton, so callers get Call<String> objects
 * without touching Retrofit. Each method forwards its arguments unchanged, except update, which
 * fixes both query values to "1". Calls are returned unexecuted, so the caller chooses whether to
 * execute or enqueue them.
 */
package com.rentefen.app.meltavel.api

import okhttp3.MultipartBody
import retrofit2.Call

class StringModel private  constructor(){

    /**
     * Built when StringModel is first created, which in turn creates the RetrofitStringHelper
     * singleton.
     */
    private val serverUrl:ServerUrl = RetrofitStringHelper.instance.create(ServerUrl::class.java)

    companion object {
        private var mDataModel:StringModel? = null
        get() {
            if(field == null) {
                field = StringModel()
            }
            return field
        }

        val instance:StringModel
            get() = mDataModel!!
    }

    /**
     * true sends the request through uploadNew and false through upload; both hit the same URL.
     */
    fun uploadDispatcher(useNewFileUpdate : Boolean, token: String,part: MultipartBody.Part):Call<String>{
        if(useNewFileUpdate) return uploadNew(token, part);
        else return upload(token, part)
    }

    fun upload(token: String,part: MultipartBody.Part): Call<String> {
        return serverUrl.upload(token,part)
    }

    fun uploadNew(token: String,part: MultipartBody.Part): Call<String> {
        return serverUrl.uploadNew(token,part)
    }

    fun update(token: String): Call<String> {
        return serverUrl.update(token,"1","1")
    }

    fun checkToken(token: String):Call<String>{
        return serverUrl.checkToken(token)
    }

    fun getCode(nonce:String,sign:String,timestamp:String,phone:String,source:String):Call<String>{
        return  serverUrl.getCode(nonce,sign,timestamp,phone,source)
    }

    fun getCodeLogin(nonce:String,sign:String,timestamp:String,phone:String,password:String,source:String):Call<String>{
        return  serverUrl.getCodeLogin(nonce,sign,timestamp,phone,password,source)
    }

}
