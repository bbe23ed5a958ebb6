/*
 * Retrofit call adapter that turns each ServiceApi method returning LiveData<T> into a request
 * sent at once, whose single result is posted to a new LiveData. Other return types get null, so
 * Retrofit tries its other adapters.
 */
package com.company.xiaojiuwo.net

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 让 ServiceApi 的方法直接返回 LiveData<T>
 */
class LiveDataCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != LiveData::class.java) return null
        require(returnType is ParameterizedType) { "LiveData return type must be parameterized, e.g. LiveData<Entity>" }
        // Index 0 takes T from LiveData<T>; for example, LiveData<BaseResponseEntity> makes the
        // converter parse BaseResponseEntity.
        return LiveDataCallAdapter<Any>(getParameterUpperBound(0, returnType))
    }

    private class LiveDataCallAdapter<T>(private val responseType: Type) : CallAdapter<T, LiveData<T?>> {

        override fun responseType(): Type = responseType

        /**
         * 调用即在后台发出请求（enqueue），结果 postValue 到返回的 LiveData。
         */
        override fun adapt(call: Call<T>): LiveData<T?> {
            val liveData = MutableLiveData<T?>()
            // One enqueue per adapt call, so observing again does not resend. postValue is used
            // because callbacks may arrive off the main thread.
            call.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    // HTTP 错误时 body 为 null：页面都以 it == null / it?.code / it != null && it.ret == 1 判失败，故失败统一给 null
                    liveData.postValue(response.body())
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    // 网络异常或解析失败同样给 null
                    liveData.postValue(null)
                }
            })
            return liveData
        }
    }
}
