/*
 * Shortcut-permission and launcher helpers for DesktopClockWidgetChannel. Some vendors, Xiaomi
 * among them, keep their own switch for adding things to the home screen; openDesktopShortcutPermission
 * opens that vendor page where it resolves and this app's details page otherwise.
 */
package com.fh.fh_tpl

import android.app.Activity
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.fh.fh_tpl.oem.OemAlarmSettings
import com.fh.fh_tpl.oem.OemVendor

object WidgetShortcutHelper {

    /** MIUI 的「桌面快捷方式」权限在 AppOps 中的编号 */
    private const val OP_MIUI_INSTALL_SHORTCUT = 10017

    fun openDesktopShortcutPermission(activity: Activity): Boolean {
        val pkg = activity.packageName
        if (OemVendor.detect() == OemVendor.XIAOMI) {
            val editor = Intent("miui.intent.action.APP_PERM_EDITOR").apply {
                component = ComponentName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity",
                )
                putExtra("extra_pkgname", pkg)
            }
            if (OemAlarmSettings.tryStart(activity, editor)) return true
        }
        val detail = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", pkg, null)
        }
        return OemAlarmSettings.tryStart(activity, detail)
    }

    /**
     * Only Xiaomi's switch is read, through AppOps' hidden checkOpNoThrow; elsewhere, or when it
     * can't be read, the permission counts as granted.
     */
    fun isDesktopShortcutPermissionGranted(activity: Activity): Boolean {
        if (OemVendor.detect() != OemVendor.XIAOMI) return true
        return try {
            val ops = activity.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val check = AppOpsManager::class.java.getMethod(
                "checkOpNoThrow",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
            )
            val mode = check.invoke(ops, OP_MIUI_INSTALL_SHORTCUT, activity.applicationInfo.uid, activity.packageName)
            mode == AppOpsManager.MODE_ALLOWED
        } catch (_: Exception) {
            true
        }
    }

    fun goHome(activity: Activity): Boolean {
        val home = Intent(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_HOME)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return OemAlarmSettings.tryStart(activity, home)
    }
}
