/*
 * Collects Android helpers for the player: locale switching, finding the Activity behind a
 * Context, window size in pixels, pixel-to-dp conversion, value normalization and toggling system
 * bars. The object holds no fields; each function works only on its arguments and platform
 * services. The size and bar helpers branch on API level R. From R on they use window metrics and
 * the insets controller; below R they fall back to legacy display metrics and system UI visibility
 * flags.
 */
package com.pelmebex.player.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import java.util.Locale

object UtilMethodsExo {

    /**
     * The language code is lowercased before it builds the Locale, so "EN" and "en" give the same
     * result.
     */
    fun setLocale(mContext: Context, languageCode: String): Context {
        val locale = Locale(languageCode.lowercase())
        // This changes the process-wide default Locale as well as the configuration of the given
        // Context's resources.
        Locale.setDefault(locale)
        val config = mContext.resources.configuration
        config.setLocale(locale)
        val context = mContext.createConfigurationContext(config)
        mContext.resources.updateConfiguration(
            context.resources.configuration,
            context.resources.displayMetrics
        )
        // The caller should use the returned Context, whose resources carry the new locale.
        return context
    }

    /**
     * Unwraps ContextWrapper layers recursively until an Activity is reached, returning null when
     * the chain ends at any other Context.
     */
    fun Context.findActivity(): Activity? {
        return when (this) {
            is Activity -> this
            is ContextWrapper -> baseContext.findActivity()
            else -> null
        }
    }

    fun getDisplayWidth(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // From R on, the size is taken from the current window bounds; below R the legacy display
        // metrics are read.
        val dm = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = windowManager.currentWindowMetrics
            val insets = windowMetrics?.windowInsets
                ?.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
            DisplayMetrics().apply {
                widthPixels = windowMetrics?.bounds
                    ?.width()
                    ?: (0 - (insets?.left ?: 0) - (insets?.right ?: 0))

                heightPixels = windowMetrics?.bounds
                    ?.height()
                    ?: (0 - (insets?.top ?: 0) - (insets?.bottom ?: 0))
            }
        } else {
            DisplayMetrics().apply {
                windowManager.defaultDisplay?.getMetrics(this)
            }
        }
        return dm.widthPixels
    }

    /**
     * Mirrors getDisplayWidth step for step but returns the height.
     */
    fun getDisplayHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = windowManager.currentWindowMetrics
            val insets = windowMetrics?.windowInsets
                ?.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
            DisplayMetrics().apply {
                widthPixels = windowMetrics?.bounds
                    ?.width()
                    ?: (0 - (insets?.left ?: 0) - (insets?.right ?: 0))

                heightPixels = windowMetrics?.bounds
                    ?.height()
                    ?: (0 - (insets?.top ?: 0) - (insets?.bottom ?: 0))
            }
        } else {
            DisplayMetrics().apply {
                windowManager.defaultDisplay?.getMetrics(this)
            }
        }
        return dm.heightPixels
    }

    fun pixelsToDp(context: Context, pixels: Float): Float {
        // densityDpi / 160 gives the pixels per dp: at 480 dpi the factor is 3, so 300 pixels
        // become 100 dp.
        return pixels / (context.resources.displayMetrics.densityDpi / 160f)
    }


    /**
     * The body is empty, so the logging calls in TrackUtils produce no output.
     */
    fun logMethodExo(key: String, value: Any?) {
    }

    /**
     * Maps value onto 0..1 relative to the range: value 30 with min 0 and max 120 gives 0.25. A
     * zero range returns 0 to avoid dividing by zero. The result is not clamped, so values outside
     * the range give results below 0 or above 1.
     */
    fun normalize(value: Long, minValue: Long = 0, maxValue: Long): Float {
        val range = (maxValue - minValue)
        return if (range == 0L) 0f else ((value - minValue).toFloat() / range)
    }

    fun hideShowAppBarStatusBar(mContext: Activity, shouldShow: Boolean) {
        // Get the Window
        val window = mContext.window
        // The else further down pairs with this if (shouldShow), because the inner API-level
        // if/else is already complete.
        if (shouldShow)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            } else {
                // Clearing the legacy flags first removes any fullscreen flag set by the hide path
                // before the navigation bars are shown again.
                window?.decorView?.systemUiVisibility = 0
                window.insetsController?.apply {
                    show(
                        WindowInsets.Type
                            .navigationBars()
                    )
                    systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Sticky immersive mode keeps both bars hidden and lets them reappear only briefly
            // after a swipe.
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            // Hide the nav bar and status bar
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN)
        } else {
            // From R on, the fullscreen flag still hides the status bar, while the insets
            // controller hides only the navigation bars.
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            window.insetsController?.apply {
                hide(WindowInsets.Type.navigationBars())
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
    }

}
