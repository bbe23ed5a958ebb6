/*
 * Shows one product's detail page in one of three modes, held in `type`: plain product (0),
 * flash-sale activity (1) or promotion (2). `init` reads the arguments written by `newInstance`,
 * and every `onResume` calls `refreshData`, which starts network requests whose LiveData results
 * are observed with this fragment as owner. A flash sale first loads its activity, which supplies
 * the commodity id; every mode then loads the detail, the first review and the coupon list. Detail
 * results pass through the `Data` overload of `setProductDetail` (spec row, rebate row) into the
 * commodity overload, which renders the banner, prices, VIP hint, images and activity lists, then
 * applies per-mode visibility last. State such as `commodityId`, `productCommodityInfo` and
 * `flashSaleActivityInfo` is shared between these callbacks, and the host must be a
 * `ProductDetailActivity` because several paths cast `activity` to it.
 */
package com.company.xiaojiuwo.ui.product.ui.fragment

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.LiveDataManager
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.common.ui.dialog.CommonDialog
import com.company.xiaojiuwo.ui.flashsale.entity.request.FlashSaleActivityDetailBean
import com.company.xiaojiuwo.ui.flashsale.entity.response.FlashSaleActivityDetailEntity
import com.company.xiaojiuwo.ui.flashsale.viewmodel.FlashSaleViewModel
import com.company.xiaojiuwo.ui.product.adapter.GiveProductAdapter
import com.company.xiaojiuwo.ui.product.adapter.GroupProductAdapter
import com.company.xiaojiuwo.ui.product.adapter.ProductActiveAdapter
import com.company.xiaojiuwo.ui.product.adapter.ProductDetailBannerAdapter
import com.company.xiaojiuwo.ui.product.adapter.ProductDetailCouponAdapter
import com.company.xiaojiuwo.ui.product.adapter.ProductDetailPicAdapter
import com.company.xiaojiuwo.ui.product.adapter.ProductDetailSizeAdapter
import com.company.xiaojiuwo.ui.product.entity.request.EvaluateListBean
import com.company.xiaojiuwo.ui.product.entity.request.ProductCollectBean
import com.company.xiaojiuwo.ui.product.entity.request.ProductCouponListBean
import com.company.xiaojiuwo.ui.product.entity.request.ProductDetailBean
import com.company.xiaojiuwo.ui.product.entity.response.ProductCouponListEntity
import com.company.xiaojiuwo.ui.product.entity.response.ProductDetailCommodityEntity
import com.company.xiaojiuwo.ui.product.entity.response.ProductDetailEntity
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.ui.product.ui.dialog.ProductCouponListDialog
import com.company.xiaojiuwo.ui.product.viewmodel.ProductViewModel
import com.company.xiaojiuwo.ui.promotesales.entity.request.NopriceProductDetailBean
import com.company.xiaojiuwo.ui.promotesales.entity.response.PromoteSalesListEntity
import com.company.xiaojiuwo.ui.promotesales.viewmodel.PromoteSalesViewModel
import com.company.xiaojiuwo.ui.vip.ui.VipActivity
import com.company.xiaojiuwo.utils.TimeUtils
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.Utils
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import kotlinx.android.synthetic.main.fragment_product_detail.*

class ProductDetailFragment : BaseFragment() {

    // The view models are built directly through `lazy`, not through a provider. Each request
    // method returns LiveData that the caller observes with this fragment as owner.
    private val viewModel: ProductViewModel by lazy{ProductViewModel()}
    private val flashSaleViewModel: FlashSaleViewModel by lazy{FlashSaleViewModel()}
    private val promoteSalesViewModel: PromoteSalesViewModel by lazy{PromoteSalesViewModel()}

    // `sizeAdapter.currentPosition` marks the selected spec. The click listener compares against
    // it, and `setProductDetail` recomputes it from `commodityId`.
    private val sizeAdapter: ProductDetailSizeAdapter by lazy{ProductDetailSizeAdapter()}
    private val couponAdapter: ProductDetailCouponAdapter by lazy{ProductDetailCouponAdapter()}
    private val activeAdapter: ProductActiveAdapter by lazy{ProductActiveAdapter()}
    private val picAdapter : ProductDetailPicAdapter by lazy{ProductDetailPicAdapter()}
    private val groupProductAdapter : GroupProductAdapter by lazy{GroupProductAdapter()}

