package base.lib.common.util

import android.content.Context
import android.net.wifi.WifiManager

object DeviceUtils {
    /** The device's Wi-Fi hardware address, or null when there is none to read. */
    @JvmStatic
    fun getMacAddress(context: Context): String? {
        val wifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        return wifi?.connectionInfo?.macAddress
    }
}
