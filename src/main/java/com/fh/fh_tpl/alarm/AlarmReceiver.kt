/*
 * Receives the alarm broadcasts that NativeAlarmScheduler registers. A fired alarm that is still
 * stored opens MainActivity with the alarm extras; after a reboot the stored list is registered
 * again, since AlarmManager forgets it.
 */
package com.fh.fh_tpl.alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.fh.fh_tpl.MainActivity

class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            NativeAlarmScheduler.ACTION_ALARM_FIRE -> {
                val id = intent.getIntExtra(NativeAlarmScheduler.EXTRA_ALARM_ID, -1)
                val alarm = NativeAlarmScheduler.onFired(context, id) ?: return
                context.startActivity(Intent(context, MainActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    putExtra(NativeAlarmScheduler.EXTRA_FROM_ALARM, true)
                    putExtra(NativeAlarmScheduler.EXTRA_ALARM_ID, alarm.id)
                })
            }
            Intent.ACTION_BOOT_COMPLETED -> NativeAlarmScheduler.rescheduleAll(context)
        }
    }
}
