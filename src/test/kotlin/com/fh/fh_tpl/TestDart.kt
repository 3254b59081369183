package com.fh.fh_tpl

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.os.Looper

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
