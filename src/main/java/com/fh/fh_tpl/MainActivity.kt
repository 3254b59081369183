/*
 * Hosts the Flutter UI and registers every native method channel and Pigeon host API on the
 * engine's messenger. Alarm launches arrive through onCreate or onNewIntent. Both paths store the
 * alarm id in pendingAlarmId and wake the screen, but only the onNewIntent path also pushes the
 * event through AlarmBridge. On the cold path, Dart pulls the id through AlarmChannelHandler.
 * onStop drops the lock-screen and screen-on state again. A recreated activity doesn't handle its
 * launch intent a second time.
 * AlarmBridge.channel is set during engine configuration and cleared in onDestroy.
 */
package com.fh.fh_tpl

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import com.fh.fh_tpl.alarm.AlarmBridge
import com.fh.fh_tpl.alarm.AlarmChannelHandler
import com.fh.fh_tpl.alarm.NativeAlarmScheduler
import com.fh.fh_tpl.pigeon_build_profile.BuildProfilePluginHostApiImpl
import com.fh.fh_tpl.pigeon_commmon_plugin.CommonPluginHostApiImpl
import com.fh.fh_tpl.pigeon_commmon_plugin.UmengPluginHostApiImpl
import com.fh.fh_tpl.pigeon_customer_service_plugin.CustomerServicePluginHostApiImpl
import com.fh.fh_tpl.pigeon_oaid.OaidPluginHostApiImpl
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class MainActivity : FlutterActivity() {

    /** 待 Dart 侧消费（或触发 fired 事件）的 alarmId；-1 表示无 */
    private var pendingAlarmId: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 冷启动路径：若由闹钟 intent 拉起，记下 alarmId 并亮屏解锁，由 Dart 通过 MethodChannel 拉取
        // A recreated activity (savedInstanceState set) has handled this intent already.
        if (savedInstanceState == null) handleAlarmIntent(intent, fromNewIntent = false)
    }

    /** 热启动路径：已有实例时经 onNewIntent 收到新 intent */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return this alarm intent instead of the one that
        // first launched the activity.
        setIntent(intent)
        handleAlarmIntent(intent, fromNewIntent = true)
    }

    private fun handleAlarmIntent(intent: Intent?, fromNewIntent: Boolean) {
        if (intent == null) return
        // Only intents carrying extra_from_alarm=true and a non-negative extra_alarm_id count; any
        // other intent leaves pendingAlarmId unchanged.
        if (!intent.getBooleanExtra(NativeAlarmScheduler.EXTRA_FROM_ALARM, false)) return
        val id = intent.getIntExtra(NativeAlarmScheduler.EXTRA_ALARM_ID, -1)
        if (id < 0) return
        pendingAlarmId = id
        // 亮屏 + 解锁：Android 8.1+ 用官方 API；旧版走 window flags
        turnScreenOnAndUnlock()
        // The cold path relies only on the pull. The warm path also pushes the id, while
        // pendingAlarmId still holds it either way.
        if (fromNewIntent) {
            // 应用已在运行，主动通知 Dart 闹钟已触发
            AlarmBridge.notifyAlarmFired(id)
        }
    }

    private fun turnScreenOnAndUnlock() = showOverLockScreen(true)

    /** Sets, or with [show] false clears, showing over the lock screen and turning the screen on. */
    private fun showOverLockScreen(show: Boolean) {
        // setShowWhenLocked and setTurnScreenOn exist from API 27. Older versions use window
        // flags, which additionally keep the screen on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(show)
            setTurnScreenOn(show)
        } else {
            @Suppress("DEPRECATION")
            val flags = (
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            )
            if (show) window.addFlags(flags) else window.clearFlags(flags)
        }
    }

    override fun onStop() {
        super.onStop()
        // Once the activity is off screen the alarm no longer needs it over the lock screen; the
        // next alarm intent sets this again.
        showOverLockScreen(false)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        // 闹钟保活设置页的方法通道
        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            AlarmSettingsChannel.CHANNEL_NAME
        ).setMethodCallHandler(AlarmSettingsChannel(this))

        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            DeviceLocationChannel.CHANNEL_NAME
        ).setMethodCallHandler(DeviceLocationChannel(this))

        // The same MethodChannel object is passed into the handler so that notifyWidgetsUpdated
        // can later call back to Dart on it.
        val desktopWidgetChannel = MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            DesktopClockWidgetChannel.CHANNEL_NAME
        )
        desktopWidgetChannel.setMethodCallHandler(
            DesktopClockWidgetChannel(this, desktopWidgetChannel)
        )

        // 闹钟主通道：实例挂到 AlarmBridge 上，供 onNewIntent 经 notifyAlarmFired 推回 Dart 侧。
        val alarmChannel = MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            "com.fh.fh_tpl/alarm"
        )
        alarmChannel.setMethodCallHandler(
            AlarmChannelHandler(
                applicationContext,
                // Dart 主动拉取：读后清空
                {
                    val id = pendingAlarmId
                    pendingAlarmId = -1
                    id
                }
            )
        )
        AlarmBridge.channel = alarmChannel

        BuildProfilePluginHostApi.setUp(
            flutterEngine.dartExecutor.binaryMessenger,
            BuildProfilePluginHostApiImpl(applicationContext)
        )
        
        CustomerServicePluginApi.setUp(
            flutterEngine.dartExecutor.binaryMessenger,
            CustomerServicePluginHostApiImpl(this)
        )
        
        CommonPluginHostApi.setUp(
            flutterEngine.dartExecutor.binaryMessenger,
            CommonPluginHostApiImpl(this)
        )
        
        OaidPluginHostApi.setUp(
            flutterEngine.dartExecutor.binaryMessenger,
            OaidPluginHostApiImpl()
        )
        UmengPluginHostApi.setUp(
            flutterEngine.dartExecutor.binaryMessenger,
            UmengPluginHostApiImpl()
        )
    }

    override fun onDestroy() {
        // Dropping the static reference means AlarmBridge no longer holds the channel of a
        // destroyed activity.
        AlarmBridge.channel = null
        DesktopClockWidgetChannel.release(this)
        super.onDestroy()
    }
}
