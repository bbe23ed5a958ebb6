/*
 * Shows the category screen: a tab bar of first-level categories, a left list of second-level
 * categories, and a right grid of products with stock, price, discount and label filters. Tabs
 * come from HomeViewModel, the left list from CategoryViewModel, and the product pages from
 * ProductViewModel. All three steps read and write the shared ProductBean `product` and
 * `tabSelectId`. Picking a tab loads its second-level list, which resets `product` to that
 * category and page 1 and then calls listData. Filter clicks, refresh, load-more and shop changes
 * each change `product` and request again. Every response is observed with this fragment as the
 * lifecycle owner.
 */
package com.company.xiaojiuwo.ui.category.ui

import android.content.Intent
import android.text.TextUtils
import android.view.Gravity

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.LiveDataManager
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.category.adapter.CategoryLeftAdapter
import com.company.xiaojiuwo.ui.category.adapter.CategoryRightAdapter
import com.company.xiaojiuwo.ui.category.entity.request.FirstIdBean
import com.company.xiaojiuwo.ui.category.entity.request.ProductBean
import com.company.xiaojiuwo.ui.category.entity.response.SecondClassifyListEntity
import com.company.xiaojiuwo.ui.category.viewmodel.CategoryViewModel
import com.company.xiaojiuwo.ui.home.entity.response.HomeFirstClassifyList
import com.company.xiaojiuwo.ui.home.viewmodel.HomeViewModel
import com.company.xiaojiuwo.ui.product.adapter.ProductFilterAdapter
import com.company.xiaojiuwo.ui.product.viewmodel.ProductViewModel
import com.company.xiaojiuwo.ui.search.ui.SearchActivity
import com.company.xiaojiuwo.ui.topay.entity.request.SendInfoBean
import com.company.xiaojiuwo.ui.topay.viewmodel.PayViewModel
import com.company.xiaojiuwo.views.EmptyView
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_category.*

/**
 * ClassName: CategoryFragment
 * Description: 分类
 */
class CategoryFragment:BaseFragment() {
    // Each view model is created on first use and returns LiveData that the methods below observe,
    // so each request is tied to the fragment's lifecycle.
    private val viewModel  by lazy{ CategoryViewModel()}
    private val productViewModel  by lazy{ ProductViewModel()}
    private val homeViewModel  by lazy{ HomeViewModel()}
    private val payViewModel  by lazy{ PayViewModel()}
    private val typeAdapter  by lazy{ CategoryLeftAdapter()}
    internal val typeRightAdapter  by lazy{ CategoryRightAdapter()}
    internal val filterAdapter  by lazy{ ProductFilterAdapter()}
    // Id of the selected first-level category; secondClassifyList does nothing while it is empty.
    internal var tabSelectId = ""
    //商品列表参数
    internal var product = ProductBean("", "", "", "", "", "")
    // Filled only by getTabInfo; a size of 0 means the tab bar has not been built yet.
    internal var tabDatas = arrayListOf<HomeFirstClassifyList.Data.FirstClassify>()
    // Set from the last successful response's `count` and compared directly with `pageNo` in
    // load-more, so it works as the last page number.
    var totalCount = 0
    override fun setContentView(): Int = R.layout.fragment_category

