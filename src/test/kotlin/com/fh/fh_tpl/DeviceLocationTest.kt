/*
 * Exercises getCurrent on "com.fh.fh_tpl/device_location" against a shadow LocationManager: GPS is
 * always off, network is switched per test, and the passive provider's last fix is given a chosen
 * age. As asserted, a fix one minute old answers at once. A ten-minute-old fix waits for a new
 * update and falls back to itself after ten seconds. Without any fix, the call errors "timeout"
 * when network is on and "unavailable" when it is off.
 */
package com.fh.fh_tpl

import android.content.Context
import android.location.Location
import android.location.LocationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DeviceLocationTest {

    private val channel = "com.fh.fh_tpl/device_location"

    /**
     * ageMillis back-dates the fix from now, and that age decides fresh versus old; longitude is
     * fixed at 116.4.
     */
    private fun fix(provider: String, lat: Double, ageMillis: Long) = Location(provider).apply {
        latitude = lat
        longitude = 116.4
        time = System.currentTimeMillis() - ageMillis
    }

    private fun setUp(networkOn: Boolean, lastKnown: Location?): Pair<MainActivity, LocationManager> {
        val activity = startMain().get()
        val mgr = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val shadow = shadowOf(mgr)
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, networkOn)
        // Only the passive provider carries a last fix, and null leaves none at all.
        shadow.setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, lastKnown)
        return activity to mgr
    }

    @Test
    fun freshCachedFixAnswersAtOnce() {
        val (activity, _) = setUp(networkOn = false, lastKnown = fix(LocationManager.PASSIVE_PROVIDER, 39.9, 60_000))
        assertEquals(mapOf("lat" to 39.9, "lng" to 116.4), activity.call(channel, "getCurrent").value)
    }

    @Test
    fun newUpdateAnswersWhenCacheIsOld() {
        val (activity, mgr) = setUp(networkOn = true, lastKnown = fix(LocationManager.PASSIVE_PROVIDER, 10.0, 600_000))
        val reply = activity.call(channel, "getCurrent")
        // With only an old cached fix, the reply stays empty until an update arrives.
        assertNull(reply.value)
        shadowOf(mgr).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 31.2, 0))
        ShadowLooper.idleMainLooper()
        assertEquals(31.2, (reply.value as Map<*, *>)["lat"])
        // Running past the ten-second limit after the reply has been answered must not add a
        // "timeout" error.
        ShadowLooper.idleMainLooper(11L, java.util.concurrent.TimeUnit.SECONDS)
        assertNull(reply.error)
    }

    @Test
    fun timeoutFallsBackToOldFixOrErrors() {
        val (activity, _) = setUp(networkOn = true, lastKnown = fix(LocationManager.PASSIVE_PROVIDER, 10.0, 600_000))
        val reply = activity.call(channel, "getCurrent")
        // At ten seconds with no update, the ten-minute-old fix at latitude 10.0 is returned.
        ShadowLooper.idleMainLooper(10L, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(10.0, (reply.value as Map<*, *>)["lat"])
        val (bare, _) = setUp(networkOn = true, lastKnown = null)
        val timedOut = bare.call(channel, "getCurrent")
        ShadowLooper.idleMainLooper(10L, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals("timeout", timedOut.error)
    }

    @Test
    fun disabledLocationWithoutFixIsUnavailable() {
        val (activity, _) = setUp(networkOn = false, lastKnown = null)
        assertEquals("unavailable", activity.call(channel, "getCurrent").error)
    }
}
