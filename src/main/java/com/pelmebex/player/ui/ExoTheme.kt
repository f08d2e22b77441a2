/*
 * Declares composition locals that pass dimensions and colours down the Compose tree.
 */
package com.pelmebex.player.ui

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Lambdas supply defaults read wherever no provider overrides them.
 */
val LocalCustomExoDimensions: ProvidableCompositionLocal<ExoDimens> = staticCompositionLocalOf {
    mobileScreenSize
}
val LocalCustomExoColors: ProvidableCompositionLocal<ExoColor> = staticCompositionLocalOf {
    lightColorTheme
}
