/*
 * Checks the vendor detection and the "com.fh.fh_tpl/alarm_settings" channel: getOemGuide lists
 * the vendor's items, and open starts a page for a kind. device() rewrites Build's static fields,
 * and detect reads them on every call, so a test can switch vendors between assertions.
 * resolvable() decides which intents the package manager can find, which is what open and canOpen
 * depend on.
 */
package com.fh.fh_tpl

import android.content.ComponentName
import android.content.Intent
import android.provider.Settings
import com.fh.fh_tpl.oem.OemVendor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlarmSettingsTest {

    private val channel = "com.fh.fh_tpl/alarm_settings"

    @Test
    fun vendorDetectionByManufacturerAndBrand() {
        // A HUAWEI manufacturer with the HONOR brand must give HONOR, which holds only because
        // detect checks "honor" before "huawei".
        device("HUAWEI", "HONOR")
        assertEquals(OemVendor.HONOR, OemVendor.detect())
        device("HUAWEI", "HUAWEI")
        assertEquals(OemVendor.HUAWEI, OemVendor.detect())
        device("OnePlus", "OnePlus")
        assertEquals(OemVendor.ONEPLUS, OemVendor.detect())
        device("Xiaomi", "Redmi")
        assertEquals(OemVendor.XIAOMI, OemVendor.detect())
        // Neither Google nor google contains any vendor keyword, so detect falls through to
        // UNKNOWN.
        device("Google", "google")
        assertEquals(OemVendor.UNKNOWN, OemVendor.detect())
    }

    @Test
    fun guideListsTheVendorsItems() {
        device("Xiaomi", "Xiaomi")
        val guide = startMain().get().call(channel, "getOemGuide").value as Map<*, *>
        assertEquals("小米", guide["vendorLabel"])
        val items = guide["items"] as List<*>
        // On Xiaomi the guide holds exactly these three kinds, in this order.
        assertEquals(listOf("autoStart", "battery", "lockScreen"), items.map { (it as Map<*, *>)["kind"] })
        // Battery is expected to be openable even though nothing was made resolvable, while
        // autoStart is not.
        assertEquals(true, (items[1] as Map<*, *>)["canOpen"])
        assertEquals(false, (items[0] as Map<*, *>)["canOpen"])
    }

    @Test
    fun openStartsTheVendorPageBeforeFallbacks() {
        device("Xiaomi", "Xiaomi")
        val activity = startMain().get()
        val autoStart = Intent().setComponent(ComponentName(
            "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"))
        // Both the vendor autostart page and the general settings page resolve, so the assertions
        // below show that open prefers the vendor page.
        resolvable(activity, autoStart)
        resolvable(activity, Intent(Settings.ACTION_SETTINGS))
        assertEquals(true, activity.call(channel, "open", mapOf("type" to "autoStart")).value)
        assertEquals(autoStart.component, shadowOf(activity).nextStartedActivity.component)
    }

    @Test
    fun openWithNothingResolvableFails() {
        device("Google", "google")
        // With an unknown vendor and nothing resolvable, open answers false instead of starting
        // anything.
        assertEquals(false, startMain().get().call(channel, "open", mapOf("type" to "autoStart")).value)
    }

    @Test
    fun batteryOpensTheRequestDialogUnchecked() {
        val activity = startMain().get()
        // Battery is expected to start ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS and report true
        // even though no intent was made resolvable.
        assertEquals(true, activity.call(channel, "open", mapOf("type" to "battery")).value)
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(activity).nextStartedActivity.action)
    }
}
