/*
 * Stand-in for Flutter's BinaryMessenger, with no Dart side and no codec: it keeps the handler that
 * each MethodChannel registers, so a caller can deliver a MethodCall to it as Dart would, and
 * records each invokeMethod call as Dart would receive it.
 */
package io.flutter.plugin.common

class BinaryMessenger {
    val handlers = HashMap<String, MethodChannel.MethodCallHandler>()
    val invoked = ArrayList<Pair<String, MethodCall>>()

    fun deliver(channel: String, call: MethodCall, result: MethodChannel.Result) {
        val handler = handlers[channel]
        if (handler == null) result.notImplemented() else handler.onMethodCall(call, result)
    }
}
