/*
 * Base clock widget provider with no fixed style, so stored or pending style decides.
 */
package com.solrivik.diaoyuyu

class AppWidgetProvider : DesktopClockWidgetProvider()
