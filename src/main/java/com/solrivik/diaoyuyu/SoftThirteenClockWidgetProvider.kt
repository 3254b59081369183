/*
 * Clock widget provider whose widgets use style 19 and its layout.
 */
package com.solrivik.diaoyuyu

class SoftThirteenClockWidgetProvider : DesktopClockWidgetProvider() {
    override fun defaultStyleIndex(): Int = 19
}
