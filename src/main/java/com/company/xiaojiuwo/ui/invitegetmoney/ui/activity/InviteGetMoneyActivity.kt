/*
 * Drives the invite-for-cash screen. init sets up a vertical invite-record list and a horizontal
 * new-user product strip, covers the content with a loading state, and fires three requests; their
 * LiveData observers fill the lists, a flipping notice board and the product section. Each
 * observer treats only code "0000" as success and catches exceptions, so a bad payload leaves the
 * views as they were. Saving the invite image runs as a chain: a storage permission check, a raw
 * OkHttp post that stores a scene, a view-model call for the mini program code, and finally the
 * save dialog.
 */
package com.company.xiaojiuwo.ui.invitegetmoney.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.AppConfig
import com.company.xiaojiuwo.config.H5Config
import com.company.xiaojiuwo.manager.PermisionManager
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.net.RetrofitClient
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.entity.QRCodeInfoEntity
import com.company.xiaojiuwo.ui.common.entity.request.WeChatMiniProgramCodeBean
import com.company.xiaojiuwo.ui.common.entity.request.WeChatMiniProgramCodeEncryptBean
import com.company.xiaojiuwo.ui.common.ui.dialog.TextBottomSheetDialog
import com.company.xiaojiuwo.ui.common.viewmodel.CommonViewModel
import com.company.xiaojiuwo.ui.invitegetmoney.adapter.InventGetMoneyAdapter
import com.company.xiaojiuwo.ui.invitegetmoney.adapter.NewUserProductAdapter
import com.company.xiaojiuwo.ui.invitegetmoney.entity.request.FinishListBean
import com.company.xiaojiuwo.ui.invitegetmoney.entity.request.OrderActivityRecordListBean
import com.company.xiaojiuwo.ui.invitegetmoney.entity.response.FinishListEntity
import com.company.xiaojiuwo.ui.invitegetmoney.ui.dialog.InviteImageSaveDialog
import com.company.xiaojiuwo.ui.invitegetmoney.ui.dialog.InviteQrCodeImageDialog
import com.company.xiaojiuwo.ui.invitegetmoney.viewmodel.InviteGetMoneyViewModel
import com.company.xiaojiuwo.ui.newpersongift.entity.request.NewPerSonInfoBean
import com.company.xiaojiuwo.ui.newpersongift.viewmodel.NewPersonGifViewModel
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.utils.AssetsReadUtils
import com.company.xiaojiuwo.utils.Base64Utils
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.EmptyView
import com.company.xiaojiuwo.views.decoration.HorizontalItemDecoration
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_invite_get_money.*
import kotlinx.android.synthetic.main.item_notice.view.*
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import java.io.IOException

/**
 * Implements the EasyPermissions callbacks so that permission results forwarded from
 * onRequestPermissionsResult reach onPermissionsGranted and onPermissionsDenied on this activity.
 */
class InviteGetMoneyActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {


    override fun setContentView(): Int {
        return R.layout.activity_invite_get_money
    }

    /**
     * Current page of the invite-record list; pull-to-refresh resets it to 1 and load-more
     * increments it.
     */
    private var page: Int = 1
    /**
     * Load-more compares page against this; once page >= totalPage it shows the no-more-data
     * footer instead of requesting.
     */
    private var totalPage: Int = 0
    /**
     * The view models are built with their constructors on first access rather than obtained
     * through a provider, so each lives only as long as this activity instance.
     */
    private val viewModel: InviteGetMoneyViewModel by lazy { InviteGetMoneyViewModel() }
    private val newPersonGifViewModel: NewPersonGifViewModel by lazy { NewPersonGifViewModel() }
    private val commonViewModel: CommonViewModel by lazy { CommonViewModel() }
    private val adapter: InventGetMoneyAdapter by lazy {
        InventGetMoneyAdapter()
    }
    private val newUserProductAdapter: NewUserProductAdapter by lazy {
        NewUserProductAdapter()
    }

