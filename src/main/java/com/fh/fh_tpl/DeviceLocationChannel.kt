/*
 * Returns one latitude/longitude fix to Dart for the getCurrent call. It first takes the newest
 * cached fix across the network, gps and passive providers and returns it if it is younger than
 * five minutes. Otherwise it asks network or gps for a single update and starts a ten-second
 * timer. The listener and the timer share a one-element flag through replyOnce, so whichever fires
 * first answers the result and the other does nothing.
 */
package com.fh.fh_tpl

import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 通过系统 LocationManager 获取单次设备定位。
 * 优先取最新的 lastKnownLocation（<5 分钟直接返回），否则发起 network/gps 单次更新，
 * 超时则回退到 lastKnown（即便较旧），没有则报错。
 */
class DeviceLocationChannel(private val activity: Activity) : MethodChannel.MethodCallHandler {

    companion object {
        const val CHANNEL_NAME = "com.fh.fh_tpl/device_location"
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method != "getCurrent") {
            result.notImplemented()
            return
        }
        val mgr = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 汇总所有可用 provider 中最新的 lastKnown
        val lastKnown = newestLastKnown(mgr)
        // Example: a fix from 4 minutes ago is 240,000 ms old, under 300,000, so it is returned at
        // once. At 6 minutes old it is kept only as a fallback.
        if (lastKnown != null && System.currentTimeMillis() - lastKnown.time < 5 * 60_000L) {
            result.success(mapOf("lat" to lastKnown.latitude, "lng" to lastKnown.longitude))
            return
        }
        // 选可用 provider：优先 network（快），退化到 gps
        val provider: String? = when {
            mgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER) -> LocationManager.NETWORK_PROVIDER
            mgr.isProviderEnabled(LocationManager.GPS_PROVIDER) -> LocationManager.GPS_PROVIDER
            else -> null
        }
        if (provider == null) {
            // 系统定位总开关关闭或无可用 provider：直接回退 lastKnown 或报错
            if (lastKnown != null) {
                result.success(mapOf("lat" to lastKnown.latitude, "lng" to lastKnown.longitude))
            } else {
                result.error("unavailable", "location disabled", null)
            }
            return
        }
        // 单次定位：requestSingleUpdate 一次返回
        val replied = booleanArrayOf(false)
        val listener = object : LocationListener {
            override fun onLocationChanged(loc: Location) {
                replyOnce(mgr, this, replied) {
                    result.success(mapOf("lat" to loc.latitude, "lng" to loc.longitude))
                }
            }
            @Deprecated("Deprecated in Java")
            override fun onStatusChanged(p: String?, s: Int, e: Bundle?) {}
            override fun onProviderEnabled(p: String) {}
            override fun onProviderDisabled(p: String) {}
        }
        try {
            // Updates are delivered on the main looper, the same thread the timeout runs on, so
            // the check-and-set in replyOnce never runs concurrently.
            mgr.requestSingleUpdate(provider, listener, Looper.getMainLooper())
        } catch (e: SecurityException) {
            result.error("permission", e.message, null)
            return
        }
        // 10 秒超时：超时后回退到最新 lastKnown（即便旧也比没有强）
        Handler(Looper.getMainLooper()).postDelayed({
            replyOnce(mgr, listener, replied) {
                if (lastKnown != null) {
                    result.success(mapOf("lat" to lastKnown.latitude, "lng" to lastKnown.longitude))
                } else {
                    result.error("timeout", "timeout", null)
                }
            }
        }, 10_000L)
    }

    private fun newestLastKnown(mgr: LocationManager): Location? {
        var best: Location? = null
        for (p in listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER)) {
            // A provider that is absent on the device or not permitted is skipped instead of
            // aborting the scan.
            val l = try { mgr.getLastKnownLocation(p) } catch (_: SecurityException) { null } catch (_: IllegalArgumentException) { null }
            if (l != null && (best == null || l.time > best.time)) best = l
        }
        return best
    }

    private fun replyOnce(mgr: LocationManager, listener: LocationListener, replied: BooleanArray, reply: () -> Unit) {
        if (replied[0]) return
        replied[0] = true
        // Removing the listener stops late updates after the timeout has answered. Errors from the
        // removal are ignored so the reply still goes out.
        try { mgr.removeUpdates(listener) } catch (_: Exception) {}
        reply()
    }
}
