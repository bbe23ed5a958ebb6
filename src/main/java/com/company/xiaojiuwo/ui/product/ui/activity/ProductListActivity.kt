/*
 * Shows the current shop's products in a two-column grid and lets the user sort them, filter them
 * by stock or by a label chosen in a right-side drawer, page through them, and add items to the
 * cart. The launching intent can supply a category id and search text. All query state lives in
 * the single mutable `product` bean. Each control edits one of its fields, usually resets `pageNo`
 * to 1, and calls `getProductList`, whose observer replaces or appends adapter data depending on
 * `pageNo`. `onResume` reloads page 1 and the delivery-time text every time the screen comes back
 * to the foreground.
 */
package com.company.xiaojiuwo.ui.product.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.LiveDataManager
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.category.entity.request.ProductBean
import com.company.xiaojiuwo.ui.common.manager.CommonRequestManager
import com.company.xiaojiuwo.ui.product.adapter.ProductAdapter
import com.company.xiaojiuwo.ui.product.adapter.ProductFilterAdapter
import com.company.xiaojiuwo.ui.product.entity.response.ProductFilterEntity
import com.company.xiaojiuwo.ui.product.entity.response.ProductListEntity
import com.company.xiaojiuwo.ui.product.viewmodel.ProductViewModel
import com.company.xiaojiuwo.ui.search.ui.SearchActivity
import com.company.xiaojiuwo.ui.topay.entity.request.SendInfoBean
import com.company.xiaojiuwo.ui.topay.entity.response.SendInfoEntity
import com.company.xiaojiuwo.ui.topay.viewmodel.PayViewModel
import com.company.xiaojiuwo.views.EmptyView
import kotlinx.android.synthetic.main.activity_product_list.*

class ProductListActivity :BaseActivity(){
    // Holds `data.count` from the last successful list response. Load-more compares it directly
    // with `pageNo`, so it acts as a page count.
    private var totalCount=0
    private val viewModel by lazy { ProductViewModel() }
    private val payViewModel by lazy { PayViewModel() }
    private val productListAdapter by lazy { ProductAdapter() }
    private val filterAdapter by lazy { ProductFilterAdapter() }
    // The query sent with every list request. Listeners change its fields in place, and the
    // toggles treat an empty string as "not set".
    private var product=ProductBean("","","","","","",0,0,"")

    /**
     * 页面初始化
     */
    override fun init(){
        rc_filter.layoutManager=GridLayoutManager(this,2)
        rc_filter.adapter=filterAdapter
        LiveDataManager.getShoppingCarCount().observe(this, object : androidx.lifecycle.Observer<String> {
            override fun onChanged(s: String?) {
             // The badge is hidden for null, empty or "0", but the text is still assigned in every
             // case.
             if (s.isNullOrEmpty()||s=="0"){
                 tv_shop_num.visibility= View.GONE
             }else{
                 tv_shop_num.visibility= View.VISIBLE
             }
                tv_shop_num.text=s
            }

        })
        rc_product.layoutManager=GridLayoutManager(this,2)
        rc_product.adapter=productListAdapter
        val commodityClassifyId = intent.getStringExtra("firstClassifyId")
        val content = intent.getStringExtra("content")
        // Each intent extra is applied only when present; otherwise the matching field keeps its
        // initial empty value.
        if (content != null) {
            product.content=content
            search_view.text=content
        }
        if (commodityClassifyId != null) {
            product.firstClassifyId=commodityClassifyId
        }
        initDrawer()

    }