    override fun init() {
        // Invite records scroll vertically, while new-user products scroll horizontally with an
        // item decoration and the hIndicator bound to that list.
        rv_invite_get_money.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_invite_get_money.adapter = adapter
        rv_new_user_product.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rv_new_user_product.adapter = newUserProductAdapter
        rv_new_user_product.addItemDecoration(HorizontalItemDecoration(10, this))
        hIndicator.bindRecyclerView(rv_new_user_product)
        Glide.with(this)
                .load(R.mipmap.bg_invite_get_money_share)
                .into(iv_share_wechat_friend)
        Glide.with(this)
                .load(R.mipmap.icon_logo_wechat)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(iv_logo)
        // The three progress labels are fixed text, with \n splitting each into two lines; no
        // response sets them.
        tv_invite_get_money_progress_1.text = "您得\n6元"
        tv_invite_get_money_progress_2.text = "您得\n3元"
        tv_invite_get_money_progress_3.text = "您得\n6元"
        // Both gestures are disabled here, so the refresh and load-more listeners set in
        // setListener do not fire from the user's pulls as configured.
        refresh.setEnableRefresh(false)
        refresh.setEnableLoadMore(false)
        // ll_content stays in the loading state until the invite-record observer calls
        // loadingSuccess; the product and notice requests do not end it.
        loading(ll_content)
        getInviteGetMoneyList(page)
        getNewUserProductList()
        getFinishList()
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar) {
            finish()
        }
        tv_rule.setOnClickListener {
            // The rule text is read from a bundled asset file and parsed as HTML, so markup in
            // that file is rendered in the bottom sheet.
            TextBottomSheetDialog.start(this, "活动规则", Html.fromHtml(AssetsReadUtils.getText(this, "invite_get_money_rule.txt")))
        }
        iv_share_wechat_friend.setOnClickListener {
            share()
        }
        iv_save_image.setOnClickListener {
            // Saving always goes through the permission check first; the save chain only starts
            // once storage permission is held.
            checkStoragePermission()
        }
        iv_invite_code.setOnClickListener {
            // The QR dialog receives the same JSON payload that the save dialog later gets.
            InviteQrCodeImageDialog.start(this, getInviteGetMoneyQrInfo())
        }
        tv_attention.setOnClickListener {
            RouterManager.routerToWebViewActivity(this, "关注公众号", "https://mp.weixin.qq.com/s/O0b4lotCWwvsUC01SHWa3A")

        }
        // Position i indexes the adapter's own data, so the clicked product's commodityId is
        // passed to the detail screen under the key "commodityId".
        newUserProductAdapter.setOnItemClickListener { adapter, view, i ->
            startActivity(Intent(this, ProductDetailActivity::class.java).putExtra(
                    "commodityId",
                    newUserProductAdapter.data[i].commodityId
            ))
        }
        adapter.setOnItemChildClickListener { adapter, view, i ->
            when (view.id) {
                R.id.tv_invite_share -> {
                    share()
                }
            }
        }

        refresh.setOnRefreshListener {
            // Resetting to page 1 makes the observer replace the list rather than append to it.
            page = 1
            getInviteGetMoneyList(page)
        }

