/*
 * Clock widget provider whose widgets use style 14 and its preview.
 */
package com.solrivik.diaoyuyu

class SoftEightClockWidgetProvider : DesktopClockWidgetProvider() {
    override fun defaultStyleIndex(): Int = 14
}
