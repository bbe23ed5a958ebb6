/*
 * Gives Fragments the same skeleton as the Activity base. onCreateView inflates the layout from
 * setContentView() without attaching it, then onViewCreated runs initStatusBar, init and
 * setListener in that order. Resume and pause are reported to Umeng analytics, and the loading
 * helpers drive one LoadingDialog built lazily from the host activity.
 */
package com.company.xiaojiuwo.ui.base

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.LoadingDialog
import com.umeng.analytics.MobclickAgent

/**Fragment基类*/
abstract class BaseFragment : Fragment() {
    /**
     * Replaced on every onCreateView, so it holds the current root view and not the first one.
     */
    private var mRootView: View? = null
    /**管理加载dialog */
    private val loadingDialog: LoadingDialog by lazy { LoadingDialog(activity) }

    abstract fun setContentView(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(setContentView(), container, false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initStatusBar()
        init()
        setListener()
    }

    /**初始化状态栏 */
    open fun initStatusBar() {}

    /**初始化view */
    protected open fun init() {}

    /**初始化事件 */
    protected open fun setListener() {}

    override fun onSaveInstanceState(outState: Bundle) {}

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(requireContext())
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(requireContext())
    }

    /**加载显示 */
    fun loading() {
        // Unlike the Activity version, this does not reset cancelable, so an earlier
        // loading(false) stays in effect.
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
        // A null or empty hint falls back to the default failure text.
        ToastUtils.showShort(hint.takeUnless { TextUtils.isEmpty(it) } ?: "加载失败，请重试")
    }
}
