/*
 * Shows the user's followed commodities in a vertical list and reloads page one every time the
 * screen resumes, switching the rl_content area between loading, success and failure states. A
 * shared shopping-car count LiveData drives the badge on the cart icon. Tapping a row opens
 * ProductDetailActivity with that row's commodityId. Tapping its add-to-cart child sends the
 * commodity to CommonRequestManager. The cart icon routes to the cart and closes this screen.
 */
package com.company.xiaojiuwo.ui.mycollect.ui

import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.LiveDataManager
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.manager.CommonRequestManager
import com.company.xiaojiuwo.ui.mycollect.adapter.MyCollectAdapter
import com.company.xiaojiuwo.ui.mycollect.entity.request.MyCollectListBean
import com.company.xiaojiuwo.ui.mycollect.entity.response.MyCollectListEntity
import com.company.xiaojiuwo.ui.mycollect.viewmodel.MyCollectViewModel
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.views.EmptyView
import kotlinx.android.synthetic.main.activity_my_collect_list.*

class MyCollectListActivity : BaseActivity() {

    // Built directly instead of through a ViewModelProvider, so it lives only as long as this
    // activity instance.
    private val viewModel: MyCollectViewModel by lazy {
        MyCollectViewModel()
    }

    private val adapter: MyCollectAdapter by lazy {
        MyCollectAdapter()
    }

    override fun init() {
        rc_collect.layoutManager=LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        rc_collect.adapter=adapter

        // Registered once here, while the list fetch runs in onResume, so the badge observer is
        // not added again on each resume.
        shoppingCarCountObserve()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from product detail or elsewhere refetches the list
        // and replaces the adapter data.
        getCollectCommodityCollectList()
    }

    override fun setListener() {
        super.setListener()

        TitleBarManager.backListener(toolbar) {
            finish()
        }

        iv_go_to_shopping_car.setOnClickListener {
            RouterManager.routerToShoppingCarFragment(this)
            // Finishing after routing means pressing back from the cart does not return to this
            // list.
            finish()
        }

        // The lambda's own adapter parameter shadows the field, so this.adapter is used; the cast
        // means every entry must be a MyCollectListEntity.Data.Item or a ClassCastException is
        // thrown.
        adapter.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(this,ProductDetailActivity::class.java).putExtra("commodityId",(this.adapter.data[position] as MyCollectListEntity.Data.Item).commodityId))
        }

        adapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                // Only this child id is handled; clicks on any other registered child view are
                // ignored.
                R.id.iv_add_car->{

                    CommonRequestManager.addToShoppingCar(this,(this.adapter.data[position] as MyCollectListEntity.Data.Item).commodityId)
                }
            }
        }
    }

    private fun shoppingCarCountObserve() {
        //  接收购物车的商品数量
        LiveDataManager.getShoppingCarCount().observe(this,
            Observer { t ->
                if (t.isNullOrEmpty() || t == "0") {
                    // Null, empty or "0" hides the badge; a value such as "3" shows it. The text
                    // is set in both cases.
                    tv_shop_num.visibility = View.GONE
                } else {
                    tv_shop_num.visibility = View.VISIBLE
                }
                tv_shop_num.text = t
            })
    }

    /**
     *  查询关注
     */
    private fun getCollectCommodityCollectList() {
        loading(rl_content)
        // Only page "1" is ever requested here, so no further pages are loaded.
        viewModel.collectCommodityCollectList(MyCollectListBean(
            nowPage = "1"
        )).observe(this, Observer {
            try {
                // "0000" is the success code. If the response is null, it?.code is null, the else
                // branch's it!! throws, and the catch shows a failure with no message.
                if(it?.code=="0000"){
                    adapter.setNewData(it!!.data.items)

                    // The empty view is checked after setNewData, so it is set only when the
                    // returned list is empty.
                    if(adapter.data.size==0){
                        adapter.setEmptyView(EmptyView(this).setEmptyText("暂未关注商品").setImage(R.mipmap.no_filter_good))
                    }

                    loadingSuccess(rl_content)
                }else{
                    loadingFail(rl_content,it!!.msg)
                }
            }catch (e:Exception){
                e.printStackTrace()
                loadingFail(rl_content)
            }
        })
    }

    override fun setContentView(): Int = R.layout.activity_my_collect_list
}