    override fun init() {
        rc_type.layoutManager = LinearLayoutManager(activity,RecyclerView.VERTICAL,false)
        rc_type.adapter = typeAdapter
        //控制加载中视图
        loading(ll_content)
        //侧滑筛选
        initDrawer()
        // If no first-level id has been posted yet, build the tabs now, since the observer below
        // may not fire until one is posted.
        if(LiveDataManager.getFirstClassifyId().value.isNullOrEmpty()){
            //获取tab列表数据
            getTabInfo()
        }

        //初始化tablayout和secondIClassifyList监听事件
        LiveDataManager.getFirstClassifyId().observe(this, Observer {
            // Each newly posted id restores every filter (stock, discount, price, label, keyword)
            // and its icon and colour to the default before reloading.
            tabSelectId = it
            //重置筛选条件
            product.isHaveGoods = ""
            iv_has_good.setImageResource(R.mipmap.no_goods)
            tv_has_good.setTextColor(ContextCompat.getColor(requireActivity(),R.color.color_333333))
            product.discountRank = ""
            iv_hot.setImageResource(R.mipmap.price_origal)
            tv_hot.setTextColor(ContextCompat.getColor(requireActivity(),R.color.color_666666))
            product.priceRank = ""
            product.labelingId = ""
            product.content = ""
            filterAdapter.setCurrentPosition(-1)
            filterAdapter.notifyDataSetChanged()
            iv_price.setImageResource(R.mipmap.price_origal)
            tv_price.setTextColor(ContextCompat.getColor(requireActivity(),R.color.color_666666))
            //获取tab列表数据
            if(tabDatas.size==0){
                // If the tabs are not built yet, getTabInfo builds them and selects the tab
                // matching `tabSelectId` itself.
                getTabInfo()
            }else{
                var homeTabSelectPosition = 0
                tabDatas.forEachIndexed { index, firstClassify ->
                    if(tabSelectId==firstClassify.firstClassifyId){
                        homeTabSelectPosition = index
                    }
                    //延迟选中对应tab
                    tablayout.postDelayed({ tablayout.getTabAt(homeTabSelectPosition)?.select() }, 100)

                }
                // Reloads the left list for the new id directly, whether or not selecting the tab
                // fires the tab listener.
                secondClassifyList()
            }

        })

        rc_detail_type.layoutManager = GridLayoutManager(getContext(), 2)
        rc_detail_type.adapter = typeRightAdapter
        getSendInfo()
        //监听商铺信息的变化，刷新数据
        LiveDataManager.getShopInfo().observe(this, Observer {
            refreshData()
        })
    }

    override fun setListener() {
        super.setListener()
        //搜索页面
        search_view.setOnClickListener {
            startActivity(Intent(activity,SearchActivity::class.java))
        }
        //条件删选
        rl_has_good.setOnClickListener {
            // Stock filter cycles "" → "1" (have_goods icon, highlighted) → "2" (no_goods icon,
            // dark text) → "1" and so on; every click reloads from page 1.
            if(product.isHaveGoods=="1"){
                product.isHaveGoods="2"
                iv_has_good.setImageResource(R.mipmap.no_goods)
                tv_has_good.setTextColor(ContextCompat.getColor(requireActivity(),R.color.color_333333))
            }else if(product.isHaveGoods=="" || product.isHaveGoods=="2"){
                product.isHaveGoods="1"
                iv_has_good.setImageResource(R.mipmap.have_goods)
                tv_has_good.setTextColor(ContextCompat.getColor(requireActivity(),R.color.color_0085f6))
            }
            product.pageNo=1
            listData()
        }
        rl_price.setOnClickListener {
            // Price sort: "" or "2" becomes "1" with the up arrow, and "1" becomes "2" with the
            // down arrow. The discount sort is always cleared, so at most one of the two sorts is
            // active.
            if(product.priceRank=="1"){
                product.priceRank="2"
                iv_price.setImageResource(R.mipmap.price_down)
                tv_price.setTextColor(ContextCompat.getColor(requireActivity(),R.color.color_0085f6))
            }else if(product.priceRank=="" || product.priceRank=="2"){
                product.priceRank="1"
                tv_price.setTextColor(ContextCompat.getColor(requireActivity(),R.color.color_0085f6))
                iv_price.setImageResource(R.mipmap.price_up)
            }
            product.discountRank=""
            iv_hot.setImageResource(R.mipmap.price_origal)
            tv_hot.setTextColor(ContextCompat.getColor(requireActivity(),R.color.color_666666))
            product.pageNo = 1
            listData()

        }
        rl_hot.setOnClickListener {
            // Mirrors the price toggle for `discountRank`, and clears `priceRank` so the two sorts
            // never combine.
            if(product.discountRank=="1"){
                product.discountRank="2"
                product.priceRank=""
                iv_hot.setImageResource(R.mipmap.price_down)
                tv_hot.setTextColor(ContextCompat.getColor(requireActivity(),R.color.color_0085f6))
            }else if(product.discountRank=="" || product.discountRank=="2"){
                product.discountRank="1"
                tv_hot.setTextColor(ContextCompat.getColor(requireActivity(),R.color.color_0085f6))
                iv_hot.setImageResource(R.mipmap.price_up)
            }
            product.priceRank=""
            iv_price.setImageResource(R.mipmap.price_origal)
            tv_price.setTextColor(ContextCompat.getColor(requireActivity(),R.color.color_666666))
            product.pageNo = 1
            listData()
        }
        rl_search.setOnClickListener {
            drawer.openDrawer(Gravity.RIGHT)
        }
        // A label click only moves the highlight; `product.labelingId` is not changed until
        // tv_sure is pressed.
        filterAdapter.setOnItemClickListener { adapter, view, position ->
            filterAdapter.setCurrentPosition(position)
            filterAdapter.notifyDataSetChanged()
        }
        reset.setOnClickListener {
            // Reset clears only the highlight; the applied label stays until tv_sure is pressed.
            filterAdapter.setCurrentPosition(-1)
            filterAdapter.notifyDataSetChanged()
        }
        tv_sure.setOnClickListener {
            // Position -1 means no label is picked, so the label filter is sent empty; otherwise
            // the picked label's value is sent.
            if(filterAdapter.getCurrentPosition()==-1){
                product.labelingId = ""
            }else{
                product.labelingId = filterAdapter.data[filterAdapter.getCurrentPosition()].value
            }
            drawer.closeDrawer(Gravity.RIGHT)
            product.pageNo = 1
            listData()
        }
        //下拉刷新
        cate_refresh.setOnRefreshListener {
            product.pageNo = 1
            listData()
        }

        //上拉加载
        cate_refresh.setOnLoadMoreListener {
            // Example: with totalCount 3 and pageNo 3, the load-more spinner just stops and no
            // request is sent; with pageNo 2, the page becomes 3 and is loaded.
            if (totalCount <= product.pageNo) {
                cate_refresh.finishLoadMore()
            } else {
                product.pageNo++ //页码加1
                listData()
            }
        }
        typeAdapter.setOnItemClickListener { adapter, view, position ->
            if(typeAdapter.getCurrentPosition()==position){
                return@setOnItemClickListener
            }
            typeAdapter.setCurrentPosition(position)
            typeAdapter.notifyDataSetChanged()
            // Row 0 is the "全部" entry that secondClassifyList puts first, so it filters by the
            // first-level id. Any other row filters by its own second-level id and clears the
            // first-level id.
            if(position==0){
                product.firstClassifyId = tabSelectId
                product.secondClassifyId = ""
            }else{
                product.firstClassifyId = ""
                product.secondClassifyId = typeAdapter.data[position].secondClassifyId
            }
            // The grid is emptied before the request, so items from the old category do not stay
            // on screen while page 1 loads.
            typeRightAdapter.data.clear()
            typeRightAdapter.notifyDataSetChanged()
            product.pageNo = 1
            listData()
        }
        typeRightAdapter.setOnItemClickListener { adapter, view, position ->
            RouterManager.routerToProductDetailActivity(requireActivity(),typeRightAdapter.data[position].commodityId)
        }
    }

