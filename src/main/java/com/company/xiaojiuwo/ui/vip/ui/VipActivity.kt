/*
 * Shows the VIP membership page and starts the membership purchase. The page has a member-status
 * header, a grid of member rights, a list of activities, a paged product grid and a
 * birthday-coupon banner. init reads the launch extras and wires the three RecyclerViews, then
 * refresh() fires every load at once; each request returns an observable result whose callback
 * fills one part of the screen. The info load stores vipId, which both buy buttons need before
 * they do anything, and a successful payment result coming back through onActivityResult closes
 * the page. The page and totalPage fields are shared between the load-more listener and the
 * product loader.
 */
package com.company.xiaojiuwo.ui.vip.ui

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.manager.CommonRequestManager
import com.company.xiaojiuwo.ui.common.ui.dialog.CommonDialog
import com.company.xiaojiuwo.ui.newpersongift.entity.request.NewPerSonInfoBean
import com.company.xiaojiuwo.ui.newpersongift.viewmodel.NewPersonGifViewModel
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.ui.vip.adapter.VipActivityAdapter
import com.company.xiaojiuwo.ui.vip.adapter.VipInterestAdapter
import com.company.xiaojiuwo.ui.vip.adapter.VipProductAdapter
import com.company.xiaojiuwo.ui.vip.entity.request.VipActivityBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipBirthdayCouponAcquireBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipBirthdayCouponCheckBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipInfoBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipPayBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipRightBean
import com.company.xiaojiuwo.ui.vip.entity.response.VipInfoEntity
import com.company.xiaojiuwo.ui.vip.entity.response.VipRightEntity
import com.company.xiaojiuwo.ui.vip.viewmodel.VipViewModel
import com.company.xiaojiuwo.utils.DataUtils
import com.company.xiaojiuwo.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_vip.*

class VipActivity : BaseActivity() {
    // Launch mode read from the "type" extra. Only the value 1 takes the shop id and invite code
    // from the intent; any other value uses the current shop from ShopInfoManager and leaves the
    // invite code empty.
    private var type:Int=0
    private val vipViewModel: VipViewModel by lazy { VipViewModel() }
    private val newPersonGifViewModel: NewPersonGifViewModel by lazy { NewPersonGifViewModel() }
    private val vipInterestAdaper:VipInterestAdapter by lazy { VipInterestAdapter() }
    private val vipActivityAdaper:VipActivityAdapter by lazy { VipActivityAdapter() }
    private val vipProductAdapter: VipProductAdapter by lazy { VipProductAdapter() }
    // Empty until getVipInfo succeeds; while it is empty the open and renew buttons return without
    // paying.
    private var vipId:String=""
    // Last product page requested, starting at 1. The load-more listener advances it, refresh()
    // resets it, and getVipProductList steps it back when a later page fails.
    private var page=1
    private var inviteCode:String=""
    private var shopId=""
    // Set from the count field of each successful product response and compared against page to
    // decide whether another page exists.
    private var totalPage=0
    override fun setContentView(): Int {
        return R.layout.activity_vip
    }


    override fun init() {
        type=intent.getIntExtra("type",0)
        if(type==1){
            // With type 1 both the shopId and inviteCode extras must be present, because the !!
            // throws when either is missing.
            shopId=intent.getStringExtra("shopId")!!
            inviteCode=intent.getStringExtra("inviteCode")!!
        }else{
            shopId=ShopInfoManager.getShopId()
        }
        // Rights are laid out in three columns and products in two, while activities use a single
        // vertical list.
        rv_interest.layoutManager=GridLayoutManager(this,3)
        rv_interest.adapter=vipInterestAdaper
        rv_activity.layoutManager=LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        rv_activity.adapter=vipActivityAdaper
        rc_product.layoutManager=GridLayoutManager(this,2)
        rc_product.adapter=vipProductAdapter
        // Refresh is disabled on the layout before the first load, so the initial data comes from
        // the refresh() call that follows.
        refresh.setEnableRefresh(false)
        refresh()
    }