        refresh.setOnLoadMoreListener {
            if (page >= totalPage) {
                refresh.finishLoadMoreWithNoMoreData()
            } else {
                page++
                getInviteGetMoneyList(page)
            }
        }
    }

    private fun share() {
        // The non-null assertion relies on the bundled share image existing; a null drawable would
        // throw here before anything is shared.
        val icon = ContextCompat.getDrawable(this, R.mipmap.image_invite_get_money_share)!!
        // The mini program path is built from the current userId and shopId, so the shared card
        // carries this user's and shop's ids.
        WeChatManager.shareToWeChatMiniProgram(
                image = icon,
                path = H5Config.getInventGetMoneyPath(UserInfoManager.userId, ShopInfoManager.shopId),
                title = "点击查收：我给你送了一份新人好礼",
                content = ""
        )
    }

    /**
     * The page argument decides how results are merged: page 1 replaces the adapter data, and any
     * later page appends to it.
     */
    private fun getInviteGetMoneyList(page: Int) {
        // Each call observes the LiveData returned by the view model with this activity as
        // lifecycle owner.
        viewModel.getOrderActivityRecordList(OrderActivityRecordListBean()).observe(this, Observer {
            try {
                if (it?.code == "0000") {
                    totalPage = 0
                    // A null or empty list on page 1 shows the empty view; on a later page nothing
                    // changes, so the rows already loaded stay.
                    if (it.data.list != null && it.data.list?.isNotEmpty() == true) {
                        if (page == 1) {
                            adapter.setNewData(it.data.list)
                        } else {
                            adapter.addData(it.data.list!!)
                        }
                    } else if (page == 1) {
                        adapter.setEmptyView(
                                EmptyView(this)
                                        .setImage(R.mipmap.no_filter_good)
                                        .setEmptyText("暂未邀请好友")
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // These run whenever the observer fires, including on a non-success code or a caught
            // exception, so the refresh, load-more and loading indicators always stop.
            refresh.finishRefresh()
            refresh.finishLoadMore()
            loadingSuccess(ll_content)
        })
    }

    private fun getNewUserProductList() {
        // Asks for page 1 with up to 20 items of a fixed activity; a non-success code leaves both
        // the product list and the section's visibility untouched.
        newPersonGifViewModel.giftInfo(NewPerSonInfoBean(activityId = "d8ca6247e0f34c6e910a9516805e45c6", pageNo = 1, pageSize = 20)).observe(this, Observer {
            try {
                if (it?.code == "0000") {
                    if (it.data.commodityList?.isNotEmpty() == true) {
                        newUserProductAdapter.setNewData(it.data.commodityList)
                        // The section is shown only when the commodity list has entries and is
                        // hidden otherwise.
                        ll_new_user_product.visibility = View.VISIBLE
                    } else {
                        ll_new_user_product.visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        })
    }

    private fun getFinishList() {
        viewModel.getFinishList(FinishListBean(1, 100)).observe(this, Observer {
            try {
                if (it?.code == "0000") {
                    // On success with records, the notices are added and the flipper shown.
                    if (it.data.list?.isNotEmpty() == true) {
                        setNotice(it.data.list!!)
                        vf_notice.visibility = View.VISIBLE
                    } else {
                        // INVISIBLE rather than GONE keeps the notice area's space in the layout
                        // when there are no records.
                        vf_notice.visibility = View.INVISIBLE
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * Inflates one item_notice view per record into vf_notice and then starts flipping; views are
     * only added, so each call appends to whatever the flipper already holds.
     */
    private fun setNotice(noticeList: List<FinishListEntity.Data.ListBean>) {
        noticeList.forEach { info: FinishListEntity.Data.ListBean ->
            LayoutInflater.from(this).inflate(R.layout.item_notice, null).apply {
                // info.mobile and info.money are inserted into the message as they are, with no
                // formatting.
                tvNotice.text = "尾号${info.mobile}的用户成功推荐一人，共获得${info.money}元现金"
                vf_notice.addView(this)
            }
        }
        vf_notice.startFlipping()
    }

    /**
     * Serialises a type "3" QR payload whose code19 and code91 are the userId and shopId, each
     * encoded by Base64Utils.
     */
    private fun getInviteGetMoneyQrInfo(): String {
        return Gson().toJson(
                QRCodeInfoEntity(
                        QRCodeInfoEntity.Data(
                                type = "3",
                                code19 = Base64Utils.encodeToString(UserInfoManager.userId),
                                code91 = Base64Utils.encodeToString(ShopInfoManager.shopId)
                        )
                )
        )
    }


    /**
     * The save dialog needs a server-stored scene first, so this starts that request chain rather
     * than opening a dialog directly.
     */
    private fun showInviteImageSaveDialog() {
        getWeChatMiniProgramCodeEncrypt1()
    }

    private fun checkStoragePermission() {
        if (PermisionManager.hasStoragePermissions(this)) {
            showInviteImageSaveDialog()
        } else {
            // The system result comes back through onRequestPermissionsResult below and from there
            // to the EasyPermissions callbacks.
            PermisionManager.requestStoragePermissions(this)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing this as receiver is what routes the results to onPermissionsGranted and
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Storage permissions are checked again as a whole, because this callback also fires when
        // only some of the requested permissions were granted.
        if (PermisionManager.hasStoragePermissions(this)) {
            showInviteImageSaveDialog()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Only a permanent denial shows the settings dialog; an ordinary denial does nothing, so
        // tapping save again asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                    .setNegativeButton("")
                    .setPositiveButton("去设置")
                    .setRationale("存储权限被禁止并且选择不再询问，请到设置手动开启权限！")
                    .setTitle("应用权限被禁止")
                    .build()
                    .show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A return from the settings screen is accepted whatever resultCode it carries; other
        // request codes need RESULT_OK, though none are handled in the when.
        if (resultCode == Activity.RESULT_OK || requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            when (requestCode) {
                // returning from the app settings screen
                AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE -> {
                    // The user may return from settings without enabling storage, so permission is
                    // checked again before the save chain starts.
                    if (PermisionManager.hasStoragePermissions(this)) {
                        showInviteImageSaveDialog()
                    }
                }
            }
        }
    }

    /**
     * Stores the scene through commonViewModel and passes a non-empty result to
     * getWeChatMiniProgramCode; an empty result shows the parameter error toast.
     */
    private fun getWeChatMiniProgramCodeEncrypt() {
        commonViewModel.getWeChatMiniProgramCodeEncrypt(
                WeChatMiniProgramCodeEncryptBean(
                        scene = "${UserInfoManager.userId},${ShopInfoManager.shopId},1"
                )
        ).observe(this, Observer {
            try {
                if (!TextUtils.isEmpty(it)) {
                    getWeChatMiniProgramCode(it)
                } else {
                    ToastUtils.showShort("参数获取错误")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    private fun getWeChatMiniProgramCodeEncrypt1() {
        // Posts the same comma-joined scene as a form field to the server's scene endpoint using
        // the app's shared OkHttp client.
        val TYPE = "application/x-www-form-urlencoded".toMediaTypeOrNull()
        val request = Request.Builder()
                .post(RequestBody.create(TYPE, "scene=${UserInfoManager.userId},${ShopInfoManager.shopId},1"))
                .url(AppConfig.serverBaseUrl + "a/api/qrcode/scene/put")
                .build()
        // The enqueue callbacks run on an OkHttp worker thread, not the main thread.
        RetrofitClient.okHttpClient().newCall(request)
                .enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        // A network failure only prints the stack trace; the user sees no toast
                        // and no dialog.
                        e.printStackTrace()
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // the response body is the stored scene used for the mini program code
                        val scene = if (response.isSuccessful) response.body?.string() else null
                        // Switching is needed because the toast and the LiveData observe call made
                        // inside getWeChatMiniProgramCode must run on the main thread.
                        runOnUiThread {
                            if (!TextUtils.isEmpty(scene)) {
                                // The !! holds because isEmpty returned false, which also rules
                                // out null.
                                getWeChatMiniProgramCode(scene!!)
                            } else {
                                ToastUtils.showShort("参数获取错误")
                            }
                        }
                    }
                })
    }


    /**
     * Requests the mini program code for the stored scene and a fixed page path, with 400 as the
     * third argument.
     */
    fun getWeChatMiniProgramCode(param: String) {
        commonViewModel.getWeChatMiniProgramCode(
                WeChatMiniProgramCodeBean(
                        param,
                        "activityPages/pages/present/receive/index",
                        400
                )
        ).observe(this, Observer {
            try {
                // Success is ret == 1; the save dialog then opens with the QR JSON and the image
                // URL from the response.
                if (it?.ret == 1) {
                    InviteImageSaveDialog.start(this, getInviteGetMoneyQrInfo(), it.data.url)

                } else {
                    // On failure, errmsg is shown only when present; a null errmsg leaves the user
                    // with no message.
                    it.errmsg?.apply {
                        ToastUtils.showShort(this)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

}
