/*
 * Holds one OkHttp client and the Retrofit instance built on it, both created lazily on first use.
 * Every request made through them gets 15-second connect, read and write timeouts.
 */
package com.company.xiaojiuwo.net

import com.company.xiaojiuwo.config.AppConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

/**
 * 网络请求客户端
 */
object RetrofitClient {

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    /**
     * 接口与直接发 OkHttp 请求的页面共用同一个 client
     */
    fun okHttpClient(): OkHttpClient = client

    /**
     * 基于 AppConfig.serverBaseUrl；String 返回（如 qrcodeSceneGet）按纯文本读，其余按 JSON（Gson）
     */
    val retrofit: Retrofit by lazy {
        // The scalars converter comes first so String returns are read as text; other types fall
        // through to Gson.
        Retrofit.Builder()
            .baseUrl(AppConfig.serverBaseUrl)
            .client(client)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .build()
    }
}
