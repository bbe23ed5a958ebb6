package com.company.xiaojiuwo.net

/**
 * 接口入口：Api.api 与 Api.getApi() 是同一个 ServiceApi
 */
object Api {

    // @JvmField：不生成 getApi() getter，下面的 getApi() 才不冲突
    @JvmField
    val api: ServiceApi = RetrofitClient.retrofit.create(ServiceApi::class.java)

    fun getApi(): ServiceApi = api
}
