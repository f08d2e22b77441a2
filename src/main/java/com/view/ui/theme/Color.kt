package com.view.ui.theme

import androidx.compose.ui.graphics.Color as ComposeColor

/**
 * The app's colours, read through LocalCustomColors. Every colour has a default, so a theme can
 * override just the colours it needs. The screens draw their text in white on appBg and the popup,
 * sheet and card backgrounds, so every background here stays dark; buttons are the bright
 * buttonBackgroundColor with appBg text on them.
 */
data class Color(
    val primaryColor: ComposeColor = ComposeColor(0xFFFEC20D),
    val accentColor: ComposeColor = ComposeColor(0xFFFEC20D),
    val transparentColor: ComposeColor = ComposeColor(0x00000000),
    val appBg: ComposeColor = ComposeColor(0xFF141720),

    val black: ComposeColor = ComposeColor(0xFF000000),
    val white: ComposeColor = ComposeColor(0xFFFFFFFF),
    val red: ComposeColor = ComposeColor(0xFFE53935),

    val mainTextColor: ComposeColor = ComposeColor(0xFFFFFFFF),
    val subTextColor: ComposeColor = ComposeColor(0xFFB0B0B3),
    val additionalTextColor: ComposeColor = ComposeColor(0xFFC7C7CA),
    val grayScaleTextColor: ComposeColor = ComposeColor(0xFFE1E1E2),
    val lightGrayColor: ComposeColor = ComposeColor(0xFFB0B0B3),
    val hyperlinkTextColor: ComposeColor = ComposeColor(0xFF81B3FF),
    val expandableTextSpannableTextColor: ComposeColor = ComposeColor(0xFFFEC20D),
    val searchNoResultFoundTextColor: ComposeColor = ComposeColor(0xFF9E9EA3),
    val videoQualitySubTextColor: ComposeColor = ComposeColor(0xFF9E9EA3),
    val myAccountTabTextColor: ComposeColor = ComposeColor(0xFF8A8C93),
    val deleteProfileTextColor: ComposeColor = ComposeColor(0xFFFF5252),
    val otpErrorTextColor: ComposeColor = ComposeColor(0xFFFF5252),

    //OTP Timer
    val textOTPRemainingSecondsColor: ComposeColor = ComposeColor(0xFF81B3FF),
    val textOTPRemainingSecondsColorLabel: ComposeColor = ComposeColor(0xFF9E9EA3),

    val buttonBackgroundColor: ComposeColor = ComposeColor(0xFFFEC20D),
    val deleteProfileButtonBackgroundColor: ComposeColor = ComposeColor(0xFFD32F2F),
    val popupBackgroundColor: ComposeColor = ComposeColor(0xFF1E212B),
    val bottomSheetBackgroundColor: ComposeColor = ComposeColor(0xFF232323),
    val cardBackgroundColor: ComposeColor = ComposeColor(0xFF1E212B),
    val radioShowCardItemBackground: ComposeColor = ComposeColor(0xFF1E212B),
    val dropDownFieldBackground: ComposeColor = ComposeColor(0xFF262A35),
    val seasonDropDownBoarderColor: ComposeColor = ComposeColor(0xFF4C4E55),
    val mobileEditBackgroundColor: ComposeColor = ComposeColor(0xFF262A35),
    val unEditableFieldBackgroundColor: ComposeColor = ComposeColor(0xFF2C2C2C),
    val commonDividerColor: ComposeColor = ComposeColor(0xFF282837),
    val progressTrackColor: ComposeColor = ComposeColor(0xFF4C4E55),
    val subscriptionListDescriptionBulletColor: ComposeColor = ComposeColor(0xFFFEC20D),
    val tabIndicatorColor: ComposeColor = ComposeColor(0xFFFEC20D),

    val bottomBarColor: ComposeColor = ComposeColor(0xFF02050F),
    val selectedColor: ComposeColor = ComposeColor(0xFFFFFFFF),
    val unSelectedColor: ComposeColor = ComposeColor(0xFF8A8C93),
    val unSelectedToggleColor: ComposeColor = ComposeColor(0xFF4C4E55),
)

/**
 * Both themes keep the dark palette: the screens draw white text whatever the system setting, so
 * a light background would make it unreadable.
 */
val lightColorTheme = Color()
val darkColorTheme = Color()
