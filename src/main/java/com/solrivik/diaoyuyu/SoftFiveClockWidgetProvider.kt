/*
 * Clock widget provider whose widgets use style 11 and its layout.
 */
package com.solrivik.diaoyuyu

class SoftFiveClockWidgetProvider : DesktopClockWidgetProvider() {
    override fun defaultStyleIndex(): Int = 11
}
