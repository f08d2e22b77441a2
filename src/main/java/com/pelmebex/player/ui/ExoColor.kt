/*
 * Holds the player's colour palette as one immutable value in which every colour has a 32-bit ARGB
 * default. It also holds lightColorTheme, the all-defaults instance that the colour composition
 * local falls back to. Callers can change single colours through the data class copy and keep the
 * other defaults.
 */
package com.pelmebex.player.ui

import androidx.compose.ui.graphics.Color

/**
 * Each literal reads alpha first, so 0xFF… is fully opaque and the 0x00 alpha of transparentColor
 * draws nothing. subTextColor copies opaque white with alpha 0.5f, which gives half-transparent
 * white. For example, copy(primaryColor = Color.Red) changes only that field.
 */
data class ExoColor(

    val primaryColor : Color = Color(0xFFFEC20D),

    val accentColor : Color = Color(0xFFFEC20D),

    val mainColor   : Color = Color(0xFF141720),

    val selectedColor : Color = Color(0xFFFFFFFF),

    val unSelectedColor  : Color = Color(0xFF4C4E55),

    val transparentColor : Color = Color(0x00000000),

    val appBg  : Color = Color(0xFF222222),

    val black                                 : Color = Color(0xFF000000),
    val white                                 : Color = Color(0xFFFFFFFF),

    val mainTextColor                         : Color = Color(0xFFFFFFFF),
    val subTextColor                          : Color = Color(0xFFFFFFFF).copy(.5f),
    val buttonBackgroundColor                 : Color = Color(0xFF1E1E1E),
    val commonDividerColor                    : Color = Color(0xFF282837),
    val radioTVUnselectedTextColor            : Color = Color(0xFF757779),
    val textColorDarkGrey                     : Color = Color(0xFF0D0D0D),
    val additionalTextColor                   : Color = Color(0xFFFEFEFE),

    //OTP Timer

    val textOTPRemainingSecondsColor          : Color = Color(0xFF81B3FF),
    val textOTPRemainingSecondsColorLabel     : Color = Color(0xFF545454),

    val labelColor                            : Color = Color(0xFFB0B0B3),
    val popupBackgroundColor                  : Color = Color(0xFF0D0D0D),

    val bottomBarColor                        : Color = Color(0xFF02050F),

    val unSelectedToggleColor                 : Color = Color(0xFF2C2C2C),
    val grayScaleTextColor                    : Color = Color(0xFFE1E1E2),

    val bottomSheetBackgroundColor            : Color = Color(0xFF232323),
    val videoQualitySubTextColor              : Color = Color(0xFF747474),

    val skipIntroBackgroundColor              : Color = Color(0xFF000000),
)

// Colours the player uses, the default of LocalCustomExoColors.
val lightColorTheme = ExoColor()
