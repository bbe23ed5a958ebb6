/*
 * Walks the app screen by screen from its launcher activity. Each pass builds the activity the
 * current intent names, runs the main looper, prints and saves that screen, then acts as the user
 * and takes the next started activity as the next intent. The walk ends after six activities, when
 * nothing more is started, or when an intent resolves to no activity. The shot counter numbers
 * both the printed screens and the PNG files.
 */
package com.company.xiaojiuwo

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The host's part of the start command (see README): launches the manifest's launcher activity under
 * Robolectric with the stand-in shop server on this machine, goes where the app goes (the user answers
 * "agree", grants the permissions, skips the guide), prints the texts each screen shows and saves a PNG
 * of it under target/start/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * Incremented in show, so the file names sort in visit order, for example
     * 03_<ActivityName>.png.
     */
    private var shot = 0

    @Test
    fun start() {
        TestSupport.freshServer()
        val app = RuntimeEnvironment.getApplication()
        // If the manifest gives no launch intent, an implicit MAIN/LAUNCHER intent limited to this
        // package is resolved in the loop.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        var intent: Intent? = launch
        var steps = 0
        // steps++ < 6 lets steps 0 to 5 pass, so at most six activities are built.
        while (intent != null && steps++ < 6) {
            // Explicit intents name their class; implicit ones are resolved by the package
            // manager, and null means no activity answers them.
            val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
            if (name == null) { println("== leaves the app: $intent"); break }
            val cls = Class.forName(name)
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(cls as Class<Activity>, intent).setup().get()
            settle()
            show(activity)
            // the user: agrees in a dialog, grants what is asked, skips a guide
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
                click(dialog.window!!.decorView, "同意")
                settle()
            }
            grantAsked(activity)
            click(activity.window.decorView, "跳过")
            settle()
            intent = shadowOf(activity).nextStartedActivity
            // Permission requests appear as started activities with this action; they are answered
            // in place and skipped so the next real screen is found.
            while (intent?.action == "android.content.pm.action.REQUEST_PERMISSIONS") {
                grantAsked(activity)
                intent = shadowOf(activity).nextStartedActivity
            }
            // When nothing else starts, the last screen is shown again to record its state after
            // the taps.
            if (intent == null) show(activity)
        }
    }

    private fun grantAsked(activity: Activity) {
        val req = shadowOf(activity).lastRequestedPermission ?: return
        // Permissions are granted before the result is delivered, so checks made in the callback
        // already see them.
        shadowOf(activity.application).grantPermissions(*req.requestedPermissions)
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
            IntArray(req.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        settle()
    }

    private fun settle() {
        // 30 rounds of 50 ms give about 1.5 s of real time for work posted from background threads
        // to reach the main looper.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun click(root: View, text: String): Boolean {
        // Only a visible TextView with exactly this text counts; when there is none nothing is
        // tapped, so screens without that button pass through.
        val v = texts(root).firstOrNull { it.isShown && it.text.toString() == text } ?: return false
        println("[tap] $text")
        return v.performClick()
    }

    private fun texts(v: View): List<TextView> = when (v) {
        is TextView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun show(activity: Activity) {
        val name = activity.javaClass.simpleName
        val dialog: Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        println("== screen ${++shot}: $name" + (if (dialog != null) " + dialog" else ""))
        for (root in listOfNotNull(activity.window.decorView, dialog?.window?.decorView)) {
            texts(root).filter { it.isShown && it.text.isNotBlank() }.forEach { println("  ${it.text}") }
        }
        // A showing dialog is saved instead of the activity behind it.
        val root = dialog?.window?.decorView ?: activity.window.decorView
        // A view that has not been laid out has zero size, and createBitmap rejects zero
        // dimensions.
        if (root.width > 0 && root.height > 0) {
            val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bmp))
            val out = File("target/start/%02d_%s.png".format(shot, name))
            out.parentFile!!.mkdirs()
            out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("  (saved ${out.path})")
        }
    }
}
