/*
 * Shows a two-column grid of commodities for the activity id from the intent, loaded page by page
 * through the view model, with pull-to-refresh and load-more. The listeners set page and request
 * it, and the response handler replaces or appends the list, stores totalPage and steps page back
 * after a failed request. For type "1" the screen also tints the content background from the
 * response and queries the user's paid order count, which can update the adapter and open a
 * dialog. A shared cart count LiveData drives the badge on the cart icon.
 */
package com.company.xiaojiuwo.ui.newpersongift.ui

import android.graphics.Color
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.LiveDataManager
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.manager.CommonRequestManager
import com.company.xiaojiuwo.ui.common.ui.dialog.CommonDialog
import com.company.xiaojiuwo.ui.newpersongift.adapter.NewPersonGiftAdapter
import com.company.xiaojiuwo.ui.newpersongift.entity.request.NewPerSonInfoBean
import com.company.xiaojiuwo.ui.newpersongift.entity.response.NewPersonEntity
import com.company.xiaojiuwo.ui.newpersongift.viewmodel.NewPersonGifViewModel
import kotlinx.android.synthetic.main.activity_new_person_gift.*

/**
 * 新人礼
 */
class NewPersonGiftActivity : BaseActivity() {

    private val viewModel by lazy { NewPersonGifViewModel() }

    private val adapter by lazy { NewPersonGiftAdapter() }

    // Set from each successful response and compared with page before loading more.
    private var totalPage = 0

    private var type = ""

    private var activityId = ""

    // Starts at 1; refresh resets it and load-more advances it before requesting.
    private var page = 1

    override fun setContentView() = R.layout.activity_new_person_gift

    override fun init() {
        // A missing activity id becomes an empty string, which is still sent in the request.
        activityId = intent.getStringExtra("activityId") ?: ""
        type = intent.getStringExtra("type")
        rc_new_person.layoutManager = GridLayoutManager(this, 2)
        rc_new_person.adapter = adapter
        adapter.type = type
        shoppingCarCountObserve()
        // Content stays in the loading state until the first response handler calls
        // loadingSuccess.
        loading(ll_content)
        getNewUserCommodityList(activityId, page)
        if (type == "1") {
            getUserPayOrderCount()
        }
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar) {
            finish()
        }
        iv_go_to_shopping_car.setOnClickListener {
            RouterManager.routerToShoppingCarFragment(this)
            // The screen closes after routing, so going back does not return here.
            finish()
        }
        refresh.setOnRefreshListener {
            page = 1
            getNewUserCommodityList(activityId, page)
        }
        refresh.setOnLoadMoreListener {
            // With totalPage 3 and page 3, no request is made and the footer shows that there is
            // no more data.
            if (totalPage > page) {
                page++
                getNewUserCommodityList(activityId, page)
            } else {
                refresh.finishLoadMoreWithNoMoreData()
            }
        }

        // Positions index adapter.data, whose items are cast to commodities to read their id.
        adapter.setOnItemClickListener { _, _, position ->
            RouterManager.routerToProductDetailActivity(this, (adapter.data[position]
                    as NewPersonEntity.Data.Commodity).commodityId)
        }

        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_add_to_shopping_car ->{
                    // Users who are not logged in are sent to the login page instead of having the
                    // item added to the cart.
                    if (UserInfoManager.isLogin){
                        CommonRequestManager.addToShoppingCar(this,
                                (adapter.data[position] as NewPersonEntity.Data.Commodity).commodityId)
                    }else{
                        UserInfoManager.startLoginPage()
                    }
                }
            }
        }
    }

    /**
     * 购物车数量监听 角标赋值
     */
    private fun shoppingCarCountObserve() {
        LiveDataManager.shoppingCarCount.observe(this, Observer {
            // Null, empty and "0" counts all hide the badge.
            if (it.isNullOrEmpty() || it == "0") {
                tv_shop_num.visibility = View.GONE
            } else {
                tv_shop_num.text = it
                tv_shop_num.visibility = View.VISIBLE
            }
        })
    }

    private fun getUserPayOrderCount() {
        viewModel.queryUserPayOrderCount().observe(this, Observer {
            // Responses with any other code leave the adapter and dialog untouched.
            if (it?.code == "0000"){
                // This branch runs only when data is true, so isNew is always set to false here.
                if (it?.data?.data!!){
                    adapter.isNew = !it?.data?.data!!
                    adapter.notifyDataSetChanged()
                    showNewPersonDialog()
                }
            }
        })
    }

    /**
     * 无法享受新人优惠
     */
    private fun showNewPersonDialog() {
        CommonDialog.start(this, "温馨提示", "您已在商城下过单,无法享受新人优惠," +
                "可以升级专享【邀新礼】特惠", "去邀新礼", "留在这里", View.OnClickListener {
            RouterManager.routerToInventGiftActivity(this)
        })
    }

    private fun getNewUserCommodityList(activityId: String, page: Int) {
        viewModel.giftInfo(NewPerSonInfoBean(activityId = activityId, pageNo = page)).observe(this, Observer {
            try {
                if (it?.code == "0000") {
                    if (type == "1") {
                        // column2 is parsed as a color string only in type "1".
                        ll_content.setBackgroundColor(Color.parseColor(it?.data?.column2))
                    }
                    totalPage = it.data.count
                    Glide.with(this).load("http://mall.example/${it?.data?.activityPhoto}").into(iv_icon)
                    // Page 1 replaces the list, so a refresh discards earlier pages, and later
                    // pages append.
                    if (page == 1) {
                        adapter.setNewData(it.data.commodityList)
                    } else {
                        adapter.addData(it.data.commodityList)
                    }
                } else if (page > 1 && this.page == page) {
                    this.page = page - 1
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // These run after success, failure or a caught exception alike, so the refresh header,
            // footer and loading view are always released.
            refresh?.finishLoadMore()
            refresh?.finishRefresh()
            loadingSuccess(ll_content)
        })
    }

}
