/*
 * Builds the addresses of server-hosted H5 pages and the paths of mini-program pages opened or
 * shared through WeChat. Every H5 getter goes through h5Url, which roots the page under the server
 * base URL and lets Uri.Builder encode each parameter. Every mini-program getter goes through
 * miniProgramPath, which joins the parameters by hand and encodes only the values. Parameters keep
 * the order in which they are passed.
 */
package com.company.xiaojiuwo.config

import android.net.Uri

/**
 * H5 页面地址与小程序页面路径
 */
object H5Config {

    /**
     * H5 页面都在服务器的 h5/ 下，参数拼在 query 里（已编码）
     */
    private fun h5Url(page: String, vararg params: Pair<String, String>): String {
        // appendQueryParameter percent-encodes both key and value, so a nickname with spaces or
        // Chinese characters arrives intact. For example, nickname "a b" becomes nickname=a%20b.
        val builder = Uri.parse(AppConfig.serverBaseUrl + "h5/" + page).buildUpon()
        params.forEach { builder.appendQueryParameter(it.first, it.second) }
        return builder.build().toString()
    }

    /**
     * 小程序页面路径："pages/...?a=1&b=2"，参数值已编码
     */
    private fun miniProgramPath(page: String, vararg params: Pair<String, String>): String {
        // Keys are written as given, unencoded, so they must already be URL-safe. With no params
        // the result still ends in a question mark, as joinToString of nothing is empty, e.g.
        // "pages/x?".
        return page + "?" + params.joinToString("&") { "${it.first}=${Uri.encode(it.second)}" }
    }

    /** 会员卡 */
    fun getMemberCardH5Url(userId: String) = h5Url("memberCard", "userId" to userId)

    /** 钱包 */
    fun getWalletH5Url(userId: String, phone: String) =
        h5Url("wallet", "userId" to userId, "phone" to phone)

    /** 设置支付密码 */
    fun getSetPayPasswordH5Url(userId: String, phone: String) =
        h5Url("setPayPassword", "userId" to userId, "phone" to phone)

    /** 我的小店：审核状态页（未通过时带原因） */
    fun getCheckStatusH5Url(shopId: String, userId: String, nickname: String, isAudit: String, failedCause: String?) =
        h5Url("userStore/checkStatus", "shopId" to shopId, "userId" to userId, "nickname" to nickname,
            "isAudit" to isAudit, "failedCause" to (failedCause ?: ""))

    /** 我的小店 */
    fun getUserStoreH5Url(shopId: String, userId: String, nickname: String, extra: String) =
        h5Url("userStore", "shopId" to shopId, "userId" to userId, "nickname" to nickname, "extra" to extra)

    /** 我的小店：申请开通 */
    fun getRegisterH5Url(shopId: String, userId: String, nickname: String, phone: String) =
        h5Url("userStore/register", "shopId" to shopId, "userId" to userId, "nickname" to nickname, "phone" to phone)

    /** 积分商城 */
    fun getIntegralMallH5Url(shopId: String, userId: String, avatarUrl: String, nickname: String) =
        h5Url("integralMall", "shopId" to shopId, "userId" to userId, "avatarUrl" to avatarUrl, "nickname" to nickname)

    /** 问卷调查 */
    fun getQuestionnaireH5Url(userId: String) = h5Url("questionnaire", "userId" to userId)

    /** 推荐专家 */
    fun getRecommendH5Url(shopId: String, userId: String) =
        h5Url("recommend", "shopId" to shopId, "userId" to userId)

    /** 抽奖 */
    fun getLotteryH5Url(userId: String, shopId: String) =
        h5Url("lottery", "userId" to userId, "shopId" to shopId)

    /** H5 活动页（userId 由 H5Manager.appendUserIdParams 再拼） */
    fun getActivityH5Url(activityId: String) = h5Url("activity", "activityId" to activityId)

    /** 小程序：邀请有礼 */
    fun getInventGiftPath(userId: String) = miniProgramPath("pages/inviteGift/index", "userId" to userId)

    /** 小程序：邀请得现金（与领取页的小程序码同一页面） */
    fun getInventGetMoneyPath(userId: String, shopId: String) =
        miniProgramPath("activityPages/pages/present/receive/index", "userId" to userId, "shopId" to shopId)

    /** 小程序：赠送礼品卡 */
    fun getGiftCardSendPath(userId: String, giftId: String, blessing: String) =
        miniProgramPath("pages/giftCard/receive/index", "userId" to userId, "giftId" to giftId, "blessing" to blessing)

    /** 小程序：拼团 */
    fun getGroupPath(uid: String, instanceId: String) =
        miniProgramPath("pages/group/detail/index", "uid" to uid, "instanceId" to instanceId)

    /** 小程序：砍价 */
    fun getCutPricePath(userId: String, orderId: String) =
        miniProgramPath("pages/cutPrice/detail/index", "userId" to userId, "orderId" to orderId)

    /** 小程序：商品详情 */
    fun getProductDetailPath(commodityId: String, inviteCode: String) =
        miniProgramPath("pages/product/detail/index", "commodityId" to commodityId, "inviteCode" to inviteCode)
}
