/*
 * Builds one shared Retrofit instance whose responses are converted to plain strings, and hands
 * out service proxies from it. The init block puts a body-level logging interceptor and 30-second
 * read and connect timeouts into an OkHttp client, then builds Retrofit against the default base
 * URL. Callers go through instance, which creates the singleton on first use, and then call create
 * with a service interface.
 */
package com.rentefen.app.meltavel.api

import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

/**
 * 网络请求管理类
 *
 */
class RetrofitStringHelper private constructor(url: String = "https://962121.fgj.sh.gov.cn/wyweb/shanghaiwuye/") {
    private val mRetrofit: Retrofit

    init {
        HttpLoggingInterceptor()
            .setLevel(HttpLoggingInterceptor.Level.BODY)

        val messageInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor(object:HttpLoggingInterceptor.Logger{
            override fun log(message: String) {
                    // 打印（仅在该标签开启 DEBUG 级别时输出，避免令牌和密码进入日志）
                   if (Log.isLoggable("RetrofitLog", Log.DEBUG)) {
                       Log.d("RetrofitLog",message)
                   }
            }
        })
        messageInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)

        val client = OkHttpClient.Builder()
        .addInterceptor(messageInterceptor)
        .readTimeout(30, TimeUnit.SECONDS)
        .connectTimeout(30, TimeUnit.SECONDS)
        .build()

        //创建Retrofit
        mRetrofit = Retrofit.Builder()
        .client(client)
        .baseUrl(url)
        .addConverterFactory(StringConvertFactory.create())
        .build()

    }

    /**创建get 等接口对象 */
    fun <T> create(service: Class<T>): T{
        return mRetrofit.create(service)
    }

    /***
     *
     * 获取单例对象
     */
    companion object {
        private var mInstance: RetrofitStringHelper? = null
        get() {
            // Double-checked locking: the outer check skips the lock once the instance exists, and
            // the inner check stops two threads that both saw null from each building an instance.
            if(field == null) {
                synchronized(RetrofitStringHelper::class.java) {
                    if(field == null) {
                        field = RetrofitStringHelper()
                    }
                }
            }
            return field
        }

        /**
         * Non-null view of mInstance; that getter never returns null, so the !! always holds.
         */
        val instance: RetrofitStringHelper
            get() = mInstance!!
    }
}
