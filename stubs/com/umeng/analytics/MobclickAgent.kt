/*
 * Stand-in for the Umeng analytics SDK (not served by any registry here): it uploads nothing and
 * keeps each event in memory, in the order logged.
 */
package com.umeng.analytics

object MobclickAgent {
    val events = ArrayList<Pair<String, Map<String, Any?>>>()

    fun onEventObject(eventId: String, params: Map<String, Any?>) {
        events.add(eventId to params)
    }
}