    /**
     * 设置监听
     */
    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar) {
            finish()
        }
        iv_go_to_shopping_car.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                RouterManager.routerToShoppingCarFragment(this@ProductListActivity)
                // Finishing after routing keeps this screen from staying in the back stack behind
                // the cart.
                finish()
            }

        })
        rl_has_good.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The stock toggle goes from "" to "1", then alternates between "1" and "2". Any
                // other value is left unchanged, but the list still reloads.
                if (product.isHaveGoods=="1"){
                    product.isHaveGoods="2"
                    iv_has_good.setImageResource(R.mipmap.no_goods)
                    tv_has_good.setTextColor(ContextCompat.getColor(this@ProductListActivity, R.color.color_333333))
                }else if (product.isHaveGoods==""||product.isHaveGoods=="2"){
                    product.isHaveGoods="1"
                    iv_has_good.setImageResource(R.mipmap.have_goods)
                    tv_has_good.setTextColor(ContextCompat.getColor(this@ProductListActivity, R.color.color_0085f6))
                }
             // A new filter changes the whole result set, so paging restarts at 1 and the observer
             // replaces the list instead of appending.
             product.pageNo=1
             getProductList() 
            }

        })
        rl_price.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
              // The price sort goes from "" or "2" to "1" (up arrow), and from "1" to "2" (down
              // arrow).
              if (product.priceRank=="1"){
                  product.priceRank="2"
                  iv_price.setImageResource(R.mipmap.price_down)
                  tv_price.setTextColor(ContextCompat.getColor(this@ProductListActivity,R.color.color_0085f6))
              }else if (product.priceRank==""||product.priceRank=="2"){
                  product.priceRank="1"
                  tv_price.setTextColor(ContextCompat.getColor(this@ProductListActivity,R.color.color_0085f6))
                  iv_price.setImageResource(R.mipmap.price_up)
              }
               // Clearing the discount sort and its highlight keeps only one sort active at a
               // time.
               iv_hot.setImageResource(R.mipmap.price_origal)
               tv_hot.setTextColor(ContextCompat.getColor(this@ProductListActivity,R.color.color_666666))
                product.discountRank=""
                product.pageNo=1
                getProductList()
            }

        })
        rl_hot.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (product.discountRank=="1"){
                    product.discountRank="2"
                    iv_hot.setImageResource(R.mipmap.price_down)
                    tv_hot.setTextColor(ContextCompat.getColor(this@ProductListActivity,R.color.color_0085f6))
                }else if (product.discountRank==""||product.discountRank=="2"){
                    product.discountRank="1"
                    tv_hot.setTextColor(ContextCompat.getColor(this@ProductListActivity,R.color.color_0085f6))
                    iv_hot.setImageResource(R.mipmap.price_up)
                }
                // Mirrors the price handler: choosing a discount sort clears the price sort and
                // resets its icon.
                product.priceRank=""
                iv_price.setImageResource(R.mipmap.price_origal)
                tv_price.setTextColor(ContextCompat.getColor(this@ProductListActivity,R.color.color_666666))
                product.pageNo=1
                getProductList()
            }

        })
        search_view.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(this@ProductListActivity,SearchActivity::class.java))
            finish()
            }

        })
        refresh.setOnRefreshListener { product.pageNo=1
            getProductList()
        }
        // Example: with totalCount 2 and pageNo 2, loading stops with "no more data". With pageNo
        // 1, pageNo becomes 2 and page 2 is fetched.
        refresh.setOnLoadMoreListener { if (totalCount<=product.pageNo){
            refresh.finishLoadMoreWithNoMoreData()
        }else{
            // The page number is advanced before the request. The observer steps it back if the
            // response is not a success.
            product.pageNo=product.pageNo+1
            getProductList()
        } }
        rl_search.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
               drawer.openDrawer(Gravity.RIGHT)
            }

        })
        // Tapping a label only marks it. The query does not change until the confirm button is
        // pressed.
        filterAdapter.setOnItemClickListener { adapter, view, position ->
            filterAdapter.setCurrentPosition(position)
            filterAdapter.notifyDataSetChanged()
        }
        reset.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // -1 means no label is selected, and the confirm handler treats it that way.
                filterAdapter.setCurrentPosition(-1)
                filterAdapter.notifyDataSetChanged()
            }

        })
        tv_sure.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // A position of -1 clears the label filter to an empty string. Otherwise the
                // selected entry's `value` becomes `labelingId`.
                product.labelingId = if (filterAdapter.getCurrentPosition()==-1) "" else filterAdapter.data[filterAdapter.getCurrentPosition()].value
                drawer.closeDrawer(Gravity.RIGHT)
                product.pageNo=1
                getProductList()
            }

        })
        // Each item is cast to `Commodity`, and its `commodityId` is passed to the detail screen.
        productListAdapter.setOnItemClickListener { adapter, view, position ->

            startActivity(Intent(this, ProductDetailActivity::class.java).putExtra("commodityId", (productListAdapter.data[position] as ProductListEntity.Data.Commodity).commodityId))
        }
        /**
         * 加到购物车
         */
        productListAdapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.iv_add_shopping_car->{
                    // Users who are not logged in are sent to the login page, and nothing is added
                    // to the cart.
                    if (!UserInfoManager.isLogin) {
                        UserInfoManager.startLoginPage()
                        return@setOnItemChildClickListener
                    }
                    CommonRequestManager.addToShoppingCar(this,
                        (productListAdapter.data[position] as ProductListEntity.Data.Commodity).commodityId)
                }
            }
        }
    }

    /**
     * 筛选侧拉页面数据扩充
     */
    private fun initDrawer() {
        // Only code "0000" counts as success. Any other response leaves the drawer's label list
        // unchanged.
        viewModel.productFilter().observe(this, object : Observer<ProductFilterEntity> {
            override fun onChanged(t: ProductFilterEntity?) {
                if (t?.code == "0000") {
                    filterAdapter.setNewData(t.data.commodityLabelList)
                }
            }

        })
    }

    /**
     * 获取商品列表
     */
    private fun getProductList(){
        // The shop id is read again on every request, so a shop change made elsewhere is picked up
        // on the next reload.
        product.storeId=ShopInfoManager.getShopId()
        viewModel.productList(product).observe(this, object : androidx.lifecycle.Observer<ProductListEntity> {
            override fun onChanged(t: ProductListEntity?) {
                try {
                    if (t?.code=="0000"){
                         totalCount=t.data.count
                    // Page 1 replaces the adapter contents; later pages are appended after the
                    // existing items.
                    if (product.pageNo==1){
                        productListAdapter.setNewData(t.data.commodityList)
                    }else{
                        productListAdapter.addData(t.data.commodityList)
                    }
                }else if (product.pageNo>1){
                    // When a later page fails, stepping `pageNo` back makes the next load-more
                    // request that same page again.
                    product.pageNo=product.pageNo-1
                }
                    // The empty view is set after either outcome, so a failed first page also
                    // shows the "no such products" message.
                    if (productListAdapter.data.size==0){
                        productListAdapter.setEmptyView(EmptyView(this@ProductListActivity).setEmptyText("暂无该类商品哦~").setImage(R.mipmap.no_filter_good))
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
                // Runs after success, failure or a caught exception, so the loading state and both
                // refresh animations always stop.
                loadingSuccess(ll_content)
                refresh.finishRefresh()
                refresh.finishLoadMore()
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Shows the loading state, then reloads from page 1 so returning from detail or cart
        // screens shows fresh data.
        loading(ll_content)
        product.pageNo=1
        getProductList()
        getSendInfo()
    }

    /**
     * 获取送达相关信息
     */
    private fun getSendInfo() {
        // A fixed id stands in when no user id is stored. The shop id comes from the same source
        // used for the product query.
        val bean = SendInfoBean(if (TextUtils.isEmpty(UserInfoManager.getUserId())) "123" else UserInfoManager.getUserId(), ShopInfoManager.getShopId(), "0")
        payViewModel.getSendInfo(bean).observe(this, object : androidx.lifecycle.Observer<SendInfoEntity?> {
            override fun onChanged(t: SendInfoEntity?) {
                try {
                    if (t?.code == "0000") {
                        // On success this replaces the search text set in `init` with a
                        // delivery-time message built from `deliveryTime`.
                        search_view.setText("" + t.data.merchantRules.deliveryTime+"分钟为您送上放心酒！")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
    }
    // Returns the layout resource that the base activity uses to build this screen.
    override fun setContentView(): Int {
        return R.layout.activity_product_list
    }
}
