/*
 * Gives product screens one entry point for product requests: the product list, detail, reviews,
 * filter options, collecting, buying at once, purchase limits, adding to the cart, product coupons
 * and the merchants that carry a product. Every method forwards straight to Api.api and hands back
 * the LiveData that call returns, so the caller observes that object for the result. The class
 * keeps no fields or state of its own, so its methods may be called in any order. Requests differ
 * only in how the bean travels: most are turned into a JSON string by a new Gson on each call, two
 * are split into separate field arguments, and the two coupon calls pass the bean object
 * unchanged.
 */
package com.company.xiaojiuwo.ui.product.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.category.entity.request.ProductBean
import com.company.xiaojiuwo.ui.common.entity.response.BaseResponseEntity
import com.company.xiaojiuwo.ui.coupon.entity.response.CouponListEntity
import com.company.xiaojiuwo.ui.mine.entity.response.MineOrderTotalCountEntity
import com.company.xiaojiuwo.ui.product.entity.request.AddAtonceBean
import com.company.xiaojiuwo.ui.product.entity.request.AddUserShopCommBean
import com.company.xiaojiuwo.ui.product.entity.request.CouponCommodityAcquireBean
import com.company.xiaojiuwo.ui.product.entity.request.EvaluateListBean
import com.company.xiaojiuwo.ui.product.entity.request.LimitCommNumBean
import com.company.xiaojiuwo.ui.product.entity.request.MerchantListBean
import com.company.xiaojiuwo.ui.product.entity.request.ProductCollectBean
import com.company.xiaojiuwo.ui.product.entity.request.ProductCouponListBean
import com.company.xiaojiuwo.ui.product.entity.request.ProductDetailBean
import com.company.xiaojiuwo.ui.product.entity.response.ProductCouponListEntity
import com.company.xiaojiuwo.ui.product.entity.response.ProductDetailEntity
import com.company.xiaojiuwo.ui.product.entity.response.ProductEvaluationEntity
import com.company.xiaojiuwo.ui.product.entity.response.ProductFilterEntity
import com.company.xiaojiuwo.ui.product.entity.response.ProductListEntity
import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopListEntity
import com.google.gson.Gson

/**
 * Nothing is cached here, so calling a method twice calls Api.api again and returns whatever
 * LiveData that second call gives, and observers must attach to the instance their own call
 * returned. Gson writes the JSON keys from the bean's field names unless the bean overrides them,
 * so renaming a field in a serialized bean changes what is sent. evaluateList and getMerchantList
 * pass bean fields by position (commodityId, pageNo, pageSize; shopCityId, longitude, latitude,
 * commodityId), so their order must match the Api method's parameters.
 */
class ProductViewModel : ViewModel() {

    /**
     * 商品列表
     */
    fun productList(dataBean: ProductBean):
            LiveData<ProductListEntity> = Api.api.productList(
        Gson().toJson(dataBean)
    )

    /**
     * 商品详情
     */
    fun productDetail(dataBean: ProductDetailBean):
            LiveData<ProductDetailEntity> = Api.api.pruductDeatil(
        Gson().toJson(dataBean)
    )

    /**
     * 评价列表
     */
    fun evaluateList(dataBean: EvaluateListBean):
            LiveData<ProductEvaluationEntity> =
        Api.api.evaluateList(dataBean.commodityId, dataBean.pageNo, dataBean.pageSize)

    /**
     * 筛选条件
     */
    fun productFilter(): LiveData<ProductFilterEntity> = Api.api.productFilter()


    /**
     * 收藏
     */
    fun collect(dataBean: ProductCollectBean):
            LiveData<MineOrderTotalCountEntity> = Api.api.collect(
        Gson().toJson(dataBean)
    )

    /**
     * 立即购买
     */
    fun addAtonce(dataBean: AddAtonceBean):
            LiveData<BaseResponseEntity> = Api.api.addAtonce(
        Gson().toJson(dataBean)
    )

    /**
     * 商品限购数量
     */
    fun limitCommNum(dataBean: LimitCommNumBean):
            LiveData<BaseResponseEntity> =
        Api.api.limitCommNum(Gson().toJson(dataBean))

    /**
     * 加入购物车
     */
    fun addUserShopComm(addUserShopCommBean: AddUserShopCommBean):
            LiveData<BaseResponseEntity> = Api.api.addUserShopComm(Gson().toJson(addUserShopCommBean))


    /**
     * 获取商品对应优惠券
     */
    fun couponCommodityList(dataBean: ProductCouponListBean):
            LiveData<ProductCouponListEntity> = Api.api.couponCommodityList(dataBean)

    /**
     * 商品页优惠券立即领取
     */
    fun couponCommodityAcquire(dataBean:CouponCommodityAcquireBean):
            LiveData<CouponListEntity>  = Api.api.couponCommodityAcquire(dataBean)

    /**
     * 获取商家列表
     */
    fun getMerchantList(dataBean: MerchantListBean): LiveData<ShopListEntity> =
        Api.api.getMerchantList(dataBean.shopCityId, dataBean.longitude, dataBean.latitude, dataBean.commodityId)
}
