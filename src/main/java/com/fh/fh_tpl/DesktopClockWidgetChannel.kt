/*
 * Bridges Dart to the launcher's widget-pinning API and to WidgetShortcutHelper's
 * shortcut-permission and go-home helpers. requestPin resolves a provider class by name, checks
 * that the launcher supports pinning and asks AppWidgetManager to pin it. It reports a map with
 * ok, a reason code and sometimes a detail instead of throwing. Construction stores the instance
 * in a static field, so notifyWidgetsUpdated can later push onWidgetsUpdated to Dart through that
 * instance's channel, whichever thread calls it. MainActivity releases it when it is destroyed.
 */
package com.fh.fh_tpl

import android.app.Activity
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 桌面时钟微件通道：默认微件 provider 为 {@link com.solrivik.diaoyuyu.AppWidgetProvider}。
 *
 * <p>{@code requestPin} 为系统级「将微件钉住到桌面」；Android 8.0 以下无此能力。
 * MethodChannel 只返回系统是否接受了钉住请求。
 */
class DesktopClockWidgetChannel(
    private val activity: Activity,
    /** 与 {@link MainActivity} 中注册的通道同一实例，供 [notifyWidgetsUpdated] 回调 Dart */
    private val channel: MethodChannel,
) : MethodChannel.MethodCallHandler {

    /**
     * Each new instance replaces the previous one, so only the most recently constructed channel
     * receives widget-update callbacks.
     */
    init {
        instance = this
    }

    companion object {
        const val CHANNEL_NAME = "com.fh.fh_tpl/desktop_clock_widget"
        private const val DEFAULT_PROVIDER = "com.solrivik.diaoyuyu.AppWidgetProvider"
        private const val TAG = "DesktopClockWidget"

        /**
         * Volatile makes the write done by the constructing thread visible to whatever thread
         * calls notifyWidgetsUpdated.
         */
        @Volatile
        private var instance: DesktopClockWidgetChannel? = null

        /**
         * 在主线程通知 Dart 侧微件已更新；尚无通道实例时忽略。
         */
        @JvmStatic
        fun notifyWidgetsUpdated() {
            val ch = instance ?: return
            // invokeMethod has to run on the main thread, hence the post. Failures are only logged
            // because the caller has already returned by the time this runs.
            Handler(Looper.getMainLooper()).post {
                try {
                    ch.channel.invokeMethod("onWidgetsUpdated", null)
                } catch (e: Exception) {
                    Log.w(TAG, "notifyWidgetsUpdated failed: ${e.message}")
                }
            }
        }

        /** Drops the stored instance if it belongs to this destroyed [activity]. */
        @JvmStatic
        fun release(activity: Activity) {
            if (instance?.activity === activity) instance = null
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "isPinSupported" -> {
                // Pin requests need API 26, so on older versions the answer is false without
                // touching AppWidgetManager.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    result.success(false)
                    return
                }
                val awm = AppWidgetManager.getInstance(activity)
                result.success(awm.isRequestPinAppWidgetSupported)
            }
            "requestPin" -> {
                // Dart may name a different provider class; when the argument is absent, the
                // default provider is used.
                val cls = call.argument<String>("qualifiedAndroidName") ?: DEFAULT_PROVIDER
                result.success(requestPin(cls))
            }
            "openDesktopShortcutPermission" -> {
                result.success(WidgetShortcutHelper.openDesktopShortcutPermission(activity))
            }
            "isDesktopShortcutPermissionGranted" -> {
                result.success(WidgetShortcutHelper.isDesktopShortcutPermissionGranted(activity))
            }
            "goHome" -> {
                result.success(WidgetShortcutHelper.goHome(activity))
            }
            else -> result.notImplemented()
        }
    }

    private fun requestPin(qualifiedAndroidName: String): Map<String, Any?> {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return mapOf("ok" to false, "reason" to "sdk_below_o")
        }
        return try {
            val clazz = Class.forName(qualifiedAndroidName)
            val provider = ComponentName(activity, clazz)
            val awm = AppWidgetManager.getInstance(activity)
            if (!awm.isRequestPinAppWidgetSupported) {
                Log.w(TAG, "isRequestPinAppWidgetSupported=false")
                return mapOf("ok" to false, "reason" to "not_supported")
            }
            // The launcher fires this intent after a successful pin. It reopens MainActivity,
            // clears any activities above it and carries a marker extra.
            val successIntent = Intent(activity, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("from_desktop_clock_pin", true)
            }
            // Android 12 and later require FLAG_IMMUTABLE on PendingIntents. FLAG_UPDATE_CURRENT
            // replaces the extras of an existing PendingIntent that has the same request code.
            val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            val pi = PendingIntent.getActivity(activity, 91001, successIntent, flags)
            // accepted only means the launcher took the request; the user can still cancel the pin
            // dialog, and this result does not reflect that.
            val accepted = awm.requestPinAppWidget(provider, null, pi)
            Log.i(TAG, "requestPinAppWidget accepted=$accepted provider=$qualifiedAndroidName")
            mapOf(
                "ok" to accepted,
                "reason" to if (accepted) "accepted" else "rejected",
            )
        } catch (e: ClassNotFoundException) {
            Log.e(TAG, "provider class not found: $qualifiedAndroidName", e)
            mapOf("ok" to false, "reason" to "class_not_found", "detail" to e.message)
        } catch (e: Exception) {
            Log.e(TAG, "requestPin failed", e)
            mapOf("ok" to false, "reason" to "exception", "detail" to (e.message ?: e.toString()))
        }
    }
}
