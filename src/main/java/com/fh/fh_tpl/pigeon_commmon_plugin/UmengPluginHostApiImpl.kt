/*
 * Logs a Dart analytics event with the Umeng SDK.
 */
package com.fh.fh_tpl.pigeon_commmon_plugin

import com.fh.fh_tpl.UmengPluginHostApi
import com.umeng.analytics.MobclickAgent

class UmengPluginHostApiImpl : UmengPluginHostApi {
    override fun onEvent(eventId: String, params: Map<String, Any?>) {
        MobclickAgent.onEventObject(eventId, params)
    }
}
