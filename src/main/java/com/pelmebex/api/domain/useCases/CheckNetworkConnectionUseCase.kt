/*
 * Reports whether the device's currently active network offers a Wi-Fi transport, as seen through
 * the platform ConnectivityManager.
 */
package com.pelmebex.api.domain.useCases

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

import androidx.core.content.ContextCompat

class CheckNetworkConnectionUseCase(private val mContext:Context) {
    fun isWifiConnected():Boolean {
        val connectivityManager = mContext.let {
            ContextCompat.getSystemService(
                it,
                ConnectivityManager::class.java
            )
        }
        if (connectivityManager != null) {
            connectivityManager.activeNetwork?.let {
                // If no ConnectivityManager is available, there is no active network, or its
                // capabilities are null, the result is false.
                val networkCapabilities = connectivityManager.getNetworkCapabilities(it) ?: return false

                when {
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> return true
                    // Cellular is matched but does nothing, so a cellular-only network reaches the
                    // final return false; a network with both transports returns true first.
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {}
                }
            }
        }
        return false
    }
}
