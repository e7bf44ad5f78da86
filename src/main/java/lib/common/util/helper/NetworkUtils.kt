/*
 * Asks the ConnectivityManager for the active network; a missing manager or no active network
 * counts as unavailable.
 */
package lib.common.util.helper

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    /** True while the active network is connected. */
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
