/*
 * Reports every BuildConfig field to Dart, keyed by the field's name.
 */
package com.fh.fh_tpl.pigeon_build_profile

import android.content.Context
import com.fh.fh_tpl.BuildConfig
import com.fh.fh_tpl.BuildProfilePluginHostApi

class BuildProfilePluginHostApiImpl(private val context: Context) : BuildProfilePluginHostApi {
    override fun getBuildProfile(): Map<String, Any?> =
        BuildConfig::class.java.fields.associate { it.name to it.get(null) }
}
