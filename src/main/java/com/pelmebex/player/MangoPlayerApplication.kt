/*
 * Creates a single application object, holds it and its context behind weak references, and sets
 * up casting when it is built. Casting is set up only if play services are reported available and
 * the flavor name does not contain Huawei in any letter case. Both lateinit fields must be set by
 * initialize before anything reads them.
 */
package com.pelmebex.player

import android.content.Context
import com.pelmebex.player.cast.CastManager
import java.lang.ref.WeakReference

class MangoPlayerApplication(
    private val mContext: Context,
    private val flavorName: String,
    private val isGooglePlayServiceAvailable: Boolean
) {

    companion object {
        lateinit var instance: WeakReference<MangoPlayerApplication>
        lateinit var context: WeakReference<Context>
        fun initialize(
            mContext: Context,
            flavorName: String = "",
            isGooglePlayServiceAvailable: Boolean = true
        ) {
            val application = MangoPlayerApplication(mContext, flavorName, isGooglePlayServiceAvailable)
            instance = WeakReference(application)
            context = WeakReference(mContext)
        }
    }

    init {
        if (isGooglePlayServiceAvailable && !flavorName.contains("Huawei", true)) {
            // Any exception from cast setup is swallowed, so building the object still succeeds.
            try {
                CastManager.createCastContext(mContext)
            } catch (_: Exception) {
            }
        }
    }
}
