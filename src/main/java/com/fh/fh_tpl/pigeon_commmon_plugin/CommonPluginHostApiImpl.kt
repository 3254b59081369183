/*
 * Sends the app's task to the back, as the home button would, instead of finishing it.
 */
package com.fh.fh_tpl.pigeon_commmon_plugin

import android.app.Activity
import com.fh.fh_tpl.CommonPluginHostApi

class CommonPluginHostApiImpl(private val activity: Activity) : CommonPluginHostApi {
    override fun moveTaskToBack(): Boolean = activity.moveTaskToBack(true)
}
