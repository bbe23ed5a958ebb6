/*
 * Declares the app's HTTP endpoints as a Retrofit service interface. Retrofit builds the
 * implementation at runtime, and each method call becomes one request whose relative path is
 * resolved against the configured base URL. Requests are built in three ways. Under the "a/api"
 * paths, most methods send a request object as the body, encoded by the converter Retrofit is set
 * up with. Under "api/rest/1.0", most send one serialized "params" string as a query parameter,
 * even on POST. A few use form-encoded fields. Every method returns LiveData, so the Retrofit
 * instance needs a call adapter that can produce LiveData, because Retrofit has none built in.
 * Responses are decoded into the imported entity classes by the same converter.
 */
package com.company.xiaojiuwo.net

import androidx.lifecycle.LiveData

import com.company.xiaojiuwo.ui.address.entity.request.AddAddressBean
import com.company.xiaojiuwo.ui.address.entity.request.AddressInfoBean
import com.company.xiaojiuwo.ui.address.entity.request.AddressListBean
import com.company.xiaojiuwo.ui.address.entity.request.DefaultOrDeleteAddressBean
import com.company.xiaojiuwo.ui.address.entity.response.AddressListEntity
import com.company.xiaojiuwo.ui.address.entity.response.EditAddressEntity
import com.company.xiaojiuwo.ui.category.entity.response.SecondClassifyListEntity
import com.company.xiaojiuwo.ui.common.entity.request.PayBean
import com.company.xiaojiuwo.ui.common.entity.request.UserIdBean
import com.company.xiaojiuwo.ui.common.entity.request.UserIdStoreIdBean
import com.company.xiaojiuwo.ui.common.entity.request.WeChatMiniProgramCodeBean
import com.company.xiaojiuwo.ui.common.entity.response.BaseResponseEntity
import com.company.xiaojiuwo.ui.common.entity.response.BaseResponseTwoEntity
import com.company.xiaojiuwo.ui.common.entity.response.GetOnlineActivityEntity
import com.company.xiaojiuwo.ui.common.entity.response.GetShopCanUsedActivityEntity
import com.company.xiaojiuwo.ui.common.entity.response.SystemValueEntity
import com.company.xiaojiuwo.ui.common.entity.response.WeChatMiniProgramCodeEntity
import com.company.xiaojiuwo.ui.common.entity.response.WeChatPayEntity
import com.company.xiaojiuwo.ui.coupon.entity.request.CouponACquireBean
import com.company.xiaojiuwo.ui.coupon.entity.request.CouponActivityDetailBean
import com.company.xiaojiuwo.ui.coupon.entity.request.CouponConfigBean
import com.company.xiaojiuwo.ui.coupon.entity.request.CouponDetailBean
import com.company.xiaojiuwo.ui.coupon.entity.request.CouponListBean
import com.company.xiaojiuwo.ui.coupon.entity.request.MyCouponBean
import com.company.xiaojiuwo.ui.coupon.entity.response.CouponConfigEntity
import com.company.xiaojiuwo.ui.coupon.entity.response.CouponDetailEntity
import com.company.xiaojiuwo.ui.coupon.entity.response.CouponListEntity
import com.company.xiaojiuwo.ui.coupon.entity.response.MyCouponEntity
import com.company.xiaojiuwo.ui.cutprice.entity.request.CutActiveBean
import com.company.xiaojiuwo.ui.cutprice.entity.response.CutActiveEntity
import com.company.xiaojiuwo.ui.cutprice.entity.response.CutDetailEntity
import com.company.xiaojiuwo.ui.cutprice.entity.response.CutJustAttentionEntity
import com.company.xiaojiuwo.ui.cutprice.entity.response.CutOrderDetailEntity
import com.company.xiaojiuwo.ui.cutpriceorder.entity.response.CutPriceEntity
import com.company.xiaojiuwo.ui.discountscard.entity.response.ActivityInfoQueryCommListEntity
import com.company.xiaojiuwo.ui.discountscard.entity.response.DiscountsCardCommitOrderEntity
import com.company.xiaojiuwo.ui.discountscard.entity.response.DiscountsCardRulesEntity
import com.company.xiaojiuwo.ui.find.entity.response.FindListEntity
import com.company.xiaojiuwo.ui.flashsale.entity.request.FlashSaleActivityDetailBean
import com.company.xiaojiuwo.ui.flashsale.entity.request.FlashSaleActivityHotListBean
import com.company.xiaojiuwo.ui.flashsale.entity.request.FlashSaleActivityListBean
import com.company.xiaojiuwo.ui.flashsale.entity.response.FlashSaleActivityDetailEntity
import com.company.xiaojiuwo.ui.flashsale.entity.response.FlashSaleActivityHotListEntity
import com.company.xiaojiuwo.ui.flashsale.entity.response.FlashSaleActivityListEntity
import com.company.xiaojiuwo.ui.groupbuy.entity.request.GroupBuyActivityDetailBean
import com.company.xiaojiuwo.ui.groupbuy.entity.request.GroupBuyBean
import com.company.xiaojiuwo.ui.groupbuy.entity.request.GroupBuyCreateInstanceBean
import com.company.xiaojiuwo.ui.groupbuy.entity.request.GroupBuyInstanceBean
import com.company.xiaojiuwo.ui.groupbuy.entity.request.GroupBuyInstanceDetailBean
import com.company.xiaojiuwo.ui.groupbuy.entity.request.GroupBuyJoinInstanceBean
import com.company.xiaojiuwo.ui.groupbuy.entity.request.GroupBuyingActivityInstanceBean
import com.company.xiaojiuwo.ui.groupbuy.entity.response.GroupBuyActivityInstanceEntity
import com.company.xiaojiuwo.ui.groupbuy.entity.response.GroupBuyDetailEntity
import com.company.xiaojiuwo.ui.groupbuy.entity.response.GroupBuyEntity
import com.company.xiaojiuwo.ui.groupbuy.entity.response.GroupBuyInstanceEntity
import com.company.xiaojiuwo.ui.groupbuy.entity.response.GroupBuyingInstanceDetailEntity
import com.company.xiaojiuwo.ui.groupbuy.entity.response.GroupBuyingJoinInstanceEntity
import com.company.xiaojiuwo.ui.groupbuyorder.entity.request.GroupBuyOrderPayBean
import com.company.xiaojiuwo.ui.groupbuyorder.entity.request.GroupOrderDetailBean
import com.company.xiaojiuwo.ui.groupbuyorder.entity.request.GroupOrderListBean
import com.company.xiaojiuwo.ui.groupbuyorder.entity.response.GroupOrderDetailEntity
import com.company.xiaojiuwo.ui.groupbuyorder.entity.response.GroupOrderListEntity
import com.company.xiaojiuwo.ui.heip.entity.request.HelpDetailBean
import com.company.xiaojiuwo.ui.heip.entity.request.HelpListBean
import com.company.xiaojiuwo.ui.heip.entity.response.HelpDetailEntity
import com.company.xiaojiuwo.ui.heip.entity.response.HelpEntity
import com.company.xiaojiuwo.ui.home.entity.request.CutPriceListBean
import com.company.xiaojiuwo.ui.home.entity.response.HomeBannerEntity
import com.company.xiaojiuwo.ui.home.entity.response.HomeBannerInfoEntity
import com.company.xiaojiuwo.ui.home.entity.response.HomeCutBannerEntity
import com.company.xiaojiuwo.ui.home.entity.response.HomeFirstClassifyList
import com.company.xiaojiuwo.ui.home.entity.response.HomeJpEntity
import com.company.xiaojiuwo.ui.inventgift.entity.response.InventGiftEntity
import com.company.xiaojiuwo.ui.inventgift.entity.response.InvitedUsersRankingListEntity
import com.company.xiaojiuwo.ui.invite.entity.response.MyInventEntity
import com.company.xiaojiuwo.ui.invite.entity.response.MyVipInventEntity
import com.company.xiaojiuwo.ui.invitegetmoney.entity.response.FinishListEntity
import com.company.xiaojiuwo.ui.invitegetmoney.entity.response.InventGetMoneyListEntity
import com.company.xiaojiuwo.ui.invitegetmoney.entity.response.InviteReturnMoneyStateEntity
import com.company.xiaojiuwo.ui.invitegetmoney.entity.response.UserActivityStateEntity
import com.company.xiaojiuwo.ui.login.entity.request.BindPhoneBean
import com.company.xiaojiuwo.ui.login.entity.request.GetCodeBean
import com.company.xiaojiuwo.ui.login.entity.request.LoginBean
import com.company.xiaojiuwo.ui.login.entity.request.LoginWxBean
import com.company.xiaojiuwo.ui.login.entity.request.RegisterCodeBean
import com.company.xiaojiuwo.ui.login.entity.response.LoginEntity
import com.company.xiaojiuwo.ui.mine.entity.response.FindUserShopEntity
import com.company.xiaojiuwo.ui.mine.entity.response.MineOrderTotalCountEntity
import com.company.xiaojiuwo.ui.mine.entity.response.UserAssetInfoEntity
import com.company.xiaojiuwo.ui.mine.entity.response.VipTipInfoEntity
import com.company.xiaojiuwo.ui.mycollect.entity.response.MyCollectListEntity
import com.company.xiaojiuwo.ui.mygiftcard.entity.response.MyGiftCodeDetailEntity
import com.company.xiaojiuwo.ui.mygiftcard.entity.response.MyGiftDetailNewEntity
import com.company.xiaojiuwo.ui.mygiftcard.entity.response.MyGiftEntity
import com.company.xiaojiuwo.ui.newpersongift.entity.response.NewPersonEntity
import com.company.xiaojiuwo.ui.newpersongift.entity.response.QueryUserPayOrderCountEntity
import com.company.xiaojiuwo.ui.news.entity.request.NotificationListBean
import com.company.xiaojiuwo.ui.news.entity.response.NotificationListEntity
import com.company.xiaojiuwo.ui.order.entity.response.OrderDetailEntity
import com.company.xiaojiuwo.ui.order.entity.response.OrderListEntity
import com.company.xiaojiuwo.ui.order.entity.response.OrderPickUpEntity
import com.company.xiaojiuwo.ui.pointsmall.entity.request.PointMallBean
import com.company.xiaojiuwo.ui.pointsmall.entity.response.PointMallEntity
import com.company.xiaojiuwo.ui.product.entity.request.CouponCommodityAcquireBean
import com.company.xiaojiuwo.ui.product.entity.request.ProductCouponListBean
import com.company.xiaojiuwo.ui.product.entity.response.ProductCouponListEntity
import com.company.xiaojiuwo.ui.product.entity.response.ProductDetailEntity
import com.company.xiaojiuwo.ui.product.entity.response.ProductEvaluationEntity
import com.company.xiaojiuwo.ui.product.entity.response.ProductFilterEntity
import com.company.xiaojiuwo.ui.product.entity.response.ProductListEntity
import com.company.xiaojiuwo.ui.promotesales.entity.response.NopriceProductDetailEntity
import com.company.xiaojiuwo.ui.promotesales.entity.response.PromoteSalesListEntity
import com.company.xiaojiuwo.ui.search.entity.response.HotAndrHistorySearchEntity
import com.company.xiaojiuwo.ui.selectshop.entity.response.IsYourCityOpenEntity
import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopCityEntity
import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopListEntity
import com.company.xiaojiuwo.ui.setting.entity.request.PushDeviceBindBean
import com.company.xiaojiuwo.ui.shoppingcar.entity.response.ShoppingCarCountEntity
import com.company.xiaojiuwo.ui.shoppingcar.entity.response.ShoppingCarListEntity
import com.company.xiaojiuwo.ui.topay.entity.request.IfHasCouponBean
import com.company.xiaojiuwo.ui.topay.entity.response.CommitOrderEntity
import com.company.xiaojiuwo.ui.topay.entity.response.IfHasCouponEntity
import com.company.xiaojiuwo.ui.topay.entity.response.SendInfoEntity
import com.company.xiaojiuwo.ui.topay.entity.response.ShopDistanceEntity
import com.company.xiaojiuwo.ui.userinfo.entity.request.UserInfoEditBean
import com.company.xiaojiuwo.ui.userinfo.entity.response.HobbyListEntity
import com.company.xiaojiuwo.ui.userinfo.entity.response.UserInfoEntity
import com.company.xiaojiuwo.ui.vip.entity.request.VipActivityBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipBirthdayCouponAcquireBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipBirthdayCouponCheckBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipInfoBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipPayBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipRightBean
import com.company.xiaojiuwo.ui.vip.entity.response.VipActivityEntity
import com.company.xiaojiuwo.ui.vip.entity.response.VipBirthdayCouponCheckEntity
import com.company.xiaojiuwo.ui.vip.entity.response.VipInfoEntity
import com.company.xiaojiuwo.ui.vip.entity.response.VipPayEntity
import com.company.xiaojiuwo.ui.vip.entity.response.VipRightEntity
import com.company.xiaojiuwo.ui.waitcomment.entity.response.EvaluationDetailEntity
import com.company.xiaojiuwo.ui.waitcomment.entity.response.HasCommentEntity
import com.company.xiaojiuwo.ui.waitcomment.entity.response.IsEvaluateEntity
import com.company.xiaojiuwo.ui.waitcomment.entity.response.WaitCommentEntity
import com.company.xiaojiuwo.ui.wallet.entity.response.WalletInfoEntity
import com.company.xiaojiuwo.ui.winehouse.entity.response.FindPubsActivityCommListEntity
import com.company.xiaojiuwo.ui.winehouse.entity.response.FindPubsActivityListEntity
import com.company.xiaojiuwo.ui.winehouse.entity.response.FindPubsNameListEntity

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Each function maps one endpoint to a request shape and a response type, so changing a path,
 * annotation or parameter name changes what the server receives. Paths have no leading slash, so
 * Retrofit appends them to the base URL's path, which must end in a slash. Some endpoints share a
 * path but differ in decoding. For example, banner and bannerInfo both hit the banner list path,
 * but the second sends a params query and decodes into a different entity. In every method shown
 * that only acknowledges a request, "a/api" endpoints return BaseResponseTwoEntity and
 * "api/rest/1.0" endpoints return BaseResponseEntity.
 */
