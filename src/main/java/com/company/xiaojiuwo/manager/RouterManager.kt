/*
 * Maps navigation requests to Android activity launches: a JSON route string is parsed by Gson
 * into a BannerLinkAndroid, whose name (and, for two names, its type) picks one target method, and
 * other code can also call the targets directly. Each target builds an explicit Intent, sets
 * FLAG_ACTIVITY_NEW_TASK when asked, adds extras and starts it; MainActivity tabs are chosen by
 * posting a tab index through LiveDataManager. Many targets open the login page instead, and
 * return, when UserInfoManager reports no login. Web targets hand a title and a URL to
 * WebViewActivity, and payment helpers start the pay and pay-result screens.
 */
package com.company.xiaojiuwo.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.company.xiaojiuwo.config.H5Config
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.manager.wechat.entity.request.WeChatPayBean
import com.company.xiaojiuwo.ui.common.entity.BannerLinkAndroid
import com.company.xiaojiuwo.ui.common.ui.activity.WebViewActivity
import com.company.xiaojiuwo.ui.common.ui.dialog.CommonDialog
import com.company.xiaojiuwo.ui.coupon.ui.CouponListActivity
import com.company.xiaojiuwo.ui.coupon.ui.MyCouponListActivity
import com.company.xiaojiuwo.ui.cutprice.ui.CutActiveActivity
import com.company.xiaojiuwo.ui.discountscard.ui.DiscountsCardActivity
import com.company.xiaojiuwo.ui.feedback.ui.FeedbackActivity
import com.company.xiaojiuwo.ui.find.ui.activity.FindActiveListActivity
import com.company.xiaojiuwo.ui.find.ui.activity.FindActivity
import com.company.xiaojiuwo.ui.flashsale.ui.FlashSaleActivity
import com.company.xiaojiuwo.ui.groupbuy.ui.activity.GroupBuyingActivity
import com.company.xiaojiuwo.ui.groupbuyorder.ui.GroupOrderDetailActivity
import com.company.xiaojiuwo.ui.inventgift.ui.InventGiftActivity
import com.company.xiaojiuwo.ui.invite.ui.MyInventInfoActivity
import com.company.xiaojiuwo.ui.invitegetmoney.ui.activity.InviteGetMoneyActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.mycollect.ui.MyCollectListActivity
import com.company.xiaojiuwo.ui.mygiftcard.ui.activity.MyGiftCardListActivity
import com.company.xiaojiuwo.ui.newpersongift.ui.NewPersonGiftActivity
import com.company.xiaojiuwo.ui.order.ui.activity.OrderDetailActivity
import com.company.xiaojiuwo.ui.order.ui.activity.PickUpCodeShopListActivity
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.ui.product.ui.activity.ProductListActivity
import com.company.xiaojiuwo.ui.promotesales.ui.activity.PromoteSalesListActivity
import com.company.xiaojiuwo.ui.setting.ui.SettingActivity
import com.company.xiaojiuwo.ui.topay.ui.activity.PayResultActivity
import com.company.xiaojiuwo.ui.topay.ui.activity.PayWeChatActivity
import com.company.xiaojiuwo.ui.userinfo.ui.UserInfoEditActivity
import com.company.xiaojiuwo.ui.vip.ui.VipActivity
import com.company.xiaojiuwo.ui.waitcomment.ui.WaitCommentActivity
import com.company.xiaojiuwo.utils.SystemUtils
import com.google.gson.Gson

/**
 * @description 页面路由项管理类 用于管理项目中页面跳转
 */
object RouterManager {

    /**
     * 跳转页面
     * @param context
     * @param routerConfig
     */
    fun routerByConfig(context: Context, routerConfig: String) {
        // Short form for callers already inside an activity task; it forwards isNewTask = false,
        // so no task flag is set on any Intent this route builds.
        routerByConfig(context, routerConfig, false)
    }