    // Starts from the arguments and is replaced when another spec is tapped or when a flash-sale
    // activity returns its commodity. The request paths dereference it with `!!`, so it has to be
    // set before they run.
    private var commodityId: String? = null

    // 0：商品详情 1：限时抢购 2：促销
    private var type = 0
    // Read only by the type 1 branch of `refreshData`.
    private var activityId: String? = null

    // Read only when `type` is 2, where its activity and retail prices override the prices from
    // the detail response. That branch dereferences it with `!!`.
    private var promoteSalesInfo: PromoteSalesListEntity.Data.Comm? = null

    // The last full detail response. It is handed to the host activity together with the commodity
    // entity and the flash-sale data.
    private var productInfo: ProductDetailEntity.Data? = null
    // Set only in `setProductDetail`. The follow click handler and `collect` read `isCollect` from
    // it through `!!`.
    private var productCommodityInfo: ProductDetailCommodityEntity? = null

    // Set only from a successful activity response. Type 1 rendering reads `remark` from it
    // through `!!`.
    private var flashSaleActivityInfo: FlashSaleActivityDetailEntity.Data? = null
    // Replaced only by a successful, non-empty coupon response, so an empty or failed reply keeps
    // the previous list. This list is what the coupon dialog receives.
    private var couponList = ArrayList<ProductCouponListEntity.Data>()

    companion object {
        @JvmStatic
        fun newInstance(
            commodityId: String,
            type: Int,
            activityId: String,
            promoteSalesInfo: PromoteSalesListEntity.Data.Comm?
        ): ProductDetailFragment {
            // The four values go into the arguments under fixed keys that `init` reads back.
            // Because `putSerializable` accepts `promoteSalesInfo`, that type is `Serializable`,
            // and it may be null.
            val fragment = ProductDetailFragment()
            val args = Bundle()
            args.putString("commodityId", commodityId)
            args.putInt("type", type)
            args.putString("activityId", activityId)
            args.putSerializable("promoteSalesInfo", promoteSalesInfo);
            fragment.arguments = args
            return fragment
        }
    }

    override fun setContentView(): Int {
        return R.layout.fragment_product_detail
    }

    override fun init() {

        // Scrolling is disabled in both directions, so the activity list does not scroll on its
        // own inside the page.
        rv_active.layoutManager = object : LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        rv_active.adapter = activeAdapter

        // Strike-through is added to the paint's other flags.
        tv_original_price.paint.flags = tv_original_price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

        // The spec row is laid out horizontally but cannot scroll, so all specs sit in a single
        // row.
        rc_guige.layoutManager = object : LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        rc_guige.adapter = sizeAdapter

        // Unlike the other lists, the coupon row keeps normal horizontal scrolling.
        rv_coupon.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rv_coupon.adapter = couponAdapter

        rc_pic_show.layoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        // This tells the RecyclerView that adapter content changes do not change its own size.
        rc_pic_show.setHasFixedSize(true)
        rc_pic_show.adapter = picAdapter

        // The banner is made square, with both sides equal to the screen width.
        val lp =banner.layoutParams
        lp.width = Utils.screenWidth(activity)
        lp.height = Utils.screenWidth(activity)
        banner.layoutParams = lp
        banner.setIndicator(CircleIndicator(activity))

        rv_group_product.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        rv_group_product.adapter = groupProductAdapter

        // `Bundle.getInt` returns 0 when the key is missing, so an absent `type` falls back to
        // plain product mode.
        arguments?.let { commodityId = it.getString("commodityId") }
        arguments?.let { type = it.getInt("type") }
        arguments?.let { activityId = it.getString("activityId") }
        // The value is cast only when present, so `promoteSalesInfo` stays null for callers that
        // passed none.
        if (arguments?.getSerializable("promoteSalesInfo") != null) {
            promoteSalesInfo = arguments?.getSerializable("promoteSalesInfo") as PromoteSalesListEntity.Data.Comm;
        }
    }

