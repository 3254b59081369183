/*
 * Returns the device's OAID from the OAID SDK; empty where the device doesn't support it.
 */
package com.fh.fh_tpl.pigeon_oaid

import com.bun.miitmdid.core.MdidSdkHelper
import com.fh.fh_tpl.OaidPluginHostApi

class OaidPluginHostApiImpl : OaidPluginHostApi {
    override fun getOaid(): String = MdidSdkHelper.getOAID()
}