    override fun initStatusBar() {
        StatusBarManager.setStatusBar(this,R.color.vip_theme,true)
    }
    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar) {
            finish()
        }
        // Open and renew both call vipPay with the same arguments; the empty check keeps a
        // purchase from starting before the member info has supplied an id.
        tv_vip_open.setOnClickListener {
            if(TextUtils.isEmpty(vipId)){
                return@setOnClickListener
            }
            vipPay(vipId,shopId, inviteCode)
        }
        tv_vip_continue.setOnClickListener {
            if(TextUtils.isEmpty(vipId)){
                return@setOnClickListener
            }
            vipPay(vipId,shopId, inviteCode)
        }
        tv_vip_agreement.setOnClickListener {
            RouterManager.routerToWebViewActivity(this,"服务协议","https://shop.example/h5/mine/agreement.html")
        }
        // Opens the interest detail screen with the adapter's whole list, cast to ArrayList so it
        // can be put into the intent, plus the tapped position.
        vipInterestAdaper.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this,VipInterestActivity::class.java)
                    .putExtra("vipInterestList",vipInterestAdaper.data as ArrayList<VipRightEntity.Data>)
                    .putExtra("position",position))
        }
        refresh.setOnRefreshListener {
            page=1
            getVipProductList(page)
        }
        // Stops when page has reached totalPage. With totalPage 3 and page 3 the footer is set to
        // no more data; with page 2 the counter becomes 3 and page 3 is requested.
        refresh.setOnLoadMoreListener {
            if(totalPage<=page){
                refresh.finishLoadMoreWithNoMoreData()
                return@setOnLoadMoreListener
            }
            page += 1
            getVipProductList(page)
        }
        iv_vip_birthday_close.setOnClickListener {
            rl_vip_birthday_hint.visibility=View.GONE
        }
        tv_vip_birthday_get.setOnClickListener {
            vipBirthdayCouponAcquire()
        }
        // Each activity row carries its own androidUrl, which RouterManager resolves.
        vipActivityAdaper.setOnItemClickListener { _, _, position ->
            RouterManager.routerByConfig(this,vipActivityAdaper.data[position].androidUrl)
        }
        // Tapping a product opens its detail screen, passing only that item's commodityId.
        vipProductAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this,ProductDetailActivity::class.java).
            putExtra("commodityId",vipProductAdapter.data[position].commodityId))
        }
    }

    // Loads every section. It is also rerun after a birthday coupon is acquired, so the status and
    // banner reflect the new state. Product paging restarts at page 1, which replaces the list
    // rather than appending to it.
    private fun refresh(){
        getVipInfo()
        vipBirthdayCouponCheck()
        getVipRightList()
        getVipActivityList()
        page=1
        getVipProductList(page)
    }
    // Only this request drives the loading state of rl_content, and the VIP status is saved to
    // UserInfoManager before the view is filled. A null result, a ret other than 1, or an
    // exception thrown while applying the data all lead to loadingFail.
    private fun getVipInfo(){
        loading(rl_content)
        vipViewModel.getVipInfo(VipInfoBean(vipType="0"))
                .observe(this, Observer {
                    try {
                        if(it!=null&&it.ret==1){
                            UserInfoManager.saveVipStatus(it.data.vipState)
                            setVipInfo(it.data)
                            loadingSuccess(rl_content)
                        }else{
                            loadingFail(rl_content,it?.errmsg)
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                        loadingFail(rl_content)
                    }
                })
    }
    // vipState "1" shows the opened header: a white title on the opened theme colour, the avatar,
    // the nickname, and the VIP name followed by the end date. Every other value shows the price
    // header in the default theme. vipId is stored first in both cases.
    private fun setVipInfo(data: VipInfoEntity.Data){
        vipId=data.vipId
        if(data.vipState=="1"){
            StatusBarManager.setStatusBar(this,R.color.vip_opened_theme,false)
            toolbar.setTitleBarBackground(ContextCompat.getDrawable(this,R.color.vip_opened_theme))
            toolbar.setLeftImageDrawable(ContextCompat.getDrawable(this,R.mipmap.back_trans))
            toolbar.setTitleColour(ContextCompat.getColor(this,R.color.white))
            Glide.with(this).load(data.userImage).apply(RequestOptions.bitmapTransform(CircleCrop())).into(iv_head_image)
            tv_nickname.text =data.userNickname
            tv_vip_date.text=data.vipName + "  " +data.vipEndDate + " 到期"
            rl_vip_top.visibility=View.GONE
            rl_vip_top_opened.visibility=View.VISIBLE
        }else{
            StatusBarManager.setStatusBar(this,R.color.vip_theme,true)
            toolbar.setTitleBarBackground(ContextCompat.getDrawable(this, R.color.vip_theme))
            toolbar.setLeftImageDrawable(ContextCompat.getDrawable(this,R.mipmap.back))
            toolbar.setTitleColour(ContextCompat.getColor(this, R.color.color_333333))
            // The price passes through DataUtils.formatDouble before it is placed in the text.
            tv_vip_price.text="年卡仅" + DataUtils.formatDouble(data.vipPrice) + "元"
            rl_vip_top.visibility=View.VISIBLE
            rl_vip_top_opened.visibility=View.GONE
        }
    }
    // On failure the errmsg is toasted only when present, and exceptions are only logged, so the
    // grid keeps whatever it showed before.
    private fun getVipRightList(){
        vipViewModel.getVipRightList(VipRightBean("0"))
                .observe(this, Observer {
                    try {
                        if(it!=null&&it.ret==1){
                            vipInterestAdaper.setNewData(it.data)
                        }else{
                            it?.errmsg?.let { ToastUtils.showShort(it) }
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                })
    }
    // Same failure handling as the rights list; the activity list keeps its previous rows.
    private fun getVipActivityList(){
        vipViewModel.getVipActivityList(VipActivityBean("0"))
                .observe(this, Observer {
                    try {
                        if(it!=null&&it.ret==1){
                            vipActivityAdaper.setNewData(it.data)
                        }else{
                            it?.errmsg?.let { ToastUtils.showShort(it) }
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                })
    }
    // The banner is shown only when the response flag birthdayCoupon is true. A failed request
    // leaves its visibility unchanged.
    private fun vipBirthdayCouponCheck(){
        vipViewModel.vipBirthdayCouponCheck(VipBirthdayCouponCheckBean(UserInfoManager.getUserId(),"0"))
                .observe(this, Observer {
                    try {
                        if(it!=null&&it.ret==1){
                            rl_vip_birthday_hint.visibility=if(it.data.birthdayCoupon)View.VISIBLE else View.GONE
                        }else{
                            it?.errmsg?.let { ToastUtils.showShort(it) }
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                })
    }
    // The blocking loading ends as soon as any result arrives, before it is checked. On success
    // the whole page reloads and the success dialog opens.
    private fun vipBirthdayCouponAcquire(){
        loading(false)
        vipViewModel.vipBirthdayCouponAcquire(VipBirthdayCouponAcquireBean(UserInfoManager.getUserId(),"0"))
                .observe(this, Observer {
                    finishLoading()
                    try {
                        if(it!=null&&it.ret==1){
                            refresh()
                            showSuccessDialog()
                        }else{
                            it?.errmsg?.let { ToastUtils.showShort(it) }
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                })
    }
    // Only the confirm action is given a listener: it opens the coupon list and closes this page.
    private fun showSuccessDialog(){
        CommonDialog.start(this, "领取成功", "可前往“优惠券”查看生日酒优惠券", "立即前往", "再看看", View.OnClickListener {
            RouterManager.routerToMyCouponListActivity(this)
            finish()
        })
    }
    // Products come from the gift-info request with a fixed activity id, and success here is code
    // "0000" rather than ret 1. The page parameter is the page this call asked for, which can
    // differ from the field by the time the result arrives.
    private fun getVipProductList(page: Int) {
        newPersonGifViewModel.giftInfo(NewPerSonInfoBean(activityId = "d704718a740141a991fc3cca5d1935d7", pageNo = page))
            .observe(this, Observer {
                if (it?.code == "0000") {
                    totalPage = it.data.count
                    // The first page replaces the adapter data and hides ll_product when the list
                    // is null or empty; later pages append.
                    if (page == 1) {
                        vipProductAdapter.setNewData(it.data.commodityList)
                        ll_product.visibility=if(it.data.commodityList.isNullOrEmpty())View.GONE else View.VISIBLE
                    } else {
                        vipProductAdapter.addData(it.data.commodityList)
                    }
                } else if (page > 1 && this@VipActivity.page == page) {
                    // A failed later page steps the counter back so the next load-more asks for it again.
                    this@VipActivity.page = page - 1
                }
                // Both finish calls run on success and on failure, so neither the footer nor the
                // header stays in its loading state.
                refresh.finishLoadMore()
                refresh.finishRefresh()
            })
    }
    // storeId and refereeId both come from init, and refereeId is empty unless the page was
    // launched with type 1. On success the response data is handed to the pay screen, which
    // reports back through onActivityResult.
    private fun vipPay(vipId:String,shopId:String, inviteCode:String){
        loading(false)
        vipViewModel.vipPay(VipPayBean(vipId=vipId, storeId = shopId, refereeId = inviteCode))
                .observe(this, Observer {
                    finishLoading()
                    try {
                        if(it!=null&&it.ret==1){
                            RouterManager.routerToPayActivityForResult(this,"","50","",-1f,-1,it.data,1)
                        }else{
                            it?.errmsg?.let { ToastUtils.showShort(it) }
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                })
    }

    // The request code is not checked, so any RESULT_OK result is treated as a payment result, and
    // data must then be non-null or the !! throws. On success the member info is reloaded through
    // CommonRequestManager and this page closes; results other than RESULT_OK are ignored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode== Activity.RESULT_OK){
            if(data!!.getBooleanExtra("isPaySuccess",false)){
                ToastUtils.showShort("支付成功")
                CommonRequestManager.getVipInfo(this)
                finish()
            }else{
                ToastUtils.showShort("支付失败")
            }
        }
    }
}
