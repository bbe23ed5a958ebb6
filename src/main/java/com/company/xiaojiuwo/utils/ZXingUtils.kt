/*
 * Draws QR codes. The text is encoded at the requested size with UTF-8 and a one-module quiet
 * zone, then each matrix cell becomes one black or white pixel.
 */
package com.company.xiaojiuwo.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

/**
 * 二维码工具
 */
object ZXingUtils {

    /**
     * 把文本生成 width x height 的黑白二维码，文本为空或无法编码时为 null
     */
    fun createQRImage(text: String, width: Int, height: Int): Bitmap? {
        // Empty text or a non-positive size returns null before any encoding.
        if (text.isEmpty() || width <= 0 || height <= 0) return null
        val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1)
        val matrix = try {
            QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints)
        } catch (e: WriterException) {
            e.printStackTrace()
            return null
        }
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                // Row-major order: pixel (x, y) lands at y * width + x, matching createBitmap's
                // stride of width.
                pixels[y * width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}
