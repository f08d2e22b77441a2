package com.view.presentation.widgets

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
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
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
 * A reusable mobile number input field that allows the user to:
 * - Select a country phone code from a dialog.
 * - Input a numeric phone number (up to 11 digits, not starting with 0).
 * - View error messages.
 * - Optionally show an edit button.
 *
 * This Composable handles layout, state updates, and external callbacks for phone number changes.
 *
 * ### Behavior:
 * - Phone number field accepts only numeric input (no leading zeros).
 * - Displays error text if provided.
 * - Can be disabled.
 * - Opens a dialog to search and select a country code.
 *
 * ### Parameters:
 * @param modifier Modifier to be applied to the top-level container Column.
 * @param onValueChanged Callback triggered when the number input changes.
 * @param onPhoneCodeChanged Callback triggered when the country phone code changes.
 * @param placeholder Placeholder text for the number field (default: "00 000 000").
 * @param initialValue Initial number value (default: empty).
 * @param phoneCode Initial country code to display (default: "000").
 * @param errorText Optional error text to show below the field.
 * @param enabled Whether the entire field is editable (default: true).
 * @param showEdit Whether the edit button should be visible.
 * @param onEdit Callback triggered when the edit button is clicked.
 * @param countries List of available countries to show in the dialog.
 */