    /**
     * 刷新数据
     */
    private fun refreshData(){
        product.pageNo=1
        listData()
        getSendInfo()
    }
    //重新显示时刷新配送信息
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Refreshes only when the fragment becomes visible again, not when it is hidden.
        if (!hidden) {
            getSendInfo()
        }
    }

    /**
     * 一级分类列表tab
     */
    internal fun getTabInfo(){
        homeViewModel.firstClassifyList().observe(this, Observer {
            if(it!=null){
                // Only responses with code "0000" rebuild the tabs; any other response leaves the
                // existing tabs as they are.
                if(it.code=="0000"){
                    tabDatas = it.data.firstClassifyList
                    var homeTabSelectPosition = 0
                    // Old listeners are removed before the tabs are removed and re-added, so
                    // rebuilding the tabs cannot call a listener from an earlier response.
                    tablayout.clearOnTabSelectedListeners()
                    tablayout.removeAllTabs()
                    for(index in it.data.firstClassifyList.indices){
                        tablayout.addTab(
                            tablayout.newTab()
                                .setText(it.data.firstClassifyList[index].firstClassifyName))

                        if(tabSelectId==it.data.firstClassifyList[index].firstClassifyId){
                            homeTabSelectPosition = index
                        }

                    }
                    //延迟选中对应tab
                    tablayout.postDelayed({ tablayout.getTabAt(homeTabSelectPosition)?.select() }, 100)
                    // The listener is attached only after all tabs are added, so selecting the
                    // first tab while adding them does not trigger a load. The delayed select can
                    // still fire it when the target tab is not the first one.
                    tablayout.addOnTabSelectedListener(object :
                        TabLayout.OnTabSelectedListener {
                        override fun onTabSelected(tab: TabLayout.Tab?) {

                            typeRightAdapter.data.clear()
                            typeRightAdapter.notifyDataSetChanged()
                            // Maps the selected tab's position back to the list held by this
                            // response, which has the same order as the tabs.
                            tabSelectId = it.data.firstClassifyList[tab?.position!!].firstClassifyId
                            secondClassifyList()
                        }

                        override fun onTabUnselected(tab: TabLayout.Tab?) {
                        }

                        override fun onTabReselected(tab: TabLayout.Tab?) {

                        }
                    })
                    // With no id posted or chosen, the first category is used by default.
                    if(tabSelectId==""){
                        tabSelectId = it.data.firstClassifyList[0].firstClassifyId
                    }

                    secondClassifyList()
                }
            }
        })
    }

    private fun initDrawer() {
        rc_filter.layoutManager = GridLayoutManager(activity,2)
        rc_filter.adapter = filterAdapter
        productViewModel.productFilter().observe(this, Observer {
            if(it?.code=="0000"){
                // Label choices for the drawer are loaded once, when init calls this method.
                filterAdapter.setNewData(it.data.commodityLabelList)
            }
        })
    }

    /**
     * 商品列表数据
     */
    private fun listData(){
        // User and shop ids are read fresh on each request, so a change of login or shop is picked
        // up on the next load.
        product.userId = UserInfoManager.getUserId()
        product.storeId = ShopInfoManager.getShopId()
        productViewModel.productList(product).observe(this, Observer {
            try {
                if (it?.code == "0000"){
                    totalCount = it.data.count
                    // Page 1 replaces the grid and shows the empty view when no items come back;
                    // later pages are appended.
                    if (product.pageNo == 1) {
                        typeRightAdapter.setNewData(it.data.commodityList)

                        if (typeRightAdapter.data.size == 0) {
                            typeRightAdapter.setEmptyView(context?.let { it1 -> EmptyView(it1).setEmptyText("暂无相关数据").setImage(R.mipmap.no_filter_good) })
                        }
                    } else {
                        typeRightAdapter.addData(it.data.commodityList)
                    }
                    if (product.pageNo == 1) rc_detail_type.smoothScrollToPosition(0)
                } else if (product.pageNo > 1) {
                    product.pageNo--
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
            // Refresh and load-more are finished and the loading view dismissed after every
            // response, success or not.
            cate_refresh.finishRefresh()
            cate_refresh.finishLoadMore()
            loadingSuccess(ll_content)
        })
    }

    /**
     * 二级分类列表
     */
    internal fun secondClassifyList(){
        if(tabSelectId.isEmpty()){
            return
        }
        // The old left list is cleared before the request, so rows from the previous tab cannot be
        // tapped while the new ones load.
        typeAdapter.data.clear()
        typeAdapter.notifyDataSetChanged()
        viewModel.secondClassifyList(FirstIdBean( tabSelectId)).observe(this, Observer {
            if (it?.code=="0000"){
                typeAdapter.setCurrentPosition(0)
                val list = arrayListOf<SecondClassifyListEntity.Data.SecondClassify>()
                // A synthetic "全部" (all) entry with empty id is put first, which is why the
                // left-list click handler treats position 0 as the whole first-level category.
                list.add(SecondClassifyListEntity.Data.SecondClassify(false,"","全部",""))
                list.addAll(it.data.secondClassifyList)
                typeAdapter.setNewData(list)
                // Loading a new second-level list always resets the product query to the whole
                // first-level category at page 1.
                product.firstClassifyId = tabSelectId
                product.secondClassifyId = ""
                product.pageNo = 1
                listData()
            }
        })
    }
    /**
     * 配送信息
     */
    private fun getSendInfo(){
        // When no user id is stored, a fixed fallback id is sent, so the delivery text can still
        // be fetched before login.
        val userId = if(!TextUtils.isEmpty(UserInfoManager.getUserId())) UserInfoManager.getUserId() else "123"
        val shopId = ShopInfoManager.getShopId()
        payViewModel.getSendInfo(SendInfoBean(userId,shopId,"0")).observe(this, Observer {
            try{
            if(it?.code=="0000"){
                // The delivery time from the shop's rules is shown in the search bar, followed by
                // the minutes suffix and the greeting text.
                search_view.setText( it.data.merchantRules.deliveryTime+"分钟"+"为您送上放心酒！")


            }
            }catch (e:Exception){
                e.printStackTrace()
            }
        })
    }
}