interface ServiceApi {
    /**
     * 发送短信验证码接口
     */
    @POST("a/api/app/sms/register/code")
    public fun registerSmsCode(@Body loginBean: RegisterCodeBean): LiveData<BaseResponseTwoEntity>


    /**
     * 登录接口
     */
    @POST("a/api/app/user/register")
    public fun bind(@Body bindPhoneBean: BindPhoneBean): LiveData<LoginEntity>

    /**
     *  首页广告页图片
     */
    @GET("api/rest/1.0/banner/list")
    public fun banner(): LiveData<HomeBannerEntity>

    /**
     *  请求数据
     */
    @GET("api/rest/1.0/banner/list")
    public fun bannerInfo(@Query("params") params: String): LiveData<HomeBannerInfoEntity>

    /**
     * 获取验证码接口
     */
    @POST("a/api/app/sms/code")
    public fun smsCode(@Body loginBean: GetCodeBean): LiveData<BaseResponseTwoEntity>

    /**
     * 用户登录（密码）
     */
    @POST("a/api/app/user/login")
    public fun logIn(@Body loginBean: LoginBean): LiveData<LoginEntity>

    /**
     * 用户登录（微信）
     */
    @POST("a/api/app/user/code")
    public fun logInWx(@Body loginWxBean: LoginWxBean): LiveData<LoginEntity>

