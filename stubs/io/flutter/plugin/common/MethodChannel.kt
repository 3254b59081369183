/*
 * Stand-in for Flutter's MethodChannel: handlers and outgoing calls go through the stand-in
 * BinaryMessenger.
 */
package io.flutter.plugin.common

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        if (handler == null) messenger.handlers.remove(name) else messenger.handlers[name] = handler
    }

    /**
     * Only records the call in messenger.invoked, whereas Flutter would send it to Dart.
     */
    fun invokeMethod(method: String, arguments: Any?) {
        messenger.invoked.add(name to MethodCall(method, arguments))
    }
}
