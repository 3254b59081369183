/*
 * Answers the "com.fh.fh_tpl/alarm" channel: setAlarms takes the whole list as a JSON string,
 * rescheduleAll registers the stored list again, findById returns one alarm's JSON string or null,
 * and takePendingAlarmId asks MainActivity for the id of the alarm that launched it.
 */
package com.fh.fh_tpl.alarm

import android.content.Context
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class AlarmChannelHandler(
    private val context: Context,
    /** 读后清空的待处理 alarmId；-1 表示无 */
    private val takePendingAlarmId: () -> Int,
) : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "setAlarms" -> {
                NativeAlarmScheduler.setAlarms(context, call.arguments as? String ?: "[]")
                result.success(null)
            }
            "rescheduleAll" -> {
                NativeAlarmScheduler.rescheduleAll(context)
                result.success(null)
            }
            "findById" -> {
                val id = (call.arguments as? Number)?.toInt() ?: -1
                result.success(NativeAlarmScheduler.findById(context, id)?.toJson()?.toString())
            }
            "takePendingAlarmId" -> result.success(takePendingAlarmId())
            else -> result.notImplemented()
        }
    }
}
