/*
 * Builds two invite QR codes for the current user and shop, a regular one and a VIP one, shows
 * each with its invite count, and lets the user save either code as an image. init fills both
 * panels: each one Base64-encodes the user and shop ids, wraps them in a JSON payload, renders
 * that as a 400x400 QR bitmap and then observes a view-model LiveData for the count. A save click
 * records which bitmap to save in `type` and then runs the storage permission check. All three
 * paths that can end with permission granted (already granted, the EasyPermissions callback, or
 * return from system settings) read `type` to choose the bitmap.
 */
package com.company.xiaojiuwo.ui.invite.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.PermisionManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.entity.QRCodeInfoEntity
import com.company.xiaojiuwo.ui.invite.viewmodel.InviteViewModel
import com.company.xiaojiuwo.ui.selectshop.ui.SelectShopActivity
import com.company.xiaojiuwo.utils.Base64Utils
import com.company.xiaojiuwo.utils.ImageUtils
import com.company.xiaojiuwo.utils.ZXingUtils
import com.company.xiaojiuwo.views.TitleBar
import com.google.gson.Gson

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class MyInventInfoActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Created on first use and kept for the activity's lifetime, so both count requests and every
     * re-run of init share one instance.
     */
    private val viewModel: InviteViewModel by lazy { InviteViewModel() }
    /**
     * Holds the pending save target between a click and the permission callbacks: 1 is the regular
     * code, 2 is the VIP code, and 0 matches no branch in saveImage, so nothing is saved.
     */
    private var type = 0
    /**
     * Assigned in setInventInfo. saveImage checks isInitialized before using it, so a save attempt
     * that comes before init does nothing.
     */
    lateinit var bitmap: Bitmap
    lateinit var bitmapVipQrCode: Bitmap

    override fun initStatusBar() {
        StatusBarManager.setStatusBar(this, R.color.color_2cafd2, false)
    }

    override fun setContentView(): Int {
        return R.layout.activity_my_invent_info
    }

    /**
     * Runs both panels in sequence, and each one starts its own count request. onRestart calls
     * this again, so all of it must work when repeated.
     */
    override fun init() {
        setInventInfo()
        setVipInventInfo()
    }

    // Back from SelectShopActivity (or any other screen): built again for the shop saved now.
    override fun onRestart() {
        super.onRestart()
        init()
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(findViewById<TitleBar>(R.id.toolbar)
        ) {
            finish()
        }
        findViewById<TextView>(R.id.tv_shop).setOnClickListener {
            startActivity(Intent(this, SelectShopActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_save_invite_qr_code_image).setOnClickListener {
            type = 1
            checkStoragePermission()
        }
        findViewById<TextView>(R.id.tv_invite_check).setOnClickListener {
            startActivity(Intent(this, MyInventListActivity::class.java))
        }
        // Only one of the two panels is visible at a time. These two switches swap them without
        // rebuilding anything, so both QR codes stay ready.
        findViewById<LinearLayout>(R.id.ll_invite_type_switch).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_invite).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_vip_invite).visibility = View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.ll_vip_invite_type_switch).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_invite).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_vip_invite).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_shop_vip).setOnClickListener {
            startActivity(Intent(this, SelectShopActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_save_vip_invite_qr_code_image).setOnClickListener {
            type = 2
            checkStoragePermission()
        }
        findViewById<TextView>(R.id.tv_vip_invite_check).setOnClickListener {
            startActivity(Intent(this, MyVipInventListActivity::class.java))
        }
    }

    private fun setInventInfo() {
        findViewById<TextView>(R.id.tv_shop).text = "当前门店:${ShopInfoManager.getShopName()}"
        findViewById<TextView>(R.id.tv_hint).text = "邀请成功后,该用户为${ShopInfoManager.getShopName()}门店会员"

        // The ids are Base64-encoded before they go into the payload. The VIP panel repeats the
        // same steps, and the two payloads differ only in the first Data argument ("1" here, "2"
        // there).
        val userId = Base64Utils.encodeToString(UserInfoManager.getUserId())
        val shopId = Base64Utils.encodeToString(ShopInfoManager.getShopId())
        val qrCodeInfoEntity =
            QRCodeInfoEntity(QRCodeInfoEntity.Data("1", userId, shopId))
        // The QR code holds Gson's JSON form of the entity, not the raw ids, so a reader of the
        // code must parse the same structure.
        val qrCodeJson = Gson().toJson(qrCodeInfoEntity)
        bitmap = ZXingUtils.createQRImage(qrCodeJson, 400, 400)!!
        findViewById<ImageView>(R.id.iv_invite_qr_code_image).setImageBitmap(
            bitmap
        )

        getInventList()
    }

    private fun getInventList() {
        // Shows the loading state over the content area. Only this request clears it. The VIP
        // request runs without a loading indicator.
        loading(findViewById<RelativeLayout>(R.id.rl_content))
        viewModel.myInventList().observe(this, Observer {
            try {
                if (it != null) {
                    if (it.ret == 1) {
                        // The count is the size of the returned user list, while the VIP panel
                        // shows the server's `total` field instead.
                        findViewById<TextView>(R.id.tv_invite_count).text =
                            it.data.userList.size.toString()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Called outside the try block, so the loading state ends even when the result is
            // null, ret is not 1, or reading the data throws.
            loadingSuccess(findViewById<RelativeLayout>(R.id.rl_content))
        })
    }

    private fun setVipInventInfo() {
        findViewById<TextView>(R.id.tv_shop_vip).text = "当前门店:${ShopInfoManager.getShopName()}"

        val userId = Base64Utils.encodeToString(UserInfoManager.getUserId())
        val shopId = Base64Utils.encodeToString(ShopInfoManager.getShopId())
        val qrCodeInfoEntity =
            QRCodeInfoEntity(QRCodeInfoEntity.Data("2", userId, shopId))
        val qrCodeJson = Gson().toJson(qrCodeInfoEntity)
        bitmapVipQrCode = ZXingUtils.createQRImage(qrCodeJson, 400, 400)!!
        findViewById<ImageView>(R.id.iv_vip_invite_qr_code_image).setImageBitmap(
            bitmapVipQrCode
        )

        getVipInventList()
    }

    private fun getVipInventList() {
        viewModel.getVipInventList().observe(this, Observer {
            try {
                if (it != null) {
                    if (it.ret == 1) {
                        findViewById<TextView>(R.id.tv_vip_invite_count).text =
                            "${it.data.total}"
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * The parameter is the value of `type` at the time of the call. Any value other than 1 or 2
     * falls through without saving.
     */
    private fun saveImage(type: Int) {
        when (type) {
            1 -> {
                if (::bitmap.isInitialized) {
                    ImageUtils.saveFile(this, bitmap)
                }
            }
            2 -> {
                if (::bitmapVipQrCode.isInitialized) {
                    ImageUtils.saveFile(this, bitmapVipQrCode)
                }
            }
        }
    }

    /**
     * If permission is already held, the image is saved at once. Otherwise the request result
     * arrives later through onRequestPermissionsResult.
     */
    private fun checkStoragePermission() {
        if (PermisionManager.hasStoragePermissions(this))
            saveImage(type)
        else
            PermisionManager.requestStoragePermissions(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Checks the full storage permission set again before saving, so granting only part of a
        // multi-permission request does not trigger a save.
        if (PermisionManager.hasStoragePermissions(this))
            saveImage(type)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Opens the settings dialog only when a permission was permanently denied. An ordinary
        // denial just drops the pending save.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                .setNegativeButton("")
                .setPositiveButton("去设置")
                .setRationale("存储权限被禁止并且选择不再询问，请到设置手动开启权限！")
                .setTitle("应用权限被禁止")
                .build().show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Returning from the settings screen opened by AppSettingsDialog resumes the save that was
        // pending, using the `type` recorded earlier, but only if permission is now granted.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (PermisionManager.hasStoragePermissions(this)) {
                saveImage(type)
            }
        }
    }

}
