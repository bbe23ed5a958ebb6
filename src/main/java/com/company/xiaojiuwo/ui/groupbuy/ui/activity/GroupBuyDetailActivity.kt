/*
 * Shows one group-buy activity: on start it requests the activity detail and the list of open
 * group instances, then fills a square carousel, the price labels, a non-scrolling picture list
 * and, when it has entries, the instance list. Three purchase paths start from the bottom bar.
 * Buying alone fetches the plain product detail, opens a quantity dialog, checks the quantity
 * limit, calls addAtonce and then opens order submission. Starting a group creates an instance and
 * routes to payment, while joining opens GroupBuyPayActivity with the chosen instance id.
 * commodityId and productInfo are set only when the detail response arrives, so buying alone and
 * customer service depend on that response.
 */
package com.company.xiaojiuwo.ui.groupbuy.ui.activity

import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.listener.OnConfirmClickListener
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.unicorn.UnicornManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.groupbuy.adapter.GroupInstanceAdapter
import com.company.xiaojiuwo.ui.groupbuy.entity.request.GroupBuyActivityDetailBean
import com.company.xiaojiuwo.ui.groupbuy.entity.request.GroupBuyCreateInstanceBean
import com.company.xiaojiuwo.ui.groupbuy.entity.request.GroupBuyingActivityInstanceBean
import com.company.xiaojiuwo.ui.groupbuy.entity.response.GroupBuyDetailEntity
import com.company.xiaojiuwo.ui.groupbuy.viewmodel.GroupBuyViewModel
import com.company.xiaojiuwo.ui.product.adapter.ProductDetailBannerAdapter
import com.company.xiaojiuwo.ui.product.adapter.ProductDetailPicAdapter
import com.company.xiaojiuwo.ui.product.entity.request.AddAtonceBean
import com.company.xiaojiuwo.ui.product.entity.request.Item
import com.company.xiaojiuwo.ui.product.entity.request.LimitCommNumBean
import com.company.xiaojiuwo.ui.product.entity.request.ProductDetailBean
import com.company.xiaojiuwo.ui.product.entity.response.ProductDetailEntity
import com.company.xiaojiuwo.ui.product.ui.dialog.ProductDetailNowBuyDialog
import com.company.xiaojiuwo.ui.product.viewmodel.ProductViewModel
import com.company.xiaojiuwo.ui.topay.ui.activity.SubmitOrderActivity
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.Utils
import com.google.gson.Gson
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import java.net.URLDecoder

class GroupBuyDetailActivity : BaseActivity() {

    /**
     * Group-buy requests (activity detail, instance list, instance creation); each returns
     * LiveData observed with this activity as the lifecycle owner.
     */
    private val viewModel by lazy {
        GroupBuyViewModel()
    }
    //商品视图
    private val productViewModel by lazy {
        ProductViewModel()
    }
    /**
     * Adapter for the detail pictures; only setData fills it.
     */
    private val picAdapter by lazy {
        ProductDetailPicAdapter()
    }

    /**
     * One row per open group instance; a row's tv_join child starts the join flow.
     */
    private val groupInstanceAdapter by lazy {
        GroupInstanceAdapter()
    }

    /**
     * Read from the "activityId" intent extra in init and sent with every group-buy request.
     */
    private var activityId = ""

    /**
     * Assigned only in setData, so it stays unset until a successful detail response; the
     * customer-service click checks isInitialized before reading it.
     */
    private lateinit var productInfo : GroupBuyDetailEntity.Data

    /**
     * Empty until the detail response sets it; used for the product-detail request when buying
     * alone and as the commodity in addAtonce.
     */
    private var  commodityId = ""

    override fun setContentView(): Int {
        return R.layout.activity_group_buy_detail
    }

    override fun init() {
        // Makes the banner square by setting both sides to the screen width; a 1080 px wide screen
        // gives a 1080x1080 banner.
        val params = findViewById<Banner<*, *>>(R.id.banner).layoutParams
        params.width = Utils.screenWidth(this)
        params.height = Utils.screenWidth(this)
        findViewById<Banner<*, *>>(R.id.banner).layoutParams = params
        findViewById<Banner<*, *>>(R.id.banner).run {
            setIndicator(CircleIndicator(this@GroupBuyDetailActivity)) // 添加指示器
        }

        activityId = intent.getStringExtra("activityId")

        findViewById<RecyclerView>(R.id.rc_pic_show).run {
            // Scrolling is disabled in both directions, so the picture list never scrolls by
            // itself.
            layoutManager = object : LinearLayoutManager(this@GroupBuyDetailActivity) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
        }
        findViewById<RecyclerView>(R.id.rc_pic_show).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rc_pic_show).adapter = picAdapter