    /**
     * 退出登录
     */
    @POST("a/api/sdk/android/user/logout")
    public fun userLogout(@Body userId: UserIdBean): LiveData<BaseResponseTwoEntity>

    /**
     * 获取用户信息
     */
    @POST("a/api/user/profile/get")
    public fun getUserInfo(@Body dataBean: UserIdBean): LiveData<UserInfoEntity>

    /**
     * 获取爱好列表
     */
    @POST("a/api/vip/hobby")
    public fun getHobbyList(): LiveData<HobbyListEntity>

    /**
     * 用户编辑个人信息
     */
    @POST("a/api/user/profile/update")
    public fun userInfoEdit(@Body dataBean: UserInfoEditBean): LiveData<BaseResponseTwoEntity>

    /**
     * 微信支付
     */
    @POST("a/api/sdk/pay/unified/order")
    public fun weChatPay(@Body dataBean: PayBean): LiveData<WeChatPayEntity>

    /**
     * 优惠券激活/获取
     */
    @POST("a/api/coupon/acquire")
    public fun couponAcquire(@Body dataBean: CouponACquireBean): LiveData<CouponListEntity>

    /**
     * 通过商品ID查找优惠券列表
     */
    @POST("a/api/coupon/commodity/list")
    public fun couponCommodityList(@Body dataBean: ProductCouponListBean): LiveData<ProductCouponListEntity>

