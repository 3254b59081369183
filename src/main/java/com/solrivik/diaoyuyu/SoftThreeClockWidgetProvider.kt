/*
 * Clock widget provider whose widgets use style 9 and its layout.
 */
package com.solrivik.diaoyuyu

class SoftThreeClockWidgetProvider : DesktopClockWidgetProvider() {
    override fun defaultStyleIndex(): Int = 9
}
