/*
 * Shows one wine-house activity as a top banner image above a two-column grid of its commodities,
 * and opens a product detail screen when a tile is tapped. init reads the activity id from the
 * launching intent, attaches the adapter to the grid and starts the fetch. The fetch observer then
 * fills the banner and the adapter, and switches the content area's loading state.
 */
package com.company.xiaojiuwo.ui.winehouse.ui

import android.content.Intent
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.find.adapter.ActivityProductAdapter
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.ui.winehouse.entity.request.FindPubsActivityCommListBean
import com.company.xiaojiuwo.ui.winehouse.entity.response.FindPubsActivityCommListEntity
import com.company.xiaojiuwo.ui.winehouse.viewmodel.WineHouseViewModel
import com.company.xiaojiuwo.views.TitleBar

class WineHouseDetailActivity : BaseActivity() {
    private val wineHouseViewModel by lazy { WineHouseViewModel() }
    private val recommendAdapter by lazy { ActivityProductAdapter() }
    private var pubsActivityId = ""
    override fun setContentView(): Int {
        return R.layout.activity_wine_house_detail
    }

    override fun init() {
        // The !! throws if the extra is absent, so any caller must pass pubsActivityId.
        pubsActivityId=intent.getStringExtra("pubsActivityId")!!
        findViewById<RecyclerView>(R.id.rcv_commodity).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rcv_commodity).adapter = recommendAdapter
        findPubsActivityCommList(pubsActivityId)
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(findViewById<TitleBar>(R.id.toolbar)) {
            finish()
        }
        // position indexes the adapter's current data, so the commodityId sent matches the tapped
        // tile.
        recommendAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(
                Intent(
                    this,
                    ProductDetailActivity::class.java
                ).putExtra("commodityId", recommendAdapter.data[position].commodityId)
            )
        }
    }

    private fun findPubsActivityCommList(pubsActivityId: String) {
        // ll_content stays in its loading state until the observer below calls loadingSuccess or
        // loadingFail.
        loading(findViewById(R.id.ll_content))
        wineHouseViewModel.findPubsActivityCommList(
            FindPubsActivityCommListBean(pubsActivityId = pubsActivityId)
        ).observe(this, Observer<FindPubsActivityCommListEntity?> {
            // An exception while reading the nested response, for example a null data or commList,
            // is caught and shown as a load failure.
            try {
                // A null response or any code other than "0000" goes to the failure branch.
                if(it?.code=="0000"){
                    // photo2 is a relative path that is appended to a fixed host.
                    Glide.with(this).load("http://mall.shop.example/"+it.data.commList.photo2).into(findViewById<ImageView>(R.id.iv_image_top))
                    recommendAdapter.setNewData(it.data.commList.commodityList)
                    loadingSuccess(findViewById(R.id.ll_content))
                }else{
                    loadingFail(findViewById(R.id.ll_content))
                }
            }catch (e:Exception){
                e.printStackTrace()
                loadingFail(findViewById(R.id.ll_content))
            }
        })
    }
}
