/*
 * Renders the screen where a parent picks how a login OTP is delivered: a fixed top bar, then a
 * scrollable column with a heading, an instruction line and up to three equal-width accent
 * buttons. Each button forwards its own LoginParentPageEvents value through onEvent, so the caller
 * owns all handling and navigation. The phone-call button appears only when state reports
 * shouldShowCallOTP as true; the WhatsApp and text-message buttons are always shown. The view
 * keeps no state of its own and takes its colors and sizes from composition locals supplied by the
 * surrounding theme.
 */
package com.view.presentation.screens.loginParent.components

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
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.presentation.screens.loginParent.LoginParentPageEvents
import com.view.presentation.screens.loginParent.LoginParentPageState
import com.view.presentation.widgets.TopBarWithBackAndSearchButton
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Every parameter is nullable and defaults to null, so the view can be called bare, as the preview
 * does. With a null onEvent, taps reach the buttons but dispatch nothing. With a null state, the
 * call button is hidden.
 */
@Composable
fun OTPOptionView(
    controller:NavHostController?=null,
    state:LoginParentPageState?=null,
    onEvent:((LoginParentPageEvents)->Unit)?=null,
){
    // Both locals resolve to whatever the nearest theme provider set above this composable, so
    // spacing and colors change with the theme rather than here.
    val customColors = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    // The outer Box fills the screen and paints the app background behind both the fixed header
    // and the scrolling content.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                color = customColors.appBg,
            )
    ){
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ){
            // Both bar buttons are switched off and the title is empty, so no back or search
            // action is wired from this screen; the empty onBackClick lambda only fills the
            // parameter.
            TopBarWithBackAndSearchButton(
                showBackButton = false,
                showSearchButton = false,
                onBackClick = {},
                title = ""
            )
            Spacer(
                modifier = Modifier
                    .height(
                        dimens.six
                    )
            )
            // Only this inner column scrolls; the top bar and the spacer above stay pinned while
            // long text or large font scaling pushes the buttons down.
            Column(
                modifier = Modifier.fillMaxWidth().verticalScroll(state = rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ){
                // Centered heading, padded horizontally by dimens.twelve so wrapped lines do not
                // touch the screen edges.
                Text(
                    text = stringResource(
                        R.string.str_create_account_new
                    ),
                    modifier = Modifier.padding(
                        horizontal = dimens.twelve,
                    ),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = customColors.additionalTextColor,
                        fontSize = dimens.headerSmallTextSize,
                        lineHeight = dimens.headerSmallLineHeight,
                        textAlign = TextAlign.Center
                    )

                )
                Spacer(
                    modifier = Modifier.height(
                        dimens.spacerDouble
                    )
                )
                // Smaller instruction text using the body size, styled the same way as the heading
                // apart from font size and line height.
                Text(
                    text = stringResource(R.string.str_choose_to_send_otp),
                    modifier = Modifier.padding(
                        horizontal = dimens.twelve,
                    ),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = customColors.additionalTextColor,
                        fontSize = dimens.bodyMediumTextSize,
                        lineHeight = dimens.bodyMediumLineHeight,
                        textAlign = TextAlign.Center
                    )

                )
                Spacer(
                    modifier = Modifier.height(
                        dimens.six
                    )
                )
                // The comparison with true is needed because a null state makes the left side
                // null. In that case, both the call button and the spacer after it are skipped,
                // and the WhatsApp button sits directly under the six-unit spacer.
                if(state?.shouldShowCallOTP == true){
                    // The width is fixed to dimens.spacerThirtyFive, as it is on the other two
                    // buttons, so all the options line up at the same width whatever their label
                    // length. Tapping sends OnCallOTPClicked without a ripple.
                    Box(
                        modifier = Modifier
                            .width(dimens.spacerThirtyFive)
                            .noRippleClickable(
                                onClick = {
                                    onEvent?.invoke(
                                        LoginParentPageEvents.OnCallOTPClicked
                                    )

                                }
                            )
                            .background(
                                color = customColors.accentColor,
                                shape = RoundedCornerShape(dimens.spacer)
                            ),
                        contentAlignment = Alignment.Center
                    ){
                        // The vertical padding on the label, not a height modifier on the Box,
                        // sets the button's height. A label that wraps onto two lines therefore
                        // makes that button taller than the others.
                        Text(
                            text = stringResource(R.string.str_phone_call),
                            modifier = Modifier.padding(
                                vertical = dimens.spacerDouble
                            ),
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = customColors.black,
                                fontSize = dimens.bodyMediumTextSize,
                                lineHeight = dimens.bodyMediumLineHeight,
                                textAlign = TextAlign.Center
                            )
                        )
                    }
                    // This gap lives inside the condition, so hiding the call button removes its
                    // spacing too and leaves no empty band above the WhatsApp option.
                    Spacer(
                        modifier = Modifier.height(
                            dimens.spacerDouble
                        )
                    )
                }
                // The WhatsApp option is always shown and dispatches OnWhatsAppOTPClicked; its
                // styling matches the call button exactly.
                Box(
                    modifier = Modifier
                        .width(dimens.spacerThirtyFive)
                        .noRippleClickable(
                            onClick = {
                                onEvent?.invoke(
                                    LoginParentPageEvents.OnWhatsAppOTPClicked
                                )
                            }
                        )
                        .background(
                            color = customColors.accentColor,
                            shape = RoundedCornerShape(dimens.spacer)
                        ),
                    contentAlignment = Alignment.Center
                ){
                    Text(
                        text = stringResource(R.string.str_whatsapp_otp),
                        modifier = Modifier.padding(
                            vertical = dimens.spacerDouble
                        ),
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = customColors.black,
                            fontSize = dimens.bodyMediumTextSize,
                            lineHeight = dimens.bodyMediumLineHeight,
                            textAlign = TextAlign.Center
                        )
                    )
                }
                // This gap separates the WhatsApp and text-message buttons. It is kept even when
                // the call button is hidden, so the two always-present options keep the same
                // spacing.
                Spacer(
                    modifier = Modifier.height(
                        dimens.spacerDouble
                    )
                )
                // The text-message option dispatches OnMsgOTPClicked. As the last item, it has no
                // trailing spacer, so the scroll content ends at its bottom edge.
                Box(
                    modifier = Modifier
                        .width(dimens.spacerThirtyFive)
                        .noRippleClickable(
                            onClick = {
                                onEvent?.invoke(
                                    LoginParentPageEvents.OnMsgOTPClicked
                                )

                            }
                        )
                        .background(
                            color = customColors.accentColor,
                            shape = RoundedCornerShape(dimens.spacer)
                        ),
                    contentAlignment = Alignment.Center
                ){
                    Text(
                        text = stringResource(R.string.str_text_msg_otp),
                        modifier = Modifier.padding(
                            vertical = dimens.spacerDouble
                        ),
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = customColors.black,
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
 * The preview calls the view with all defaults, so state is null and only the WhatsApp and
 * text-message buttons render. Taps in the preview do nothing because onEvent is null.
 */
@Composable
@CombinePreviews
private fun OTPOptionViewPreview(
){
    OTPOptionView()
}
