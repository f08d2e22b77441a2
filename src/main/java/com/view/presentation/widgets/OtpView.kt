/*
 * Draws a one-time-code entry as a row of character boxes under a single text field, with an
 * optional error line below. The caller's value seeds a local state that each keystroke updates
 * before the change is reported back. The boxes read that state directly, so they show typed
 * characters and highlight the next empty slot. Everything is laid out left to right.
 */
package com.view.presentation.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection

import com.pelmebex.api.common.CombinePreviews
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * A text field that is optimized to be used for input of One-time-codes.
 * The modifier allows setting/placing the view from outside. The
 * onValueChanged callback notifies the OTP text change.
 *
 * Ltr or Rtl is overridden to LTR explicitly as the Otp might not be or
 * meant to be in the direction of the Locale
 **/
@Composable
fun OtpView(
    modifier: Modifier = Modifier,
    onValueChanged: (String) -> Unit,
    otpLength: Int = 4,
    value: String = "",
    errorMessage: String? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions(
        keyboardType = KeyboardType.NumberPassword,
    ),
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
) {
    val customColor = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current

    // Keying remember on value resets the local text whenever the caller passes a different value,
    // yet keystrokes still show immediately even if the caller does not pass them back.
    val otpText = remember(value) { mutableStateOf(value) }
    // The override covers the whole column, so the error text below is also laid out left to
    // right.
    CompositionLocalProvider(
        LocalLayoutDirection provides LayoutDirection.Ltr,
    ) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The decoration box below draws the boxes from the state, not through the field's own
            // text rendering.
            BasicTextField(
                value = otpText.value,
                onValueChange = { str ->
                    if (str.length <= otpLength) {
                        otpText.value = str
                        // The callback receives the string just stored, so caller and field agree
                        // after each accepted edit.
                        onValueChanged.invoke(otpText.value)
                    }
                },
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
                singleLine = true,
                visualTransformation = visualTransformation,
                textStyle = MaterialTheme.typography.bodySmall.copy(
                    color = customColor.white,
                    fontSize = dimens.bodyMediumTextSize,
                ),
                decorationBox = {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Boxes read the raw state, not the visualTransformation output, so a
                        // masking transformation does not change what the boxes show.
                        repeat(otpLength) { index ->
                            val char = when {
                                // Positions past the typed text get an empty string, e.g. value
                                // "12" with length 4 renders "1", "2", "", "".
                                index >= otpText.value.length -> ""
                                else -> otpText.value[index].toString()
                            }
                            // The box for the next character to type is highlighted
                            val isFocused = otpText.value.length == index

                            // Every box has the same size and translucent fill. Only the border
                            // colour changes, and it is transparent unless the box is the
                            // highlighted one.
                            Box(
                                modifier = Modifier
                                    .size(dimens.five)
                                    .background(
                                        color = customColor.white.copy(alpha = 0.1f),
                                        shape = RoundedCornerShape(dimens.half),
                                    )
                                    .border(
                                        width = dimens.oneDP,
                                        color = if (isFocused) customColor.accentColor else customColor.transparentColor,
                                        shape = RoundedCornerShape(dimens.half),
                                    ),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(
                                    text = char,
                                    style = MaterialTheme.typography.bodySmall.copy(
                                        color = customColor.white,
                                        fontSize = dimens.bodyLargeTextSize,
                                        textAlign = TextAlign.Center,
                                    ),
                                )
                            }

                            // A spacer follows every box, the last included, so the centred row
                            // carries one extra gap on its right.
                            Spacer(
                                modifier = Modifier.width(dimens.one),
                            )
                        }
                    }
                },
            )

            // The error line appears whenever the message is non-null, even if it is empty, and it
            // shares the accent colour used for the highlighted box border.
            errorMessage?.let { message ->
                Text(
                    text = message,
                    modifier = Modifier
                        .padding(horizontal = dimens.spacerFour)
                        .padding(top = dimens.spacer),
                    color = customColor.accentColor,
                    style = MaterialTheme.typography.bodySmall.copy(
                        fontSize = dimens.labelMediumTextSize,
                    ),
                )
            }
        }
    }
}

@Composable
@CombinePreviews
private fun OtpViewPreview() {
    val modifier = Modifier.fillMaxWidth()
    // The preview uses the default length of 4 and an empty value, so it shows four empty boxes
    // with the first one highlighted. It also swaps in a plain Password keyboard instead of the
    // numeric default.
    OtpView(
        modifier = modifier,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        onValueChanged = {},
    )
}
