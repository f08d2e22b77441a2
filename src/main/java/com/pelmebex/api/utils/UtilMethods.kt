/*
 * Groups stateless window and display helpers: hiding or showing the system bars, reading window
 * size in pixels, detecting tablets and converting pixels to dp. Each window helper branches on
 * API 30 (R). Newer devices use WindowInsetsController and WindowMetrics, and older ones use
 * deprecated view flags and Display metrics. isTablet reads the configuration from the application
 * instance, so it needs no Context.
 */
package com.pelmebex.api.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.Display
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsets.Type.navigationBars
import android.view.WindowInsets.Type.statusBars
import android.view.WindowInsetsController
import android.view.WindowManager
import com.pelmebex.api.MangoApplication

object UtilMethods {

    /**
     * Shows or hides the status and navigation bars of the given activity.
     */
    fun hideShowAppBarStatusBar(mContext: Activity, shouldShow: Boolean) {
        val window: Window = mContext.window
        if (shouldShow) {
            // Below API 30 this assignment replaces every existing systemUiVisibility flag with
            // the single given value instead of adding to the flags.
            if (Build.VERSION.SDK_INT < 30) {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility = 4096
            } else {
                val insetsController = window.insetsController
                // When the window returns no controller, the bars are left as they are.
                if (insetsController != null) {
                    insetsController.show(navigationBars() or statusBars())
                    // This is set when showing too, so bars hidden later behave the same: a swipe
                    // reveals them briefly.
                    insetsController.systemBarsBehavior =
                        WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            }
        } else {
            if (Build.VERSION.SDK_INT < 30) {
                // IMMERSIVE with HIDE_NAVIGATION keeps the navigation bar hidden after touches,
                // and LAYOUT_FULLSCREEN lets content draw under the status bar area.
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_IMMERSIVE
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LOW_PROFILE)
            } else {
                val insetsController = window.insetsController
                if (insetsController != null) {
                    insetsController.hide(navigationBars() or statusBars())
                    insetsController.systemBarsBehavior =
                        WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            }
        }
    }

    /**
     * Returns (width, height) in pixels. On API 30+ it reads the current window bounds, and on
     * older versions it reads the default display. If that display is null, both values stay 0
     * from the fresh DisplayMetrics.
     */
    fun getDisplayWidthHeight(context: Context): Pair<Int, Int> {
        val outMetrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = windowManager.currentWindowMetrics
            val insets = windowMetrics.windowInsets
                .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
            // The window bounds include areas covered by the system bars.
            val windowWidth = windowMetrics.bounds.width()
            val windowHeight = windowMetrics.bounds.height()
            outMetrics.widthPixels = windowWidth
            outMetrics.heightPixels = windowHeight
        } else {
            @Suppress("DEPRECATION")
            val display: Display? = windowManager.defaultDisplay
            if (display != null) {
                @Suppress("DEPRECATION")
                display.getMetrics(outMetrics)
            }
        }
        return Pair(outMetrics.widthPixels, outMetrics.heightPixels)
    }

    /**
     * The smallest width ignores rotation, so the answer is stable across orientations. For
     * example, a 411x731 dp phone gives 411 and returns false, while a 600x960 dp device returns
     * true.
     */
    fun isTablet(): Boolean {
        val smallestScreenWidthDp = MangoApplication.instance.resources.configuration.smallestScreenWidthDp
        return smallestScreenWidthDp >= 600
    }

    /** Logging hook; intentionally does nothing. */
    fun logMethod(key: String, value: Any?){
    }

    /**
     * densityDpi / 160 is the scale factor. At 480 dpi, 300 px / 3 gives 100 dp. Dividing by 160f
     * keeps the integer densityDpi from truncating.
     */
    fun pixelsToDp(context: Context, pixels: Float): Float {
        return pixels / (context.resources.displayMetrics.densityDpi / 160f)
    }
}
