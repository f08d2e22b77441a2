/*
 * Builds the Material typography that AppTheme passes to MaterialTheme, based on the Tajawal font
 * family, with each body style using a different weight.
 */
package com.view.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.view.R

/**
 * Compose picks the font file matching a style's weight, for example FontWeight.Bold resolves to
 * tajawal_bold.
 */
private val TajawalFontFamily = FontFamily(
    Font(R.font.tajawal_regular, FontWeight.Normal),
    Font(R.font.tajawal_medium, FontWeight.Medium),
    Font(R.font.tajawal_bold, FontWeight.Bold),
)

@Composable
fun appTypography(): Typography {

    val baselineTextStyle = TextStyle(
        fontFamily = TajawalFontFamily
    )


    // Only the three body styles are overridden; the other Typography styles keep Material
    // defaults and do not use Tajawal.
    return Typography(
        bodyLarge = baselineTextStyle.copy(fontWeight = FontWeight.Bold),
        bodyMedium = baselineTextStyle.copy(fontWeight = FontWeight.Medium),
        bodySmall = baselineTextStyle.copy(fontWeight = FontWeight.Normal),
    )
}
