/*
 * Shows the products of one promotional activity in a two-column grid, with one tab per activity
 * classification. init reads the activity id from the launching intent, starts watching the
 * shopping cart count and sends the first request. The first successful response builds the tabs.
 * Selecting a tab writes its classification id into the shared request bean and requests again.
 * Each response replaces the grid items and the header image, and the share action reads the same
 * bean's activityId to build its link.
 */
package com.company.xiaojiuwo.ui.find.ui.activity

import android.content.Intent
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.listener.TabLayoutListener
import com.company.xiaojiuwo.manager.LiveDataManager
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.entity.ShareInfoEntity
import com.company.xiaojiuwo.ui.common.manager.CommonRequestManager
import com.company.xiaojiuwo.ui.common.ui.dialog.ShareDialog
import com.company.xiaojiuwo.ui.find.adapter.ActivityProductAdapter
import com.company.xiaojiuwo.ui.find.viewmodel.FindViewModel
import com.company.xiaojiuwo.ui.home.entity.request.HomeLifeBean
import com.company.xiaojiuwo.ui.home.entity.response.HomeJpEntity
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.utils.ToastUtils
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_find_active_list.*

class FindActiveListActivity: BaseActivity() {

    private val viewModel by lazy {
        FindViewModel()
    }


    override fun setContentView(): Int {
        return R.layout.activity_find_active_list
    }

    private val adapter by lazy {
        ActivityProductAdapter()
    }

    // Tab positions index into this list, which is replaced by every successful response.
    private var activityListInfo: ArrayList<HomeJpEntity.Data.Activity.ActivityX> = ArrayList()

    private var currentPosition = -1

    // The one request bean used by every request. Its activityId is set once in init, and
    // activityClassifyId changes with each tab selection.
    private var data = HomeLifeBean(ShopInfoManager.getShopId(), "")

    // Kept so the next request can detach the previous request's observer.
    private var commodityLiveData: LiveData<*>? = null

    override fun init() {
        rc_find_active.layoutManager = GridLayoutManager(this, 2)
        rc_find_active.adapter = adapter
        // The first request uses an empty classification id.
        data.activityClassifyId = ""
        // The !! throws if the launching intent carries no "activityId" extra.
        data.activityId = intent.getStringExtra("activityId")!!
        shoppingCarCountObserve()

        // The loading state covers rl_content until a response reaches loadingSuccess.
        loading(rl_content)
        getCommodityList()
    }

    private var isFirst = true

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar) {
            finish()
        }
        TitleBarManager
            .share(this, toolbar)
            .shareListener(toolbar) {
                // The share title is the label of the currently selected tab.
                val title = tab.getTabAt(tab.selectedTabPosition)?.text.toString()
                val url = "https://m.shop.example/#/activity?id=${data.activityId}"
                ShareDialog.start(
                    this,
                    ShareInfoEntity(
                        title,
                        "我在【示例商城】发现一款好喝的酒，我猜你一定也想尝一尝！", "",
                        url
                    )
                )
            }

        tab.addOnTabSelectedListener(object : TabLayoutListener() {

            override fun onTabSelected(tab: TabLayout.Tab?) {
                super.onTabSelected(tab)
                // currentPosition starts at -1, so the first tab's automatic select sends its own
                // request; selecting the current tab again does not.
                if (currentPosition == tab?.position){
                    return
                }
                currentPosition = tab!!.position
                // Relies on the tab order matching activityListInfo, since both come from the same
                // response list.
                data.activityClassifyId = activityListInfo[tab.position].id
                // Old products are cleared before the new request, so they are not shown while it
                // loads.
                adapter.data.clear()
                adapter.notifyDataSetChanged()
                getCommodityList()
            }
        })

        // A tap on a grid item opens product detail with that item's commodityId.
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as HomeJpEntity.Data.Activity.Commodity
            startActivity(
                Intent(this, ProductDetailActivity::class.java)
                    .putExtra("commodityId", item.commodityId)
            )
        }

        // Only the add-to-cart child view reacts. A user who is not logged in is sent to the login
        // page instead of adding the item.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_add_car) {
                if (!UserInfoManager.isLogin()) {
                    UserInfoManager.startLoginPage()
                    return@setOnItemChildClickListener
                }
                CommonRequestManager.addToShoppingCar(
                    this,
                    (adapter.data[position] as HomeJpEntity.Data.Activity.Commodity).commodityId
                )
            }
        }
        // Switches to the shopping cart screen and closes this one.
        iv_go_to_shopping_car.setOnClickListener {
            RouterManager.routerToShoppingCarFragment(this)
            finish()
        }
    }

    private fun getCommodityList() {
        // Each call observes a new LiveData tied to this activity's lifecycle; the previous
        // request's observer is removed first.
        commodityLiveData?.removeObservers(this)
        val liveData = viewModel.commodityList(data)
        commodityLiveData = liveData
        liveData.observe(this, Observer {
            try {
                // "0000" is the success code; any other code leaves the current items and shows a
                // no-data toast.
                if (it?.code == "0000") {
                    activityListInfo = it.data.activity.activityList as ArrayList<HomeJpEntity.Data.Activity.ActivityX>
                    // Tabs are built from the first successful response only. Later responses
                    // update activityListInfo without rebuilding the tabs.
                    if (isFirst) {
                        tab.removeAllTabs()
                        activityListInfo.forEach {info->
                            tab.addTab(tab.newTab().setText(info.name))
                        }
                        isFirst = false
                    }
                    // The header image URL is this fixed host prefix joined with the response's
                    // activityPhoto path.
                    Glide.with(this).load("http://mall.shop.example/" + it.data.activity.activityPhoto)
                        .into(iv_icon)
                    adapter.setNewData(it.data.activity.commodityList)
                } else {
                    adapter.notifyDataSetChanged()
                    ToastUtils.showShort("暂无数据")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Runs after success, an error code or an exception alike, so the loading state always
            // ends once a response arrives.
            loadingSuccess(rl_content)
        })
    }


    /**
     * 获取购物车数量
     */
    private fun shoppingCarCountObserve() {
        // The badge is hidden when the count is null, empty or "0", and its text is set in every
        // case.
        LiveDataManager.getShoppingCarCount().observe(this, Observer {
            tv_shop_num.run {
                if (it.isNullOrEmpty() || it == "0") {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                }
                text = it
            }
        })
    }

    private var isAddCar = false
}
