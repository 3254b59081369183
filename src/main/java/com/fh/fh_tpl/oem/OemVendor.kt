/*
 * The device vendors that OemAlarmSettings has guides for, told apart by Build.MANUFACTURER and
 * Build.BRAND; displayName is the label shown to the user.
 */
package com.fh.fh_tpl.oem

import android.os.Build

enum class OemVendor(val displayName: String) {
    XIAOMI("小米"),
    HUAWEI("华为"),
    HONOR("荣耀"),
    OPPO("OPPO"),
    ONEPLUS("一加"),
    VIVO("vivo"),
    SAMSUNG("三星"),
    MEIZU("魅族"),
    UNKNOWN("其他");

    companion object {
        /** Honor is checked before Huawei, as older Honor phones name Huawei as manufacturer. */
        fun detect(): OemVendor {
            val s = "${Build.MANUFACTURER} ${Build.BRAND}".lowercase()
            return when {
                "xiaomi" in s || "redmi" in s -> XIAOMI
                "honor" in s -> HONOR
                "huawei" in s -> HUAWEI
                "oneplus" in s -> ONEPLUS
                "oppo" in s -> OPPO
                "vivo" in s -> VIVO
                "samsung" in s -> SAMSUNG
                "meizu" in s -> MEIZU
                else -> UNKNOWN
            }
        }
    }
}
