/*
 * Drives the alarm path under Robolectric. Dart-style calls on "com.fh.fh_tpl/alarm" go through
 * MainActivity, broadcasts go straight to AlarmReceiver, and results are read from the shadow
 * AlarmManager's registrations and from findById. Alarms are JSON objects built by alarm(). A cold
 * launch hands its id out once through takePendingAlarmId. A warm launch pushes onAlarmFired
 * instead.
 */
package com.fh.fh_tpl

import android.app.AlarmManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.fh.fh_tpl.alarm.AlarmBridge
import com.fh.fh_tpl.alarm.NativeAlarmScheduler
import java.util.Calendar
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AlarmTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    private val alarmChannel = "com.fh.fh_tpl/alarm"

    /**
     * Every alarm rings at 7:30 with the same title. The tests below show repeat 0 disabled after
     * one firing, 2 landing Monday to Friday and 3 on Saturday or Sunday.
     */
    private fun alarm(id: Int, repeat: Int, enabled: Boolean = true) =
        """{"id":$id,"hour":7,"minute":30,"repeat":$repeat,"enabled":$enabled,"title":"起床"}"""

    /**
     * The extra names are literals; firingOpensMainActivityWithTheAlarm reads the receiver's
     * intent with the same literals, so they must equal NativeAlarmScheduler's EXTRA_FROM_ALARM
     * and EXTRA_ALARM_ID.
     */
    private fun alarmIntent(id: Int) = Intent(context, MainActivity::class.java)
        .putExtra("extra_from_alarm", true).putExtra("extra_alarm_id", id)

    private fun fire(id: Int) {
        // The explicit component delivers only to AlarmReceiver, and idling the main looper runs
        // onReceive before the caller asserts.
        context.sendBroadcast(Intent(NativeAlarmScheduler.ACTION_ALARM_FIRE)
            .setComponent(ComponentName(context, "com.fh.fh_tpl.alarm.AlarmReceiver"))
            .putExtra(NativeAlarmScheduler.EXTRA_ALARM_ID, id))
        ShadowLooper.idleMainLooper()
    }

    private fun scheduledTrigger(): Calendar = Calendar.getInstance().apply {
        // Reads only the earliest registration, so callers keep a single alarm scheduled when they
        // use it.
        timeInMillis = shadowOf(alarmManager).peekNextScheduledAlarm()!!.triggerAtTime
    }

    @Test
    fun coldLaunchIdIsPulledOnce() {
        val activity = startMain(alarmIntent(5)).get()
        // The id is handed out once and then reset to -1, and a cold launch sends nothing over the
        // channel.
        assertEquals(5, activity.call(alarmChannel, "takePendingAlarmId").value)
        assertEquals(-1, activity.call(alarmChannel, "takePendingAlarmId").value)
        assertTrue(activity.messenger.invoked.isEmpty())
    }

    @Test
    fun alarmShowsOverLockScreenOnlyUntilActivityStops() {
        val controller = startMain(alarmIntent(5))
        val shadow = shadowOf(controller.get())
        // Launched from an alarm, the activity shows over the lock screen and turns the screen on;
        // stop must clear both.
        assertTrue(shadow.showWhenLocked && shadow.turnScreenOn)
        controller.pause().stop()
        assertFalse(shadow.showWhenLocked || shadow.turnScreenOn)
    }

    @Test
    fun warmLaunchPushesFiredAlarmAndDestroyClearsBridge() {
        val controller = startMain()
        // A new intent to the running activity is pushed to Dart as onAlarmFired with id 3 rather
        // than waiting to be pulled.
        controller.newIntent(alarmIntent(3))
        val invoked = controller.get().messenger.invoked.single()
        assertEquals(alarmChannel, invoked.first)
        assertEquals("onAlarmFired", invoked.second.method)
        assertEquals(3, invoked.second.arguments)
        controller.destroy()
        // After destroy the bridge has no channel, so notifyAlarmFired ignores later alarms.
        assertNull(AlarmBridge.channel)
    }

    @Test
    fun launchWithoutAlarmExtrasKeepsNoId() {
        // An id of -1 means no alarm, so nothing is kept to take.
        val activity = startMain(alarmIntent(-1)).get()
        assertEquals(-1, activity.call(alarmChannel, "takePendingAlarmId").value)
    }

    @Test
    fun setAlarmsStoresListAndSchedulesEnabledOnes() {
        val activity = startMain().get()
        activity.call(alarmChannel, "setAlarms", "[${alarm(1, 1)},${alarm(2, 1, enabled = false)}]")
        // Of two stored alarms, only the enabled one is registered, yet findById still returns the
        // disabled one with its fields.
        assertEquals(1, shadowOf(alarmManager).scheduledAlarms.size)
        val found = JSONObject(activity.call(alarmChannel, "findById", 2).value as String)
        assertEquals(false, found.getBoolean("enabled"))
        assertEquals("起床", found.getString("title"))
        // An unknown id answers null, and an unknown method answers notImplemented.
        assertNull(activity.call(alarmChannel, "findById", 9).value)
        assertTrue(activity.call(alarmChannel, "snooze").notImplemented)
    }

    @Test
    fun setAlarmsCancelsIdsDroppedFromTheList() {
        val activity = startMain().get()
        activity.call(alarmChannel, "setAlarms", "[${alarm(1, 1)}]")
        activity.call(alarmChannel, "setAlarms", "[${alarm(2, 1)}]")
        // Replacing the list [1] with [2] must cancel alarm 1, leaving one registration rather
        // than two.
        assertEquals(1, shadowOf(alarmManager).scheduledAlarms.size)
    }

    @Test
    fun rescheduleAllAndBootRegisterStoredAlarms() {
        val activity = startMain().get()
        activity.call(alarmChannel, "setAlarms", "[${alarm(1, 1)}]")
        // Cancels every registration while the stored list stays, so only rescheduleAll can bring
        // alarm 1 back.
        shadowOf(alarmManager).scheduledAlarms.toList().forEach { alarmManager.cancel(it.operation!!) }
        activity.call(alarmChannel, "rescheduleAll")
        assertEquals(1, shadowOf(alarmManager).scheduledAlarms.size)
        alarmManager.cancel(shadowOf(alarmManager).peekNextScheduledAlarm()!!.operation!!)
        // The package-limited boot broadcast reaches AlarmReceiver, which must register the stored
        // alarm again.
        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.packageName))
        ShadowLooper.idleMainLooper()
        assertEquals(1, shadowOf(alarmManager).scheduledAlarms.size)
    }

    @Test
    fun firingOpensMainActivityWithTheAlarm() {
        // Stored without starting an activity, so the only started activity is the one the
        // receiver opens.
        NativeAlarmScheduler.setAlarms(context, "[${alarm(4, 1)}]")
        fire(4)
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertTrue(started.getBooleanExtra("extra_from_alarm", false))
        assertEquals(4, started.getIntExtra("extra_alarm_id", -1))
        // NEW_TASK is needed because the receiver starts an activity from a non-activity context.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun firingUnknownIdOpensNothing() {
        // Nothing is stored, so onFired returns null and the receiver opens no activity.
        fire(8)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun oneTimeAlarmIsDisabledAfterFiringAndRepeatingOneRescheduled() {
        NativeAlarmScheduler.setAlarms(context, "[${alarm(1, 0)},${alarm(2, 1)}]")
        fire(1)
        // The one-time alarm stays stored but is disabled after it fires.
        assertEquals(false, NativeAlarmScheduler.findById(context, 1)!!.enabled)
        fire(2)
        // Alarm 1 is now disabled, so the single remaining registration is the repeating alarm's
        // next time.
        assertEquals(1, shadowOf(alarmManager).scheduledAlarms.size)
        assertEquals(2, NativeAlarmScheduler.findById(context, 2)!!.id)
    }

    @Test
    fun nextTriggerIsFutureAndKeepsWorkdaysOrWeekends() {
        NativeAlarmScheduler.setAlarms(context, "[${alarm(1, 2)}]")
        val workday = scheduledTrigger()
        // The trigger is the next 7:30 after now that falls on an allowed day.
        assertTrue(workday.timeInMillis > System.currentTimeMillis())
        assertTrue(workday.get(Calendar.DAY_OF_WEEK) in Calendar.MONDAY..Calendar.FRIDAY)
        assertEquals(7, workday.get(Calendar.HOUR_OF_DAY))
        assertEquals(30, workday.get(Calendar.MINUTE))
        NativeAlarmScheduler.setAlarms(context, "[${alarm(1, 3)}]")
        val weekend = scheduledTrigger().get(Calendar.DAY_OF_WEEK)
        assertTrue(weekend == Calendar.SATURDAY || weekend == Calendar.SUNDAY)
    }
}
