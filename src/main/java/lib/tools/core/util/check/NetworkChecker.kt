/*
 * Reports whether the app's active network is available. With no active network, the == true check
 * gives false.
 */
package lib.tools.core.util.check

import android.content.Context
import android.net.ConnectivityManager
import com.valrano.manhuasa.app.App

object NetworkChecker {
    fun isConnected(): Boolean =
        (App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isAvailable == true
}
