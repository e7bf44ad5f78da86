/*
 * Wraps the android.util.Log levels. An instance's error call prefixes its name, so Logger("Net",
 * "cache").error("miss") logs "cache: miss" at error level under tag Net. printStackTrace logs the
 * whole trace under the fixed tag Logger.
 */
package lib.common.util.log

import android.util.Log

/**
 * The app's logger over android.util.Log: static calls with a tag, or an instance that carries its
 * tag and a name.
 */
class Logger(private val tag: String, private val name: String) {

    fun error(msg: String) {
        e(tag, "$name: $msg")
    }

    companion object {
        @JvmStatic
        fun i(tag: String, msg: String) {
            Log.i(tag, msg)
        }

        @JvmStatic
        fun e(tag: String, msg: String) {
            Log.e(tag, msg)
        }

        @JvmStatic
        fun printStackTrace(t: Throwable) {
            Log.e("Logger", Log.getStackTraceString(t))
        }
    }
}
