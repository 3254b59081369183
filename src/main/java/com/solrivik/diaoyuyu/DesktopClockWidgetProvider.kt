/*
 * Renders each home-screen clock widget from an image file whose path is kept in
 * SharedPreferences, and falls back to a bundled preview for its style. onUpdate resolves each
 * id's style and image keys, copying the shared pending values onto ids that lack their own. It
 * then decodes a downsampled bitmap, wires a click that opens MainActivity with the id and style,
 * and pushes the views. All preference writes go through one editor that is applied after the
 * loop. Subclasses fix a style through defaultStyleIndex, and onDeleted drops the per-id keys.
 */
package com.solrivik.diaoyuyu

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import android.widget.RemoteViews
import com.fh.fh_tpl.DesktopClockWidgetChannel
import com.fh.fh_tpl.MainActivity
import com.fh.fh_tpl.R
import es.antonborri.home_widget.HomeWidgetProvider
import java.io.File

/**
 * 用已保存的截图渲染小组件（[onUpdate]）；图片缺失或解码失败时降级为预览图。
 */
open class DesktopClockWidgetProvider : HomeWidgetProvider() {

    companion object {
        private const val TAG = "DesktopClockWidget"
        /**
         * Extras on the click intent that tell MainActivity which widget and style were tapped.
         */
        const val EXTRA_WIDGET_ID = "desktop_clock_widget_id"
        const val EXTRA_WIDGET_STYLE = "desktop_clock_widget_style"
        /**
         * Shared keys tied to no id; onUpdate reads them to fill an id whose own key is missing,
         * and nothing here removes them.
         */
        const val KEY_PENDING_STYLE = "pending_clock_style"
        const val KEY_PENDING_IMAGE = "pending_widget_image"
        private const val PREFS_NAME = "HomeWidgetPreferences"

        /**
         * The id suffix keeps each widget's style and image separate; onDeleted removes both keys.
         */
        fun styleKey(id: Int) = "clock_style_$id"

        fun imageKey(id: Int) = "desktop_clock_img_$id"

        /**
         * Styles 0 through 19 each have their own preview; any other value, including the -1 for
         * an unknown style, gets widget_preview.
         */
        private fun previewResId(style: Int): Int = when (style) {
            0 -> R.mipmap.widget_preview_digital
            1 -> R.mipmap.widget_preview_led
            2 -> R.mipmap.widget_preview_radar
            3 -> R.mipmap.widget_preview_hud
            4 -> R.mipmap.widget_preview_analog
            5 -> R.mipmap.widget_preview_flip
            6 -> R.mipmap.widget_preview_ring
            7 -> R.mipmap.widget_preview_soft
            8 -> R.mipmap.widget_preview_soft2
            9 -> R.mipmap.widget_preview_soft3
            10 -> R.mipmap.widget_preview_soft4
            11 -> R.mipmap.widget_preview_soft5
            12 -> R.mipmap.widget_preview_soft6
            13 -> R.mipmap.widget_preview_soft7
            14 -> R.mipmap.widget_preview_soft8
            15 -> R.mipmap.widget_preview_soft9
            16 -> R.mipmap.widget_preview_soft10
            17 -> R.mipmap.widget_preview_soft11
            18 -> R.mipmap.widget_preview_soft12
            19 -> R.mipmap.widget_preview_soft13
            else -> R.mipmap.widget_preview
        }

        /**
         * Only ten styles have a dedicated layout; all other values, including -1, use
         * widget_layout. Every layout must contain widget_image_view, which onUpdate fills.
         */
        private fun layoutResId(style: Int): Int = when (style) {
            7 -> R.layout.widget_layout_soft
            8 -> R.layout.widget_layout_soft2
            9 -> R.layout.widget_layout_soft3
            11 -> R.layout.widget_layout_soft5
            12 -> R.layout.widget_layout_soft6
            13 -> R.layout.widget_layout_soft7
            14 -> R.layout.widget_layout_soft8
            16 -> R.layout.widget_layout_soft10
            17 -> R.layout.widget_layout_soft11
            19 -> R.layout.widget_layout_soft13
            else -> R.layout.widget_layout
        }

        /**
         * Returns null for a missing or undecodable file, and onUpdate then shows the preview.
         */
        private fun decodeWidgetBitmap(path: String): Bitmap? {
            val file = File(path)
            if (!file.exists()) {
                Log.w(TAG, "widget image missing path=$path")
                return null
            }
            return decodeDownsampled { opts -> BitmapFactory.decodeFile(file.absolutePath, opts) }
        }

        private fun decodePreviewBitmap(context: Context, resId: Int): Bitmap? =
            decodeDownsampled { opts -> BitmapFactory.decodeResource(context.resources, resId, opts) }

        private const val BIND_WIDTH = 480
        private const val BIND_HEIGHT = 240

        /**
         * Calls decode twice: first with inJustDecodeBounds, which reads only the dimensions
         * without allocating pixels, then with the computed sample size to get the real bitmap.
         */
        private fun decodeDownsampled(decode: (BitmapFactory.Options) -> Bitmap?): Bitmap? {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            decode(bounds)
            val opts = BitmapFactory.Options().apply {
                inSampleSize = calculateInSampleSize(
                    bounds, BIND_WIDTH, BIND_HEIGHT,
                )
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }
            return decode(opts)
        }

        /**
         * Doubles the sample size while both halved dimensions stay at or above the target. For
         * 1920x1080 against 480x240, the halves are 960 and 540. Size 1 passes, size 2 passes (480
         * and 270), and size 4 fails because 135 < 240. The result is 4, which decodes at 480x270.
         */
        private fun calculateInSampleSize(
            options: BitmapFactory.Options,
            reqWidth: Int,
            reqHeight: Int,
        ): Int {
            val height = options.outHeight
            val width = options.outWidth
            var inSampleSize = 1
            // Images already within 480x240, or with bounds of zero or less, skip the loop and
            // decode at full size.
            if (height > reqHeight || width > reqWidth) {
                val halfHeight = height / 2
                val halfWidth = width / 2
                while (halfHeight / inSampleSize >= reqHeight &&
                    halfWidth / inSampleSize >= reqWidth
                ) {
                    inSampleSize *= 2
                }
            }
            return maxOf(1, inSampleSize)
        }
    }