    /**
     * 商品优惠券领取
     */
    @POST("a/api/coupon/commodity/acquire")
    public fun couponCommodityAcquire(@Body dataBean: CouponCommodityAcquireBean): LiveData<CouponListEntity>

    /**
     * 优惠券列表
     */
    @POST("a/api/app/coupon/activity")
    public fun coupon(@Body dataBean: CouponListBean): LiveData<CouponListEntity>

    /**
     * 优惠券详情
     */
    @POST("a/api/coupon/detail")
    public fun couponDetail(@Body dataBean: CouponDetailBean): LiveData<CouponDetailEntity>

    /**
     * 优惠券活动详情
     */
    @POST("a/api/coupon/activity/detail")
    public fun couponActivityDetail(@Body dataBean: CouponActivityDetailBean): LiveData<CouponDetailEntity>

    /**
     * 优惠券配置
     */
    @POST("a/api/coupon/config")
    public fun couponConfig(@Body dataBean: CouponConfigBean): LiveData<CouponConfigEntity>

    /**
     * 优惠券列表
     */
    @POST("a/api/coupon/list")
    public fun myCouponList(@Body dataBean: MyCouponBean): LiveData<MyCouponEntity>

    /**
     * 获取用户资产信息
     */
    @POST("a/api/user/asset")
    public fun getUserAssetInfo(@Body dataBean: UserIdStoreIdBean): LiveData<UserAssetInfoEntity>

    /**
     * 白酒跳转信息查询
     */
    @POST("api/rest/1.0/pubs/findPubsNameList")
    public fun findPubsNameList(): LiveData<FindPubsNameListEntity>

    /**
     * 白酒商品列表查询
     */
    @POST("api/rest/1.0/pubs/findPubsRecommendCommList")
    public fun findPubsRecommendCommList(@Query("params") params: String): LiveData<ProductListEntity>

    /**
     * 改版白酒商品列表查询
     */
    @POST("api/rest/1.0/pubs/findPubsActivityList")
    public fun findPubsActivityList(@Query("params") params: String): LiveData<FindPubsActivityListEntity>

    /**
     * 改版白酒活动商品查询
     */
    @POST("api/rest/1.0/pubs/findPubsActivityCommList")
    public fun findPubsActivityCommList(@Query("params") params: String): LiveData<FindPubsActivityCommListEntity>

    /**
     * 获取自提选项
     */
    @FormUrlEncoded
    @POST("api/rest/1.0/shop/getRule")
    public fun getSendInfo(@Field("userId") userId: String, @Field("shopId") shopId: String
                           , @Field("distance") distance: String): LiveData<SendInfoEntity>

    /**
     * 获取正在砍价的订单
     */
    @POST("a/api/app/activityHelpComm/list")
    public fun activityHelpCommList(@Body dataBean: CutActiveBean): LiveData<CutActiveEntity>

    /**
     * 查询砍价商品列表
     */
    @POST("a/api/app/activityHelpComm/listPhoto")
    public fun getCutPriceList(@Body dataBean: CutPriceListBean): LiveData<HomeCutBannerEntity>

    /**
     * 帮 我 砍 价 - 查看商品信息 - 查询砍价商品信息对象
     */
    @POST("a/api/activityHelpComm/detail")
    public fun cutDetailInfo(@Query("params") params: String): LiveData<CutDetailEntity>

    /**
     * 帮我砍价 - 提交订单
     */
    @POST("api/rest/1.0/activityHelp/preOrder")
    public fun justAttention(@Query("params") params: String): LiveData<CutJustAttentionEntity>

    /**
     * 帮我砍价 - 去砍价
     */
    @POST("api/rest/1.0/activityHelp/cutPrice")
    public fun cutPriceForFriend(@Query("params") params: String): LiveData<BaseResponseEntity>

    /**
     * 砍价 - 我的砍价-查看全部
     */
    @POST("api/rest/1.0/activityHelp/activityList")
    public fun activityHelpActivityList(@Query("params") params: String): LiveData<CutPriceEntity>

    /**
     * 砍价 - 我的订单-订单详情
     */
    @POST("api/rest/1.0/activityHelp/helpActivityDetails")
    public fun cutOrderDetail(@Query("params") params: String): LiveData<CutOrderDetailEntity>

    /**
     * 砍价 - 我的订单-订单详情 - 立即购买
     */
    @POST("api/rest/1.0/activityHelp/purchaseNow")
    public fun cutPayNow(@Query("params") params: String): LiveData<BaseResponseEntity>

    /**
     * 查找店铺已有的城市
     */
    @GET("api/rest/1.0/shop/city")
    public fun shopCity(): LiveData<ShopCityEntity>

    /**
     * 获取当前城市是否在开始列表里面
     */
    @GET("api/rest/1.0/shop/isopnecity")
    public fun isYourCityOpen(@Query("params") params: String): LiveData<IsYourCityOpenEntity>

    /**
     * Form-encoded POST: Retrofit writes the body as setupKey=value, percent-encoding the value.
     * Retrofit rejects a FormUrlEncoded method with no Field parameter when it parses the method,
     * so every such method here keeps at least one Field. Non-String fields, such as the Int page
     * values in overEvaluateList, are sent through their toString text. The setting named by
     * setupKey comes back decoded as SystemValueEntity.
     */
    @FormUrlEncoded
    @POST("api/rest/1.0/system/getSetValue")
    public fun getSystemValue(@Field("setupKey") setupKey: String): LiveData<SystemValueEntity>

