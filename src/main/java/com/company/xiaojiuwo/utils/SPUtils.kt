/*
 * Wraps one private SharedPreferences file named "spUtils" for string and boolean values. Each
 * getInstance call builds a new wrapper around that file. Writes use apply, so they return before
 * the data reaches disk.
 */
package com.company.xiaojiuwo.utils

import android.content.Context
import android.content.SharedPreferences
import com.company.xiaojiuwo.App

/**
 * SharedPreferences 工具
 */
class SPUtils private constructor(private val sp: SharedPreferences) {

    companion object {
        private const val SP_NAME = "spUtils"

        /**
         * 每次取 App.context 上的同一个 SharedPreferences（系统自己会缓存）
         */
        fun getInstance(): SPUtils =
            SPUtils(App.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE))
    }

    fun put(key: String, value: String?) {
        sp.edit().putString(key, value).apply()
    }

    fun put(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    /**
     * 没有存过时返回 ""
     */
    fun getString(key: String): String = sp.getString(key, "") ?: ""

    /**
     * Returns defaultValue, which is false unless given, when the key was never stored.
     */
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = sp.getBoolean(key, defaultValue)
}