    /**
     * 跳转页面
     * @param context
     * @param routerConfig
     * @param isNewTask
     */
    fun routerByConfig(context: Context, routerConfig: String, isNewTask: Boolean) {
        // An empty config string ends the call here, with nothing parsed and nothing launched.
        if (TextUtils.isEmpty(routerConfig)) {
            return
        }
        // Parsing and dispatch share one try block, so malformed JSON, or an exception thrown
        // while a target runs, is printed and swallowed; the caller gets no error back.
        try {
            // A fresh Gson is built on each call and only name, id and type are read afterwards.
            // For example, a config whose name is ProductDetailActivity and whose id is 123 ends
            // in routerToProductDetailActivity(context, "123", isNewTask).
            val bannerLinkAndroid = Gson().fromJson(routerConfig, BannerLinkAndroid::class.java)
            // Names are matched exactly, and an unknown name reaches the empty else branch and
            // does nothing. The id is read only by CategoryFragment, ProductListActivity,
            // FindActiveListActivity, OrderDetailActivity, ProductDetailActivity and the
            // WebViewActivity "activity" type, and the OrderDetailActivity route always passes
            // isFromPay = false. WebViewActivity and NewPersonGiftActivity switch again on type,
            // where an unmatched type also does nothing. ContactServiceDialog shows a dialog
            // instead of starting an activity, so isNewTask is not passed to it.
            when (bannerLinkAndroid.name) {
                "MainActivity" ->                     //跳转主页面
                    routerHomeFragment(context, isNewTask)
                "CategoryFragment" ->                     //跳转分类
                    routerToCategoryFragment(context, bannerLinkAndroid.id, isNewTask)
                "ProductListActivity" ->                     //跳转商品列表
                    routerToProductListActivity(
                        context,
                        bannerLinkAndroid.id,
                        isNewTask
                    )
                "VipActivity" ->                     //进入购买vip页面
                    routerToVipActivity(context, isNewTask)
                "FlashSaleActivity" ->                     //秒杀活动列表页面
                    routerToFlashSaleActivity(context, isNewTask)
                "CutActiveActivity" ->                     //砍价活动列表页面
                    routerToCutActiveActivity(context, isNewTask)
                "FindActivity" ->                     //进入发现
                    routerToFindActivity(context, isNewTask)
                "FindActiveListActivity" ->                     //进入发现活动列表
                    routerToFindActiveListActivity(
                        context,
                        bannerLinkAndroid.id,
                        isNewTask
                    ) //进入发现活动列表
                "GroupBuyingActivity" ->                     //进入拼团列表
                    routerToGroupBuyingActivity(context, isNewTask)
                "OrderDetailActivity" ->                     //订单详情
                    routerToOrderDetailActivity(
                        context,
                        bannerLinkAndroid.id,
                        false,
                        isNewTask
                    )
                "MyCouponListActivity" ->                     //优惠卷列表
                    routerToMyCouponListActivity(context, isNewTask)
                "CouponListActivity" ->                     //领卷中心
                    routerToCouponListActivity(context, isNewTask)
                "ProductDetailActivity" ->                     //商品详情
                    routerToProductDetailActivity(
                        context,
                        bannerLinkAndroid.id,
                        isNewTask
                    ) //商品详情
                "InviteGetMoneyActivity" ->                     //邀请好友并且获得金额页面
                    routerToInviteGetMoneyActivity(context, isNewTask) //邀请好友并且获得金额页面
                "ContactServiceDialog" -> showContactServiceDialog(context) //联系客服
                "PromoteSalesListActivity" ->                     //促销列表页面
                    routerToPromoteSalesListActivity(
                        context,
                        isNewTask
                    ) //促销列表页面
                "DiscountsCardActivity" ->                     //优惠卡列表页面
                    routerToDiscountsCardActivity(context, isNewTask) //优惠卡列表页面
                "SettingActivity" -> RouterManager.routerToSettingActivity(context, isNewTask)
                "FeedbackActivity" ->                     //帮助与反馈
                    RouterManager.routerToFeedbackActivity(context, isNewTask) //帮助与反馈
                "WebViewActivity" ->                     //h5跳转
                    when (bannerLinkAndroid.type) {
                        "activity" -> routerToH5Active(context, bannerLinkAndroid.id, isNewTask)
                        "questionnaire" -> routerToQuestionnaire(context, isNewTask)
                        "help" -> routerToHelp(context, isNewTask)
                        "add_to_us" -> routerToAddToUs(context, isNewTask)
                        "lottery" -> routerToLottery(context, isNewTask)
                        "score_mall" -> routerToIntegralMall(context, isNewTask)
                        "recommend_person" -> routerToRecommendPerson(context, isNewTask)
                        else -> {
                        }
                    }
                "live" -> routerToWeChatLiveMiniProgram(context, isNewTask) //微信直播小程序
                "NewPersonGiftActivity" ->                     // 新人有礼和给力好物页
                    when (bannerLinkAndroid.type) {
                        "1" -> routerToNewUserGiftActivity(context, isNewTask)
                        "2" -> routerCraftListActivity(context, isNewTask)
                        "3" -> routerToVipProductListActivity(context, isNewTask)
                        else -> {
                        }
                    }
                "MyGiftCardListActivity" ->                     //  我的礼品卡列表页面
                    routerToMyGiftCardListActivity(context, isNewTask) //  我的礼品卡列表页面
                "InventGiftActivity" ->                     //  邀人有礼
                    routerToInventGiftActivity(context, isNewTask) //  邀人有礼
                "MyInventInfoActivity" ->                     //  邀人有礼 邀人信息页面（我的邀请）
                    routerToMyInventInfoActivity(context, isNewTask) //  邀人有礼 邀人信息页面（我的邀请）
                "WaitCommentActivity" ->                     //  待评价页面
                    routerToWaitCommentActivity(context, isNewTask) //  待评价页面
                else -> {
                }
            }
        } catch (e: Exception) {
            // Only the stack trace is printed; no fallback page is opened.
            e.printStackTrace()
        }
    }

