package com.view.ui.theme

import android.app.Application
import android.content.res.Configuration
import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.unit.dp
import com.pelmebex.api.common.DeviceType
import com.view.presentation.widgets.ButtonWithLoading
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppThemeTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun dimensionsFollowTheDeviceTypeTakenFromTheScreenWidth() {
        val seen = mutableMapOf<Int, Pair<DeviceType, String>>()
        compose.setContent {
            for (width in listOf(599, 600, 799, 800)) {
                val config = Configuration(LocalConfiguration.current).apply { screenWidthDp = width }
                CompositionLocalProvider(LocalConfiguration provides config) {
                    AppTheme {
                        val dimens = LocalCustomDimensions.current
                        seen[width] = LocalCustomDeviceType.current to when {
                            dimens === mobileScreenSize -> "mobileScreenSize"
                            dimens === smallTabletSize -> "smallTabletSize"
                            dimens === largeTabletSize -> "largeTabletSize"
                            else -> "other"
                        }
                    }
                }
            }
        }
        compose.waitForIdle()
        assertEquals(mapOf(
            599 to (DeviceType.MOBILE to "mobileScreenSize"),
            600 to (DeviceType.SMALL_TABLET to "smallTabletSize"),
            799 to (DeviceType.SMALL_TABLET to "smallTabletSize"),
            800 to (DeviceType.LARGE_TABLET to "largeTabletSize"),
        ), seen)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun buttonWithLoadingScreenshotShowsItsTextOnTheAppColours() {
        lateinit var colors: Color
        compose.setContent {
            AppTheme {
                colors = LocalCustomColors.current
                Box(Modifier.background(colors.appBg).padding(24.dp)) { ButtonWithLoading(text = "Sign in") }
            }
        }
        compose.onNodeWithText("Sign in").assertIsDisplayed()
        val shot = compose.onRoot().captureToImage().asAndroidBitmap()
        File("target/screenshots").mkdirs()
        File("target/screenshots/ButtonWithLoading.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }

        // Inside the label's bounds: the button colour and glyph pixels far darker than it (the text is appBg on it).
        val label = compose.onNodeWithText("Sign in").fetchSemanticsNode().boundsInRoot
        val pixels = IntArray(label.width.toInt() * label.height.toInt())
        shot.getPixels(pixels, 0, label.width.toInt(), label.left.toInt(), label.top.toInt(), label.width.toInt(), label.height.toInt())
        fun luminance(p: Int) = (0.2126 * (p shr 16 and 0xFF) + 0.7152 * (p shr 8 and 0xFF) + 0.0722 * (p and 0xFF)) / 255
        val button = pixels.count { it == colors.buttonBackgroundColor.toArgb() }
        val glyphs = pixels.count { luminance(it) < 0.25 }
        assertTrue("button pixels $button, glyph pixels $glyphs of ${pixels.size}", button > pixels.size / 2 && glyphs > pixels.size / 50)
    }
}