    /** 没有 style 键的小组件按 Provider 归属判定样式；-1 表示不限定 */
    protected open fun defaultStyleIndex(): Int = -1

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
        widgetData: SharedPreferences,
    ) {
        // One editor collects the writes for all ids and is applied once after the loop.
        val editor = widgetData.edit()
        var prefsDirty = false
        val providerStyle = defaultStyleIndex()

        for (appWidgetId in appWidgetIds) {
            val sk = styleKey(appWidgetId)
            val ik = imageKey(appWidgetId)
            var styleIndex = widgetData.getInt(sk, -1)
            var imagePath = widgetData.getString(ik, null)

            // 将 pending 写入挂载到本次 onUpdate 的 id
            if (styleIndex < 0) {
                val pendingStyle = widgetData.getInt(KEY_PENDING_STYLE, -1)
                // The provider's own default outranks the pending style, and the chosen value is
                // stored so that later updates read it directly. For example,
                // SoftClockWidgetProvider with pending style 3 stores 7. If neither is set,
                // styleIndex stays -1 and nothing is written.
                when {
                    providerStyle >= 0 -> {
                        styleIndex = providerStyle
                        editor.putInt(sk, styleIndex)
                        prefsDirty = true
                    }
                    pendingStyle >= 0 -> {
                        styleIndex = pendingStyle
                        editor.putInt(sk, styleIndex)
                        prefsDirty = true
                    }
                }
            }

            if (imagePath.isNullOrEmpty()) {
                val pendingStyle = widgetData.getInt(KEY_PENDING_STYLE, -1)
                val pendingImg = widgetData.getString(KEY_PENDING_IMAGE, null)
                // The pending image is adopted only when a pending style exists and either matches
                // this widget's style or the widget's style is still unknown. A widget stored as 7
                // therefore never takes an image saved under pending style 9.
                if (!pendingImg.isNullOrEmpty() &&
                    pendingStyle >= 0 &&
                    (styleIndex < 0 || styleIndex == pendingStyle)
                ) {
                    imagePath = pendingImg
                    editor.putString(ik, pendingImg)
                    prefsDirty = true
                }
            }

            // The layout follows the provider's default, not the per-widget style, so the base
            // provider always gets widget_layout.
            val views = RemoteViews(context.packageName, layoutResId(providerStyle))
            var usePreview = true

            if (!imagePath.isNullOrEmpty()) {
                val bitmap = decodeWidgetBitmap(imagePath)
                if (bitmap != null) {
                    views.setImageViewBitmap(R.id.widget_image_view, bitmap)
                    usePreview = false
                } else {
                    Log.w(TAG, "decode bitmap failed id=$appWidgetId path=$imagePath")
                }
            }

            if (usePreview) {
                // Uses the larger of the stored style and the provider's style. A widget with no
                // stored style on SoftClockWidgetProvider still previews style 7, and when both
                // are -1 the generic preview shows.
                val effectiveStyle = styleIndex.coerceAtLeast(providerStyle)
                val previewRes = previewResId(effectiveStyle)
                val previewBitmap = decodePreviewBitmap(context, previewRes)
                if (previewBitmap != null) {
                    views.setImageViewBitmap(R.id.widget_image_view, previewBitmap)
                } else {
                    // If the preview can't be decoded here, the resource id is passed to the view
                    // instead.
                    views.setImageViewResource(R.id.widget_image_view, previewRes)
                }
                Log.w(
                    TAG,
                    "fallback preview for id=$appWidgetId style=$styleIndex providerStyle=$providerStyle",
                )
            }

            val appIntent = Intent(context, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra(EXTRA_WIDGET_ID, appWidgetId)
                putExtra(EXTRA_WIDGET_STYLE, styleIndex)
            }
            val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            // Using the widget id as the request code gives each widget its own PendingIntent.
            // Extras don't distinguish PendingIntents, so with a shared code FLAG_UPDATE_CURRENT
            // would overwrite the other widgets' extras.
            val pendingIntent = PendingIntent.getActivity(context, appWidgetId, appIntent, flags)
            views.setOnClickPendingIntent(R.id.widget_image_view, pendingIntent)

            // Caught per id, so one failing widget doesn't stop the rest of the loop or the
            // preference write.
            try {
                appWidgetManager.updateAppWidget(appWidgetId, views)
            } catch (e: Exception) {
                Log.e(TAG, "updateAppWidget failed id=$appWidgetId", e)
            }
        }

        // Applied only when some id received a new style or image key.
        if (prefsDirty) {
            editor.apply()
        }

        // Runs after the preferences are applied; a failure is logged and doesn't escape onUpdate.
        try {
            DesktopClockWidgetChannel.notifyWidgetsUpdated()
        } catch (e: Exception) {
            Log.w(TAG, "notifyWidgetsUpdated: ${e.message}")
        }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        // Removes only the per-id keys from the HomeWidgetPreferences file; the shared pending
        // keys stay.
        super.onDeleted(context, appWidgetIds)
        val editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
        for (id in appWidgetIds) {
            editor.remove(styleKey(id))
            editor.remove(imageKey(id))
            Log.i(TAG, "cleaned prefs for deleted widget id=$id")
        }
        editor.apply()
    }
}