@Composable
fun MobileNumberField(
    modifier: Modifier = Modifier,
    onValueChanged: (String) -> Unit,
    onPhoneCodeChanged: (String) -> Unit,
    placeholder: String = "00 000 000",
    initialValue: String = "",
    phoneCode: String = "000",
    errorText: String? = null,
    enabled: Boolean = true,
    showEdit: Boolean = false,
    onEdit: (() -> Unit)? = null,
    countries: List<Country> = emptyList(),
) {
    val colors = LocalCustomColors.current
    val size = LocalCustomDimensions.current
    val density = LocalDensity.current

    // Base text style for the field
    val style = MaterialTheme.typography.bodySmall.copy(color = colors.white, fontSize = size.bodyMediumTextSize)
    val source = remember { MutableInteractionSource() }

    // Internal states for phone number and phone code
    var numberValue by remember { mutableStateOf(initialValue) }
    // Keyed on phoneCode, so when the caller passes a new initial code, any code picked in
    // the dialog is thrown away and the new one is shown. The number state above has no key, so a
    // later initialValue is ignored.
    var phoneCodeValue by remember(phoneCode) { mutableStateOf(phoneCode) }

    // Tracks full field width and height
    var fieldWidth by remember { mutableIntStateOf(0) }
    var fieldHeight by remember { mutableIntStateOf(0) }

    // Extra space added to the measured field width
    val pushSpace = remember { 60.dp }

    val pushedSize = remember(fieldWidth) {
        density.run {
            fieldWidth.toDp() + pushSpace
        }
    }

    // Controls visibility of the country selection dialog
    var isDialogShow by rememberSaveable { mutableStateOf(false) }

    /**
     * Handles text changes to the number field.
     * Requirements:
     * - Must not start with zero
     * - Up to 11 digits
     */
    fun onValueChange(value: String) {
        // Rejects any text that starts with "0", e.g. typing or pasting "0123" leaves the field
        // unchanged. An empty string passes, so the field can still be cleared.
        val condition = !value.startsWith("0") && value.all { it.isDigit() }
        // Allows at most 11 characters, so a 12-character edit is dropped whole rather than cut to
        // 11.
        val condition2 = value.length <= 11
        if (condition && condition2) {
            // The callback fires only for accepted edits, so the caller never receives a value
            // that breaks the two rules above.
            numberValue = value
            onValueChanged(numberValue)
        }
    }

    // Tracks layout size of the field
    fun onSizeChanged(it: LayoutCoordinates) {
        fieldWidth = it.size.width
        fieldHeight = it.size.height
    }

    // onGloballyPositioned runs after layout, so fieldWidth and fieldHeight are still 0 during the
    // first composition. Each resize writes new state and triggers another recomposition.
    Column(
        modifier = modifier
            .onGloballyPositioned(onGloballyPositioned = { onSizeChanged(it) }),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Container for the phone number input and country code selector
        CompositionLocalProvider(
            LocalLayoutDirection provides LayoutDirection.Ltr
        ) {
            // Wrapped in a forced LTR layout direction, so in RTL locales the "+code" selector
            // stays on the left and the number reads left to right. The error text and dialog
            // below share this direction.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(size.five)
                    .background(
                        if (enabled)
                            colors.white.copy(alpha = 0.1f)
                        else
                            colors.unEditableFieldBackgroundColor,
                        RoundedCornerShape(size.half)
                    )
            ) {
                // Row inside the container: country selector + divider + number input
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(
                            start = size.spacerDouble,
                            end = size.spacer
                        ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Clickable area to open the country code dialog
                    Row(
                        modifier = Modifier
                            .fillMaxHeight()
                            .noRippleClickable {
                                // A disabled field ignores taps on the code selector, so the
                                // dialog can open only while enabled.
                                if (enabled) {
                                    isDialogShow = true
                                }
                            },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The edit icon sits inside the clickable selector row but has its own
                        // click handler for onEdit.
                        if (showEdit) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_pen),
                                contentDescription = stringResource(R.string.str_edit),
                                modifier = Modifier
                                    .width(size.five)
                                    .height(size.spacerSix)
                                    .background(
                                        colors.mobileEditBackgroundColor.copy(alpha = 1f),
                                        RoundedCornerShape(size.half)
                                    )
                                    .noRippleClickable {
                                        // With no onEdit supplied, tapping the icon does nothing.
                                        onEdit?.invoke()
                                    }
                                    .padding(size.spacerDouble),
                                tint = colors.black
                            )
                        }

                        // Displays selected phone code, e.g. +998
                        Text(
                            text = "+$phoneCodeValue",
                            style = style.copy(
                                color = if (enabled)
                                    colors.white
                                else
                                    colors.white.copy(alpha = 0.3f),
                                fontSize = size.bodyMediumTextSize,
                                lineHeight = size.bodyMediumLineHeight,
                                textAlign = TextAlign.Center
                            ),
                            modifier = Modifier.width(size.six)
                        )

                        // Dropdown arrow icon
                        Icon(
                            painter = painterResource(id = R.drawable.ic_drop_down),
                            contentDescription = "",
                            tint = if (enabled) colors.white else colors.white.copy(alpha = 0.3f),
                            modifier = Modifier
                                .width(size.one)
                                .fillMaxHeight()
                        )
                    }

                    // Spacer between the country code selector and the divider
                    Spacer(
                        modifier = Modifier.width(
                            size.spacerDouble
                        )
                    )

                    // Vertical divider separating country code and number field
                    VerticalDivider(
                        modifier = Modifier
                            .width(size.oneDP)
                            .fillMaxHeight()
                            .padding(vertical = size.spacerDouble),
                        color = if (enabled) colors.white else colors.white.copy(alpha = 0.3f)
                    )

                    Spacer(modifier = Modifier.width(size.spacerDouble))

                    // Basic input field for entering the actual phone number
                    BasicTextField(
                        value = numberValue,
                        onValueChange = ::onValueChange,
                        textStyle = style.copy(
                            color = if (enabled)
                                colors.white
                            else
                                colors.white.copy(alpha = 0.3f),
                            fontSize = size.bodyLargeTextSize,
                            lineHeight = size.bodyMediumLineHeight
                        ),
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        readOnly = !enabled,
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.NumberPassword
                        ),
                        decorationBox = { innerTextField ->
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.CenterStart
                            ) {
                                // The placeholder shows only while the number is empty. It is
                                // drawn before innerTextField, so the input and cursor render on
                                // top of it.
                                if (numberValue.isEmpty()) {
                                    Text(
                                        text = placeholder,
                                        style = style.copy(
                                            color = colors.white.copy(alpha = 0.3f),
                                        )
                                    )
                                }
                                // innerTextField must run on every pass. Without it the typed text
                                // and cursor are never drawn.
                                innerTextField()
                            }
                        },
                        cursorBrush = SolidColor(colors.accentColor)
                    )
                }
            }

            // Display error message if provided
            errorText?.let {
                // Uses the accent colour, the same as the cursor, and is shown only when errorText
                // is not null.
                Text(
                    text = it,
                    color = colors.accentColor,
                    style = MaterialTheme.typography.bodySmall.copy(fontSize = size.labelMediumTextSize),
                    modifier = Modifier
                        .padding(horizontal = size.spacerFour)
                        .padding(top = size.spacer)
                )
            }

            // If dialog is show to show country codes
            if (isDialogShow) {
                // Selecting a country updates the shown code and notifies the caller. Here the
                // dialog is hidden only through onDismiss.
                CountryDialogWithSearch(
                    onDismiss = { isDialogShow = false },
                    onPopupItemClicked = {
                        phoneCodeValue = it.phoneCode
                        onPhoneCodeChanged(it.phoneCode)
                    },
                    searchHint = stringResource(R.string.country_search_here),
                    countries = countries
                )
            }
        }
    }
}

@CombinePreviews
@Composable
private fun MobileNumberFieldPreview() {
    // Relies on the defaults: "+000" with the placeholder and an empty country list, so the dialog
    // would open with nothing to pick.
    MobileNumberField(
        modifier = Modifier.fillMaxWidth(),
        onValueChanged = {},
        onPhoneCodeChanged = {},
        errorText = null
    )
}
