/*
 * Implements Compose's DisposableEffectResult so that, when the effect ends, the hosting activity
 * gets its bars and orientation reset and a lifecycle observer is detached.
 */
package com.view.presentation.screens.subscriptionPlans

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.pelmebex.api.utils.UtilMethods

class ActivityDisposeEffect(private val context: Context, private val lifecycleOwner: LifecycleOwner, private val observer: LifecycleEventObserver):DisposableEffectResult {
    override fun dispose() {
        // Restore the bars and the default orientation when the screen leaves composition
        if (context is Activity){
            UtilMethods.hideShowAppBarStatusBar(context, true)
            // Tablets fall back to an unspecified orientation, while phones are locked back to
            // portrait.
            if (UtilMethods.isTablet()) {
                context.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            } else {
                context.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
        // This sits outside the Activity check, so the observer is removed even when the context
        // is not an Activity.
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
