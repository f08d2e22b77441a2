/*
 * Draws a single-line phone or email entry row with an optional leading icon, a tappable "+code"
 * country selector, an optional edit pen and an error line below. Typed text is trimmed, kept in
 * local state that resets whenever the caller passes a new value, and reported through
 * onValueChanged. The dial code works the same way with phoneCode and onPhoneCodeChanged, and it
 * changes only when a country is picked in the search dialog. That dialog opens only while the
 * field is editable and the countries list is not empty.
 */
package com.view.presentation.widgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.Country
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.presentation.widgets.countryDialogWithSearch.CountryDialogWithSearch
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Composable that keeps its own copies of the text and dial code so that edits show up at once,
 * while the caller stays the source of truth: passing a different value or phoneCode replaces the
 * local copy. When isEditable is false, the field is read-only, its text is dimmed to 50% alpha,
 * its background switches colour and the country selector ignores taps. The edit pen stays
 * clickable whatever isEditable is.
 */
@Composable
fun MobileNumberFieldWithEmail(
    modifier: Modifier = Modifier,
    onValueChanged: (String) -> Unit,
    onPhoneCodeChanged: (String) -> Unit,
    placeholder: String = "00000000",
    focusedPlaceholder: String = "",
    value: String = "",
    phoneCode: String = "000",
    errorMessage: String? = null,
    isEditable: Boolean = true,
    isMobileEmail: Boolean = false,
    hideLeadingIcon: Boolean = false,
    showEditButton: Boolean = false,
    onEditClick: (() -> Unit)? = null,
    showCountryCode: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions(
        keyboardType = KeyboardType.NumberPassword,
    ),
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    countries: List<Country> = emptyList(),
    ) {
    val customColors = LocalCustomColors.current
    val spacing = LocalCustomDimensions.current
    val density = LocalDensity.current
    val textStyle = MaterialTheme.typography.bodySmall.copy(
        color = customColors.white,
        fontSize = spacing.bodySmallTextSize
    )

    // The same white is used at 30% alpha for the leading icon and placeholder, and at full
    // strength for the edit pen tint.
    val fieldLeadingColor = customColors.white
    val interactionSource = remember { MutableInteractionSource() }
    // This is saved once from hideLeadingIcon and has no key, so later changes to hideLeadingIcon
    // have no effect. Nothing shown ever sets it back to true after onValueChange hides it.
    var showLeadingIcon = rememberSaveable { mutableStateOf(!hideLeadingIcon) }
    // Keyed on value: while the caller passes the same string, local edits survive recomposition.
    // When the caller passes a new string, the state is recreated with that string.
    var inputFieldValue by remember(value) { mutableStateOf(value) }
    // Keyed on phoneCode in the same way. A dial code picked in the dialog is kept until the
    // caller passes a different phoneCode.
    var dialCode by remember(phoneCode) { mutableStateOf(phoneCode) }

    // Hold composable width and height in state
    var composableWidth by remember { mutableIntStateOf(0) }
    var composableHeight by remember { mutableIntStateOf(0) }
    val padding = remember { 60.dp }

    val inputFieldHeight = remember(composableWidth) {
        with(density) {
            composableWidth.toDp()
        } + padding
    }

    // Saveable, so an open country dialog stays open across configuration changes.
    val showCountryDialog = rememberSaveable { mutableStateOf(false) }

    // The lambda is rebuilt when any key changes, so it always sees the current isMobileEmail and
    // callback. Only leading and trailing whitespace is removed. For example, " 5551234 " becomes
    // "5551234", and a space typed at the end is dropped at once.
    val onValueChange = remember(isMobileEmail, showLeadingIcon, value, onValueChanged) {
        { newValue: String ->
            val trimmedValue = newValue.trim()
            if (isMobileEmail) {
                showLeadingIcon.value = false
            }
            // Local state is updated before the callback. The field therefore shows the trimmed
            // text even if the caller never feeds it back through value.
            inputFieldValue = trimmedValue
            onValueChanged(trimmedValue)
        }
    }

    // Left-to-right layout is forced so that the "+code", divider and digits keep the same order
    // under right-to-left locales.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        Column(
            modifier = modifier
                .onGloballyPositioned { layoutCoordinates ->
                    composableWidth = layoutCoordinates.size.width
                    composableHeight = layoutCoordinates.size.height
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A fixed-height rounded container. A faint white tint marks an editable field, and
            // unEditableFieldBackgroundColor marks a locked one.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(spacing.five)
                    .background(
                        if (isEditable) {
                            customColors.white.copy(alpha = 0.1f)
                        } else {
                            customColors.unEditableFieldBackgroundColor
                        },
                        RoundedCornerShape(spacing.half)
                    ),
            )
            {
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(
                            start = spacing.spacerDouble,
                            end = spacing.spacer
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Reads the saveable flag. The drawable depends on isMobileEmail, and the icon
                    // is tinted at 30% alpha.
                    if (showLeadingIcon.value) {
                        Icon(
                            painter = if (isMobileEmail) painterResource(R.drawable.mobile_email) else painterResource(R.drawable.ic_email),
                            contentDescription = "",
                            modifier = Modifier
                                .width(spacing.five)
                                .height(spacing.spacerSix)
                                .padding(spacing.spacer),
                            tint = fieldLeadingColor.copy(alpha = 0.3f)
                        )
                    }
                    // Country code selector
                    if (showCountryCode) {
                        // The whole full-height dial-code area is the tap target. It opens the
                        // dialog only when the field is editable.
                        Row(
                            modifier = Modifier
                                .fillMaxHeight()
                                .noRippleClickable {
                                    if (isEditable) {
                                        showCountryDialog.value = true
                                    }
                                },
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // The dial code is shown without validation behind a "+". With the
                            // default phoneCode of "000", this reads "+000".
                            Text(
                                text = "+" + dialCode,
                                modifier = Modifier.width(spacing.six),
                                style = MaterialTheme.typography.bodySmall.copy(
                                    color = if (isEditable) {
                                        customColors.white
                                    } else {
                                        customColors.white.copy(alpha = 0.5f)
                                    },
                                    fontSize = spacing.bodyMediumTextSize,
                                    lineHeight = spacing.bodyMediumLineHeight,
                                    textAlign = TextAlign.Center
                                )
                            )
                            if (countries.isNotEmpty()) {
                                Spacer(modifier = Modifier.width(spacing.half))
                                Image(
                                    painter = painterResource(R.drawable.ic_drop_down),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .width(spacing.one)
                                        .fillMaxHeight()
                                )
                            }
                        }
                        // Spacer, divider and spacer belong to the country-code block, so hiding
                        // the code also removes the separator.
                        Spacer(modifier = Modifier.width(spacing.double))
                        VerticalDivider(
                            modifier = Modifier
                                .width(spacing.oneDP)
                                .fillMaxHeight()
                                .padding(
                                    vertical = spacing.spacerDouble
                                ),
                            color = customColors.white
                        )
                        Spacer(modifier = Modifier.width(spacing.double))
                    }
                    // Read-only fields are dimmed to 50% alpha to match the dial-code text.
                    val fieldTextStyle = MaterialTheme.typography.bodySmall.copy(
                        color = if (isEditable) {
                            customColors.white
                        } else {
                            customColors.white.copy(
                                alpha = 0.5f
                            )
                        },
                        fontSize = spacing.bodySmallTextSize,
                        lineHeight = spacing.bodySmallLineHeight
                    )

                    // Phone number input
                    BasicTextField(
                        value = inputFieldValue,
                        onValueChange = onValueChange,
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        readOnly = isEditable.not(),
                        textStyle = fieldTextStyle,
                        keyboardOptions = keyboardOptions,
                        keyboardActions = keyboardActions,
                        singleLine = true,
                        cursorBrush = SolidColor(customColors.accentColor),
                        decorationBox = { innerTextField ->
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.CenterStart
                            ) {
                                // The placeholder appears only while the local text is empty. It
                                // shows placeholder once the leading icon is hidden and
                                // focusedPlaceholder while the icon is visible. With the defaults
                                // (icon shown, focusedPlaceholder ""), an empty field shows
                                // nothing.
                                if (inputFieldValue.isEmpty()) {
                                    Text(
                                        text = if (showLeadingIcon.value.not()) placeholder else focusedPlaceholder,
                                        maxLines = 1,
                                        style = MaterialTheme.typography.bodySmall.copy(
                                            color = fieldLeadingColor.copy(alpha = 0.3f),
                                            fontSize = spacing.labelSmallTextSize,
                                        )
                                    )
                                }
                                // The inner field is drawn after the placeholder, so typed text
                                // and the cursor sit on top of it.
                                innerTextField()
                            }
                        }
                    )

                    // This spacer is always present, so the text field keeps a gap at its end even
                    // without the edit button.
                    Spacer(Modifier.width(spacing.spacer))

                    // Edit button
                    if (showEditButton) {
                        // The edit pen ignores isEditable. A tap calls onEditClick if one was
                        // given and does nothing when it is null. The background is applied before
                        // the padding, so it fills the whole icon box.
                        Icon(
                            painter = painterResource(R.drawable.ic_pen),
                            contentDescription = stringResource(R.string.str_edit),
                            modifier = Modifier
                                .width(spacing.five)
                                .height(spacing.spacerSix)
                                .background(
                                    customColors.mobileEditBackgroundColor.copy(alpha = 0.8f),
                                    RoundedCornerShape(spacing.half)
                                )
                                .noRippleClickable { onEditClick?.invoke() }
                                .padding(spacing.spacerDouble),
                            tint = fieldLeadingColor
                        )
                    }
                }
            }

            // Error message
            if (errorMessage != null) {
                // Any non-null message is rendered in the accent colour, including an empty
                // string, which still takes up the top padding.
                Text(
                    text = errorMessage,
                    modifier = Modifier
                        .padding(horizontal = spacing.spacerFour)
                        .padding(top = spacing.spacer),
                    color = customColors.accentColor,
                    style = MaterialTheme.typography.bodySmall.copy(
                        fontSize = spacing.labelMediumTextSize
                    )
                )
            }
            // Both conditions are checked here, so setting showCountryDialog while countries is
            // empty shows nothing.
            if (showCountryDialog.value && countries.isNotEmpty()) {
                // Picking a country updates the local dial code first and then notifies the
                // caller. This lambda does not clear showCountryDialog; only onDismiss does that
                // here.
                CountryDialogWithSearch(
                    onDismiss = { showCountryDialog.value = false },
                    onPopupItemClicked = { country ->
                        dialCode = country.phoneCode
                        onPhoneCodeChanged(country.phoneCode)
                    },
                    searchHint = stringResource(R.string.country_search_here),
                    countries = countries
                )
            }
        }
    }
}

/**
 * The preview uses the defaults: editable, with an empty country list, so the selector shows
 * "+000" without an arrow and never opens a dialog.
 */
@CombinePreviews
@Composable
private fun MobileNumberFieldWithEmailPreview() {
    MobileNumberFieldWithEmail(
        modifier = Modifier
            .fillMaxWidth(),
        onValueChanged = {},
        onPhoneCodeChanged = {},
        errorMessage = null
    )
}
