package base.lib.common.util

import android.content.Context

object AppUtils {
    /** The package's version code, as the manifest sets it. */
    @JvmStatic
    fun getVersionCode(context: Context): Int =
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
}
