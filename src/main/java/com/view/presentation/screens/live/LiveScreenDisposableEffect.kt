/*
 * Tears down the live screen when its Compose effect leaves: it shows the app and status bars
 * again, resets the orientation lock, applies the "ar" locale and detaches the lifecycle observer.
 */
package com.view.presentation.screens.live

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.pelmebex.api.utils.UtilMethods
import com.view.common.setLocale

class LiveScreenDisposableEffect(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        if (context is Activity) {
            UtilMethods.hideShowAppBarStatusBar(context, true)
            // Tablets get their orientation lock released, while phones are pinned back to
            // portrait.
            if (UtilMethods.isTablet())
                context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            else
                context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // A context that is not an Activity skips only the bar and orientation steps, so the
        // locale and observer removal always run.
        context.setLocale("ar")
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
