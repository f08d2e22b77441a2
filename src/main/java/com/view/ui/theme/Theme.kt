/*
 * Wraps app content in a Material 3 theme plus custom composition locals for colors, dimensions,
 * device type and layout direction. AppTheme picks dark or light variants from the darkTheme flag
 * and chooses a dimension set from the detected device type. It then publishes these through
 * CompositionLocalProvider before MaterialTheme renders the content. Outside edit mode it also
 * sets the activity locale and tints the system bars after each successful composition. Screens
 * read these values through the Local accessors declared at the top, so they only get theme values
 * when composed inside AppTheme.
 */
package com.view.ui.theme

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.LayoutDirection
import androidx.core.view.WindowCompat
import androidx.navigation.NavHostController
import com.pelmebex.api.common.DeviceType
import com.pelmebex.api.utils.getDeviceType
import com.pelmebex.audioplayer.presentation.player.AudioPlayerViewModel
import com.pelmebex.player.utils.UtilMethodsExo
import com.view.presentation.screens.main.MainPageState
import com.view.presentation.screens.main.MainScreenEvents

/**
 * Static locals: changing a provided value recomposes the whole subtree below the provider rather
 * than tracking individual readers, which suits rarely changing theme data.
 */
val LocalCustomDimensions = staticCompositionLocalOf { mobileScreenSize }
val LocalCustomColors = staticCompositionLocalOf { lightColorTheme }
/**
 * AppTheme does not provide LocalCustomDrawables or LocalCustomDirection, so readers inside it get
 * these defaults; LocalCustomDirection stays Ltr even though LocalLayoutDirection is set to Rtl
 * below.
 */
val LocalCustomDrawables = staticCompositionLocalOf { Drawables() }
val LocalCustomDeviceType = staticCompositionLocalOf { DeviceType.MOBILE }
val LocalCustomDirection =  staticCompositionLocalOf { LayoutDirection.Ltr }


/**
 * These default to null, so readers must handle null unless an ancestor supplies a value.
 */
var LocalRootNavController = staticCompositionLocalOf<NavHostController?> { null }
var LocalAudioPlayerViewModel = staticCompositionLocalOf<AudioPlayerViewModel?> { null }
var LocalMainPageState = staticCompositionLocalOf<MainPageState?> { null }
var LocalMainPageEvent = staticCompositionLocalOf<((MainScreenEvents) -> Unit)?> { null }

/**
 * appBg serves as both background and surface, so the bar tint applied below matches the app
 * background.
 */
private val darkColorPalette = darkColorScheme(
    primary = darkColorTheme.primaryColor,
    background = darkColorTheme.appBg,
    surface = darkColorTheme.appBg
)

private val lightColorPalette = lightColorScheme(
    primary = lightColorTheme.primaryColor,
    background = lightColorTheme.appBg,
    surface = lightColorTheme.appBg
)


@Composable
fun AppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit,
) {
    val customColors = if (darkTheme) darkColorTheme else lightColorTheme

    val colorScheme = if (darkTheme) darkColorPalette else lightColorPalette
    val view = LocalView.current


    // Skipped in layout previews, where the view is in edit mode.
    if (!view.isInEditMode) {
        // Forces the Arabic locale and tints the system bars with the surface color
        SideEffect {
            UtilMethodsExo.setLocale(view.context as Activity, "ar")

            val window = (view.context as Activity).window
            window.statusBarColor = colorScheme.surface.toArgb()
            window.navigationBarColor = colorScheme.surface.toArgb()
            // False on both flags asks for light bar icons, for contrast against the surface
            // color.
            WindowCompat.getInsetsController(window, view)
                .isAppearanceLightStatusBars = false
            WindowCompat.getInsetsController(window, view)
                .isAppearanceLightNavigationBars = false
        }
    }


    val deviceType = getDeviceType()

    // Example: SMALL_TABLET selects smallTabletSize, while MOBILE or any other value falls back to
    // mobileScreenSize.
    val customDimensions = when (deviceType) {
        DeviceType.LARGE_TABLET -> largeTabletSize
        DeviceType.SMALL_TABLET -> smallTabletSize
        else -> mobileScreenSize
    }

    CompositionLocalProvider(
        LocalCustomColors provides customColors,
        LocalCustomDimensions provides customDimensions,
        LocalLayoutDirection provides LayoutDirection.Rtl,
        LocalCustomDeviceType provides getDeviceType(),
    ) {
        // Nested inside the provider, so content sees both the Material palette and the custom
        // locals.
        MaterialTheme(
            colorScheme = colorScheme,
            typography = appTypography(),
            content = content
        )
    }
}
