/*
 * Builds, per detected device vendor, a list of guide entries for the settings that keep alarms
 * firing (auto-start, battery, background, lock screen), and opens the matching settings screen
 * for each. buildGuideItems and open both re-detect the vendor and call resolveIntents, which puts
 * vendor-specific component intents before generic fallback intents. buildGuideItems only checks
 * whether any of these resolves, while open starts the first one that tryStart can launch. The
 * kinds "battery", "exactAlarm" and "notification" skip that chain and use dedicated Settings
 * actions instead. The object keeps no state, so every call queries the package manager again.
 */
package com.fh.fh_tpl.oem

import android.app.Activity
import android.app.AlarmManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

/**
 * 按厂商构造「自启动 / 后台 / 电池 / 锁屏」等跳转意图；最后一层 [fallbackIntents] 会再试系统级入口。
 */
object OemAlarmSettings {

    fun vendorLabel(): String = OemVendor.detect().displayName

    /**
     * Asks PowerManager whether this app's own package is exempt from battery optimization.
     */
    fun isBatteryOptimizationIgnored(context: Context): Boolean {
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return pm.isIgnoringBatteryOptimizations(context.packageName)
    }

    /**
     * Below Android 12 (S), exact alarms need no grant, so this returns true without asking
     * AlarmManager.
     */
    fun canScheduleExactAlarms(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return true
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        return am.canScheduleExactAlarms()
    }

    /**
     * Produces one GuideItem per Def for the detected vendor, in the order defsFor lists them.
     */
    fun buildGuideItems(context: Context): List<GuideItem> {
        val vendor = OemVendor.detect()
        // "battery" is marked openable without any check, even though open() may still fail for
        // it. Other kinds count as openable if any vendor or fallback intent resolves.
        // fallbackIntents always adds the main settings screen for these kinds, so they are
        // openable whenever that screen resolves.
        return defsFor(vendor).map { def ->
            val canOpen = when (def.kind) {
                "battery" -> true
                else -> resolveIntents(context, vendor, def.kind).any { isResolvable(context, it) }
            }
            GuideItem(
                kind = def.kind,
                title = def.title,
                description = def.description,
                searchHint = "若无法自动打开，请到「设置」顶部搜索「${def.searchKeyword}」",
                canOpen = canOpen,
            )
        }
    }