        findViewById<RecyclerView>(R.id.rec_group).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rec_group).adapter = groupInstanceAdapter

        // Strike-through is added to the original price's other paint flags.
        findViewById<TextView>(R.id.price).paint.flags = findViewById<TextView>(R.id.price).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

        // Both requests start together and finish independently; only the detail request drives
        // the loading state.
        groupBuyActivityDetail(activityId)
        groupBuyingActivityInstanceList(activityId)
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(findViewById(R.id.toolbar)){
            finish()
        }

        findViewById<LinearLayout>(R.id.ll_to_main).setOnClickListener {
            RouterManager.routerHomeFragment(this)
            finish()
        }
        findViewById<LinearLayout>(R.id.ll_oneself_buy).setOnClickListener {
            getProductDetailInfo(commodityId)
        }
        findViewById<LinearLayout>(R.id.ll_group_buy).setOnClickListener {
            groupBuyingCreateInstance(activityId)
        }
        // Only taps on tv_join react; position indexes the adapter's current data, which is the
        // list last set by groupBuyingActivityInstanceList.
        groupInstanceAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_join){
                startActivity(Intent(this,GroupBuyPayActivity::class.java)
                    .putExtra("type",1)
                    .putExtra("id",groupInstanceAdapter.data[position].instanceId))
            }
        }
        findViewById<LinearLayout>(R.id.ll_serve).setOnClickListener {
            // Logged-out users go to login; logged-in users open customer service only once
            // productInfo exists, otherwise the tap does nothing.
            if(!UserInfoManager.isLogin()){
                UserInfoManager.startLoginPage()
            }else if (::productInfo.isInitialized) {
                // The product card carries the commodity name, the first carousel image URL
                // decoded as UTF-8 and the activity price with a yuan sign.
                UnicornManager.openServicePage(this, "客服", "GroupBuyDetailActivity", "团购商品详情", UnicornManager.getProductDetail(productInfo.commodityName, "",URLDecoder.decode("http://images.example/" + productInfo.carouselPhoto1,"UTF-8"), "￥${productInfo.activityPrice}"))
            }
        }
    }

    /**
     * 获取团购详情
     */
    private fun groupBuyActivityDetail(activityId: String){
        // The loading state covers rl_content until the observer below runs.
        loading(findViewById(R.id.rl_content))
        viewModel.groupBuyActivityDetail(GroupBuyActivityDetailBean(activityId = activityId)).observe(this, Observer {
            // Exceptions while binding are printed and swallowed so that loadingSuccess still
            // runs; a null response or ret other than 1 also ends loading with nothing bound.
            try {
                if (it != null && it.ret == 1){
                    commodityId = it.data.commodityId
                    setData(it.data)
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
            loadingSuccess(findViewById(R.id.rl_content))
        })
    }

    /**
     * Carousel entries are passed as the raw photo names, while detail photos get the image base
     * URL prepended.
     */
    private fun setData(data: GroupBuyDetailEntity.Data) {
        productInfo = data

        // Only non-empty carousel names are kept, so the banner shows zero to three images; if
        // only carouselPhoto2 is empty, two images remain.
        val picUrl = mutableListOf<String>()
        if (data.carouselPhoto1 != ""){
            picUrl.add(data.carouselPhoto1)
        }
        if (data.carouselPhoto2 != ""){
            picUrl.add(data.carouselPhoto2)
        }
        if (data.carouselPhoto3 != ""){
            picUrl.add(data.carouselPhoto3)
        }
        findViewById<Banner<String, ProductDetailBannerAdapter>>(R.id.banner).setAdapter(ProductDetailBannerAdapter(picUrl))
        findViewById<TextView>(R.id.name).text = data.commodityName
        // Prices use two decimals, so an activityPrice of 9.9 shows as "￥9.90". The activity price
        // goes to cut_price and the group button, and the commodity price goes to the
        // struck-through price and the buy-alone button.
        findViewById<TextView>(R.id.cut_price).text = "￥${String.format("%.2f", data.activityPrice)}"
        findViewById<TextView>(R.id.price).text = "￥${String.format("%.2f", data.commodityPrice)}"
        findViewById<TextView>(R.id.tv_buy_price).text = "￥${String.format("%.2f", data.commodityPrice)}"
        findViewById<TextView>(R.id.tv_group_price).text = "￥${String.format("%.2f", data.activityPrice)}"
        // The picture order is one fixed lead image, then the non-empty detail photos 1 to 5 in
        // order, then two fixed trailing images, giving three to eight entries.
        val picFix = mutableListOf<String?>()
        picFix.add("https://images.example//userfiles/1/images/pictureUrl/2019/08/85302351a9da44ac1659dcb5bdfa423.jpg")
        if (data.detailPhoto1 != ""){
            picFix.add("http://images.example/"+data.detailPhoto1)
        }
        if (data.detailPhoto2 != ""){
            picFix.add("http://images.example/"+data.detailPhoto2)
        }
        if (data.detailPhoto3 != ""){
            picFix.add("http://images.example/"+data.detailPhoto3)
        }
        if (data.detailPhoto4 != ""){
            picFix.add("http://images.example/"+data.detailPhoto4)
        }
        if (data.detailPhoto5 != ""){
            picFix.add("http://images.example/"+data.detailPhoto5)
        }
        picFix.add("https://images.example//userfiles/1/images/guding/1.jpg")
        picFix.add("https://images.example//userfiles/1/images/guding/2.jpg")
        picAdapter.setNewData(picFix)
    }


    private fun groupBuyingActivityInstanceList(activityId: String){
        // The instance section is shown only for a non-empty list and hidden for an empty one;
        // when ret is not 1 its visibility is left as it was.
        viewModel.groupBuyingActivityInstanceList(GroupBuyingActivityInstanceBean(activityId = activityId)).observe(this, Observer {
            try {
                if (it != null && it.ret == 1){
                    if (it.data.isNotEmpty()){
                        groupInstanceAdapter.setNewData(it.data)
                        findViewById<LinearLayout>(R.id.ll_group_instance).visibility = View.VISIBLE
                    }else{
                        findViewById<LinearLayout>(R.id.ll_group_instance).visibility = View.GONE
                    }
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        })
    }

    /**
     * 请求商品详情
     */
    private fun getProductDetailInfo(cmmId: String){
        // Success here is code "0000", unlike the group-buy responses, which use ret == 1; any
        // other result is ignored without a message.
        productViewModel.productDetail(ProductDetailBean(commodityId = cmmId)).observe(this, Observer {
            if (it != null && it.code == "0000") {
                showBuyDialog(it.data)
            }
        })
    }

    private fun showBuyDialog(productDetail: ProductDetailEntity.Data) {
        // The dialog shows commodityInfo1 and passes the chosen quantity to limitCommNum.
        ProductDetailNowBuyDialog.start(this, productDetail.commodityInfo1 , null,  0, object : OnConfirmClickListener<Int> {
            override fun onConfirmClick(integer: Int) {
                limitCommNum(integer, productDetail)
            }
        })
    }

    /**
     * Checks the chosen quantity against the purchase limit using the first sizeList entry, so
     * sizeList must not be empty. On success it continues to addAtonce; otherwise it shows the
     * server message, if there is one.
     */
    private fun limitCommNum(count : Int , productDetail: ProductDetailEntity.Data ){
        val list = mutableListOf<Item>()
        list.add(Item(productDetail.sizeList[0].commodityId, productDetail.commodityInfo1.commodityName, productDetail.sizeList[0].commoditySize, count.toString()))
        productViewModel.limitCommNum(LimitCommNumBean(items = ArrayList(list))).observe(this, Observer {
            if (it != null && it.code == "0000") {
                addAtonce(count, productDetail)
            }else{
                it?.msg?.let { msg -> ToastUtils.showShort(msg) }
            }
        })
    }

    private fun addAtonce(count : Int , productDetail: ProductDetailEntity.Data){
        // The commodity comes from the activity detail's commodityId field, not from the sizeList
        // entry used in limitCommNum.
        val bean = AddAtonceBean(number = count.toString(), commodityId = commodityId)
        productViewModel.addAtonce(bean).observe(this, Observer {
            if (it != null && it.code == "0000") {
                // commodityNumber is overwritten with the chosen count before serialisation. The
                // product is wrapped in a one-element list, turned into JSON with Gson and sent
                // with type "2".
                productDetail.commodityInfo1.commodityNumber = count.toString()
                val list = mutableListOf<ProductDetailEntity.Data>()
                list.add(productDetail)
                startActivity(Intent(this, SubmitOrderActivity::class.java).putExtra("productInfo", Gson().toJson(list)).putExtra("type", "2"))
            }else{
                it?.msg?.let { msg -> ToastUtils.showShort(msg) }
            }
        })
    }

    /**
     * 购买
     */
    private fun groupBuyingCreateInstance(activityId: String){
        // When ret is 1 it routes to payment with the new orderId and the whole response data;
        // otherwise it shows errmsg, if present.
        viewModel.groupBuyingCreateInstance(GroupBuyCreateInstanceBean(activityId = activityId)).observe(this, Observer {
            if (it != null && it.ret == 1) {
                RouterManager.routerToPayActivity(this, it.data.orderId, "10", "", -1f, -1L, false,it.data)
            }else{
                it?.errmsg?.let { msg -> ToastUtils.showShort(msg) }
            }
        })
    }

}
