/*
 * Keeps a list of alarms in SharedPreferences and registers each enabled one with
 * AlarmManager.setAlarmClock as a one-shot broadcast to AlarmReceiver. setAlarms replaces the
 * whole list: it cancels the previously stored ids, then saves and schedules the new list.
 * rescheduleAll re-registers alarms from the stored list. On each broadcast, onFired either
 * disables a one-time alarm or schedules the next occurrence, so repetition comes from
 * rescheduling at every firing. The alarm id is also the PendingIntent request code, which ties
 * scheduleOne, cancelOne and the receiver to the same alarm.
 */
package com.fh.fh_tpl.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject

/**
 * 原生系统闹钟调度器：用 `AlarmManager.setAlarmClock(...)` 设置一次性精确闹钟，到点由系统发广播触发，
 * 与进程存活解耦。通过 setAlarms 整体覆盖本地持久化列表，
 * 每次到点响之后收到广播 → 在内部排下一次（重复闹钟）。
 *
 * 关键点：
 *   - setAlarmClock 在状态栏会显示"下一个闹钟"图标，精度高、不被 Doze 显著节流。
 *   - 重复：到点后由 onFired 重新 set 下次执行时间（一次性 + 自重新调度）。
 *   - 持久化：用 SharedPreferences 把完整 alarms 列表存下，rescheduleAll 可据此重新注册。
 */
object NativeAlarmScheduler {

    /**
     * The whole alarm list is stored as one JSON array string under KEY_LIST in this preferences
     * file.
     */
    private const val PREFS = "fh_native_alarm_prefs"
    private const val KEY_LIST = "alarms_json"
    const val ACTION_ALARM_FIRE = "com.fh.fh_tpl.action.ALARM_FIRE"
    const val EXTRA_ALARM_ID = "extra_alarm_id"
    const val EXTRA_FROM_ALARM = "extra_from_alarm"

    data class NativeAlarm(
        val id: Int,
        val hour: Int,
        val minute: Int,
        /** 0 = 仅一次；1 = 每天；2 = 工作日；3 = 周末。*/
        val repeat: Int,
        val enabled: Boolean,
        val title: String,
        val ring: Boolean,
        val vibrate: Boolean,
        /** 铃声 URI；默认空串。 */
        val soundUri: String = "",
    ) {
        /**
         * Writes every field, so fromJson reads back an equal alarm.
         */
        fun toJson(): JSONObject = JSONObject().apply {
            put("id", id)
            put("hour", hour)
            put("minute", minute)
            put("repeat", repeat)
            put("enabled", enabled)
            put("title", title)
            put("ring", ring)
            put("vibrate", vibrate)
            put("soundUri", soundUri)
        }
        companion object {
            /**
             * Missing keys fall back to defaults: id, hour and minute to 0, repeat to 1 (daily),
             * and enabled, ring and vibrate to true.
             */
            fun fromJson(o: JSONObject) = NativeAlarm(
                id = o.optInt("id"),
                hour = o.optInt("hour"),
                minute = o.optInt("minute"),
                repeat = o.optInt("repeat", REPEAT_DAILY),
                enabled = o.optBoolean("enabled", true),
                title = o.optString("title", "闹钟"),
                ring = o.optBoolean("ring", true),
                vibrate = o.optBoolean("vibrate", true),
                soundUri = o.optString("soundUri", ""),
            )
        }
    }

    /** 整体覆盖：写入持久化列表，并对"已开"项调度。已开→关闭的项自动取消。 */
    fun setAlarms(context: Context, jsonList: String) {
        // 清掉旧的"已调度"闹钟
        load(context).forEach { cancelOne(context, it.id) }
        // Cancelling runs over the old stored ids before the save overwrites them; without it, an
        // id present only in the old list would stay registered.
        val list = parse(jsonList)
        save(context, list)
        // Disabled items are saved but not scheduled.
        list.filter { it.enabled }.forEach { scheduleOne(context, it) }
    }

    /** 读取最近一次持久化列表，重新 set。 */
    fun rescheduleAll(context: Context) {
        // Nothing is cancelled first, because registering an id again reuses the same
        // PendingIntent through its request code and FLAG_UPDATE_CURRENT, which replaces the
        // pending alarm.
        load(context).filter { it.enabled }.forEach { scheduleOne(context, it) }
    }

