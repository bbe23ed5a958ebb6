/*
 * Shows the detail of one coupon, in a mode chosen by the "type" extra: mode 0 fetches by
 * couponCode and mode 1 fetches by activityId. Both requests go through CouponListViewModel and
 * return the same CouponDetailEntity.Data, which setCouponDetailInfo renders. Each fetch shows the
 * loading state on ll_content and ends in either success or failure.
 */
package com.company.xiaojiuwo.ui.coupon.ui

import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Base64
import android.view.View
import androidx.lifecycle.Observer
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.coupon.entity.request.CouponActivityDetailBean
import com.company.xiaojiuwo.ui.coupon.entity.request.CouponDetailBean
import com.company.xiaojiuwo.ui.coupon.entity.response.CouponDetailEntity
import com.company.xiaojiuwo.ui.coupon.viewmodel.CouponListViewModel
import kotlinx.android.synthetic.main.activity_my_coupon_detail.*

/**
 * Description: 优惠券详情
 */
class MyCouponDetailActivity : BaseActivity() {
    private var type: Int = 0 // 0优惠券详情，1优惠券活动详情
    private val viewModel by lazy { CouponListViewModel() }
    private var couponCode: String? = ""
    private var activityId: String? = ""

    override fun init() {
        // A missing extra gives mode 0; any value other than 0 or 1 loads nothing.
        type = intent.getIntExtra("type", 0)
        couponCode = intent.getStringExtra("couponCode")
        activityId = intent.getStringExtra("activityId")
        if (type == 0) {
            // The !! throws if the caller did not pass the id that matches the mode.
            // CouponListActivity passes type 1 together with activityId.
            getCouponDetail(couponCode!!)
        } else if (type == 1) {
            getCouponActivityDetail(activityId!!)
        }
    }

    override fun setContentView(): Int {
        return R.layout.activity_my_coupon_detail
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar) {
            finish()
        }
    }

    /**
     * 获取详细信息
     */
    private fun getCouponDetail(couponCode: String) {
        loading(ll_content)
        viewModel.couponDetail(CouponDetailBean(couponCode)).observe(this, Observer {
            try {
                if (it != null) {
                    if (it.ret == 1) {
                        setCouponDetailInfo(it.data)
                        loadingSuccess(ll_content)
                    } else {
                        // A reply with ret other than 1 shows the server's errmsg, while a null
                        // reply or an exception shows a generic failure.
                        loadingFail(ll_content, it.errmsg)
                    }
                } else {
                    loadingFail(ll_content)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                loadingFail(ll_content)
            }
        })
    }

    /**
     * 获取优惠券活动详细信息
     */
    private fun getCouponActivityDetail(activityId: String) {
        loading(ll_content)
        viewModel.couponActivityDetail(CouponActivityDetailBean(activityId)).observe(this, Observer {
            try {
                if (it != null) {
                    if (it.ret == 1) {
                        setCouponDetailInfo(it.data)
                        loadingSuccess(ll_content)
                    } else {
                        loadingFail(ll_content, it.errmsg)
                    }
                } else {
                    loadingFail(ll_content)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                loadingFail(ll_content)
            }
        })
    }

    private fun setCouponDetailInfo(data: CouponDetailEntity.Data) {
        tv_name.text = data.name
        tv_rule.text = data.use_rule
        // Renders as "begin - end", for example "2020.01.01 - 2020.01.31".
        tv_date.text = "${data.begin_date} - ${data.end_date}"
        tv_notice.text = data.remark
        // The image string is expected to be "header,payload". The segment after the first comma
        // is Base64-decoded into bytes, and the whole byte array is turned into a bitmap.
        if (!TextUtils.isEmpty(data.image)) {
            iv_image.setImageBitmap(
                BitmapFactory.decodeByteArray(
                    Base64.decode(data.image.split(",")[1], Base64.DEFAULT),
                    0,
                    Base64.decode(data.image.split(",")[1], Base64.DEFAULT).size
                )
            )
            iv_image.visibility = View.VISIBLE
        } else {
            // Removes the image view from the layout when no image is given, so no empty gap
            // remains.
            iv_image.visibility = View.GONE
        }
    }
}
