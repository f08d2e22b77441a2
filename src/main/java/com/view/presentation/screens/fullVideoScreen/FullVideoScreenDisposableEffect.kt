/*
 * Undoes the full-screen video setup when the effect leaves composition. For an Activity context
 * it calls hideShowAppBarStatusBar with true and resets the requested orientation. It then
 * detaches the lifecycle observer.
 */
package com.view.presentation.screens.fullVideoScreen

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.pelmebex.api.utils.UtilMethods

class FullVideoScreenDisposableEffect(
    private val context: Context,
    private val lifeCycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    @SuppressLint("SourceLockedOrientationActivity")
    override fun dispose() {

        if (context is Activity) {
            UtilMethods.hideShowAppBarStatusBar(context, true)
            val isTab = UtilMethods.isTablet()
            // Tablets get an unspecified orientation, so rotation is free again, and phones are
            // locked back to portrait.
            if (isTab)
                context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            else
                context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // The observer is removed for any context, whether it is an Activity or not.
        lifeCycleOwner.lifecycle.removeObserver(observer)
    }
}