    /**
     * 广播接收到 → 重排（如果是重复闹钟）。返回命中的 NativeAlarm，找不到时返回 null。
     */
    fun onFired(context: Context, id: Int): NativeAlarm? {
        val all = load(context).toMutableList()
        val idx = all.indexOfFirst { it.id == id }
        if (idx < 0) return null
        val item = all[idx]
        // Any repeat value other than 0 is rescheduled, including values outside 1–3, which
        // nextTrigger treats like daily.
        if (item.repeat == REPEAT_ONCE) {
            // 一次性：到点后置为关闭（仍存在，用户可在 APP 再开）
            all[idx] = item.copy(enabled = false)
            save(context, all)
            cancelOne(context, id)
        } else {
            // 重复闹钟：重新排下一次
            scheduleOne(context, item)
        }
        // Returns the item as it was loaded, so for a one-time alarm enabled still reads as
        // stored, not false.
        return item
    }

    /** 按 id 回查具体一项。 */
    fun findById(context: Context, id: Int): NativeAlarm? =
        load(context).firstOrNull { it.id == id }

    // ===== 内部 =====

    private fun scheduleOne(context: Context, alarm: NativeAlarm) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val triggerAt = nextTrigger(alarm.hour, alarm.minute, alarm.repeat)
        val intent = Intent(context, AlarmReceiver::class.java).apply {
            action = ACTION_ALARM_FIRE
            putExtra(EXTRA_ALARM_ID, alarm.id)
        }
        // The alarm id is the request code, so two alarms with the same id share one PendingIntent
        // and the later one replaces the earlier.
        val pi = PendingIntent.getBroadcast(
            context,
            alarm.id,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        // showIntent：点状态栏"下一闹钟"图标时打开的 UI；这里指向 APP 主界面
        val showIntent = PendingIntent.getActivity(
            context,
            alarm.id + 100000,
            context.packageManager.getLaunchIntentForPackage(context.packageName)
                ?.apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                ?: Intent(),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val info = AlarmManager.AlarmClockInfo(triggerAt, showIntent)
        am.setAlarmClock(info, pi)
    }

    private fun cancelOne(context: Context, id: Int) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, AlarmReceiver::class.java).apply {
            action = ACTION_ALARM_FIRE
        }
        // PendingIntent matching ignores extras, so this intent, with only the component and
        // action, finds the one created in scheduleOne for the same id.
        am.cancel(
            PendingIntent.getBroadcast(
                context,
                id,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
        )
    }

    /**
     * 计算下一个触发时刻（毫秒时间戳）。
     * 今天 hour:minute 还没到→今天；否则→明天；
     * 工作日/周末还要继续往后找一天直到匹配。
     */
    private fun nextTrigger(hour: Int, minute: Int, repeat: Int): Long {
        val now = Calendar.getInstance()
        val cal = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // Example: at 08:00, an alarm for 07:30 is not after now, so it moves to 07:30 tomorrow. A
        // time equal to now also moves, so a repeating alarm rescheduled as it fires lands on a
        // later day.
        if (!cal.after(now)) cal.add(Calendar.DAY_OF_YEAR, 1)
        // Example for repeat 2: on Friday at 08:00, 07:30 first becomes Saturday, then Sunday,
        // then Monday 07:30. For repeat 3, Thursday evening walks forward to Saturday.
        if (repeat == REPEAT_WEEKDAYS) {
            // workday：跳过周六(SATURDAY=7)周日(SUNDAY=1)
            while (isWeekend(cal)) cal.add(Calendar.DAY_OF_YEAR, 1)
        } else if (repeat == REPEAT_WEEKEND) {
            // weekend
            while (!isWeekend(cal)) cal.add(Calendar.DAY_OF_YEAR, 1)
        }
        return cal.timeInMillis
    }

    private fun isWeekend(cal: Calendar): Boolean {
        val day = cal.get(Calendar.DAY_OF_WEEK)
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY
    }

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun save(context: Context, list: List<NativeAlarm>) {
        val arr = JSONArray().apply { list.forEach { put(it.toJson()) } }
        // apply writes asynchronously, but the in-memory preferences already return the new list
        // to a following load.
        prefs(context).edit().putString(KEY_LIST, arr.toString()).apply()
    }

    private fun load(context: Context): List<NativeAlarm> {
        // With no saved list yet this returns an empty list, so cancelling and rescheduling do
        // nothing.
        val raw = prefs(context).getString(KEY_LIST, null) ?: return emptyList()
        return parse(raw)
    }

    private fun parse(json: String): List<NativeAlarm> {
        return try {
            val arr = JSONArray(json)
            (0 until arr.length()).map { NativeAlarm.fromJson(arr.getJSONObject(it)) }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /** These are the repeat codes stored in NativeAlarm.repeat. */
    private const val REPEAT_ONCE = 0
    private const val REPEAT_DAILY = 1
    private const val REPEAT_WEEKDAYS = 2
    private const val REPEAT_WEEKEND = 3
}
