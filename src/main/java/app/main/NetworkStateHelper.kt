/*
 * Maps the active network's transports to a small code, checking Wi-Fi before cellular, so a
 * network that has both reports 1.
 */
package app.main

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** The current network: 0 none, 1 Wi-Fi, 2 mobile, 3 another kind. */
object NetworkStateHelper {
    fun getNetState(context: Context): Int {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or no capabilities for it, gives 0 before any transport is checked.
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return 0
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 1
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 2
            else -> 3
        }
    }
}
