/*
 * Shows the user's nickname and avatar above two three-column grids, then requests one page of
 * credit commodities. In the observer, the first returned item fills the featured header and the
 * rest go to PointMallAdapter. The gift grid gets no data here. ll_content goes into its loading
 * state first, then to loadingSuccess or loadingFail.
 */
package com.company.xiaojiuwo.ui.pointsmall.ui

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.pointsmall.adapter.PointGiftAdapter
import com.company.xiaojiuwo.ui.pointsmall.adapter.PointMallAdapter
import com.company.xiaojiuwo.ui.pointsmall.entity.request.PointMallBean
import com.company.xiaojiuwo.ui.pointsmall.entity.response.PointMallEntity
import com.company.xiaojiuwo.ui.pointsmall.viewmodel.PointMallViewModel
import kotlinx.android.synthetic.main.activity_points_mall.*

/**
 * 积分商城(此处样式暂定)
 */
@Deprecated(message = "原生积分商城模块废弃，已使用H5实现代替")
class PointsMallActivity : BaseActivity() {

    // Built directly, not obtained through a ViewModelProvider, and created on first use in init.
    private val viewModel by lazy { PointMallViewModel() }

    private val pointMallAdapter by lazy { PointMallAdapter() }
    private val giftAdapter by lazy { PointGiftAdapter() }

    override fun setContentView(): Int {
        return R.layout.activity_points_mall
    }

    override fun init() {
        rc_score_product.layoutManager  = GridLayoutManager(this,3)
        rc_score_product.adapter = pointMallAdapter

        rc_gift_coupon.layoutManager  = GridLayoutManager(this,3)
        rc_gift_coupon.adapter = giftAdapter

        tv_name.text = UserInfoManager.nickname
        Glide.with(this)
            .load(UserInfoManager.userAvatarUrl)
            .error(R.mipmap.app_icon)
            .into(iv_user_head)

        getCreditCommodityList()
    }

    /**
     * 获取积分商城
     */
    private fun getCreditCommodityList(){
        // Every path through the observer below ends in loadingSuccess or loadingFail, including
        // the catch.
        loading(ll_content)
        // pageNo 0 and pageSize 4 request four items, so a full page gives one header item and
        // three grid cells, exactly one row.
        viewModel.creditCommodity(
            PointMallBean(
            commodityType = "1",
            pageNo = 0,
            pageSize = 4
        )).observe(this, Observer<PointMallEntity> { data->
            try {
                // Only ret == 1 reaches loadingSuccess. With null data or any other ret,
                // ll_content is switched to the fail state.
                if (data != null) {
                    if(data.ret == 1){
                        // An empty list leaves the header and grid untouched but still ends in
                        // loadingSuccess.
                        if(data.data.list.isNotEmpty()){
                            // 第一个商品单独展示，其余交给列表
                            val first = data.data.list[0]
                            Glide.with(this)
                                .load("http://mall.example/"+first.creditCommodityImage)
                                .into(iv_product_info)
                            tv_name_info.text = first.commodityName
                            tv_first_score.text = "${first.credit.toInt()}积分"

                            // Copies every item after index 0, so four items give three cells and
                            // one item gives an empty grid.
                            val list = arrayListOf<PointMallEntity.Data.PointData>()
                            data.data.list.forEachIndexed { index, pointData ->
                                if(index != 0){
                                    list.add(pointData)
                                }
                            }
                            pointMallAdapter.setNewData(list)
                        }
                        loadingSuccess(ll_content)
                    } else {
                        loadingFail(ll_content)
                    }
                } else {
                    loadingFail(ll_content)
                }
            }catch (e:Exception){
                // Any exception thrown inside the observer is printed and ends in the fail state
                // instead of propagating.
                e.printStackTrace()
                loadingFail(ll_content)
            }
        })
    }

}
