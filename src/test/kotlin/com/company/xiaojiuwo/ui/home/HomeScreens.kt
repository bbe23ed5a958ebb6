package com.company.xiaojiuwo.ui.home

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.manager.LiveDataManager
import com.company.xiaojiuwo.ui.main.MainActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from

/** The app's start as the main/home/wine-house tests use it. */
internal object HomeScreens {

    /** App-wide LiveData outlives a test (one class loader): drop what earlier tests posted. */
    fun reset() {
        TestSupport.freshServer()
        LiveDataManager.mainTabId = MutableLiveData()
        LiveDataManager.locationInfo = MutableLiveData()
        LiveDataManager.shopInfo = MutableLiveData()
        LiveDataManager.firstClassifyId = MutableLiveData()
        LiveDataManager.shoppingCarCount = MutableLiveData("")
    }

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
    fun tapRow(activity: Activity, id: Int, position: Int, child: Int = 0) {
        val row = list(activity, id).findViewHolderForAdapterPosition(position)!!.itemView
        (if (child == 0) row else row.findViewById<View>(child)).performClick()
        TestSupport.idle()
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