    //----点击活动跳转获取门店信息
    @FormUrlEncoded
    @POST("api/rest/1.0/shop/getMerchantListByCommId")
    public fun getMerchantList(
        @Field("shopCityId") shopCityId: String,
        @Field("longitude") longitude: String,
        @Field("latitude") latitude: String,
        @Field("commodityId") commodityId: String): LiveData<ShopListEntity>

    /**
     * 商品列表
     */
    @GET("api/rest/1.0/commodity/commodityList")
    public fun productList(@Query("params") params: String): LiveData<ProductListEntity>

    /**
     * 获取微信二维码接口
     */
    @POST("a/api/qrcode/user")
    public fun qrcodeUser(@Body dataBean: WeChatMiniProgramCodeBean): LiveData<WeChatMiniProgramCodeEntity>

    /**
     * 获取微信场景值接口
     */
    @FormUrlEncoded
    @POST("a/api/qrcode/scene/put")
    public fun qrcodeSceneGet(@Field("scene") scene: String): LiveData<String>

    /**
     * 请求数据
     */
    @GET("api/rest/1.0/commodity/newUser1")
    public fun giftInfo(@Query("params") params: String): LiveData<NewPersonEntity>

    /**
     * 获取分类筛选列表
     */
    @GET("api/rest/1.0/commodity/commodityLabel")
    public fun productFilter(): LiveData<ProductFilterEntity>

    /**
     * 请求数据
     */
    @GET("api/rest/1.0/commodity/details")
    public fun pruductDeatil(@Query("params") params: String): LiveData<ProductDetailEntity>

    /**
     * 商品评价列表
     */

    @GET("api/rest/1.0/evaluate/evaluateList")
    public fun evaluateList(@Query("commodityId") commodityId: String, @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int): LiveData<ProductEvaluationEntity>

    /**
     * 发送阅后祝福
     */
    @POST("api/rest/1.0/order/createBlessing")
    public fun createBlessing(@Query("params") params: String): LiveData<BaseResponseEntity>

    /**
     * 收藏商品
     */
    @GET("api/rest/1.0/collectCommodity/collect")
    public fun collect(@Query("params") params: String): LiveData<MineOrderTotalCountEntity>

    /**
     * 查询收藏商品列表
     */
    @GET("api/rest/1.0/collectCommodity/collectList")
    public fun collectCommodityCollectList(@Query("params") params: String): LiveData<MyCollectListEntity>

    /**
     * 搜索关键字
     */
    @GET("api/rest/1.0/seektable/hot")
    public fun searchInfo(@Query("params") params: String): LiveData<HotAndrHistorySearchEntity>

    /**
     * 清空历史搜索
     */
    @GET("api/rest/1.0/seektable/clearHistory")
    public fun clearHistory(@Query("params") params: String): LiveData<HotAndrHistorySearchEntity>

    /**
     * 查询门店排序列表
     */
    @GET("api/rest/1.0/shop/list")
    public fun shopList(@Query("params") params: String): LiveData<ShopListEntity>

    /**
     * 查询附近门店
     */
    @GET("api/rest/1.0/shop/newNearbyList")
    public fun shopNearbyList(@Query("params") params: String): LiveData<ShopDistanceEntity>

    /**
     * 查询收货地址列表
     */
    @POST("a/api/address/list")
    public fun addressList(@Body addressListBean: AddressListBean): LiveData<AddressListEntity>

    /**
     * 查询订单列表
     */
    @POST("api/rest/1.0/order/list")
    public fun orderList(@Query("params") params: String): LiveData<OrderListEntity>

    /**
     * 查询订单详情
     */
    @POST("api/rest/1.0/order/detail")
    public fun orderDetail(@Query("params") orderDetail: String): LiveData<OrderDetailEntity>

    /**
     * 取消订单
     */
    @POST("api/rest/1.0/order/cancel")
    public fun cancelOrder(@Query("params") params: String): LiveData<OrderDetailEntity>

    /**
     * 删除订单
     */
    @POST("api/rest/1.0/order/delete")
    public fun deleteOrder(@Query("params") params: String): LiveData<OrderDetailEntity>

    /**
     * 查询取货码
     */
    @POST("api/rest/1.0/order/pickupCode")
    public fun orderPickupCode(@Query("params") params: String): LiveData<OrderPickUpEntity>

    /**
     * 加入购物车
     */
    @GET("api/rest/1.0/shoppingCartNew/add")
    public fun addToShoppingCar(@Query("params") params: String): LiveData<BaseResponseEntity>

    /**
     * Same shopping-cart prefix as addToShoppingCar, but this endpoint is called with POST while
     * the payload still travels in the "params" query string. Because there is no Body or Field
     * parameter, Retrofit sends an empty request body, and the whole serialized payload counts
     * toward the URL length. The result is the generic BaseResponseEntity, so callers learn only
     * the outcome, not the updated cart. Fetching the cart or its count afterwards takes
     * shoppingCarQuery or getShoppingCarTotalCount.
     */
    @POST("api/rest/1.0/shoppingCartNew/addAtonce")
    public fun addAtonce(@Query("params") params: String): LiveData<BaseResponseEntity>

    /**
     * 查询结算信息
     */
    @GET("api/rest/1.0/shoppingCartNew/apiCartSettlement3")
    public fun settlementInfo(@Query("params") params: String): LiveData<ShoppingCarListEntity>

    /**
     * 查询购物车
     */
    @GET("api/rest/1.0/shoppingCartNew/newFind4")
    public fun shoppingCarQuery(@Query("params") params: String): LiveData<ShoppingCarListEntity>

    /**
     * 查询购物车商品数量
     */
    @GET("api/rest/1.0/shoppingCartNew/number")
    public fun getShoppingCarTotalCount(@Query("params") params: String): LiveData<ShoppingCarCountEntity>