    /**
     * Three kinds go to dedicated openers and return their results directly, without the
     * app-details fallback below. Any other string, including an unknown kind, walks the vendor
     * intents and then the fallbacks, and stops at the first that starts. Example: with vendor
     * UNKNOWN, "autoStart" yields only the two fallback intents, so the main settings screen opens
     * if it resolves.
     */
    fun open(activity: Activity, kind: String): Boolean {
        when (kind) {
            "battery" -> return openBatteryOptimization(activity)
            "exactAlarm" -> return openExactAlarmSettings(activity)
            "notification" -> return openNotificationSettings(activity)
        }
        val vendor = OemVendor.detect()
        for (intent in resolveIntents(activity, vendor, kind)) {
            if (tryStart(activity, intent)) return true
        }
        // This last attempt targets the same app-details page as fallbackIntents does, built with
        // Uri.fromParts rather than a parsed string.
        val detail = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", activity.packageName, null)
        }
        return tryStart(activity, detail)
    }

    /**
     * The kind field is the key the caller passes back to open(). The display texts come from the
     * matching Def.
     */
    data class GuideItem(
        val kind: String,
        val title: String,
        val description: String,
        val searchHint: String,
        /** true=有可解析的跳转页面（电池优化项恒为 true）。 */
        val canOpen: Boolean,
    )

    /**
     * Static text for one guide entry. searchKeyword only feeds the searchHint sentence.
     */
    private data class Def(
        val kind: String,
        val title: String,
        val description: String,
        val searchKeyword: String,
    )

    /**
     * The order of each list sets the display order. The only kinds used here are "autoStart",
     * "battery", "background" and "lockScreen", so "exactAlarm" and "notification" are reached
     * only by calling open() directly.
     */
    private fun defsFor(vendor: OemVendor): List<Def> = when (vendor) {
        OemVendor.XIAOMI -> listOf(
            Def("autoStart", "自启动管理", "允许本应用在后台自启动，否则杀后台后闹钟不响", "自启动"),
            Def("battery", "电池优化", "设为「无限制」；MIUI 额外省电请在手机管家中手动关闭", "电池优化"),
            Def("lockScreen", "锁屏显示", "允许锁屏上显示闹钟通知", "锁屏"),
        )
        OemVendor.HUAWEI, OemVendor.HONOR -> listOf(
            Def("autoStart", "应用启动管理", "找到本应用 → 关闭「自动管理」→ 打开：允许自启动、允许关联启动、允许后台活动", "应用启动管理"),
            Def("battery", "电池优化", "忽略电池优化，避免系统休眠后闹钟不准时", "电池优化"),
        )
        OemVendor.OPPO, OemVendor.ONEPLUS -> listOf(
            Def("autoStart", "自启动", "允许本应用自启动，否则杀后台不响铃", "自启动"),
            Def("battery", "电池优化", "忽略电池优化，保证后台准时响铃", "电池优化"),
            Def("background", "后台行为", "关闭后台冻结，或允许应用后台行为", "耗电"),
        )
        OemVendor.VIVO -> listOf(
            Def("autoStart", "自启动", "杀后台后到点仍要响铃，必须开启自启动", "自启动"),
            Def("background", "后台高耗电", "设置 → 电池 → 后台耗电管理 → 本应用 → 允许后台高耗电", "后台高耗电"),
            Def("battery", "电池优化", "忽略电池优化；建议在最近任务中锁定本应用", "电池优化"),
        )
        OemVendor.SAMSUNG -> listOf(
            Def("battery", "电池优化", "关闭对本应用的电池优化限制", "电池优化"),
            Def("autoStart", "后台限制", "关闭对本应用的后台限制", "后台"),
        )
        OemVendor.MEIZU -> listOf(
            Def("autoStart", "后台管理", "允许后台运行与自启动", "自启动"),
            Def("battery", "电池优化", "忽略电池优化，保证准时响铃", "电池优化"),
        )
        OemVendor.UNKNOWN -> listOf(
            Def("autoStart", "自启动 / 后台", "在应用信息中开启自启动、后台运行（因机型而异）", "自启动"),
            Def("battery", "电池优化", "忽略电池优化，避免系统休眠杀掉进程", "电池优化"),
        )
    }

    /**
     * The per-app request dialog is tried first with force=true. This skips the resolve check, so
     * only a thrown exception moves on to the general battery-optimization list. The result is
     * false only if both starts fail.
     */
    private fun openBatteryOptimization(activity: Activity): Boolean {
        val pkg = activity.packageName
        val candidates = buildList {
            add(
                Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                    data = Uri.parse("package:$pkg")
                },
            )
            add(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
        }
        for (intent in candidates) {
            if (tryStart(
                    activity,
                    intent,
                    force = intent.action == Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                )
            ) {
                return true
            }
        }
        return false
    }

    private fun openExactAlarmSettings(activity: Activity): Boolean {
        // Below S there is no grant page, so this reports success without opening anything, which
        // matches canScheduleExactAlarms.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return true
        val intent = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM).apply {
            data = Uri.parse("package:${activity.packageName}")
        }
        // force=true starts the intent without a resolve check. A failure shows up only as an
        // exception caught in tryStart.
        return tryStart(activity, intent, force = true)
    }

    private fun openNotificationSettings(activity: Activity): Boolean {
        val pkg = activity.packageName
        val intents = buildList {
            // On O and later, the intent carrying the EXTRA_APP_PACKAGE extra is tried first. The
            // second intent is added on every version and carries the "app_package" and "app_uid"
            // extras instead, so it is the only candidate below O.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                add(
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                        putExtra(Settings.EXTRA_APP_PACKAGE, pkg)
                    },
                )
            }
            add(
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                    putExtra("app_package", pkg)
                    putExtra("app_uid", activity.applicationInfo.uid)
                },
            )
        }
        for (intent in intents) {
            if (tryStart(activity, intent)) return true
        }
        return false
    }

    private fun resolveIntents(
        context: Context,
        vendor: OemVendor,
        kind: String,
    ): List<Intent> {
        val pkg = context.packageName
        // Vendor intents come first, so a specific page wins over generic settings. Fallbacks are
        // appended in every case, so the list is never empty. UNKNOWN contributes nothing of its
        // own.
        val vendorIntents = when (vendor) {
            OemVendor.XIAOMI -> xiaomiIntents(kind, pkg)
            // Both branches share huaweiIntents. isHonor only changes which manager package is
            // tried first.
            OemVendor.HUAWEI -> huaweiIntents(context, kind, isHonor = false)
            OemVendor.HONOR -> huaweiIntents(context, kind, isHonor = true)
            OemVendor.OPPO, OemVendor.ONEPLUS -> oppoIntents(kind)
            OemVendor.VIVO -> vivoIntents(kind)
            OemVendor.SAMSUNG -> samsungIntents(kind)
            OemVendor.MEIZU -> meizuIntents(kind)
            OemVendor.UNKNOWN -> emptyList()
        }
        return vendorIntents + fallbackIntents(context, kind)
    }

    /**
     * Every kind except "autoStart" and "lockScreen" yields an empty list here, which leaves only
     * the fallbacks.
     */
    private fun xiaomiIntents(kind: String, pkg: String): List<Intent> = when (kind) {
        "autoStart" -> listOf(
            componentIntent(
                "com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity",
            ),
        )
        "lockScreen" -> listOf(
            miuiAppPermEditorIntent(pkg, "com.miui.permcenter.permissions.PermissionsEditorActivity"),
            miuiAppPermEditorIntent(pkg, "com.miui.permcenter.permissions.AppPermissionsEditorActivity"),
        )
        else -> emptyList()
    }

    private fun huaweiIntents(
        context: Context,
        kind: String,
        isHonor: Boolean,
    ): List<Intent> {
        // Only "autoStart" and "background" get manager intents; every other kind falls through to
        // the fallbacks alone.
        if (kind != "autoStart" && kind != "background") return emptyList()
        val managers = if (isHonor) {
            listOf("com.hihonor.systemmanager", "com.huawei.systemmanager")
        } else {
            listOf("com.huawei.systemmanager", "com.hihonor.systemmanager")
        }
        // Packages that are not installed are dropped. If neither manager is present, no vendor
        // intents are returned.
        val installed = installedManagers(context, managers)
        if (installed.isEmpty()) return emptyList()
        // getLaunchIntentForPackage returns null when a package has no launchable activity, and
        // mapNotNull skips those. Launcher intents are placed before the deep-link components.
        val launcher = installed.mapNotNull { pkg ->
            context.packageManager.getLaunchIntentForPackage(pkg)?.apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
        // Class names use the manager package as a prefix, so each installed manager adds two
        // candidates. Example: with isHonor and both managers installed, the list holds up to 2
        // launchers and then 4 components, ordered hihonor first.
        val startupMgr = installed.flatMap { pkg ->
            listOf(
                componentIntent(pkg, "$pkg.startupmgr.ui.StartupNormalAppListActivity"),
                componentIntent(pkg, "$pkg.appcontrol.activity.StartupAppControlActivity"),
            )
        }
        return launcher + startupMgr
    }

    /**
     * Several packages are listed because only candidates that resolve get used; the list order
     * sets priority.
     */
    private fun oppoIntents(kind: String): List<Intent> = when (kind) {
        "autoStart" -> listOf(
            componentIntent(
                "com.coloros.safecenter",
                "com.coloros.safecenter.permission.startup.StartupAppListActivity",
            ),
            componentIntent(
                "com.oppo.safe",
                "com.oppo.safe.permission.startup.StartupAppListActivity",
            ),
            componentIntent(
                "com.oplus.safecenter",
                "com.oplus.safecenter.permission.startup.StartupAppListActivity",
            ),
        )
        "background" -> listOf(
            componentIntent(
                "com.coloros.oppoguardelf",
                "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity",
            ),
        )
        else -> emptyList()
    }

    private fun vivoIntents(kind: String): List<Intent> = when (kind) {
        "autoStart" -> listOf(
            componentIntent(
                "com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.BgStartUpManagerActivity",
            ),
            componentIntent(
                "com.iqoo.secure",
                "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager",
            ),
        )
        "background" -> listOf(
            componentIntent(
                "com.vivo.abe",
                "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity",
            ),
            componentIntent(
                "com.iqoo.powersaving",
                "com.iqoo.powersaving.PowerSavingManagerActivity",
            ),
        )
        else -> emptyList()
    }

    private fun samsungIntents(kind: String): List<Intent> = when (kind) {
        "battery", "autoStart" -> listOf(
            componentIntent(
                "com.samsung.android.lool",
                "com.samsung.android.sm.battery.ui.BatteryActivity",
            ),
            componentIntent(
                "com.samsung.android.sm",
                "com.samsung.android.sm.ui.battery.BatteryActivity",
            ),
        )
        else -> emptyList()
    }

    private fun meizuIntents(kind: String): List<Intent> = when (kind) {
        "autoStart", "background" -> listOf(
            componentIntent("com.meizu.safe", "com.meizu.safe.security.SHOW_APPSEC"),
        )
        else -> emptyList()
    }

    /**
     * For "battery", only the general battery-optimization list is returned. Every other kind gets
     * the main settings screen first, and then this app's details page.
     */
    private fun fallbackIntents(context: Context, kind: String): List<Intent> {
        val pkg = context.packageName
        if (kind == "battery") {
            return listOf(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
        }
        return listOf(
            Intent(Settings.ACTION_SETTINGS),
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.parse("package:$pkg")
            },
        )
    }

    /**
     * getPackageInfo throws for a missing package, and any exception counts as not installed. The
     * candidates keep their input order.
     */
    private fun installedManagers(context: Context, candidates: List<String>): List<String> =
        candidates.filter { pkg ->
            try {
                context.packageManager.getPackageInfo(pkg, 0)
                true
            } catch (_: Exception) {
                false
            }
        }

    private fun componentIntent(pkg: String, cls: String): Intent =
        Intent().apply { component = ComponentName(pkg, cls) }

    /**
     * The intent sets both an action and an explicit component; the component picks the target.
     * The extra names the app whose permissions are edited.
     */
    private fun miuiAppPermEditorIntent(appPkg: String, activityClass: String): Intent =
        Intent("miui.intent.action.APP_PERM_EDITOR").apply {
            component = ComponentName("com.miui.securitycenter", activityClass)
            putExtra("extra_pkgname", appPkg)
        }

    /**
     * MATCH_DEFAULT_ONLY limits matches to activities that accept CATEGORY_DEFAULT. From Android
     * 11, package-visibility rules can also make resolveActivity return null for components in
     * other apps.
     */
    private fun isResolvable(context: Context, intent: Intent): Boolean =
        context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null

    internal fun tryStart(activity: Activity, intent: Intent, force: Boolean = false): Boolean {
        // Without force, an intent that does not resolve returns false without an attempt to start
        // it.
        if (!force && !isResolvable(activity, intent)) return false
        return try {
            // This adds NEW_TASK to the caller's Intent object itself, which changes it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
            true
        } catch (_: Exception) {
            false
        }
    }
}
