/*
 * Clock widget provider whose widgets use style 16 and its layout.
 */
package com.solrivik.diaoyuyu

class SoftTenClockWidgetProvider : DesktopClockWidgetProvider() {
    override fun defaultStyleIndex(): Int = 16
}
