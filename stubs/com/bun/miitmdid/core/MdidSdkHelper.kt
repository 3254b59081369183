/*
 * Stand-in for the OAID device-id SDK (not served by any registry here): it answers as a device
 * without OAID support does, unsupported with an empty id.
 */
package com.bun.miitmdid.core

object MdidSdkHelper {
    fun getOAID(): String = ""
}
