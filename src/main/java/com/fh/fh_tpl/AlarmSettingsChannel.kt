/*
 * Answers two method-channel calls against the bound Activity: getOemGuide gathers guide items,
 * the vendor label, the battery-optimization state and the exact-alarm permission from
 * OemAlarmSettings into one map of plain values. The open call passes a kind string to
 * OemAlarmSettings.open and returns its result. Nothing is kept between calls except the Activity
 * reference.
 */
package com.fh.fh_tpl

import android.app.Activity
import com.fh.fh_tpl.oem.OemAlarmSettings
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * AlarmSettingsChannel — 闹钟保活设置入口（仅 Android）。
 *
 * <p>方法（MethodChannel 名：[CHANNEL_NAME]）：
 * <ul>
 *   <li>{@code getOemGuide} → Map：
 *     <pre>{
 *       vendorLabel: String,
 *       items: List<{kind, title, description, searchHint, canOpen}>,
 *       batteryIgnored: bool,
 *       exactAlarmGranted: bool,
 *     }</pre>
 *   <li>{@code open} <br>参数：{@code type: String} —— kind（缺省为空串）<br>返回：bool，
 *       是否成功唤起对应设置页。
 * </ul>
 */
class AlarmSettingsChannel(
    /** MethodChannel 调用的 Activity，用于唤起厂商设置页 */
    private val activity: Activity,
) : MethodChannel.MethodCallHandler {

    companion object {
        const val CHANNEL_NAME = "com.fh.fh_tpl/alarm_settings"
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getOemGuide" -> {
                val items = OemAlarmSettings.buildGuideItems(activity)
                // Each guide object is flattened into a map because the standard method-channel
                // codec cannot encode arbitrary Kotlin objects. Both status flags are read again
                // on every call, so Dart always sees current values.
                result.success(mapOf(
                    "vendorLabel" to OemAlarmSettings.vendorLabel(),
                    "items" to items.map { g -> mapOf(
                        "kind" to g.kind,
                        "title" to g.title,
                        "description" to g.description,
                        "searchHint" to g.searchHint,
                        "canOpen" to g.canOpen,
                    ) },
                    "batteryIgnored" to OemAlarmSettings.isBatteryOptimizationIgnored(activity),
                    "exactAlarmGranted" to OemAlarmSettings.canScheduleExactAlarms(activity),
                ))
            }
            "open" -> {
                // A missing type argument becomes an empty string rather than null, so open always
                // receives a non-null kind.
                val type = call.argument<String>("type") ?: ""
                result.success(OemAlarmSettings.open(activity, type))
            }
            else -> result.notImplemented()
        }
    }
}
