/*
 * Wraps the WeChat open SDK. init creates and registers the shared api, and login, pay and sharing
 * all send through it with api?, so before init those calls send nothing. Login results come back
 * later through authResult, which weChatAuth observes against the calling activity's lifecycle.
 * Launching a mini program builds its own api from the given AppID instead of using the shared
 * one. Each share path first turns a view, drawable or downloaded image into a bitmap, then
 * shareMiniProgram builds the message and compresses the cover through thumbBytes.
 */
package com.company.xiaojiuwo.manager.wechat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.company.xiaojiuwo.manager.wechat.entity.request.WeChatPayBean
import com.company.xiaojiuwo.utils.ImageUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.ByteArrayOutputStream

/**
 * 微信管理类：注册、授权登录、支付、打开/分享小程序 —— 封装微信开放SDK。
 * 微信未安装时 sendReq 返回 false，不做其它处理。
 */
object WeChatManager {
    /** 微信开放平台 AppID（占位） */
    const val APP_ID = "YOUR_WECHAT_APP_ID"

    /** 分享的小程序原始ID（占位） */
    private const val MINI_PROGRAM_USER_NAME = "YOUR_MINI_PROGRAM_ID"

    /** 低版本微信打不开小程序时的兜底网页 */
    private const val MINI_PROGRAM_WEBPAGE_URL = "https://shop.example"

    /**
     * Null until init; only init assigns it.
     */
    var api: IWXAPI? = null
        private set

    /**
     * WXEntryActivity 收到的回调（授权、分享）都发到这里；weChatAuth 只取其中的授权结果。
     */
    private val authResult = MutableLiveData<BaseResp?>()

