/*
 * Clock widget provider whose widgets use style 17 and its layout.
 */
package com.solrivik.diaoyuyu

class SoftElevenClockWidgetProvider : DesktopClockWidgetProvider() {
    override fun defaultStyleIndex(): Int = 17
}
