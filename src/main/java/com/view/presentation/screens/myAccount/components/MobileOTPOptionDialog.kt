/*
 * Shows a modal dialog that asks how a one-time code for the mobile number should be delivered,
 * and passes the user's choice up as PersonalInfoPageEvents. The dialog keeps no state of its own.
 * It reads shouldShowCallOTP from the supplied PersonalInfoPageState to decide whether the
 * phone-call option appears, and sends every tap through the optional event callback. A back press
 * or outside tap sends OnEditMobileDialogCancelCLicked, while the cross icon sends
 * ChangeMobileOTPOptionDialogVisibility(false), so the caller controls visibility and must handle
 * both events.
 */
package com.view.presentation.screens.myAccount.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.presentation.screens.myAccount.PersonalInfoPageEvents
import com.view.presentation.screens.myAccount.PersonalInfoPageState
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import com.view.ui.theme.LocalRootNavController

/**
 * Every parameter defaults to null so the dialog can render without a screen behind it. With a
 * null event callback every tap and dismissal does nothing, and with a null state the phone-call
 * option stays hidden.
 */
@Composable
fun MobileOTPOptionDialog (
    controller: NavHostController? = null,
    state: PersonalInfoPageState? = null,
    event: ((PersonalInfoPageEvents) -> Unit)? = null,
) {
    val colors = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    val rootController = LocalRootNavController.current

    // Because dismissOnBackPress and dismissOnClickOutside are both true, onDismissRequest runs in
    // either case and sends the cancel event. The cross icon sends a different event, so the two
    // ways of closing may be handled differently.
    Dialog(onDismissRequest = { event?.invoke(PersonalInfoPageEvents.OnEditMobileDialogCancelCLicked) },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = true
        )) {
        // fillMaxSize followed by wrapContentHeight lets the card take the width the dialog allows
        // while its height shrinks to fit the column's content.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .wrapContentHeight(),
            shape = RoundedCornerShape(dimens.double),
            color = colors.popupBackgroundColor
        ) {
            Column(
                modifier = Modifier.padding(dimens.double),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The row spans the full width and aligns to TopEnd, which pins the cross icon to
                // the card's top-right corner whatever the column's centring.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimens.zeroDP),
                    contentAlignment = Alignment.TopEnd // Align the cross icon to top end
                ) {

                    Image(
                        painter = painterResource(id = R.drawable.ic_cross),
                        contentDescription = stringResource(id = R.string.content_description_cancel),
                        modifier = Modifier.noRippleClickable {
                            // Closing via the cross only asks to hide this dialog, rather than
                            // sending the cancel event used by back press and outside taps.
                            event?.invoke(PersonalInfoPageEvents.ChangeMobileOTPOptionDialogVisibility(false))
                        }

                    )
                }

                Spacer(modifier = Modifier.height(dimens.five))


                Text(
                    text = stringResource(R.string.str_choose_to_send_otp),
                    modifier = Modifier.padding(horizontal = dimens.spacerFour),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = colors.additionalTextColor,
                        fontSize = dimens.titleMediumTextSize,
                        lineHeight = dimens.titleMediumLineHeight,
                        textAlign = TextAlign.Center
                    )
                )

                Spacer(modifier = Modifier.height(dimens.six))

                // The comparison with true treats both a null state and a false flag as hide. In
                // that case only the WhatsApp and text-message buttons render, giving two buttons
                // instead of three.
                if (state?.shouldShowCallOTP == true) {
                    // Each option uses the same fixed width, spacerThirtyFive, so the buttons line
                    // up at equal widths whatever the length of their labels. noRippleClickable
                    // makes a tap send the event with no ripple feedback.
                    Box(
                        modifier = Modifier
                            .width(dimens.spacerThirtyFive)
                            .noRippleClickable {
                                event?.invoke(PersonalInfoPageEvents.OnCallOTPClicked)
                            }
                        .background(
                                color = colors.accentColor,
                                shape = RoundedCornerShape(dimens.spacer),
                            ),
                        contentAlignment = Alignment.Center,

                        ) {
                        Text(
                            text = stringResource(R.string.str_phone_call),
                            modifier = Modifier.padding(vertical = dimens.spacerDouble),
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = colors.black,
                                fontSize = dimens.bodyMediumTextSize,
                                lineHeight = dimens.bodyMediumLineHeight,
                                textAlign = TextAlign.Center
                            )
                        )
                    }

                    // This gap sits inside the conditional, so hiding the call option leaves no
                    // extra space above the WhatsApp button.
                    Spacer(modifier = Modifier.height(dimens.spacerDouble))
                }

                // The WhatsApp option is shown for every state, including a null one, and a tap
                // sends OnWhatsAppOTPClicked.
                Box(
                    modifier = Modifier
                        .width(dimens.spacerThirtyFive)
                        .noRippleClickable {
                            event?.invoke(PersonalInfoPageEvents.OnWhatsAppOTPClicked)
                        }
                        .background(
                            color = colors.accentColor,
                            shape = RoundedCornerShape(dimens.spacer),
                        ),
                    contentAlignment = Alignment.Center,

                    ) {
                    Text(
                        text = stringResource(R.string.str_whatsapp_otp),
                        modifier = Modifier.padding(vertical = dimens.spacerDouble),
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = colors.black,
                            fontSize = dimens.bodyMediumTextSize,
                            lineHeight = dimens.bodyMediumLineHeight,
                            textAlign = TextAlign.Center
                        )
                    )
                }

                // This gap matches the one after the call button, keeping the spacing between
                // stacked options even.
                Spacer(modifier = Modifier.height(dimens.spacerDouble))



                // The text-message option is always shown and sits last in the list. It needs no
                // trailing spacer because the column's padding ends the card.
                Box(
                    modifier = Modifier
                        .width(dimens.spacerThirtyFive)
                        .noRippleClickable {
                            event?.invoke(PersonalInfoPageEvents.OnMsgOTPClicked)
                        }
                        .background(
                            color = colors.accentColor,
                            shape = RoundedCornerShape(dimens.spacer),
                        ),
                    contentAlignment = Alignment.Center,

                    ) {
                    Text(
                        text = stringResource(R.string.str_text_msg_otp),
                        modifier = Modifier.padding(vertical = dimens.spacerDouble),
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = colors.black,
                            fontSize = dimens.bodyMediumTextSize,
                            lineHeight = dimens.bodyMediumLineHeight,
                            textAlign = TextAlign.Center
                        )
                    )
                }

            }
        }
    }
}

/**
 * Uses all the default arguments, so the preview shows only the WhatsApp and text-message buttons,
 * and its taps do nothing.
 */
@CombinePreviews
@Composable
private fun MobileOTPOptionDialogPreview() {
    MobileOTPOptionDialog()
}
