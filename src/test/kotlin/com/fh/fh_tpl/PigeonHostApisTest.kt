/*
 * Checks that startMain registers exactly four plain channels and five Pigeon channels, and that
 * each Pigeon API answers through its implementation. Every call goes through MainActivity.call,
 * which delivers to the engine's messenger and idles the main looper before the reply is read.
 */
package com.fh.fh_tpl

import android.content.Intent
import com.umeng.analytics.MobclickAgent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PigeonHostApisTest {

    @Test
    fun startRegistersEveryChannelAndHostApi() {
        val activity = startMain().get()
        // Compared as an exact set of keys, so adding or dropping any channel fails this test.
        assertEquals(
            setOf(
                "com.fh.fh_tpl/alarm_settings", "com.fh.fh_tpl/device_location",
                "com.fh.fh_tpl/desktop_clock_widget", "com.fh.fh_tpl/alarm",
                "dev.flutter.pigeon.BuildProfilePluginHostApi", "dev.flutter.pigeon.CustomerServicePluginApi",
                "dev.flutter.pigeon.CommonPluginHostApi", "dev.flutter.pigeon.OaidPluginHostApi",
                "dev.flutter.pigeon.UmengPluginHostApi",
            ),
            activity.messenger.handlers.keys,
        )
    }

    @Test
    fun buildProfileReportsBuildConfig() {
        val profile = startMain().get().call("dev.flutter.pigeon.BuildProfilePluginHostApi", "getBuildProfile").value as Map<*, *>
        // Values come from the BuildConfig of the build under test, keyed by field name.
        assertEquals("oppo", profile["FLAVOR"])
        assertEquals(304, profile["VERSION_CODE"])
    }

    @Test
    fun customerServiceOpensUrl() {
        val activity = startMain().get()
        // The url is sent as the bare argument, matching the String cast in
        // CustomerServicePluginApi's setUp.
        val reply = activity.call("dev.flutter.pigeon.CustomerServicePluginApi", "openCustomerService", "https://kf.example/chat")
        assertEquals(true, reply.value)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://kf.example/chat", started.dataString)
    }

    @Test
    fun moveTaskToBack() {
        val activity = startMain().get()
        assertEquals(true, activity.call("dev.flutter.pigeon.CommonPluginHostApi", "moveTaskToBack").value)
    }

    @Test
    fun oaidIsEmptyWhereUnsupported() {
        // Expects an empty OAID string in this environment.
        assertEquals("", startMain().get().call("dev.flutter.pigeon.OaidPluginHostApi", "getOaid").value)
    }

    @Test
    fun umengLogsEvent() {
        // Cleared first so events logged by earlier tests don't count.
        MobclickAgent.events.clear()
        // Arguments are the [event id, params] list that the Umeng setUp unpacks.
        val reply = startMain().get().call("dev.flutter.pigeon.UmengPluginHostApi", "onEvent", listOf("alarm_set", mapOf("hour" to 7)))
        assertNull(reply.value)
        assertEquals(listOf("alarm_set" to mapOf("hour" to 7)), MobclickAgent.events)
    }

    @Test
    fun unknownHostMethodIsNotImplemented() {
        // getImei isn't the OAID channel's one method, so the call is answered notImplemented.
        assertTrue(startMain().get().call("dev.flutter.pigeon.OaidPluginHostApi", "getImei").notImplemented)
    }
}
