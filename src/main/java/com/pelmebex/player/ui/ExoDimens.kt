package com.pelmebex.player.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Sizes the player controls read through LocalCustomExoDimensions. Every size has a default, so a
 * screen size can override just the values it needs. The spacer values step by spacer (8.dp);
 * quarter, half, double, four, five, six, eleven and twelve are fractions and multiples of 10.dp.
 */
data class ExoDimens(

    val oneDP: Dp = 1.dp,
    val quarter: Dp = 2.5.dp,
    val half: Dp = 5.dp,
    val double: Dp = 20.dp,
    val four: Dp = 40.dp,
    val five: Dp = 50.dp,
    val six: Dp = 60.dp,
    val eleven: Dp = 110.dp,
    val twelve: Dp = 120.dp,

    val spacer: Dp = 8.dp,
    val spacerDouble: Dp = 16.dp,
    val spacerTriple: Dp = 24.dp,
    val spacerFour: Dp = 32.dp,
    val spacerFive: Dp = 40.dp,
    val spacerSix: Dp = 48.dp,
    val spacerSeven: Dp = 56.dp,

    val castDialogWidth: Dp = 300.dp,

    val bodySmallTextSize: TextUnit = 12.sp,
    val bodyMediumTextSize: TextUnit = 14.sp,
    val bodyLargeTextSize: TextUnit = 16.sp,
    val headerMediumTextSize: TextUnit = 20.sp,
)

// Phone sizes, the default of LocalCustomExoDimensions.
val mobileScreenSize = ExoDimens()
