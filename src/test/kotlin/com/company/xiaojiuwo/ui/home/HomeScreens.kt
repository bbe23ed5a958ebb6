package com.company.xiaojiuwo.ui.home

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.ui.main.MainActivity
import com.youth.banner.Banner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from

/** The app's start as the main/home/wine-house tests use it. */
internal object HomeScreens {

    /** A fresh server; freshServer also drops the app-wide LiveData that earlier tests posted. */
    fun reset() = TestSupport.freshServer()

    /** Answers the last permission request of [activity] (fragments' requests go through it too). */
    fun answerPermissions(activity: Activity, granted: Boolean) {
        val req = shadowOf(activity).lastRequestedPermission
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        if (granted) shadowOf(activity.application).grantPermissions(*req.requestedPermissions)
        // as the platform's dispatch does: else the next request is answered at once with nothing
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false)
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, IntArray(req.requestedPermissions.size) { result })
        TestSupport.idle()
    }

    /** MainActivity from the start with location refused: the default location, shop 1's home loaded. */
    fun startHome(): MainActivity {
        val main = TestSupport.launch(MainActivity::class.java)
        answerPermissions(main, false)
        TestSupport.waitFor("home of the default shop") { list(main, R.id.rv_recommend).adapter!!.itemCount > 0 }
        return main
    }

    fun list(activity: Activity, id: Int): RecyclerView = activity.findViewById(id)

    /** Taps row [position] of list [id], or the view [child] inside that row. */
    fun tapRow(activity: Activity, id: Int, position: Int, child: Int = 0) = tapRow(list(activity, id), position, child)

    /**
     * Taps row [position] of [rv]: the row the list shows, or (the list not laid out since its data came) a row its
     * adapter creates and binds as the list would, with the same click wiring.
     */
    @Suppress("UNCHECKED_CAST")
    fun tapRow(rv: RecyclerView, position: Int, child: Int = 0) {
        val row = rv.findViewHolderForAdapterPosition(position)?.itemView ?: run {
            val adapter = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
            adapter.createViewHolder(rv, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
        }
        (if (child == 0) row else row.findViewById<View>(child)).performClick()
        TestSupport.idle()
    }

    /** Taps slide [index] of the banner [id] (its pager's page; the first and last pages repeat the ends for the loop). */
    fun tapBanner(activity: Activity, id: Int, index: Int) {
        val banner = activity.findViewById<Banner<*, *>>(id)
        val pages = banner.viewPager2.getChildAt(0) as RecyclerView
        tapRow(pages, (0 until banner.adapter.itemCount).first { banner.adapter.getRealPosition(it) == index })
    }

    fun tap(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        TestSupport.idle()
    }

    /** Texts of every dialog still showing (the loading overlay comes and goes above them). */
    fun dialogs(): String = ShadowDialog.getShownDialogs().filter { it.isShowing }
        .joinToString("|") { TestSupport.texts(it.window!!.decorView).joinToString("|") }

    /** A result for MainActivity as the device's scan screen would return it (the scan stand-in opens none). */
    fun deliverResult(main: MainActivity, requestCode: Int, data: Intent?) {
        ReflectionHelpers.callInstanceMethod<Unit>(main, "onActivityResult", from(Int::class.java, requestCode),
            from(Int::class.java, Activity.RESULT_OK), from(Intent::class.java, data))
        TestSupport.idle()
    }

    fun started(activity: Activity): String? = TestSupport.next(activity)?.component?.className
}