    fun init(context: Context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true).apply {
            registerApp(APP_ID)
        }
    }

    /**
     * Returns the same LiveData the entry activity posts to; being mutable, callers can set values
     * as well as observe.
     */
    fun isAuthSuccess(): MutableLiveData<BaseResp?> {
        return authResult
    }

    /**
     * 微信授权登录：授权成功后把微信返回的 code 交给 listener；取消或失败时不回调。
     */
    fun weChatAuth(activity: AppCompatActivity, listener: OnAuthCompleteListener<String>) {
        // 清掉上一次的结果，避免新的观察者立刻收到旧的 code
        authResult.value = null
        // Drops earlier observers tied to this activity, so calling weChatAuth twice does not
        // deliver one result to two listeners.
        authResult.removeObservers(activity)
        authResult.observe(activity, object : Observer<BaseResp?> {
            override fun onChanged(resp: BaseResp?) {
                // Share responses also arrive here and are ignored, leaving the observer in place.
                // An auth response removes it whether it succeeded or not.
                if (resp is SendAuth.Resp) {
                    authResult.removeObserver(this)
                    if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                        listener.onAuthComplete(resp.code)
                    }
                }
            }
        })
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_login"
        // If init has not run, nothing is sent and the observer stays until the activity is
        // destroyed.
        api?.sendReq(req)
    }

    /**
     * 微信支付：参数都来自服务端下单返回的 WeChatPayBean，结果由 WXPayEntryActivity 处理。
     */
    fun startWeChatPay(payBean: WeChatPayBean) {
        // Field-for-field copy of the server's order reply; sign covers these values, so none is
        // altered here.
        val req = PayReq()
        req.appId = payBean.appid
        req.partnerId = payBean.partnerid
        req.prepayId = payBean.prepayid
        req.nonceStr = payBean.noncestr
        req.timeStamp = payBean.timestamp
        req.packageValue = payBean.`package`
        req.sign = payBean.sign
        api?.sendReq(req)
    }

    /**
     * 打开小程序
     * @param appId 本应用在微信开放平台的 AppID
     * @param miniProgramUserName 小程序原始ID
     * @param path 小程序页面路径
     * @param type 0 正式版，1 开发版，2 体验版
     */
    fun startWeChatMiniProgram(context: Context, appId: String, miniProgramUserName: String, path: String, type: Int) {
        val req = WXLaunchMiniProgram.Req()
        req.userName = miniProgramUserName
        req.path = path
        req.miniprogramType = type
        // Uses a fresh instance built from the caller's appId rather than the shared api, so it
        // does not depend on init.
        WXAPIFactory.createWXAPI(context, appId).sendReq(req)
    }

    /**
     * 分享小程序，封面为 view 当前的样子
     */
    fun shareToWeChatMiniProgram(view: View, path: String, title: String, content: String) {
        shareMiniProgram(ImageUtils.createBitmap(view), path, title, content)
    }

    /**
     * 分享小程序，封面为 image
     */
    fun shareToWeChatMiniProgram(image: Drawable, path: String, title: String, content: String) {
        val bitmap = if (image is BitmapDrawable) {
            image.bitmap
        } else {
            // A non-bitmap drawable is drawn onto a new bitmap of its intrinsic size. A size of
            // -1, as a ColorDrawable reports, is raised to 1 so createBitmap gets valid
            // dimensions.
            Bitmap.createBitmap(maxOf(image.intrinsicWidth, 1), maxOf(image.intrinsicHeight, 1), Bitmap.Config.ARGB_8888).also {
                image.setBounds(0, 0, it.width, it.height)
                image.draw(Canvas(it))
            }
        }
        shareMiniProgram(bitmap, path, title, content)
    }

    /**
     * 分享小程序，封面为网络图片 imageUrl（下载完成后再分享；下载失败时不带封面分享）
     */
    fun shareToWeChatMiniProgram(context: Context, imageUrl: String, path: String, title: String, desc: String) {
        // If Glide clears the request before it finishes, only onLoadCleared runs and nothing is
        // shared.
        Glide.with(context).asBitmap().load(imageUrl).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                shareMiniProgram(resource, path, title, desc)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                shareMiniProgram(null, path, title, desc)
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    /**
     * Always shares to a single chat as the release version, with the fallback web page set.
     */
    private fun shareMiniProgram(thumb: Bitmap?, path: String, title: String, desc: String) {
        val miniProgram = WXMiniProgramObject()
        miniProgram.webpageUrl = MINI_PROGRAM_WEBPAGE_URL
        miniProgram.userName = MINI_PROGRAM_USER_NAME
        miniProgram.path = path
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
        val message = WXMediaMessage(miniProgram)
        message.title = title
        message.description = desc
        if (thumb != null) {
            message.thumbData = thumbBytes(thumb)
        }
        val req = SendMessageToWX.Req()
        // Suffixes the current millisecond count so successive shares get distinct transactions;
        // two shares in the same millisecond would share one.
        req.transaction = "miniProgram${System.currentTimeMillis()}"
        req.message = message
        req.scene = SendMessageToWX.Req.WXSceneSession
        api?.sendReq(req)
    }

    /**
     * 小程序封面：居中裁成 5:4 再缩放为 500x400 的 JPEG，不超过微信的 128KB 限制
     */
    private fun thumbBytes(bitmap: Bitmap): ByteArray {
        // Example: a 1000x600 bitmap gives cropWidth min(1000, 750) = 750 and cropHeight min(600,
        // 800) = 600, cut from x = 125, y = 0. maxOf keeps a 1x1 bitmap at 1x1 instead of 0
        // height.
        val cropWidth = maxOf(1, minOf(bitmap.width, bitmap.height * 5 / 4))
        val cropHeight = maxOf(1, minOf(bitmap.height, bitmap.width * 4 / 5))
        val cropped = Bitmap.createBitmap(bitmap, (bitmap.width - cropWidth) / 2, (bitmap.height - cropHeight) / 2, cropWidth, cropHeight)
        val scaled = Bitmap.createScaledBitmap(cropped, 500, 400, true)
        val out = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, 80, out)
        return out.toByteArray()
    }
}
