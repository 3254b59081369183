/*
 * Clock widget provider whose widgets use style 8 and its layout.
 */
package com.solrivik.diaoyuyu

class SoftTwoClockWidgetProvider : DesktopClockWidgetProvider() {
    override fun defaultStyleIndex(): Int = 8
}
