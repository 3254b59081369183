/*
 * Opens the customer-service page in whatever app views the url; false when none can.
 */
package com.fh.fh_tpl.pigeon_customer_service_plugin

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.fh.fh_tpl.CustomerServicePluginApi

class CustomerServicePluginHostApiImpl(private val activity: Activity) : CustomerServicePluginApi {
    override fun openCustomerService(url: String): Boolean = try {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        true
    } catch (_: ActivityNotFoundException) {
        false
    }
}
