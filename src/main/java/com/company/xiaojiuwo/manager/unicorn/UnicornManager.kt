package com.company.xiaojiuwo.manager.unicorn

import android.content.Context

import cs.sdk.ProductDetail
import cs.sdk.ServiceChat
import cs.sdk.ServiceUser

/**
 * 客服管理类：初始化、打开客服页面（可带商品卡片）、最后一条消息、访客信息 —— 封装客服SDK。
 */
object UnicornManager {
    /** 客服SDK的 AppKey（占位） */
    private const val APP_KEY = "YOUR_SERVICE_APP_KEY"

    fun init(context: Context) {
        ServiceChat.init(context, APP_KEY)
    }

    /**
     * 打开客服页面
     * @param title 页面标题
     * @param sourceUrl 来源页（标识进入客服的页面）
     * @param sourceTitle 来源页标题
     * @param productDetail 咨询的商品，没有时为 null
     */
    fun openServicePage(context: Context?, title: String, sourceUrl: String, sourceTitle: String, productDetail: ProductDetail?) {
        ServiceChat.openServicePage(context, title, sourceUrl, sourceTitle, productDetail)
    }

    /**
     * 商品卡片
     * @param title 商品名
     * @param desc 描述
     * @param picture 图片地址
     * @param note 备注（价格）
     */
    fun getProductDetail(title: String?, desc: String?, picture: String?, note: String?): ProductDetail {
        return ProductDetail(title, desc, picture, note)
    }

    fun getLastMessage(): String {
        return ServiceChat.lastMessage
    }

    /**
     * 登录后设置访客信息（各字段可能为空）
     */
    fun setUserInfo(userId: String?, nickname: String?, mobile: String?, avatarUrl: String?) {
        ServiceChat.setUser(ServiceUser(userId, nickname, mobile, avatarUrl))
    }

    fun logout() {
        ServiceChat.logout()
    }
}
