package com.tencent.wegame.framework.common.locale

/**
 * String resources in the app's locale, resolved through [LocaleUtils.format].
 */
object LocaleStrings {
    fun get(resId: Int): String = LocaleUtils.format(resId)
}

fun Int.resString(): String = LocaleUtils.format(this)

fun Int.formatString(vararg args: Any?): String = LocaleUtils.format(this, *args)
