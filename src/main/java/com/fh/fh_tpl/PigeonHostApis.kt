/*
 * The Pigeon host APIs that Dart calls. Each API answers on one channel,
 * "dev.flutter.pigeon.<Api>", where a call of its method is handed to the implementation;
 * setUp with a null api removes the handler.
 */
package com.fh.fh_tpl

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Wires one method name to one channel: a call of that name runs answer synchronously in the
 * handler, and its return value goes back through result.success.
 */
private fun setUpHostApi(
    binaryMessenger: BinaryMessenger,
    apiName: String,
    method: String,
    answer: ((MethodCall) -> Any?)?,
) {
    // The channel uses MethodChannel's default standard codec, so an answer must return a type
    // that codec can encode, such as a map, list, string, number, boolean or null.
    MethodChannel(binaryMessenger, "dev.flutter.pigeon.$apiName").setMethodCallHandler(
        answer?.let {
            // Any other method name on the channel, such as getImei on the OAID channel, is
            // answered notImplemented and never reaches the implementation.
            MethodChannel.MethodCallHandler { call, result ->
                if (call.method == method) result.success(it(call)) else result.notImplemented()
            }
        },
    )
}

interface BuildProfilePluginHostApi {
    fun getBuildProfile(): Map<String, Any?>

    companion object {
        // The answer ignores the call, so any arguments sent with getBuildProfile are dropped.
        fun setUp(binaryMessenger: BinaryMessenger, api: BuildProfilePluginHostApi?) =
            setUpHostApi(binaryMessenger, "BuildProfilePluginHostApi", "getBuildProfile",
                api?.let { { _ -> it.getBuildProfile() } })
    }
}

interface CustomerServicePluginApi {
    fun openCustomerService(url: String): Boolean

    companion object {
        /**
         * Dart must send the url itself as the call's arguments, not wrapped in a list or map, for
         * the String cast to succeed.
         */
        fun setUp(binaryMessenger: BinaryMessenger, api: CustomerServicePluginApi?) =
            setUpHostApi(binaryMessenger, "CustomerServicePluginApi", "openCustomerService",
                api?.let { { call -> it.openCustomerService(call.arguments as String) } })
    }
}

interface CommonPluginHostApi {
    fun moveTaskToBack(): Boolean

    companion object {
        fun setUp(binaryMessenger: BinaryMessenger, api: CommonPluginHostApi?) =
            setUpHostApi(binaryMessenger, "CommonPluginHostApi", "moveTaskToBack",
                api?.let { { _ -> it.moveTaskToBack() } })
    }
}

interface OaidPluginHostApi {
    fun getOaid(): String

    companion object {
        fun setUp(binaryMessenger: BinaryMessenger, api: OaidPluginHostApi?) =
            setUpHostApi(binaryMessenger, "OaidPluginHostApi", "getOaid",
                api?.let { { _ -> it.getOaid() } })
    }
}

interface UmengPluginHostApi {
    fun onEvent(eventId: String, params: Map<String, Any?>)

    companion object {
        /** The call's arguments are a list: the event id, then its parameter map. */
        @Suppress("UNCHECKED_CAST")
        fun setUp(binaryMessenger: BinaryMessenger, api: UmengPluginHostApi?) =
            setUpHostApi(binaryMessenger, "UmengPluginHostApi", "onEvent",
                api?.let { { call ->
                    val args = call.arguments as List<Any?>
                    // A second element that isn't a map becomes an empty map; the first must be a
                    // String, and the list must hold at least two items.
                    it.onEvent(args[0] as String, args[1] as? Map<String, Any?> ?: emptyMap())
                    // Returned explicitly so Dart gets null rather than Kotlin's Unit.
                    null
                } })
    }
}
