package com.fh.fh_tpl

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Build
import android.os.Looper
import org.robolectric.util.ReflectionHelpers

/** What Dart would get back from one call. */
class Reply : MethodChannel.Result {
    var value: Any? = null
    var error: String? = null
    var notImplemented = false
    override fun success(result: Any?) { value = result }
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { error = errorCode }
    override fun notImplemented() { notImplemented = true }
}

fun startMain(intent: android.content.Intent? = null) =
    Robolectric.buildActivity(MainActivity::class.java, intent).setup()

val MainActivity.messenger: BinaryMessenger get() = flutterEngine!!.dartExecutor.binaryMessenger

/** Calls [method] on [channel] as Dart would and returns the reply once the main looper is idle. */
fun MainActivity.call(channel: String, method: String, arguments: Any? = null): Reply {
    val reply = Reply()
    messenger.deliver(channel, MethodCall(method, arguments), reply)
    shadowOf(Looper.getMainLooper()).idle()
    return reply
}

/** Makes the code see a phone of this manufacturer and brand. */
fun device(manufacturer: String, brand: String) {
    ReflectionHelpers.setStaticField(Build::class.java, "MANUFACTURER", manufacturer)
    ReflectionHelpers.setStaticField(Build::class.java, "BRAND", brand)
}

/** Lets [intent] resolve to an activity, as a page that the phone has. */
fun resolvable(activity: MainActivity, intent: android.content.Intent) {
    val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "android"; name = "Target" } }
    shadowOf(activity.packageManager).addResolveInfoForIntent(intent, info)
}