    override fun setListener() {
        super.setListener()

        // Tapping the spec that is already selected does nothing. Otherwise the new commodity id
        // is posted through `LiveDataManager`, the page reloads for it, and the host is told the
        // new index. `currentPosition` is updated last. The spec row is hidden in types 1 and 2,
        // so this path runs only in mode 0.
        sizeAdapter.setOnItemClickListener { adapter, view, position ->
            if (sizeAdapter.currentPosition == position) return@setOnItemClickListener
            commodityId = sizeAdapter.data[position].commodityId
            LiveDataManager.postCommodityId(commodityId)
            refreshData()
            (activity as ProductDetailActivity).guigeChange(position)
            sizeAdapter.currentPosition = position
            sizeAdapter.notifyDataSetChanged()
        }

        // Opening the reviews is left to the host activity's `jumpTo`.
        co_evaluation.setOnClickListener {
            (activity as ProductDetailActivity).jumpTo()
        }

        rl_get_coupon.setOnClickListener {
            // The dialog gets the current `couponList` and needs a non-null `commodityId`.
            ProductCouponListDialog.start(requireActivity(), couponList, commodityId!!)
        }

        // Tapping any coupon opens the same full-list dialog; the tapped position is not used.
        couponAdapter.setOnItemClickListener { adapter, view, position ->
            ProductCouponListDialog.start(requireActivity(), couponList, commodityId!!)
        }

        ll_collect.setOnClickListener {
            // Guests are sent to login before any follow request is made.
            if(!UserInfoManager.isLogin()){
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            // This toggles the follow state: `isCollect` "1" sends "2", and any other value,
            // including null, sends "1".
            collect(if (productCommodityInfo!!.isCollect == "1") "2" else "1")
        }

        // Guests go to login first; logged-in users open `VipActivity`.
        rl_vip_open_hint.setOnClickListener {
            if(!UserInfoManager.isLogin()){
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            startActivity(Intent(activity, VipActivity::class.java))
        }

        // Each bundled product opens its own detail page by its `id`.
        groupProductAdapter.setOnItemClickListener { adapter, view, position ->
            RouterManager.routerToProductDetailActivity(requireActivity(),groupProductAdapter.data[position].id)
        }
    }

    override fun onResume() {
        super.onResume()
        // The page reloads on every resume, for example after returning from login or the VIP
        // screen, so login and VIP state are re-evaluated for prices and hints.
        refreshData()
    }

    // Modes 0 and 2 issue the same three requests for `commodityId`. Mode 1 first fetches the
    // activity, which issues those requests itself. Any other `type` loads nothing.
    fun refreshData(){
        when (type) {
            0 -> {
                getProductDetail(commodityId!!)
                getEvaluateList(commodityId!!)
                couponCommodityList(commodityId!!)
            }
            1 -> {
                getFlashSaleActivityDetail(activityId!!)
            }
            2 -> {
                getProductDetail(commodityId!!)
                getEvaluateList(commodityId!!)
                couponCommodityList(commodityId!!)
            }
        }
    }

    /**
     * 商品详情
     */
    private fun getProductDetail(commodityId: String) {
        // Code "0000" counts as success. On failure, mode 2 retries through the promotion
        // endpoint, and other modes stop loading and show the dialog that closes the page.
        // Exceptions thrown while rendering inside `setProductDetail` are also caught here and
        // lead to that dialog.
        viewModel.productDetail(ProductDetailBean(commodityId)).observe(this, Observer {
            try {
                if (it?.code == "0000") {
                    setProductDetail(it.data)
                } else {
                    if (type == 2)
                        getNopricePruductDeatil(commodityId)
                    else {
                        finishLoading()
                        showNoInfoDialog()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                finishLoading()
                showNoInfoDialog()
            }
        })
    }

    /**
     * 促销商品详情
     */
    private fun getNopricePruductDeatil(commodityId: String) {
        // On success the response's `commodityInfo` is rendered through the same path as a normal
        // detail. On failure the close dialog is shown; exceptions are only printed.
        promoteSalesViewModel.getNopricePruductDeatil(NopriceProductDetailBean(commodityId)).observe(this, Observer {
            try {
                if (it?.code == "0000") {
                    setProductDetail(it.data.commodityInfo)
                } else {
                    finishLoading()
                    showNoInfoDialog()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    // Fills the spec row and rebate rows, then delegates to the commodity overload.
    private fun setProductDetail(productInfo: ProductDetailEntity.Data) {
        this.productInfo = productInfo
        sizeAdapter.setNewData(productInfo.sizeList)

        // The selected index is found by matching commodity ids. For example, with spec ids [A, B,
        // C] and `commodityId` B, the index is 1. If nothing matches, the previous
        // `currentPosition` is kept.
        productInfo.sizeList.forEachIndexed { index, size ->
            if(productInfo.sizeList[index].commodityId == this.commodityId){
                sizeAdapter.currentPosition = index
            }
        }
        sizeAdapter.notifyDataSetChanged()
        (activity as ProductDetailActivity).guigeChange(sizeAdapter.currentPosition)
        // The rebate rows are hidden when any one of three conditions holds: rebates switched to
        // "close", `isReturnMoney` "2", or `isAddShop` "4". Otherwise both rows show
        // `returnMoney`.
        if (productInfo.rebateSwitch == "close"
            || productInfo.commodityInfo1.isReturnMoney == "2"
            || productInfo.isAddShop == "4") {
            ll_return_money.visibility = View.GONE
            ll_return_money_top.visibility = View.GONE
        } else {
            tv_return_money.text = productInfo.commodityInfo1.returnMoney
            ll_return_money.visibility = View.VISIBLE
            tv_return_money_top.text = productInfo.commodityInfo1.returnMoney
            ll_return_money_top.visibility = View.VISIBLE
        }
        setProductDetail(productInfo.commodityInfo1)
    }


    // The state is stored first, and then the host receives the detail, the commodity and the
    // current flash-sale data before this view is drawn.
    private fun setProductDetail(productCommodityInfo: ProductDetailCommodityEntity) {
        this.productCommodityInfo = productCommodityInfo
        (activity as ProductDetailActivity).productDetailInfo(productInfo,productCommodityInfo, flashSaleActivityInfo)
        // Only non-empty carousel photos are added, so the banner shows zero to three images.
        val picUrl = ArrayList<String>()
        if (!TextUtils.isEmpty(productCommodityInfo.carouselPhoto1)) {
            picUrl.add(productCommodityInfo.carouselPhoto1);
        }
        if (!TextUtils.isEmpty(productCommodityInfo.carouselPhoto2)) {
            picUrl.add(productCommodityInfo.carouselPhoto2);
        }
        if (!TextUtils.isEmpty(productCommodityInfo.carouselPhoto3)) {
            picUrl.add(productCommodityInfo.carouselPhoto3);
        }
        (banner as Banner<String, ProductDetailBannerAdapter>).setAdapter(ProductDetailBannerAdapter(picUrl))

        tv_name.text = productCommodityInfo.commodityName
        if(!TextUtils.isEmpty(productCommodityInfo.summary)){
            summary.text = productCommodityInfo.summary
            summary.visibility = View.VISIBLE
        }else{
            summary.visibility = View.GONE
        }

        setCollectStatus(productCommodityInfo)
        // These are default texts; the label branches below may overwrite `tv_price`.
        tv_price.text = "¥" + productCommodityInfo.price;
        tv_vip_price.text = "¥" + productCommodityInfo.proPrice;
        tv_original_price.text = "¥" + productCommodityInfo.originalPrice1;


        // `vipDiscount` is the original price minus the VIP price. For example, original "100.00"
        // and `proPrice` "88.00" give a discount of 12.0. If `proPrice` fails to parse, both stay
        // 0. If only the original fails, `vipPrice` is kept and the discount stays 0.
        var vipPrice = 0F;
        var vipDiscount = 0F;
        try {
            vipPrice = if(!TextUtils.isEmpty(productCommodityInfo.proPrice)) productCommodityInfo.proPrice.toFloat() else 0F
            vipDiscount = if(!TextUtils.isEmpty(productCommodityInfo.originalPrice1))  productCommodityInfo.originalPrice1.toFloat() - vipPrice else 0F
        } catch (e: Exception) {
            e.printStackTrace();
        }

        // The price block follows one of three cases. Items with the new-user label show
        // `astrictPriceApp`. Logged-in VIPs with a VIP price see the VIP block. Everyone else sees
        // the normal price, with the promo label when it differs from the original. The
        // comparisons are between strings, so "100" and "100.00" count as different.
        if("新人有礼" == productCommodityInfo.commodityLabel){
            tv_price.text = "¥" + productCommodityInfo.astrictPriceApp
            tv_price.visibility = View.VISIBLE;
            tv_label.text = "新人价";
            tv_label.visibility = View.VISIBLE;
            ll_vip_price.visibility = View.GONE;
            tv_original_price.visibility = if (productCommodityInfo.originalPrice1 == productCommodityInfo.astrictPriceApp) View.GONE else View.VISIBLE;
        }else{
            if(vipPrice > 0F && UserInfoManager.isLogin() && UserInfoManager.isVip()){
                tv_price.visibility = View.GONE;
                tv_label.visibility = View.GONE;
                ll_vip_price.visibility = View.VISIBLE;
                tv_original_price.visibility = if (productCommodityInfo.originalPrice1 == productCommodityInfo.proPrice) View.GONE else View.VISIBLE;
            }else{
                tv_price.text = "¥" + productCommodityInfo.price;
                tv_price.visibility = View.VISIBLE;

                if (productCommodityInfo.originalPrice1 != productCommodityInfo.price) {
                    tv_label.text = "促销价";
                    tv_label.visibility = View.VISIBLE;
                } else {
                    tv_label.visibility = View.GONE;
                }

                // Non-VIPs with a VIP price see the VIP block in place of the struck-through
                // original price.
                if(vipPrice > 0F){
                    ll_vip_price.visibility = View.VISIBLE;
                    tv_original_price.visibility = View.GONE;
                }else{
                    ll_vip_price.visibility = View.GONE;
                    tv_original_price.visibility = if (productCommodityInfo.originalPrice1 == productCommodityInfo.price) View.GONE else View.VISIBLE;
                }
            }
        }

        // VIPs never see the hint. For a non-VIP with original "100", price "100" and `proPrice`
        // "88", the first test fails and the second yields "…立减¥12.00元". A price below the
        // original, together with a VIP price, yields the generic text instead.
        if(UserInfoManager.isLogin() && UserInfoManager.isVip()){
            rl_vip_open_hint.visibility = View.GONE;
        }else{
            if (("新人有礼" == productCommodityInfo.commodityLabel && vipPrice > 0)
                || (productCommodityInfo.originalPrice1 != productCommodityInfo.price && vipPrice > 0F)) {
                tv_vip_discounts_hint.text = "开通" + getString(R.string.vip_name) + "会员后享受更多福利"
                rl_vip_open_hint.visibility = View.VISIBLE
            }else if(vipPrice > 0F && vipDiscount > 0F){
                val vipName = resources.getString(R.string.vip_name)
                val str = "开通${vipName}会员后下单立减¥${String.format("%.2f", vipDiscount)}元"
                tv_vip_discounts_hint.text = str;
                rl_vip_open_hint.visibility = View.VISIBLE
            }else{
                rl_vip_open_hint.visibility = View.GONE
            }
        }


        // The image list is a fixed header image, then up to five detail photos prefixed with the
        // host, then two fixed footer images, so it always has at least three entries.
        val picShowUrl = ArrayList<String>()
        picShowUrl.add("https://shop.example//userfiles/1/images/pictureUrl/2019/08/85302351a9da44ac1659dcb5bdfa423.jpg")

        if (!TextUtils.isEmpty(productCommodityInfo.detailsPhoto1)) {
            picShowUrl.add("http://shop.example/" + productCommodityInfo.detailsPhoto1);
        }

        if (!TextUtils.isEmpty(productCommodityInfo.detailsPhoto2)) {
            picShowUrl.add("http://shop.example/" + productCommodityInfo.detailsPhoto2);
        }

        if (!TextUtils.isEmpty(productCommodityInfo.detailsPhoto3)) {
            picShowUrl.add("http://shop.example/" + productCommodityInfo.detailsPhoto3);
        }

        if (!TextUtils.isEmpty(productCommodityInfo.detailsPhoto4)) {
            picShowUrl.add("http://shop.example/" + productCommodityInfo.detailsPhoto4);
        }

        if (!TextUtils.isEmpty(productCommodityInfo.detailsPhoto5)) {
            picShowUrl.add("http://shop.example/" + productCommodityInfo.detailsPhoto5);
        }

        picShowUrl.add("https://shop.example//userfiles/1/images/guding/1.jpg")
        picShowUrl.add("https://shop.example//userfiles/1/images/guding/2.jpg")
        picAdapter.setNewData(picShowUrl)

        tv_good_score.text = "好评分" + productCommodityInfo.averageScore

        // `activeList` stays null when there are no descriptions. Entries containing "买赠" are
        // dropped, and the section is hidden if nothing remains.
        var activeList : List<String>? = null
        if (productCommodityInfo.activityDescribes == null || productCommodityInfo.activityDescribes?.isEmpty() == true) {
            rv_active.visibility = View.GONE;

        } else{
            activeList = productCommodityInfo.activityDescribes.filterNot { it.contains("买赠") }
            if(activeList.isNotEmpty()){
                activeAdapter.setNewData(activeList)
                rv_active.visibility = View.VISIBLE;
            }else{
                rv_active.visibility = View.GONE;
            }

        }

        // A new `GiveProductAdapter` and layout manager are created on every render, configured
        // with type 2, the list size and `buyAGiveBNum`.
        if(productCommodityInfo.activityAbComms == null || productCommodityInfo.activityAbComms?.isEmpty() == true){
            ll_give.visibility =View.GONE
        }else{
            rv_give.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            var adapter = GiveProductAdapter()
            adapter.setType(2, productCommodityInfo.activityAbComms.size, productCommodityInfo.buyAGiveBNum)
            rv_give.adapter = adapter
            adapter.setNewData(productCommodityInfo.activityAbComms)
            ll_give.visibility =View.VISIBLE
        }

        // The activity section shows if either list has entries. The per-mode block below may
        // still hide it.
        if(activeList?.isNotEmpty() == true || (productCommodityInfo.activityAbComms != null && productCommodityInfo.activityAbComms?.isNotEmpty() == true)){
            ll_active.visibility = View.VISIBLE
        }else{
            ll_active.visibility =View.GONE
        }

        // Mode 2 takes its prices from `promoteSalesInfo`. The original price shows only when the
        // parsed activity price is lower: 79 against 99 shows it. If the retail price fails to
        // parse, it stays 0 and the original is hidden.
        if(type == 2){//促销
            tv_price.text = "¥" + promoteSalesInfo!!.activityPrice
            tv_original_price.text = "¥" + promoteSalesInfo!!.commodityJoin.retailPrice
            var nowPrice = 0F
            var orgPrice = 0F
            try {
                nowPrice = promoteSalesInfo!!.activityPrice.toFloat()
                orgPrice = promoteSalesInfo!!.commodityJoin.retailPrice.toFloat()
            } catch (e: Exception) {
                e.printStackTrace();
            }
            tv_original_price.visibility = if (nowPrice < orgPrice) View.VISIBLE else View.GONE;
            tv_label.text = "促销价";
            tv_label.visibility = View.VISIBLE;
        }

        // This runs after every earlier visibility choice, so it has the final say for each mode.
        // Mode 2 hides the spec row, rebate, activities, VIP block, VIP hint and coupon label.
        when(type){
            0->{
                ll_price_top.visibility = View.VISIBLE
                rl_flash_sale_top.visibility = View.GONE
                ll_guige.visibility = View.VISIBLE
                ll_activity_rule.visibility = View.GONE
            }
            1->{
                ll_price_top.visibility = View.GONE
                rl_flash_sale_top.visibility = View.VISIBLE
                ll_guige.visibility = View.GONE
                ll_active.visibility = View.GONE
                if(!TextUtils.isEmpty(flashSaleActivityInfo!!.remark)){
                    tv_activity_rule.text = flashSaleActivityInfo!!.remark
                    ll_activity_rule.visibility = View.VISIBLE
                }else{
                    ll_activity_rule.visibility = View.GONE
                }
            }
            2->{
                ll_price_top.visibility = View.VISIBLE
                rl_flash_sale_top.visibility = View.GONE
                ll_guige.visibility = View.GONE
                ll_return_money.visibility = View.GONE
                ll_active.visibility = View.GONE
                ll_activity_rule.visibility = View.GONE
                ll_vip_price.visibility = View.GONE
                rl_vip_open_hint.visibility = View.GONE
                tv_get_coupon.visibility = View.GONE
            }
        }

        // the free-shipping badge stays hidden in every case
        iv_send_free.visibility = if(productCommodityInfo.freeShipping.isNullOrEmpty()) View.INVISIBLE else if(productCommodityInfo.freeShipping == "1") View.INVISIBLE else View.INVISIBLE

        // The bundled-product row shows only when `groupList` has entries.
        if(productCommodityInfo.groupList == null ||  productCommodityInfo.groupList.isNullOrEmpty()){
            rv_group_product.visibility = View.GONE
        }else{
            rv_group_product.visibility = View.VISIBLE
            groupProductAdapter.setNewData(productCommodityInfo.groupList)
        }
    }

    // Confirming the dialog closes the host activity, so a missing product ends the page.
    private fun showNoInfoDialog() {
        CommonDialog.start(requireActivity(), "该门店暂无此商品", "确定",View.OnClickListener{
            activity?.finish()
        })

    }

    /***
     * 商品评价列表
     */
    private fun getEvaluateList(commodityId: String) {
        // Only the first review is displayed: its photo, phone, grade and text. The header shows
        // `data.count`. A failed or empty reply hides the card.
        viewModel.evaluateList(EvaluateListBean(commodityId,1,1)).observe(this, Observer {
            if (it != null && it.code == "0000") {
                if (it.data.evaluateList.isNotEmpty()) {
                    co_evaluation.visibility = View.VISIBLE;
                    tv_count_evaluation.text = "商品评价(" + it.data.count + ")"
                    Glide.with(this)
                        .load(it.data.evaluateList[0].userPhoto)
                        .into(head)

                    phone.text = it.data.evaluateList[0].userPhone
                    estimate_rank.setRating(it.data.evaluateList[0].communityGrade.toFloat())
                    tv_content.text = it.data.evaluateList[0].evaluationContent
                } else {
                    co_evaluation.visibility = View.GONE;
                }
            } else {
                co_evaluation.visibility = View.GONE;
            }
        })
    }

    /**
     * 商品优惠卷列表
     */
    private fun couponCommodityList(commodityId: String) {
        // This endpoint signals success with `ret == 1` rather than code "0000". A failed reply
        // leaves the coupon row and list unchanged.
        viewModel.couponCommodityList(ProductCouponListBean(commodityId = commodityId)).observe(this, Observer {
            if (it != null && it.ret == 1) {
                if (it.data.isNotEmpty()) {
                    couponList = it.data
                    couponAdapter.setNewData(it.data)
                    rl_get_coupon.visibility = View.VISIBLE;
                } else {
                    rl_get_coupon.visibility = View.GONE;
                }
            }
        })
    }

    private fun collect(collectType : String) {
        // The request carries the current user id, the commodity and the requested type, "1" or
        // "2".
        viewModel.collect(ProductCollectBean(UserInfoManager.userId,commodityId!!,collectType)).observe(this, Observer {
            it?.msg?.let { msg -> ToastUtils.showShort(msg) }
            if (it?.code == "0000") {
                // The local follow state changes only on code "0000". Both follow buttons (this
                // one and the bottom bar's) are redrawn either way, so a failed request leaves
                // them as they were. The server message is shown whenever one is present.
                productCommodityInfo!!.isCollect = if(collectType == "1") "1" else "2"
            }
            (activity as ProductDetailActivity).setCollectStatus()
        })
    }

    // "1" shows the followed icon and text; any other value shows the not-followed state.
    fun setCollectStatus(productCommodityInfo: ProductDetailCommodityEntity) {
        if (productCommodityInfo.isCollect == "1") {
            iv_collect.setImageResource(R.mipmap.icon_collected)
            tv_collect.text = "已关注"
        } else {
            iv_collect.setImageResource(R.mipmap.icon_no_collect)
            tv_collect.text = "关注"
        }
    }

    private fun getFlashSaleActivityDetail(activityId: String) {
        // Success is `ret == 1`. A missing activity or commodity id shows the close dialog. The
        // activity is stored before the detail request, so the later render can read `remark`.
        // `setFlashSaleInfo` runs at once, before the detail arrives. A failed reply only shows
        // its `errmsg` as a toast.
        flashSaleViewModel.flashSaleActivityDetail(FlashSaleActivityDetailBean(activityId)).observe(this, Observer{
            try {
                if (it != null && it.ret == 1) {
                    if (it.data == null || it.data.commodityId.isNullOrEmpty()) {
                        showNoInfoDialog();
                        return@Observer;
                    }
                    flashSaleActivityInfo = it.data
                    commodityId = it.data.commodityId
                    getProductDetail(commodityId!!)
                    getEvaluateList(commodityId!!)
                    couponCommodityList(commodityId!!)
                    setFlashSaleInfo(it.data)
                } else {
                    it.errmsg?.let { msg -> ToastUtils.showShort(msg) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showNoInfoDialog()
            }
        })
    }

    private fun setFlashSaleInfo(data: FlashSaleActivityDetailEntity.Data) {
        // Shows the activity price and the per-order limit.
        tv_flash_sale_price.text = "￥" + data.activityPrice
        tv_flash_sale_limit.text = "限购${data.orderLimit}份"

        // A flag of 0 counts down to `endTime`, and -1 counts down to `beginTime`; any other value
        // shows the ended text. A residue of zero or less hides the clock.
        val flag = TimeUtils.currentTime(data.beginTime, data.endTime, data.nowTime)
        if (flag == 0) {
            tv_time_hint.text = "距离结束还剩"
            val residue = TimeUtils.currentTimeResidue(data.nowTime, data.endTime)
            if (residue > 0) {
                startCountDown(residue)
                ll_time.visibility = View.VISIBLE
            } else {
                ll_time.visibility = View.GONE
            }
        } else if (flag == -1) {
            tv_time_hint.text = "距离开始还剩"
            val residue = TimeUtils.currentTimeResidue(data.nowTime, data.beginTime)
            if (residue > 0) {
                startCountDown(residue)
                ll_time.visibility = View.VISIBLE
            } else {
                ll_time.visibility = View.GONE
            }
        } else {
            tv_time_hint.text = "已结束"
            ll_time.visibility = View.GONE
        }

    }
    // At most one timer runs: `startCountDown` cancels and clears any previous one before starting
    // the next.
    private var countDownTimer: CountDownTimer? = null
    private fun startCountDown(residue: Long) {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
        val millisInFuture = residue;
        // The timer runs one second past the residue before onFinish, so the reload lands just
        // after the boundary. For example, a residue of 5000 ms gives onFinish at about 6000 ms.
        // onTick writes the hours, minutes and seconds left; onFinish calls refreshData(), which
        // for type 1 reloads the activity, so the page moves from not started to running to ended.
        countDownTimer = ProductDetailStartCountDownTimer(this, millisInFuture, millisInFuture + 1000, 1000).start()

    }

    override fun onDestroyView() {
        // The timer is cancelled with the views, so it cannot tick or reload after they are gone.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

}
