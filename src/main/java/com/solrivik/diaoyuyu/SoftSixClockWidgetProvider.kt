/*
 * Clock widget provider whose widgets use style 12 and its layout.
 */
package com.solrivik.diaoyuyu

class SoftSixClockWidgetProvider : DesktopClockWidgetProvider() {
    override fun defaultStyleIndex(): Int = 12
}
