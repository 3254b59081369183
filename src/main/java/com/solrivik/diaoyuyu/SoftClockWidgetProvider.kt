/*
 * Clock widget provider whose widgets use style 7 and its layout.
 */
package com.solrivik.diaoyuyu

class SoftClockWidgetProvider : DesktopClockWidgetProvider() {
    override fun defaultStyleIndex(): Int = 7
}
