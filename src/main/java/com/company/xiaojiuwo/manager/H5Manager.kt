package com.company.xiaojiuwo.manager

/**
 * H5 管理器
 */
object H5Manager {

    /**
     * 拼接用户ID参数
     * @param url 基础url
     * @return 拼接好参数的url
     */
    fun appendUserIdParams(url: String): String {
        // When not logged in, the url is returned unchanged.
        return if (!UserInfoManager.isLogin()) {
            url
        } else {
            appendParams(url, "userId", UserInfoManager.getUserId())
        }
    }

    /**
     * 拼接参数
     * @param url 基础url
     * @param key 参数key
     * @param value 参数值
     * @return 拼接好参数的url
     */
    fun appendParams(url: String, key: String, value: String): String {
        // "a.html" becomes "a.html?userId=7", while "a.html?x=1" becomes "a.html?x=1&userId=7".
        // The value is appended as given.
        val builder = StringBuilder(url)
        if (url.contains("?")) {
            builder.append("&")
        } else {
            builder.append("?")
        }
        builder.append(key).append("=").append(value)
        return builder.toString()
    }

}
