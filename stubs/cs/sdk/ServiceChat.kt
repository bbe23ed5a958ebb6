/*
 * Stand-in for the customer-service chat SDK (not served by any registry): a session that keeps the
 * user and the last message; opening the chat page is a no-op toast. Only the members this app calls.
 */
package cs.sdk

import android.content.Context
import android.widget.Toast

/** 随咨询发送的商品卡片 */
class ProductDetail(val title: String?, val desc: String?, val picture: String?, val note: String?)

/** 访客信息 */
class ServiceUser(val userId: String?, val nickname: String?, val mobile: String?, val avatarUrl: String?)

object ServiceChat {
    private var appContext: Context? = null
    var appKey: String? = null
        private set
    var user: ServiceUser? = null
        private set
    /** 会话里最后一条消息，没有时为 "" */
    var lastMessage: String = ""
        private set

    fun init(context: Context, appKey: String) {
        appContext = context.applicationContext
        this.appKey = appKey
    }

    fun setUser(user: ServiceUser) {
        this.user = user
    }

    /**
     * 没有聊天页面：带商品卡片时卡片标题记为最后一条消息，然后只弹一个 Toast。
     */
    fun openServicePage(context: Context?, title: String, sourceUrl: String, sourceTitle: String, product: ProductDetail?) {
        product?.title?.let { lastMessage = it }
        (context ?: appContext)?.let { Toast.makeText(it, "$title：$sourceTitle", Toast.LENGTH_SHORT).show() }
    }

    /** 退出：清掉访客和会话消息 */
    fun logout() {
        user = null
        lastMessage = ""
    }
}
