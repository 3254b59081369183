/*
 * Clock widget provider whose widgets use style 13 and its layout.
 */
package com.solrivik.diaoyuyu

class SoftSevenClockWidgetProvider : DesktopClockWidgetProvider() {
    override fun defaultStyleIndex(): Int = 13
}
