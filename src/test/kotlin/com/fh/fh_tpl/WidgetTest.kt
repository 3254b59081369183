/*
 * Tests the desktop-clock widget channel and the widget providers. Channel tests cover pinning,
 * the desktop-shortcut permission and going home, deciding what resolves with resolvable() and
 * device(). Provider tests hand update and delete broadcasts to a provider instance and read
 * HomeWidgetPreferences, where each widget's style and image sit under styleKey(id) and
 * imageKey(id), and waiting values sit under KEY_PENDING_STYLE and KEY_PENDING_IMAGE.
 */
package com.fh.fh_tpl

import android.app.AppOpsManager
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import com.solrivik.diaoyuyu.DesktopClockWidgetProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetTest {

    private val channel = DesktopClockWidgetChannel.CHANNEL_NAME
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The preferences file the providers use, so tests can seed it and read results directly.
     */
    private val prefs = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE)

    private fun broadcast(provider: String, id: Int, deleted: Boolean = false) {
        // A delete carries one EXTRA_APPWIDGET_ID, and an update carries an EXTRA_APPWIDGET_IDS
        // array, the extras AppWidgetManager defines for these actions.
        val intent = Intent(if (deleted) AppWidgetManager.ACTION_APPWIDGET_DELETED else AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .setComponent(ComponentName(context, "com.solrivik.diaoyuyu.$provider"))
        if (deleted) intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        else intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id))
        // Robolectric hands an explicit broadcast to every receiver of its action, so one provider gets it directly.
        (Class.forName("com.solrivik.diaoyuyu.$provider").getDeclaredConstructor().newInstance() as BroadcastReceiver)
            .onReceive(context, intent)
        // Idling runs posted work, such as the onWidgetsUpdated call to Dart, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun requestPinAsksTheLauncherForTheProvider() {
        val activity = startMain().get()
        shadowOf(AppWidgetManager.getInstance(context)).setRequestPinAppWidgetSupported(true)
        assertEquals(true, activity.call(channel, "isPinSupported").value)
        // Without qualifiedAndroidName, the request is expected to be accepted.
        assertEquals(mapOf("ok" to true, "reason" to "accepted"), activity.call(channel, "requestPin").value)
        val bad = activity.call(channel, "requestPin", mapOf("qualifiedAndroidName" to "no.Such")).value as Map<*, *>
        // A qualifiedAndroidName that names no class yields reason class_not_found.
        assertEquals("class_not_found", bad["reason"])
        shadowOf(AppWidgetManager.getInstance(context)).setRequestPinAppWidgetSupported(false)
        // Once the launcher reports no pin support, requestPin answers not_supported.
        assertEquals(mapOf("ok" to false, "reason" to "not_supported"), activity.call(channel, "requestPin").value)
        assertTrue(activity.call(channel, "unknown").notImplemented)
    }

    @Test
    fun shortcutPermissionOpensXiaomisEditorElseAppDetails() {
        device("Google", "google")
        val activity = startMain().get()
        // Off Xiaomi, only the app details page is tried, and it doesn't resolve yet, so the call
        // answers false.
        assertEquals(false, activity.call(channel, "openDesktopShortcutPermission").value)
        resolvable(activity, Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
        assertEquals(true, activity.call(channel, "openDesktopShortcutPermission").value)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        // Off Xiaomi the permission always counts as granted.
        assertEquals(true, activity.call(channel, "isDesktopShortcutPermissionGranted").value)

        device("Xiaomi", "Xiaomi")
        resolvable(activity, Intent("miui.intent.action.APP_PERM_EDITOR").setComponent(ComponentName(
            "com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")))
        // Once the MIUI permission editor resolves, it is started instead of the app details page.
        assertEquals(true, activity.call(channel, "openDesktopShortcutPermission").value)
        assertEquals("miui.intent.action.APP_PERM_EDITOR", shadowOf(activity).nextStartedActivity.action)
        val ops = shadowOf(activity.getSystemService(AppOpsManager::class.java))
        // 10017 is WidgetShortcutHelper's OP_MIUI_INSTALL_SHORTCUT; setting it to MODE_IGNORED
        // makes the reflective checkOpNoThrow report not granted.
        ops.setMode(10017, activity.applicationInfo.uid, activity.packageName, AppOpsManager.MODE_IGNORED)
        assertEquals(false, activity.call(channel, "isDesktopShortcutPermissionGranted").value)
    }

    @Test
    fun goHomeStartsTheLauncher() {
        val activity = startMain().get()
        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        // The home intent doesn't resolve by default, so goHome answers false until it does.
        assertEquals(false, activity.call(channel, "goHome").value)
        resolvable(activity, home)
        assertEquals(true, activity.call(channel, "goHome").value)
        assertTrue(shadowOf(activity).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun updateStoresTheProviderStyleAdoptsAMatchingImageAndNotifiesDart() {
        val activity = startMain().get()
        // Pending style 7 and an image path are seeded before any widget exists.
        prefs.edit().putInt(DesktopClockWidgetProvider.KEY_PENDING_STYLE, 7)
            .putString(DesktopClockWidgetProvider.KEY_PENDING_IMAGE, "/shot.png").commit()
        // Widget 5 of SoftClockWidgetProvider takes style 7 and the pending image, and Dart gets
        // exactly one onWidgetsUpdated.
        broadcast("SoftClockWidgetProvider", 5)
        assertEquals(7, prefs.getInt(DesktopClockWidgetProvider.styleKey(5), -1))
        assertEquals("/shot.png", prefs.getString(DesktopClockWidgetProvider.imageKey(5), null))
        assertEquals("onWidgetsUpdated", activity.messenger.invoked.single().second.method)

        broadcast("SoftThreeClockWidgetProvider", 6)
        // Widget 6 of SoftThreeClockWidgetProvider gets style 9 instead of the pending 7, and the
        // pending image is not copied to it.
        assertEquals(9, prefs.getInt(DesktopClockWidgetProvider.styleKey(6), -1))
        assertNull(prefs.getString(DesktopClockWidgetProvider.imageKey(6), null))

        broadcast("AppWidgetProvider", 8)
        // Widget 8 of AppWidgetProvider ends with style 7.
        assertEquals(7, prefs.getInt(DesktopClockWidgetProvider.styleKey(8), -1))
    }

    @Test
    fun deleteDropsOnlyThatWidgetsKeys() {
        prefs.edit().putInt(DesktopClockWidgetProvider.styleKey(5), 7).putInt(DesktopClockWidgetProvider.styleKey(6), 9)
            .putString(DesktopClockWidgetProvider.imageKey(5), "/a.png")
            .putInt(DesktopClockWidgetProvider.KEY_PENDING_STYLE, 7).commit()
        // Deleting widget 5 must remove its style and image keys while widget 6's style and the
        // pending style remain, as the exact key set below shows.
        broadcast("SoftClockWidgetProvider", 5, deleted = true)
        assertFalse(prefs.contains(DesktopClockWidgetProvider.styleKey(5)))
        assertFalse(prefs.contains(DesktopClockWidgetProvider.imageKey(5)))
        assertEquals(setOf(DesktopClockWidgetProvider.styleKey(6), DesktopClockWidgetProvider.KEY_PENDING_STYLE), prefs.all.keys)
    }
}
