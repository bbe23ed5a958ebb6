/*
 * Forwards each help request bean to Api.api and returns the LiveData it gives back unchanged, one
 * method for the help list and one for a single help entry; the class keeps no state.
 */
package com.company.xiaojiuwo.ui.heip.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.heip.entity.request.HelpDetailBean
import com.company.xiaojiuwo.ui.heip.entity.request.HelpListBean
import com.company.xiaojiuwo.ui.heip.entity.response.HelpDetailEntity
import com.company.xiaojiuwo.ui.heip.entity.response.HelpEntity

@Deprecated(message = "原生帮助模块废弃，已使用H5实现代替")
class HelpViewModel: ViewModel()  {
    /**
     * Nothing here caches or transforms data; every call is a new Api request.
     */
    fun help(dataBean: HelpListBean) : LiveData<HelpEntity>{

       return Api.api.help(dataBean)
    }

    fun helpDetail(dataBean: HelpDetailBean) : LiveData<HelpDetailEntity>{

        return Api.api.helpDetail(dataBean)
    }
}