    /**
     * 选择或取消选择商品
     */
    @GET("api/rest/1.0/shoppingCartNew/isSelect")
    public fun isSelect(@Query("shoppingCartId") shoppingIds: String, @Query("type") type: String): LiveData<BaseResponseEntity>

    /**
     * 删除购物车商品
     */
    @GET("api/rest/1.0/shoppingCartNew/edit")
    public fun removeProduct(@Query("params") params: String): LiveData<BaseResponseEntity>

    /**
     * 查询首页楼层分类
     */
    @GET("api/rest/1.0/home/firstClassifyList")
    public fun firstClassifyList(): LiveData<HomeFirstClassifyList>

    /**
     * 查询二级分类
     */
    @GET("api/rest/1.0/home/secondClassifyList")
    public fun secondClassifyList(@Query("params") params: String): LiveData<SecondClassifyListEntity>

    /**
     * 获取地址详情
     */
    @POST("a/api/address/detail")
    public fun getAddressInfo(@Body editAddressBean: AddressInfoBean): LiveData<EditAddressEntity>

    /**
     * 添加或编辑地址
     */
    @POST("a/api/h5/address/edit")
    public fun addAddress(@Body addAddressBean: AddAddressBean): LiveData<BaseResponseTwoEntity>

    /**
     * 设置默认地址或删除地址
     */
    @POST("a/api/address/define")
    public fun setDefaultOrDeleteAddress(@Body defaultAndDeleteAddress: DefaultOrDeleteAddressBean): LiveData<BaseResponseTwoEntity>

    /**
     * 提交订单
     */
    @POST("api/rest/1.0/order/commitOrder")
    public fun commitOrder(@Query("params") commitData: String): LiveData<CommitOrderEntity>

    /**
     * 查询可用优惠券
     */
    @POST("a/api/coupon/suggest")
    public fun ifHasCoupon(@Body ifHasCouponBean: IfHasCouponBean): LiveData<IfHasCouponEntity>

    /**
     * 积分商城
     */
    @POST("a/api/credit/commodity/list")
    public fun creditCommodity(@Body pointMallBean: PointMallBean): LiveData<PointMallEntity>

    /**
     * 专区
     */
    @GET("api/rest/1.0/commodityActivity/commodityList")
    public fun commodityList(@Query("params") params: String): LiveData<HomeJpEntity>

    /**
     * 专区
     */
    @POST("api/rest/1.0/commodityActivity/commodityListSY")
    public fun homeJp(@Query("params") params: String): LiveData<HomeJpEntity>


    /**
     * 是否评价过的订单
     */
    @FormUrlEncoded
    @POST("api/rest/1.0/evaluate/isEvaluate")
    public fun isEvaluate(@Field("orderId") orderId: String): LiveData<IsEvaluateEntity>


    /**
     * 提交评价
     */
    @FormUrlEncoded
    @POST("api/rest/1.0/evaluate/addall")
    public fun addCommentInfo(
        @Field("commodityId") commodityId: String,
        @Field("commodityName") commodityName: String,
        @Field("commodityPhoto") commodityPhoto: String,
        @Field("merchantId") merchantId: String,
        @Field("merchantName") merchantName: String,
        @Field("orderId") orderId: String,
        @Field("evaluationContent") evaluationContent: String,
        @Field("Photos") photos: String,
        @Field("deliveryType") deliveryType: String,
        @Field("communityGrade") communityGrade: String,
        @Field("merchantGrade") merchantGrade: String,
        @Field("logisticsGrade") logisticsGrade: String,
        @Field("isEvaluate") isEvaluate: String,
        @Field("userId") userId: String,
        @Field("userPhone") userPhone: String,
        @Field("userPhoto") userPhoto: String,
        @Field("userName") userName: String): LiveData<BaseResponseEntity>

    /**
     * 查询未评价订单列表
     */
    @POST("api/rest/1.0/order/findEvaluateComm")
    public fun waitComment(@Query("params") params: String): LiveData<WaitCommentEntity>

    /**
     * 查询广场活动标签
     */
    @GET("api/rest/1.0/commodityActivity/activityListTab")
    public fun activityListTab(@Query("params") params: String): LiveData<FindListEntity>

    /**
     * 查询活动信息
     */
    @POST("api/rest/1.0/activityInfo/queryCommList")
    public fun activityInfoQueryCommList(): LiveData<ActivityInfoQueryCommListEntity>

    /**
     * 获取小店商铺列表
     */
    @FormUrlEncoded
    @POST("api/rest/1.0/shop/getMerchantListByTinyShop")
    public fun getMerchantListByTinyShop(
        @Field("userId") userId: String,
        @Field("shopCityId") shopCityId: String, @Field("longitude") longitude: String,
        @Field("latitude") latitude: String, @Field("commodityId") commodityId: String,
        @Field("activityId") activityId: String,
        @Field("commNum") commNum: String): LiveData<ShopListEntity>

    /**
     * 添加或修改小店商品
     */
    @POST("api/rest/1.0/userShop/addUserShopComm")
    public fun addUserShopComm(@Query("params") params: String): LiveData<BaseResponseEntity>

    /**
     * 马上付款
     */
    @POST("api/rest/1.0/order/commitReturn")
    public fun commitReturn(@Query("params") params: String): LiveData<BaseResponseEntity>

    /**
     * 金额为0马上付款
     */
    @POST("api/rest/1.0/order/orderPriceZero")
    public fun orderPayPriceZero(@Query("params") params: String): LiveData<BaseResponseEntity>

    /**
     * 查询我的小店
     */
    @POST("api/rest/1.0/userShop/findUserShop")
    public fun findUserShop(@Query("params") params: String): LiveData<FindUserShopEntity>

