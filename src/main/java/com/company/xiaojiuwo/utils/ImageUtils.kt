/*
 * Image helpers: find a resource id by its name, render a view into a bitmap, decode Base64 text
 * into a bitmap, and save a bitmap as a PNG in the shared Pictures collection with a toast
 * reporting the result.
 */
package com.company.xiaojiuwo.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.view.View

/**
 * 图片工具
 */
object ImageUtils {

    /**
     * 按名字找 drawable 资源（找不到再找 mipmap），都没有时为 0
     */
    fun getDrawableId(context: Context, name: String?): Int {
        if (name.isNullOrEmpty()) return 0
        val id = context.resources.getIdentifier(name, "drawable", context.packageName)
        // drawable wins when both types hold the same name; getIdentifier returns 0 when nothing
        // matches.
        return if (id != 0) id else context.resources.getIdentifier(name, "mipmap", context.packageName)
    }

    /**
     * 把 view 当前的样子画成一张图
     */
    fun createBitmap(view: View): Bitmap {
        // Needs a laid-out view, because a width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Base64 文本（不含 "data:image/...;base64," 前缀）解成图片，不是图片时为 null
     */
    fun base64ToBitmap(base64: String): Bitmap? {
        val bytes = Base64.decode(base64, Base64.DEFAULT)
        // Base64.decode throws IllegalArgumentException on malformed text; decodeByteArray returns
        // null when the bytes are not an image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /**
     * 以 PNG 存入系统相册（Pictures），结果以 Toast 提示
     */
    fun saveFile(context: Context, bitmap: Bitmap) {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            // RELATIVE_PATH is supported only from Android Q, so older versions leave it out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        // saved is false when insert returns null, the stream can't be opened, compress fails or
        // writing throws.
        val saved = uri != null && try {
            resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        ToastUtils.showShort(if (saved) "图片已保存到相册" else "图片保存失败")
    }
}
