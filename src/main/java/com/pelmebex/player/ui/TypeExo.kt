package com.pelmebex.player.ui

import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.pelmebex.player.R

// Tajawal font family in its regular, medium and bold weights.
private val TajawalFontFamily = FontFamily(
    Font(R.font.tajawal_regular, weight = FontWeight.Normal),
    Font(R.font.tajawal_medium, weight = FontWeight.Medium),
    Font(R.font.tajawal_bold, weight = FontWeight.Bold)
)

// Defines app typography styles.
@Composable
fun appTypography() = Typography(
    bodyLarge = TextStyle(fontWeight = FontWeight.Bold, fontFamily = TajawalFontFamily),
    bodyMedium = TextStyle(fontWeight = FontWeight.Medium, fontFamily = TajawalFontFamily),
    bodySmall = TextStyle(fontWeight = FontWeight.Normal, fontFamily = TajawalFontFamily),
)