    /**
     * 查询邀请好友
     */
    @POST("a/api/user/findInvitedUsersList")
    public fun myInventList(@Query("params") params: String): LiveData<MyInventEntity>

    /**
     * 我的会员邀请记录
     */
    @POST("a/api/vip/record")
    public fun getVipInventList(@Body dataBean: UserIdBean): LiveData<MyVipInventEntity>

    /**
     * 判断是否开通传递
     */
    @POST("api/rest/1.0/order/isCreateCode")
    public fun isCreateCode(@Query("params") params: String): LiveData<BaseResponseEntity>

    /**
     * 礼品卡详情
     */
    @POST("api/rest/1.0/order/findGiftCard")
    public fun giftCardDetail(@Query("params") params: String): LiveData<MyGiftDetailNewEntity>

    /**
     * 我的礼卡
     */
    @POST("api/rest/1.0/order/findGiftCardList")
    public fun myGiftCardList(@Query("params") params: String): LiveData<MyGiftEntity>

    /**
     * 新人有礼 - 商品详情信息
     */
    @FormUrlEncoded
    @POST("api/rest/1.0/commodity/ApifindCommDetailsNoprice")
    public fun getNopricePruductDeatil(@Field("commodityId") commodityId: String): LiveData<NopriceProductDetailEntity>

    /**
     * 新人有礼 - 获取适用门店
     */
    @POST("api/rest/1.0/shop/giftCardList")
    public fun shopGiftCardList(@Query("params") params: String): LiveData<MyGiftCodeDetailEntity>

    /**
     * 查询订单数量统计
     */
    @POST("api/rest/1.0/order/overview")
    public fun orderoverview(@Query("params") params: String): LiveData<MineOrderTotalCountEntity>

    /**
     * 新人有礼 - 获取抽奖列表推荐实体对象
     */
    @POST("api/rest/1.0/activitySale/queryCommList")
    public fun activitySaleQueryCommList(@Query("params") params: String): LiveData<PromoteSalesListEntity>

    /**
     * 评价详情
     */
    @FormUrlEncoded
    @POST("api/rest/1.0/evaluate/evaluateDetails")
    public fun evaluationDetail(@Field("evaluateId") id: String): LiveData<EvaluationDetailEntity>

    /**
     * 已评论订单
     */
    @FormUrlEncoded
    @POST("api/rest/1.0/evaluate/overEvaluateList")
    public fun overEvaluateList(
        @Field("userId") userId: String,
        @Field("pageSize") pageSize: Int, @Field("pageNo") pageNo: Int): LiveData<HasCommentEntity>

    /**
     * 查询邀请返现状态
     */
    @POST("api/rest/1.0/order/queryInviteReturnmoney")
    public fun queryInviteReturnMoney(): LiveData<InviteReturnMoneyStateEntity>

    /**
     * 退款状态信息
     */
    @POST("api/rest/1.0/order/queryOrderActivityRecordList")
    public fun getOrderActivityRecordList(@Query("params") params: String): LiveData<InventGetMoneyListEntity>

    /**
     * 用户参与活动状态
     */
    @POST("api/rest/1.0/order/queryUserActivityState")
    public fun queryUserActivityState(@Query("params") params: String): LiveData<UserActivityStateEntity>

    /**
     * 查询用户支付订单数
     */
    @POST("api/rest/1.0/order/queryUserPayOrderCount")
    public fun queryUserPayOrderCount(@Query("params") params: String): LiveData<QueryUserPayOrderCountEntity>

    /**
     * 已完成的邀请信息
     */
    @POST("api/rest/1.0/order/queryFinishOrderMobile")
    public fun queryFinishOrderMobile(@Query("params") params: String): LiveData<FinishListEntity>

    /**
     * 根据门店获取可以使用的活动
     */
    @FormUrlEncoded
    @POST("api/rest/1.0/commodityActivity/canUsedActivity")
    public fun getShopCanUsedActivity(@Field("stationId") stationId: String): LiveData<GetShopCanUsedActivityEntity>

    /**
     * 查询线上线下活动共同的Id
     */
    @POST("api/rest/1.0/activityInfo/queryOnlineActivity")
    public fun getOnlineActivity(@Query("params") params: String): LiveData<GetOnlineActivityEntity>

    /**
     * 是否允许下单，锁定商品库存
     */
    @POST("api/rest/1.0/commodityActivity/limitCommNumNew")
    public fun limitCommNum(@Query("params") params: String): LiveData<BaseResponseEntity>

    /**
     * 处理问题反馈
     */
    @GET("api/rest/1.0/seektable/addFeedback")
    public fun feedBack(@Query("params") params: String): LiveData<BaseResponseEntity>

    /**
     * 获取帮助中心数据
     */
    @POST("a/api/cms/column/list")
    public fun help(@Body helpListBean: HelpListBean): LiveData<HelpEntity>

    /**
     * 获取帮助中心详情数据
     */
    @POST("a/api/cms/article/detail")
    public fun helpDetail(@Body helpDetailBean: HelpDetailBean): LiveData<HelpDetailEntity>

    /**
     * 查询邀请活动
     */
    @POST("api/rest/1.0/commodityActivity/inviteActivity")
    public fun inviteActivity(@Query("params") params: String): LiveData<InventGiftEntity>

    /**
     * 邀请好友排行榜
     */
    @POST("api/rest/1.0/commodityActivity/invitedUsersRankingList")
    public fun invitedUsersRankingList(): LiveData<InvitedUsersRankingListEntity>

    /**
     * 获取尊享礼卡卡券说明文案
     */
    @POST("api/rest/1.0/activityInfo/queryCardRules")
    public fun getDiscountsCardRules(@Query("params") params: String): LiveData<DiscountsCardRulesEntity>

