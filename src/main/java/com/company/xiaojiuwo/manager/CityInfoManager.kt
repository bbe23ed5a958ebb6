package com.company.xiaojiuwo.manager

import com.company.xiaojiuwo.utils.SPUtils

/**
 * 城市信息管理类
 */

object CityInfoManager {

    /**
     * 保存城市id
     * @param cityId 城市id
     */
    fun saveCityId(cityId: String) {
        // The keys "cityid" and "city" must match those read by the getters below.
        SPUtils.getInstance().put("cityid", cityId)
    }

    /**
     * 保存城市名称
     * @param cityName 城市名称
     */
    fun saveCityName(cityName: String) {
        SPUtils.getInstance().put("city", cityName)
    }

    /**
     * 获取城市id
     * @return 城市id
     */
    val cityId: String get() {
        // Reads the key written by saveCityId.
        return SPUtils.getInstance().getString("cityid")
    }

    /**
     * 获取城市名称
     * @return 城市名称
     */
    fun getCityName(): String {
        return SPUtils.getInstance().getString("city")
    }
}
