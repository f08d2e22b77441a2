/*
 * Shows the reset-password screen where the user picks how to receive a one-time code: by phone
 * call, WhatsApp or text message. The composable reads colours and sizes from the custom theme
 * locals, stacks a fixed top bar above a scrollable column of option buttons, and turns every tap
 * into a ResetPasswordPageEvents value passed to onEvent. It keeps no state of its own: whether
 * the phone-call option appears is read from state.shouldShowCallOTP, and what happens after a tap
 * is left to whoever handles the events.
 */
package com.view.presentation.screens.resetPasswordMobile.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.presentation.screens.resetPasswordMobile.ResetPasswordPageEvents
import com.view.presentation.screens.resetPasswordMobile.ResetPasswordPageState
import com.view.presentation.widgets.TopBarWithBackAndSearchButton
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Every parameter defaults to null so the preview can call it with no arguments; with a null
 * onEvent the back button and options do nothing, and with a null state the phone-call option is
 * hidden.
 */
@Composable
fun OTPOptionView(
    controller: NavHostController? = null,
    state: ResetPasswordPageState? = null,
    onEvent: ((ResetPasswordPageEvents) -> Unit)? = null,
) {
    // Theme values come from composition locals, so this composable must sit inside a provider of
    // LocalCustomColors and LocalCustomDimensions.
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current

    Box(
        modifier = Modifier.fillMaxSize().background(color.appBg), contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Back sends OnOTPOptionViewVisibilityCHanged(false) rather than popping the
            // navigation stack, so returning to the previous view depends on the event handler.
            // The title is empty and the search button is turned off.
            TopBarWithBackAndSearchButton(showSearchButton = false, onBackClick = { onEvent?.invoke(ResetPasswordPageEvents.OnOTPOptionViewVisibilityCHanged(false)) }, title = "")
            Spacer(Modifier.height(dimens.six))

            // Only this inner column scrolls; the top bar sits outside it and stays in place while
            // the options scroll on short screens.
            Column(
                modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                //header
                Text(
                    text = stringResource(R.string.str_reset_my_password),
                    modifier = Modifier.padding(horizontal = dimens.twelve),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = color.additionalTextColor,
                        fontSize = dimens.headerSmallTextSize,
                        textAlign = TextAlign.Center,
                        lineHeight = dimens.headerSmallLineHeight
                    )
                )

                Spacer(Modifier.height(dimens.spacerDouble))

                //instruction
                Text(
                    text = stringResource(R.string.str_choose_to_send_otp),
                    modifier = Modifier.padding(horizontal = dimens.twelve),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = color.additionalTextColor,
                        fontSize = dimens.bodyMediumTextSize,
                        textAlign = TextAlign.Center,
                        lineHeight = dimens.bodyMediumLineHeight
                    )
                )

                // Only a small gap is left here; the header uses a larger gap below it.
                Spacer(Modifier.height(dimens.six))

                //call otp
                if(state?.shouldShowCallOTP == true) {
                    // Each option is a fixed-width box with a rounded accent background and no
                    // ripple on tap. All three options repeat this modifier chain and text style,
                    // so a change to one button's look has to be copied to the others.
                    Box(
                        modifier = Modifier.width(dimens.spacerThirtyFive)
                            .noRippleClickable(
                                onClick = { onEvent?.invoke(ResetPasswordPageEvents.OnCallOTPClicked) },
                            ).background(
                                color = color.accentColor, shape = RoundedCornerShape(dimens.spacer)
                            ),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The vertical padding on the label, not a fixed box height, sets how tall
                        // the button is.
                        Text(
                            text = stringResource(R.string.str_phone_call),
                            modifier = Modifier.padding(vertical = dimens.spacerDouble),
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = color.black,
                                fontSize = dimens.bodyMediumTextSize,
                                textAlign = TextAlign.Center,
                                lineHeight = dimens.bodyMediumLineHeight
                            )
                        )
                    }

                    Spacer(Modifier.height(dimens.spacerDouble))
                }

                // whatsapp otp
                Box(
                    modifier = Modifier.width(dimens.spacerThirtyFive)
                        .noRippleClickable(
                            onClick = { onEvent?.invoke(ResetPasswordPageEvents.OnWhatsAppOTPClicked) },
                        ).background(
                            color = color.accentColor, shape = RoundedCornerShape(dimens.spacer)
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = stringResource(R.string.str_whatsapp_otp),
                        modifier = Modifier.padding(vertical = dimens.spacerDouble),
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = color.black,
                            fontSize = dimens.bodyMediumTextSize,
                            textAlign = TextAlign.Center,
                            lineHeight = dimens.bodyMediumLineHeight
                        )
                    )
                }

                Spacer(Modifier.height(dimens.spacerDouble))


                //text msg otp
                Box(
                    modifier = Modifier.width(dimens.spacerThirtyFive)
                        .noRippleClickable(
                            onClick = { onEvent?.invoke(ResetPasswordPageEvents.OnMsgOTPClicked) },
                        ).background(
                            color = color.accentColor, shape = RoundedCornerShape(dimens.spacer)
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = stringResource(R.string.str_text_msg_otp),
                        modifier = Modifier.padding(vertical = dimens.spacerDouble),
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = color.black,
                            fontSize = dimens.bodyMediumTextSize,
                            textAlign = TextAlign.Center,
                            lineHeight = dimens.bodyMediumLineHeight
                        )
                    )
                }
            }
        }
    }
}

/**
 * The preview passes no arguments, so it shows the screen with the phone-call option hidden and
 * taps doing nothing.
 */
@CombinePreviews
@Composable
private fun OTPOptionViewPreview() = OTPOptionView()
