/*
 * A deprecated view model with one pass-through call that hands a PointMallBean request to
 * Api.api.creditCommodity and returns its LiveData unchanged.
 */
package com.company.xiaojiuwo.ui.pointsmall.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.pointsmall.entity.request.PointMallBean
import com.company.xiaojiuwo.ui.pointsmall.entity.response.PointMallEntity

@Deprecated("原生积分商城模块废弃，已使用H5实现代替")
class PointMallViewModel : ViewModel() {

    fun creditCommodity(data: PointMallBean): LiveData<PointMallEntity> {
        return Api.api.creditCommodity(data)
    }
}
