/*
 * Resolves the server base URL once, always ending in a slash, and derives the image prefix from
 * it.
 */
package com.company.xiaojiuwo.config

/**
 * 服务器配置
 */
object AppConfig {

    /**
     * 接口服务器地址，以 "/" 结尾。取 JVM 系统属性 shop.server.url（本机的商城服务），默认
     * http://localhost:18080/。首次使用时读取一次，之后不再变化。
     */
    val serverBaseUrl: String =
        System.getProperty("shop.server.url", "http://localhost:18080/").let {
            // Lets relative paths append directly.
            if (it.endsWith("/")) it else "$it/"
        }

    /**
     * 图片地址前缀：接口返回的图片路径拼在它后面
     */
    val imageBaseUrl: String = serverBaseUrl + "image/"
}