    /**
     * 尊享礼卡提交订单
     */
    @POST("api/rest/1.0/activityInfo/commitOrder")
    public fun discountsCardCommitOrder(@Query("params") params: String): LiveData<DiscountsCardCommitOrderEntity>

    /**
     * 会员--待开通
     */
    @POST("a/api/vip/tip")
    public fun getVipTipInfo(): LiveData<VipTipInfoEntity>

    /**
     * 会员--会员信息
     */
    @POST("a/api/vip/user")
    public fun getVipInfo(@Body dataBean: VipInfoBean): LiveData<VipInfoEntity>

    /**
     * 会员--会员权益
     */
    @POST("a/api/vip/right")
    public fun getVipRightList(@Body dataBean: VipRightBean): LiveData<VipRightEntity>

    /**
     * 会员--会员活动
     */
    @POST("a/api/vip/right/url")
    public fun getVipActivityList(@Body dataBean: VipActivityBean): LiveData<VipActivityEntity>

    /**
     * 会员--支付
     */
    @POST("a/api/vip/pay")
    public fun vipPay(@Body dataBean: VipPayBean): LiveData<VipPayEntity>

    /**
     * 会员--生日券校验
     */
    @POST("a/api/vip/birthday/coupon/check")
    public fun vipBirthdayCouponCheck(@Body dataBean: VipBirthdayCouponCheckBean): LiveData<VipBirthdayCouponCheckEntity>

    /**
     * 会员--领取生日券
     */
    @POST("a/api/vip/birthday/coupon/acquire")
    public fun vipBirthdayCouponAcquire(@Body dataBean: VipBirthdayCouponAcquireBean): LiveData<BaseResponseTwoEntity>

    /**
     * 钱包信息
     */
    @POST("a/api/wallet/info")
    public fun walletInfo(@Body userIdBean: UserIdBean): LiveData<WalletInfoEntity>

    /**
     * 开通钱包
     */
    @POST("a/api/wallet/open")
    public fun walletOpen(@Body userIdBean: UserIdBean): LiveData<BaseResponseTwoEntity>

    /**
     * 推送消息列表
     */
    @POST("a/api/push/list")
    public fun notificationList(@Body dataBean: NotificationListBean): LiveData<NotificationListEntity>

    /**
     * 推送--绑定
     */
    @POST("a/api/sdk/android/push/device/bind")
    public fun pushDeviceBind(@Body dataBean: PushDeviceBindBean): LiveData<BaseResponseTwoEntity>

    /**
     * 团购活动列表
     */
    @POST("a/api/group/buying/activity/list")
    public fun groupBuy(@Body dataBean: GroupBuyBean): LiveData<GroupBuyEntity>

    /**
     * 团购活动详情
     */
    @POST("a/api/group/buying/activity/detail")
    public fun groupBuyActivityDetail(@Body dataBean: GroupBuyActivityDetailBean): LiveData<GroupBuyDetailEntity>

    /**
     * 团购商品实例列表
     */
    @POST("a/api/group/buying/instance/list")
    public fun groupBuyInstance(@Body dataBean: GroupBuyInstanceBean): LiveData<GroupBuyInstanceEntity>

    /**
     * 闪购活动列表
     */
    @POST("a/api/flash/sale/activity/list")
    public fun flashSaleActivityList(@Body dataBean: FlashSaleActivityListBean): LiveData<FlashSaleActivityListEntity>

    /**
     * 闪购活动详情
     */
    @POST("a/api/flash/sale/activity/detail")
    public fun flashSaleActivityDetail(@Body dataBean: FlashSaleActivityDetailBean): LiveData<FlashSaleActivityDetailEntity>

    /**
     * 品牌热卖
     */
    @POST("a/api/flash/sale/activity/hot/list")
    public fun flashSaleActivityHotList(@Body dataBean: FlashSaleActivityHotListBean): LiveData<FlashSaleActivityHotListEntity>

    /**
     * 团购支付
     */
    @POST("a/api/pay/sdk/android/group/buying/unified/order")
    public fun groupBuyingUnifiedOrder(@Body dataBean: GroupBuyOrderPayBean): LiveData<GroupBuyingJoinInstanceEntity>

    /**
     * 团购订单列表
     */
    @POST("a/api/group/buying/order/list")
    public fun groupBuyingOrderList(@Body dataBean: GroupOrderListBean): LiveData<GroupOrderListEntity>

    /**
     * 团购订单列表 - 订单详情
     */
    @POST("a/api/group/buying/order/detail")
    public fun groupBuyingOrderDetail(@Body dataBean: GroupOrderDetailBean): LiveData<GroupOrderDetailEntity>

    /**
     * 团购活动内实例列表
     */
    @POST("a/api/group/buying/activity/instance/list")
    public fun groupBuyingActivityInstanceList(@Body dataBean: GroupBuyingActivityInstanceBean): LiveData<GroupBuyActivityInstanceEntity>

    /**
     * 团购开团
     */
    @POST("a/api/sdk/android/group/buying/create/instance")
    public fun groupBuyingCreateInstance(@Body dataBean: GroupBuyCreateInstanceBean): LiveData<GroupBuyingJoinInstanceEntity>

    /**
     * 团购参与拼团
     */
    @POST("a/api/sdk/android/group/buying/join/instance")
    public fun groupBuyingJoinInstance(@Body dataBean: GroupBuyJoinInstanceBean): LiveData<GroupBuyingJoinInstanceEntity>

    /**
     * 团购实例详情
     */
    @POST("a/api/group/buying/instance/detail")
    public fun groupBuyInstanceDetail(@Body dataBean: GroupBuyInstanceDetailBean): LiveData<GroupBuyingInstanceDetailEntity>
}
