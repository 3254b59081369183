/*
 * Holds the alarm channel of the live MainActivity, so that an alarm arriving through onNewIntent
 * is pushed to Dart as onAlarmFired. MainActivity sets the channel and clears it in onDestroy.
 */
package com.fh.fh_tpl.alarm

import io.flutter.plugin.common.MethodChannel

object AlarmBridge {

    @Volatile
    var channel: MethodChannel? = null

    /** 通知 Dart 侧闹钟已触发；无通道时忽略 */
    fun notifyAlarmFired(id: Int) {
        channel?.invokeMethod("onAlarmFired", id)
    }
}