    /**
     * 进入主页面
     * @param context
     * @param isNewTask
     */
    fun routerHomeFragment(context: Context, isNewTask: Boolean) {
        // Home is tab 0 of MainActivity. The activity is started plainly and the tab is posted
        // through LiveDataManager rather than carried as an Intent extra; the category, cart and
        // order-center targets below follow the same pattern with indexes 1, 2 and 3.
        val intent = Intent(context, MainActivity::class.java)
        // Assigning flags replaces any flags already set. FLAG_ACTIVITY_NEW_TASK is what Android
        // needs when startActivity is called from a non-Activity context, such as the application
        // context.
        if (isNewTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
        // The tab index is posted after startActivity has been called.
        LiveDataManager.postMainTabId(0)
    }

    /**
     * Overload without the task flag, for callers that start from an Activity.
     */
    fun routerHomeFragment(context: Context) {
        routerHomeFragment(context, false)
    }

    /**
     * 进入分类页面
     * @param context
     * @param firstClassifyId
     * @param isNewTask
     */
    fun routerToCategoryFragment(
        context: Context,
        firstClassifyId: String,
        isNewTask: Boolean
    ) {
        // Category is tab 1 of MainActivity, and the selection travels through LiveDataManager,
        // not through the Intent.
        val intent = Intent(context, MainActivity::class.java)
        if (isNewTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
        LiveDataManager.postMainTabId(1)
        // The first-level classify id is posted after the tab index. The CategoryFragment route in
        // routerByConfig feeds the banner id in here.
        LiveDataManager.postFirstClassifyId(firstClassifyId)
    }

    fun routerToCategoryFragment(
        context: Context,
        firstClassifyId: String
    ) {
        // Forwards isNewTask = false.
        routerToCategoryFragment(context, firstClassifyId, false)
    }

    /**
     * 进入购物车页面
     */
    fun routerToShoppingCarFragment(context: Context, isNewTask: Boolean) {
        // Shopping cart is tab 2 of MainActivity. No login check is made and no extra data is
        // passed.
        val intent = Intent(context, MainActivity::class.java)
        if (isNewTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
        LiveDataManager.postMainTabId(2)
    }

    fun routerToShoppingCarFragment(context: Context) {
        // Forwards isNewTask = false.
        routerToShoppingCarFragment(context, false)
    }

    /**
     * 跳转订单中心
     * @param context
     * @param orderType
     */
    fun routerToOrderCenterFragment(context: Context, orderType: Int, isNewTask: Boolean) {
        // Order center is tab 3. Unlike the other tabs, it also carries an Intent extra, the
        // integer "orderType", while the tab index still goes through LiveDataManager.
        val intent = Intent(context, MainActivity::class.java)
        if (isNewTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // routerToOrder passes 1 here for the string code "20"; this integer is unrelated to the
        // string order codes used in routerToOrder.
        intent.putExtra("orderType", orderType)
        context.startActivity(intent)
        LiveDataManager.postMainTabId(3)
    }

    fun routerToOrderCenterFragment(context: Context, orderType: Int) {
        // Forwards isNewTask = false; routerToOrder uses this form.
        routerToOrderCenterFragment(context, orderType, false)
    }

    /**
     * 跳转商品列表页面
     * @param context
     * @param firstClassifyId
     */
    fun routerToProductListActivity(
        context: Context,
        firstClassifyId: String,
        isNewTask: Boolean
    ) {
        // No login check. firstClassifyId is sent as the "firstClassifyId" extra, and the
        // ProductListActivity route in routerByConfig fills it from the banner id.
        val intent = Intent(context, ProductListActivity::class.java)
        if (isNewTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("firstClassifyId", firstClassifyId)
        context.startActivity(intent)
    }

    fun routerToProductListActivity(
        context: Context,
        firstClassifyId: String
    ) {
        // Forwards isNewTask = false.
        routerToProductListActivity(context, firstClassifyId, false)
    }

    /**
     * 跳转商品详情页面
     * @param commodityId
     * @param context
     */
    fun routerToProductDetailActivity(
        context: Context,
        commodityId: String,
        isNewTask: Boolean
    ) {
        // The product is identified only by the "commodityId" extra, with no login check. The
        // ProductDetailActivity route fills it from the banner id.
        val intent = Intent(context, ProductDetailActivity::class.java)
        if (isNewTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("commodityId", commodityId)
        context.startActivity(intent)
    }

    fun routerToProductDetailActivity(
        context: Context,
        commodityId: String
    ) {
        // Forwards isNewTask = false.
        routerToProductDetailActivity(context, commodityId, false)
    }

    /**
     * 跳转 新人有礼和给力好物页
     * @param context
     */
    fun routerToNewPersonGiftActivity(
        context: Context,
        activityId: String,
        type: String,
        isNewTask: Boolean
    ) {
        // Login gate: with no logged-in user, the login page opens and this call returns. The
        // target is not started by this method afterwards, and the same guard recurs in most
        // targets below.
        if (!UserInfoManager.isLogin()) {
            UserInfoManager.startLoginPage()
            return
        }
        // Both activityId and type are sent as extras. The three wrappers below each fix one pair,
        // so this one activity serves three pages.
        val intent = Intent(context, NewPersonGiftActivity::class.java)
        if (isNewTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("activityId", activityId)
        intent.putExtra("type", type)
        context.startActivity(intent)
    }

    fun routerToNewPersonGiftActivity(
        context: Context,
        activityId: String,
        type: String
    ) {
        // Forwards isNewTask = false; the three wrappers below call the four-argument form
        // directly.
        routerToNewPersonGiftActivity(context, activityId, type, false)
    }

    /**
     * 新人有礼
     */
    fun routerToNewUserGiftActivity(context: Context, isNewTask: Boolean) {
        // Fixed activity id paired with type "1". routerByConfig reaches this wrapper for
        // NewPersonGiftActivity routes whose type is "1".
        routerToNewPersonGiftActivity(
            context,
            "d8ca6247e0f34c6e910a9516805e45c6",
            "1",
            isNewTask
        )
    }

    fun routerToNewUserGiftActivity(context: Context) {
        // Forwards isNewTask = false.
        routerToNewUserGiftActivity(context, false)
    }

    /**
     * 给力好物
     */
    fun routerCraftListActivity(context: Context, isNewTask: Boolean) {
        // Fixed activity id paired with type "2", reached from NewPersonGiftActivity routes whose
        // type is "2".
        routerToNewPersonGiftActivity(
            context,
            "a7ee8d2e78de46549bc42d46453afcc0",
            "2",
            isNewTask
        )
    }

    fun routerCraftListActivity(context: Context) {
        // Forwards isNewTask = false.
        routerCraftListActivity(context, false)
    }

    /**
     * banner中的type=3,跳转到新人有礼页面
     */
    fun routerToVipProductListActivity(context: Context, isNewTask: Boolean) {
        // Fixed activity id paired with type "3", reached from NewPersonGiftActivity routes whose
        // type is "3".
        routerToNewPersonGiftActivity(
            context,
            "d704718a740141a991fc3cca5d1935d7",
            "3",
            isNewTask
        )
    }

    fun routerToVipProductListActivity(context: Context) {
        // Forwards isNewTask = false.
        routerToVipProductListActivity(context, false)
    }

    /**
     * 邀人有礼
     */
    fun routerToInventGiftActivity(context: Context, isNewTask: Boolean) {
        // Login-gated like the other targets, and no extras are sent.
        if (!UserInfoManager.isLogin()) {
            UserInfoManager.startLoginPage()
            return
        }
        val intent = Intent(context, InventGiftActivity::class.java)
        if (isNewTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun routerToInventGiftActivity(context: Context) {
        // Forwards isNewTask = false.
        routerToInventGiftActivity(context, false)
    }

    /**
     * 跳转砍价页面
     * @param context
     */
    fun routerToCutActiveActivity(context: Context, isNewTask: Boolean) {
        // This is the one guard in this object that passes the context and the route name
        // "CutActiveActivity" to startLoginPage; the other guards call it with no arguments.
        if (!UserInfoManager.isLogin()) {
            UserInfoManager.startLoginPage(context, "CutActiveActivity")
            return
        }
        val intent = Intent(context, CutActiveActivity::class.java)
        if (isNewTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun routerToCutActiveActivity(context: Context) {
        // Forwards isNewTask = false.
        routerToCutActiveActivity(context, false)
    }

    /**
     * 进入领卷中心
     * @param context
     */
    fun routerToCouponListActivity(context: Context, isNewTask: Boolean) {
        // Login-gated, with no extras; routerByConfig reaches it by the CouponListActivity name.
        if (!UserInfoManager.isLogin()) {
            UserInfoManager.startLoginPage()
            return
        }
        val intent = Intent(context, CouponListActivity::class.java)
        if (isNewTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun routerToCouponListActivity(context: Context) {
        // Forwards isNewTask = false.
        routerToCouponListActivity(context, false)
    }

    /**
     * 进入待评价页面
     * @param context
     */
    fun routerToWaitCommentActivity(context: Context, isNewTask: Boolean) {
        // Login-gated, with no extras; routerByConfig reaches it by the WaitCommentActivity name.
        if (!UserInfoManager.isLogin()) {
            UserInfoManager.startLoginPage()
            return
        }
        val intent = Intent(context, WaitCommentActivity::class.java)
        if (isNewTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun routerToWaitCommentActivity(context: Context) {
        // Forwards isNewTask = false.
        routerToWaitCommentActivity(context, false)
    }

    /**
     * 进入我的礼品卡列表
     * @param context
     */
    fun routerToMyGiftCardListActivity(context: Context, isNewTask: Boolean) {
        // Login-gated, with no extras; routerByConfig reaches it by the MyGiftCardListActivity
        // name.
        if (!UserInfoManager.isLogin()) {
            UserInfoManager.startLoginPage()
            return
        }
        val intent = Intent(context, MyGiftCardListActivity::class.java)
        if (isNewTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun routerToMyGiftCardListActivity(context: Context) {
        // Forwards isNewTask = false.
        routerToMyGiftCardListActivity(context, false)
    }

    /**
     * 进入我的商品收藏列表
     * @param context
     */
    fun routerToMyCollectListActivity(context: Context, isNewTask: Boolean) {
        // Login-gated, with no extras; routerByConfig has no route name for this page, so only
        // direct callers reach it.
        if (!UserInfoManager.isLogin()) {
            UserInfoManager.startLoginPage()
            return
        }
        val intent = Intent(context, MyCollectListActivity::class.java)
        if (isNewTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun routerToMyCollectListActivity(context: Context) {
        // Forwards isNewTask = false.
        routerToMyCollectListActivity(context, false)
    }

    /**
     * 进入我的邀请
     * @param context
     */
    fun routerToMyInventInfoActivity(context: Context, isNewTask: Boolean) {
        // Login-gated, with no extras; routerByConfig reaches it by the MyInventInfoActivity name.
        if (!UserInfoManager.isLogin()) {
            UserInfoManager.startLoginPage()
            return
        }
        val intent = Intent(context, MyInventInfoActivity::class.java)
        if (isNewTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun routerToMyInventInfoActivity(context: Context) {
        // Forwards isNewTask = false.
        routerToMyInventInfoActivity(context, false)
    }

    /**
     * 进入发现
     * @param context
     */
    fun routerToFindActivity(context: Context, isNewTask: Boolean) {
        // Discovery opens with no login check and no extras.
        val intent = Intent(context, FindActivity::class.java)
        if (isNewTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun routerToFindActivity(context: Context) {
        // Forwards isNewTask = false.
        routerToFindActivity(context, false)
    }

    /**
     * 进入团购列表
     * @param context
     */
    fun routerToGroupBuyingActivity(context: Context, isNewTask: Boolean) {
        // Login-gated, with no extras.
        if (!UserInfoManager.isLogin()) {
            UserInfoManager.startLoginPage()
            return
        }
        val intent = Intent(context, GroupBuyingActivity::class.java)
        if (isNewTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun routerToGroupBuyingActivity(context: Context) {
        // Forwards isNewTask = false.
        routerToGroupBuyingActivity(context, false)
    }

    /**
     * 进入发现活动列表
     */
    fun routerToFindActiveListActivity(
        context: Context,
        activityId: String,
        isNewTask: Boolean
    ) {
        // No login check. activityId comes from the banner id on the FindActiveListActivity route.
        val intent = Intent(context, FindActiveListActivity::class.java)
        if (isNewTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("activityId", activityId)
        context.startActivity(intent)
    }

    fun routerToFindActiveListActivity(
        context: Context,
        activityId: String
    ) {
        // Forwards isNewTask = false.
        routerToFindActiveListActivity(context, activityId, false)
    }

    /**
     * 跳转订单详情页面
     * @param context
     * @param orderId
     */
    fun routerToOrderDetailActivity(
        context: Context,
        orderId: String,
        isFromPay: Boolean,
        isNewTask: Boolean
    ) {
        // Login-gated; orderId and isFromPay go as extras. routerByConfig always passes isFromPay
        // = false here, while routerToOrder always passes true.
        if (!UserInfoManager.isLogin()) {
            UserInfoManager.startLoginPage()
            return
        }
        val intent = Intent(context, OrderDetailActivity::class.java)
        if (isNewTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("orderId", orderId)
        intent.putExtra("isFromPay", isFromPay)
        context.startActivity(intent)
    }

    fun routerToOrderDetailActivity(
        context: Context,
        orderId: String,
        isFromPay: Boolean
    ) {
        // Forwards isNewTask = false; this is the form routerToOrder calls.
        routerToOrderDetailActivity(context, orderId, isFromPay, false)
    }

    /**
     * 跳转拼团订单详情页面
     * @param context
     * @param orderId
     */
    fun routerToGroupOrderDetailActivity(
        context: Context,
        orderId: String,
        isFromPay: Boolean,
        isNewTask: Boolean
    ) {
        // Same gate and extras as the plain order detail. routerToOrder sends the codes "10" and
        // "11" here.
        if (!UserInfoManager.isLogin()) {
            UserInfoManager.startLoginPage()
            return
        }
        val intent = Intent(context, GroupOrderDetailActivity::class.java)
        if (isNewTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("orderId", orderId)
        intent.putExtra("isFromPay", isFromPay)
        context.startActivity(intent)
    }

    fun routerToGroupOrderDetailActivity(
        context: Context,
        orderId: String,
        isFromPay: Boolean
    ) {
        // Forwards isNewTask = false.
        routerToGroupOrderDetailActivity(context, orderId, isFromPay, false)
    }

    /**
     * 跳转微信直播小程序
     * @param context
     */
    fun routerToWeChatLiveMiniProgram(context: Context, isNewTask: Boolean) {
        // The live route hands off to WeChatManager.startWeChatMiniProgram with fixed identifiers,
        // the live-list page path and a final argument of 0. No Intent is built here and no login
        // check is made.
        WeChatManager.startWeChatMiniProgram(
            context,
            "YOUR_WECHAT_APP_ID",
            "YOUR_MINI_PROGRAM_ID",
            "pages/live-list/index",
            0
        )
    }

    /**
     * 跳转优惠卷列表页面
     * @param context
     * @param selectPosition
     */
    fun routerToMyCouponListActivity(
        context: Context,
        isNewTask: Boolean,
        selectPosition: Int
    ) {
        // selectPosition is sent as the "selectPosition" extra. In this form the parameters run
        // context, isNewTask, selectPosition, which is a different order from the overloads below.
        if (!UserInfoManager.isLogin()) {
            UserInfoManager.startLoginPage()
            return
        }
        val intent = Intent(context, MyCouponListActivity::class.java)
        if (isNewTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("selectPosition", selectPosition)
        context.startActivity(intent)
    }

    fun routerToMyCouponListActivity(
        context: Context,
        selectPosition: Int
    ) {
        // Keeps the caller's selectPosition and drops the task flag.
        routerToMyCouponListActivity(context, false, selectPosition)
    }

    fun routerToMyCouponListActivity(context: Context, isNewTask: Boolean) {
        // routerByConfig's MyCouponListActivity route uses this form, so banner links always open
        // with selectPosition 0.
        routerToMyCouponListActivity(context, isNewTask, 0)
    }

    fun routerToMyCouponListActivity(context: Context) {
        // Both defaults apply here: no task flag and selectPosition 0.
        routerToMyCouponListActivity(context, false, 0)
    }

    /**
     * 跳转编辑个人信息页面
     * @param context
     */
    fun routerToUserInfoEditActivity(context: Context, isNewTask: Boolean) {
        // Login-gated, with no extras.
        if (!UserInfoManager.isLogin()) {
            UserInfoManager.startLoginPage()
            return
        }
        val intent = Intent(context, UserInfoEditActivity::class.java)
        if (isNewTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun routerToUserInfoEditActivity(context: Context) {
        // Forwards isNewTask = false.
        routerToUserInfoEditActivity(context, false)
    }

    /**
     * 跳转购买vip页面
     * @param context
     */
    fun routerToVipActivity(context: Context, isNewTask: Boolean) {
        // Login-gated, with no extras; routerByConfig reaches it by the VipActivity name.
        if (!UserInfoManager.isLogin()) {
            UserInfoManager.startLoginPage()
            return
        }
        val intent = Intent(context, VipActivity::class.java)
        if (isNewTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun routerToVipActivity(context: Context) {
        // Forwards isNewTask = false.
        routerToVipActivity(context, false)
    }

    /**
     * 跳转秒杀活动列表页面
     * @param context
     */
    fun routerToFlashSaleActivity(context: Context, isNewTask: Boolean) {
        // Login-gated, with no extras; routerByConfig reaches it by the FlashSaleActivity name.
        if (!UserInfoManager.isLogin()) {
            UserInfoManager.startLoginPage()
            return
        }
        val intent = Intent(context, FlashSaleActivity::class.java)
        if (isNewTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun routerToFlashSaleActivity(context: Context) {
        // Forwards isNewTask = false.
        routerToFlashSaleActivity(context, false)
    }

    /**
     * 跳转邀请好友获取利益页面
     * @param context
     */
    fun routerToInviteGetMoneyActivity(context: Context, isNewTask: Boolean) {
        // Login-gated, with no extras; routerByConfig reaches it by the InviteGetMoneyActivity
        // name.
        if (!UserInfoManager.isLogin()) {
            UserInfoManager.startLoginPage()
            return
        }
        val intent = Intent(context, InviteGetMoneyActivity::class.java)
        if (isNewTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun routerToInviteGetMoneyActivity(context: Context) {
        // Forwards isNewTask = false.
        routerToInviteGetMoneyActivity(context, false)
    }

    /**
     * 跳转促销列表
     * @param context
     */
    fun routerToPromoteSalesListActivity(context: Context, isNewTask: Boolean) {
        // Login-gated, with no extras; routerByConfig reaches it by the PromoteSalesListActivity
        // name.
        if (!UserInfoManager.isLogin()) {
            UserInfoManager.startLoginPage()
            return
        }
        val intent = Intent(context, PromoteSalesListActivity::class.java)
        if (isNewTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun routerToPromoteSalesListActivity(context: Context) {
        // Forwards isNewTask = false.
        routerToPromoteSalesListActivity(context, false)
    }

    /**
     * 跳转自提码门店列表页面
     * @param context
     */
    fun routerToPickUpCodeShopListActivity(
        context: Context,
        orderId: String,
        isFromPay: Boolean,
        isNewTask: Boolean
    ) {
        // Carries orderId and isFromPay like the order detail screens, behind the same login gate.
        if (!UserInfoManager.isLogin()) {
            UserInfoManager.startLoginPage()
            return
        }
        val intent = Intent(context, PickUpCodeShopListActivity::class.java)
        if (isNewTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("orderId", orderId)
        intent.putExtra("isFromPay", isFromPay)
        context.startActivity(intent)
    }

    fun routerToPickUpCodeShopListActivity(
        context: Context,
        orderId: String,
        isFromPay: Boolean
    ) {
        // Forwards isNewTask = false.
        routerToPickUpCodeShopListActivity(context, orderId, isFromPay, false)
    }

    /**
     * 跳转优惠卡列表页面
     */
    fun routerToDiscountsCardActivity(context: Context, isNewTask: Boolean) {
        // Login-gated, with no extras; routerByConfig reaches it by the DiscountsCardActivity
        // name.
        if (!UserInfoManager.isLogin()) {
            UserInfoManager.startLoginPage()
            return
        }
        val intent = Intent(context, DiscountsCardActivity::class.java)
        if (isNewTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun routerToDiscountsCardActivity(context: Context) {
        // Forwards isNewTask = false.
        routerToDiscountsCardActivity(context, false)
    }

    /**
     * 跳转设置页面
     */
    fun routerToSettingActivity(context: Context) {
        // Here the short overload is declared before the full one, and it forwards isNewTask =
        // false.
        routerToSettingActivity(context, false)
    }

    fun routerToSettingActivity(context: Context, isNewTask: Boolean) {
        // SettingActivity opens with no login check, unlike the feedback page below.
        val intent = Intent(context, SettingActivity::class.java)
        if (isNewTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * 跳转帮助与反馈
     */
    fun routerToFeedbackActivity(context: Context, isNewTask: Boolean) {
        // Login-gated, with no extras; routerByConfig reaches it by the FeedbackActivity name.
        if (!UserInfoManager.isLogin()) {
            UserInfoManager.startLoginPage()
            return
        }
        val intent = Intent(context, FeedbackActivity::class.java)
        if (isNewTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun routerToFeedbackActivity(context: Context) {
        // Forwards isNewTask = false.
        routerToFeedbackActivity(context, false)
    }

    /**
     * 跳转H5页面
     * @param context
     * @param title
     * @param url
     */
    fun routerToWebViewActivity(
        context: Context,
        title: String,
        url: String,
        isNewTask: Boolean
    ) {
        // Every web target funnels into this one, with "title" and "url" extras. It has no login
        // check of its own, so any gating is done by the caller before the URL is built.
        val intent = Intent(context, WebViewActivity::class.java)
        if (isNewTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("title", title)
        intent.putExtra("url", url)
        context.startActivity(intent)
    }

    fun routerToWebViewActivity(
        context: Context,
        title: String,
        url: String
    ) {
        // Forwards isNewTask = false.
        routerToWebViewActivity(context, title, url, false)
    }

    /**
     * 跳转积分商城
     */
    fun routerToIntegralMall(context: Context, isNewTask: Boolean) {
        // The login check runs before the shop id, user id, avatar URL and nickname are read for
        // H5Config.getIntegralMallH5Url. routerByConfig reaches it through the WebViewActivity
        // type "score_mall".
        if (!UserInfoManager.isLogin()) {
            UserInfoManager.startLoginPage()
            return
        }
        routerToWebViewActivity(
            context, "积分商城", H5Config.getIntegralMallH5Url(
                ShopInfoManager.getShopId(),
                UserInfoManager.getUserId(),
                UserInfoManager.getUserAvatarUrl(),
                UserInfoManager.getNickname()
            ), isNewTask
        )
    }

    fun routerToIntegralMall(context: Context) {
        // Forwards isNewTask = false.
        routerToIntegralMall(context, false)
    }

    /**
     * 跳转加盟
     */
    fun routerToAddToUs(context: Context, isNewTask: Boolean) {
        // Fixed URL with no login gate; the WebViewActivity type "add_to_us" lands here.
        routerToWebViewActivity(
            context,
            "加盟",
            "https://mall.shop.example/h5/mine/join-us.html?v=1.1",
            isNewTask
        )
    }

    fun routerToAddToUs(context: Context) {
        // Forwards isNewTask = false.
        routerToAddToUs(context, false)
    }

    /**
     * 跳转配送时间
     */
    fun routerToSendTime(context: Context, isNewTask: Boolean) {
        // Fixed URL with no login gate; no routerByConfig route leads here.
        routerToWebViewActivity(
            context,
            "配送时间",
            "https://m.shop.example/#/help/ca906c98682946b08d8dc3258ed73655",
            isNewTask
        )
    }

    fun routerToSendTime(context: Context) {
        // Forwards isNewTask = false.
        routerToSendTime(context, false)
    }

    /**
     * 跳转调查问券
     */
    fun routerToQuestionnaire(context: Context, isNewTask: Boolean) {
        // Login-gated because the questionnaire URL is built from the user id. It is reached
        // through the WebViewActivity type "questionnaire".
        if (!UserInfoManager.isLogin()) {
            UserInfoManager.startLoginPage()
            return
        }
        routerToWebViewActivity(
            context,
            "调查问卷",
            H5Config.getQuestionnaireH5Url(UserInfoManager.getUserId()),
            isNewTask
        )
    }

    fun routerToQuestionnaire(context: Context) {
        // Forwards isNewTask = false.
        routerToQuestionnaire(context, false)
    }

    /**
     * 跳转帮助
     */
    fun routerToHelp(context: Context, isNewTask: Boolean) {
        // Fixed help URL with no login gate, reached through the WebViewActivity type "help".
        routerToWebViewActivity(context, "帮助", "https://m.shop.example/#/help", isNewTask)
    }

    fun routerToHelp(context: Context) {
        // Forwards isNewTask = false.
        routerToHelp(context, false)
    }

    /**
     * 跳转推荐专家
     */
    fun routerToRecommendPerson(context: Context, isNewTask: Boolean) {
        // Login-gated. The URL comes from H5Config.getRecommendH5Url with shop id first and user
        // id second, and it is reached through the type "recommend_person".
        if (!UserInfoManager.isLogin()) {
            UserInfoManager.startLoginPage()
            return
        }
        routerToWebViewActivity(
            context, "推荐专家", H5Config.getRecommendH5Url(
                ShopInfoManager.getShopId(),
                UserInfoManager.getUserId()
            ), isNewTask
        )
    }

    fun routerToRecommendPerson(context: Context) {
        // Forwards isNewTask = false.
        routerToRecommendPerson(context, false)
    }

    /**
     * 跳转H5 活动
     */
    fun routerToH5Active(context: Context, activityId: String, isNewTask: Boolean) {
        // No login gate. The activity URL from H5Config is passed through
        // H5Manager.appendUserIdParams before launch, and it is reached through the
        // WebViewActivity type "activity" with the banner id.
        routerToWebViewActivity(
            context,
            "活动",
            H5Manager.appendUserIdParams(H5Config.getActivityH5Url(activityId)),
            isNewTask
        )
    }

    fun routerToH5Active(context: Context, activityId: String) {
        // Forwards isNewTask = false.
        routerToH5Active(context, activityId, false)
    }

    /**
     * 跳转抽奖
     */
    fun routerToLottery(context: Context, isNewTask: Boolean) {
        // Login-gated. Note the argument order for getLotteryH5Url: user id first, then shop id,
        // which is the reverse of the integral mall and recommend URLs. It is reached through the
        // type "lottery".
        if (!UserInfoManager.isLogin()) {
            UserInfoManager.startLoginPage()
            return
        }
        routerToWebViewActivity(
            context, "抽奖", H5Config.getLotteryH5Url(
                UserInfoManager.getUserId(),
                ShopInfoManager.getShopId()
            ), isNewTask
        )
    }

    fun routerToLottery(context: Context) {
        // Forwards isNewTask = false.
        routerToLottery(context, false)
    }

    /**
     * 联系客服
     * @param context
     */
    fun showContactServiceDialog(context: Context) {
        // Shows a CommonDialog with a title, a message and confirm and cancel labels. Only the
        // confirm listener is supplied, and nothing is dialled until the user taps it.
        CommonDialog.start(context, "联系客服",
            "拨打客服电话4000000000,\n将为您提供全方位的购买咨询,\n1对1的贴心服务", "拨打", "取消",
            View.OnClickListener {
                // Opens the phone page through SystemUtils with the same number that the dialog
                // message shows.
                SystemUtils.callPhonePage(context, "4000000000")
            })
    }

    fun routerToPayActivity(
        activity: Activity,
        orderId: String,
        orderType: String,
        activityId: String,
        payAmount: Float,
        payTime: Long,
        zeroPayEnable: Boolean,
        weChatPayBean: WeChatPayBean?
    ) {
        // Starts the WeChat pay screen with every order field as an extra. weChatPayBean may be
        // null, which is what the shorter overload passes.
        activity.startActivity(
            Intent(activity, PayWeChatActivity::class.java)
                .putExtra("orderId", orderId)
                .putExtra("orderType", orderType)
                .putExtra("activityId", activityId)
                .putExtra("payAmount", payAmount)
                .putExtra("payTime", payTime)
                .putExtra("zeroPayEnable", zeroPayEnable)
                .putExtra("weChatPayBean", weChatPayBean)
        )
        // Called right after startActivity, so the pay screen appears with no enter or exit
        // animation; this only affects the transition just requested.
        activity.overridePendingTransition(0, 0)
    }

    fun routerToPayActivity(
        activity: Activity,
        orderId: String,
        orderType: String,
        activityId: String,
        payAmount: Float,
        payTime: Long,
        zeroPayEnable: Boolean
    ) {
        // Forwards a null weChatPayBean for callers that have no prepared WeChat payment data.
        routerToPayActivity(
            activity,
            orderId,
            orderType,
            activityId,
            payAmount,
            payTime,
            zeroPayEnable,
            null
        )
    }

    fun routerToPayActivityForResult(
        activity: Activity,
        orderId: String,
        orderType: String,
        activityId: String,
        payAmount: Float,
        payTime: Long,
        weChatPayBean: WeChatPayBean?,
        requestCode: Int
    ) {
        // Same screen and extras as routerToPayActivity, except that zeroPayEnable is not sent.
        // The screen is started for a result, so the caller's onActivityResult receives
        // requestCode when PayWeChatActivity finishes.
        activity.startActivityForResult(
            Intent(activity, PayWeChatActivity::class.java)
                .putExtra("orderId", orderId)
                .putExtra("orderType", orderType)
                .putExtra("activityId", activityId)
                .putExtra("payAmount", payAmount)
                .putExtra("payTime", payTime)
                .putExtra("weChatPayBean", weChatPayBean), requestCode
        )
        // Suppresses the transition animation, the same as the plain pay launch.
        activity.overridePendingTransition(0, 0)
    }

    fun routerToPayResultActivity(
        context: Context,
        orderId: String,
        orderType: String,
        isPaySuccess: Boolean,
        payAmount: Float
    ) {
        // Starts the result screen with orderId, orderType, isPaySuccess and payAmount as extras.
        // It sets no task flag and makes no login check.
        context.startActivity(
            Intent(context, PayResultActivity::class.java)
                .putExtra("orderId", orderId)
                .putExtra("orderType", orderType)
                .putExtra("isPaySuccess", isPaySuccess)
                .putExtra("payAmount", payAmount)
        )
    }

    /**
     * Picks the order page for an orderType string; each route opened here passes isFromPay = true
     * and no task flag. Worked cases: "00", "30" and "40" open OrderDetailActivity; "10" and "11"
     * open GroupOrderDetailActivity; "20" opens the order-center tab with orderType 1. Every other
     * listed code, and any unknown code, launches nothing.
     */
    fun routerToOrder(
        activity: Activity,
        orderId: String,
        orderType: String
    ) {
        // 其余订单类型不做跳转
        when (orderType) {
            "00" -> {
                // Code "00" opens the plain order detail, which is login-gated inside the target.
                RouterManager.routerToOrderDetailActivity(activity, orderId, true)
            }
            "01", "02" -> {
            }
            "10" -> {
                // Codes "10" and "11" take separate branches but make the same call.
                RouterManager.routerToGroupOrderDetailActivity(activity, orderId, true)
            }
            "11" -> {
                RouterManager.routerToGroupOrderDetailActivity(activity, orderId, true)
            }
            "12", "13" -> {
            }
            "20" -> {
                // Code "20" goes to the MainActivity order-center tab rather than a detail screen;
                // orderId is not used for it.
                RouterManager.routerToOrderCenterFragment(activity, 1)
            }
            "21", "22" -> {
            }
            "30" -> {
                // Code "30" makes the same call as "00".
                RouterManager.routerToOrderDetailActivity(activity, orderId, true)
            }
            "31", "32" -> {
            }
            "40" -> {
                // Code "40" makes the same call as "00".
                RouterManager.routerToOrderDetailActivity(activity, orderId, true)
            }
            "41", "42" -> {
            }
            "50" -> {
            }
            "60" -> {
            }
        }
    }
}
