/*
 * Gives Activities a fixed startup order: resetTheme, then inflating the layout id from
 * setContentView(), the status bar, init and setListener. It reports resume and pause to Umeng
 * analytics and hides the soft keyboard on taps outside a focused EditText. Its loading helpers
 * all share one lazily created LoadingDialog.
 */
package com.company.xiaojiuwo.ui.base

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.LoadingDialog
import com.umeng.analytics.MobclickAgent

/**Activity基类 */
abstract class BaseActivity : AppCompatActivity() {

    /**管理加载dialog */
    private val loadingDialog: LoadingDialog by lazy { LoadingDialog(this) }

    abstract fun setContentView(): Int

    abstract fun init()

    open fun resetTheme() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the layout is set, because a theme change only affects views inflated after
        // it.
        resetTheme()
        setContentView(setContentView())
        initStatusBar()
        init()
        setListener()
    }

    /**初始化状态栏 */
    open fun initStatusBar() {
        StatusBarManager.setStatusBar(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    /**隐藏软键盘，解决EditText和软键盘的点击冲突 */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The keyboard check runs only on ACTION_DOWN, and the event is still dispatched normally,
        // so the tap also reaches its target.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideInput(v, ev)) {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v?.windowToken, 0)
            }
            return super.dispatchTouchEvent(ev)
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        return if (window.superDispatchTouchEvent(ev)) {
            true
        } else onTouchEvent(ev)
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    open fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        // The result is true only when the focused view is an EditText and the touch lies strictly
        // outside its window bounds. For an EditText spanning x 100..300 and y 50..130, a tap at
        // (200, 200) gives true and a tap at (200, 90) gives false. A null or non-EditText focus
        // gives false.
        var isInEt = false
        if (v != null) {
            if (v is EditText) {
                val l = IntArray(2)
                v.getLocationInWindow(l)
                val left = l[0]
                val top = l[1]
                val bottom = top + v.getHeight()
                val right = left + v.getWidth()
                if (event.x > left && event.x < right && event.y > top && event.y < bottom) {
                    // 点击位置如是EditText的区域，忽略它，不收起键盘。
                    isInEt = false
                } else {
                    // 点击位置在EditText之外，需要收起键盘
                    isInEt = true
                }
            }
        }
        return isInEt
    }

    /**初始化事件 */
    open fun setListener() {}

    /**加载显示 */
    fun loading() {
        // This overload always makes the dialog cancelable; use loading(false) to block dismissal.
        loadingDialog.setCancelable(true)
        loadingDialog.show()
    }

    fun loading(cancelable: Boolean) {
        loadingDialog.setCancelable(cancelable)
        loadingDialog.show()
    }

    /**加载消失 */
    fun finishLoading() {
        loadingDialog.dismiss()
    }

    /**加载显示 */
    fun loading(contentView: View) {
        // The dialog keeps whatever cancelable setting was last applied. INVISIBLE hides the
        // content but keeps its layout space.
        loadingDialog.show()
        contentView.visibility = View.INVISIBLE
    }

    /**加载成功显示 */
    fun loadingSuccess(contentView: View) {
        loadingDialog.dismiss()
        contentView.visibility = View.VISIBLE
    }

    /**加载失败显示 */
    fun loadingFail(contentView: View) {
        loadingDialog.dismiss()
        contentView.visibility = View.INVISIBLE
        ToastUtils.showShort("加载失败，请重试")
    }

    /**加载失败显示 */
    fun loadingFail(contentView: View, hint: String?) {
        loadingDialog.dismiss()
        contentView.visibility = View.INVISIBLE
        ToastUtils.showShort(if (hint.isNullOrEmpty()) "加载失败，请重试" else hint)
    }
}
