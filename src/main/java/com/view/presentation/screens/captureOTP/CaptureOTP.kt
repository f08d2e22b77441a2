/*
 * Renders the screen where a user enters a one-time code; it draws from a CaptureOTPState and
 * reports user actions as CaptureOTPEvents through onEvent. Typing, submit, resend and
 * continue-as-guest only raise events, and the screen reacts to later state changes through
 * LaunchedEffect blocks. Those blocks navigate to the main graph when openHomePage becomes true,
 * navigate to the registration form when isRegisterSuccessfully becomes true, and show a toast
 * when toastMessage changes. Remembered local state holds only the help popup's visibility, title
 * and annotated message, which the two help bullets set. Every parameter is nullable, so the
 * preview can call it with none.
 */
package com.view.presentation.screens.captureOTP

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.presentation.navigation.Route
import com.view.presentation.screens.captureOTP.components.QuestionAnswerPopup
import com.view.presentation.widgets.ButtonWithLoading
import com.view.presentation.widgets.OtpView
import com.view.presentation.widgets.ProgressDialog
import com.view.presentation.widgets.TopBarWithBackAndSearchButton
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * With a null navController every navigation call is skipped through ?.; with a null state each
 * field reads as null, so checks like == true take their false branch; with a null onEvent no
 * event is sent.
 */
@Composable
fun CaptureOTP(navController: NavHostController? = null, captureOTPState: CaptureOTPState? = null, onEvent: ((CaptureOTPEvents) -> Unit)? = null) {
    val customDimension = LocalCustomDimensions.current
    val customColors = LocalCustomColors.current
    val ctx = LocalContext.current
    // These three values are remembered across recompositions only, not saved across configuration
    // changes. The bullet clicks set all three together, and every popup callback resets showPopup
    // to false.
    var showPopup by remember { mutableStateOf(false) }
    var popupTitle by remember { mutableStateOf("") }
    // This starts as an empty AnnotatedString and is read only while showPopup is true, which
    // happens only after a bullet click has replaced it.
    var popupMessage by remember { mutableStateOf(buildAnnotatedString { }) }

    // Build popup message for "Have not received OTP"
    val otpNotReceivedMessage = buildAnnotatedString {
        append("قد لا يصل رمز التفعيل (OTP) لعدة أسباب، مثل خطأ في رقم الهاتف أو مشاكل في الشبكة.تأكد من تحديث نظام هاتفك وتطبيق المنصة، ثم حاول إنشاء الحساب مرة أخرى.إذا استمر عدم وصول الرمز، تواصل مع خدمة العملاء للمنصة عبر البريد الإلكتروني ")
        pushStringAnnotation(tag = "EMAIL", annotation = "mailto:info@support.example")
        withStyle(
            SpanStyle(
                color = customColors.hyperlinkTextColor, textDecoration = TextDecoration.Underline
            )
        ) {
            append("info@support.example")
        }
        // pop closes the annotation; without it the trailing sentence would also fall inside the
        // EMAIL range.
        pop()
        append(" أو الرسائل الخاصة على وسائل التواصل الاجتماعي.")
    }

    // Build popup message for "Trouble with your registration?"
    val registrationTroubleMessage = buildAnnotatedString {
        append("تأكد من صحة بياناتك وحاول مرة أخرى. إذا استمرت المشكلة، يمكنك التواصل مع خدمة العملاء عبر البريد الإلكتروني ")
        pushStringAnnotation(tag = "EMAIL", annotation = "mailto:info@support.example")
        withStyle(
            SpanStyle(
                color = customColors.hyperlinkTextColor, textDecoration = TextDecoration.Underline
            )
        ) {
            append("info@support.example")
        }
        pop()
        append(" أو الرسائل الخاصة على وسائل التواصل الاجتماعي للحصول على المساعدة.")
    }
    // The remember is keyed on the state's flag, so it resets to the new value each time
    // isRegisterSuccessfully changes. Nothing in this file assigns it, so it mirrors the flag and
    // serves as the key of the effect below.
    var isRegisterSuccessfully  by remember(captureOTPState?.isRegisterSuccessfully) { mutableStateOf(captureOTPState?.isRegisterSuccessfully) }
    // The effect restarts whenever openHomePage changes and navigates only when it is true.
    // popUpTo with inclusive false clears entries above the login route but keeps the login screen
    // itself on the back stack.
    LaunchedEffect(captureOTPState?.openHomePage) {
        if (captureOTPState?.openHomePage == true) {
            navController?.navigate(Route.NavigationStartFromMain.route) {
                popUpTo(Route.LoginScreen().route) {
                    inclusive = false
                }
            }
        }
    }
    // Empty strings become null for mobileNumber, phoneCode and email, but otp falls back to ""
    // instead; for example otp null gives "", while mobileNumber "" gives null. popUpTo with
    // inclusive true removes this OTP screen, so pressing back on the form does not return here.
    LaunchedEffect(isRegisterSuccessfully) {
        if (isRegisterSuccessfully == true) {
            navController?.navigate(
                Route.RegistrationWithFormScreen().withArgs(
                    mobileNumber = captureOTPState?.mobileNumber.takeIf { !it.isNullOrEmpty() },
                    phoneCode = captureOTPState?.phoneCode.takeIf { !it.isNullOrEmpty() },
                    otp = captureOTPState?.otp.takeIf { !it.isNullOrEmpty() } ?:"" ,
                    isLoginWithMobileSelected = captureOTPState?.isLoginWithMobileSelected ?: false, email = captureOTPState?.email?.takeIf { it.isNotEmpty() },
                )
            ) {
                popUpTo(Route.RegistrationCaptureOTPScreen().route) {
                    inclusive = true
                }
            }
        }
    }
    Box(
        Modifier
            .fillMaxSize(), contentAlignment = Alignment.TopStart
    ) {
        // The top bar sits outside the scrolling column, so it stays fixed while the content below
        // it scrolls.
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            TopBarWithBackAndSearchButton(
                showSearchButton = false,
                onBackClick = {
                    navController?.popBackStack()
                },
                title = ""
            )
            Column(modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally){
                Spacer(Modifier.height(customDimension.four))
                Text(
                    text = stringResource(R.string.capture_otp_header_text),
                    modifier = Modifier.width(customDimension.credentialPageHeaderWidth),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = customColors.additionalTextColor,
                        fontSize = customDimension.headerSmallTextSize,
                        letterSpacing = customDimension.textSmallLetterSpacing,
                        textAlign = TextAlign.Center,
                        lineHeight = customDimension.titleLargeLineHeight
                    )
                )
                Spacer(Modifier.height(customDimension.four))
                // Inside this branch captureOTPState is smart-cast to non-null because the check
                // was == true. In mobile mode phoneCode and mobileNumber are joined with no
                // separator; for example "+1" and "5550100" give "+15550100" as the format
                // argument. Email mode uses a string with no argument.
                Text(
                    text = if (captureOTPState?.isLoginWithMobileSelected == true)stringResource(R.string.capture_otp_sub_text, captureOTPState.phoneCode + captureOTPState.mobileNumber) else stringResource(R.string.capture_otp_sub_text_email),
                    modifier = Modifier.padding(horizontal = customDimension.five),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = customColors.subTextColor,
                        fontSize = customDimension.bodyMediumTextSize,
                        letterSpacing = customDimension.textSmallLetterSpacing,
                        textAlign = TextAlign.Center,
                        lineHeight = customDimension.labelLargeLineHeight
                    )
                )
                Spacer(Modifier.height(customDimension.four))
                // OtpView is controlled: its value comes from state, and each edit only sends
                // OnOTPChanged, so the shown code changes only when the state's otp changes.
                // otpError holds a string resource id that is resolved here; null shows no error.
                OtpView(
                    onValueChanged = {
                        onEvent?.invoke(CaptureOTPEvents.OnOTPChanged(it))
                    },
                    value = captureOTPState?.otp ?: "",
                    errorMessage = captureOTPState?.otpError?.let { stringResource(it) }
                )
                // The guest button appears only when both flags are true. Because
                // isContinueAsGuestClickable is already true inside this branch, the enabled
                // argument below is always true.
                if (captureOTPState?.isContinueAsGuestClickable == true && captureOTPState.shouldShowContinueAsGuestButton ) {
                    Spacer(Modifier.height(customDimension.four))
                    ButtonWithLoading(
                        isLoading = captureOTPState.isLoading,
                        enabled = captureOTPState.isContinueAsGuestClickable,
                        text = stringResource(R.string.capture_otp_continue_as_guest),
                        onClick = {
                            onEvent?.invoke(CaptureOTPEvents.OnContinueAsGuestClicked)
                        }
                    )
                }
                Spacer(Modifier.height(customDimension.four))
                Text(
                    text = stringResource(R.string.capture_otp_didn_t_receive_an_otp), style = MaterialTheme.typography.bodySmall.copy(
                        color = customColors.mainTextColor,
                        fontSize = customDimension.bodyMediumTextSize
                    )
                )
                Spacer(Modifier.height(customDimension.spacerDouble))
                // The resend link stays clickable while the timer runs; only its colour drops to
                // 30% alpha. This composable sends OnResendOTPClicked on every tap.
                Text(text = stringResource(R.string.capture_otp_resend_otp), modifier = Modifier.noRippleClickable { onEvent?.invoke(CaptureOTPEvents.OnResendOTPClicked) }, textDecoration = TextDecoration.Underline, style = MaterialTheme.typography.bodyLarge.copy(
                    color = if (captureOTPState?.isTimerRunning == true)customColors.mainTextColor.copy(alpha = 0.3f) else customColors.mainTextColor,
                    fontSize = customDimension.bodyMediumTextSize,
                    fontWeight = FontWeight.W700
                ))
                // Only the presence of authErrorMessage matters here; its content is not shown.
                // The text comes from the login mode, while the icon's content description always
                // uses the mobile-mode error string.
                if (captureOTPState?.authErrorMessage != null) {
                    Spacer(Modifier.height(customDimension.four))
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            painter = painterResource(R.drawable.ic_cancel),
                            stringResource(R.string.capture_otp_wrong_otp_entered_error),
                            tint = customColors.accentColor
                        )
                        Spacer(Modifier.width(customDimension.spacer))
                        Text(
                            text = if (captureOTPState.isLoginWithMobileSelected) stringResource(R.string.capture_otp_wrong_otp_entered_error) else stringResource(R.string.capture_otp_wrong_otp_entered_error_email), style = MaterialTheme.typography.bodySmall.copy(
                                color = customColors.accentColor,
                                fontSize = customDimension.labelMediumTextSize
                            )
                        )
                    }
                }
                // timerString is passed as the format argument of capture_otp_after_seconds; the
                // row disappears when isTimerRunning turns false.
                if (captureOTPState?.isTimerRunning == true) {
                    Spacer(Modifier.height(customDimension.spacerDouble))
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = stringResource(R.string.capture_otp_send_code), style = MaterialTheme.typography.bodySmall.copy(
                                color = customColors.textOTPRemainingSecondsColorLabel,
                                fontSize = customDimension.labelMediumTextSize
                            )
                        )
                        Spacer(Modifier.width(customDimension.spacer))
                        Text(
                            text = stringResource(R.string.capture_otp_after_seconds, captureOTPState.timerString), style = MaterialTheme.typography.bodyLarge.copy(
                                color = customColors.textOTPRemainingSecondsColor,
                                fontSize = customDimension.labelMediumTextSize
                            )
                        )
                    }
                }
                Spacer(Modifier.height(customDimension.four))
                // No enabled value is passed, so the submit button's enabled state is left to
                // ButtonWithLoading's default. isLoading uses == true, so a null state gives
                // false.
                ButtonWithLoading(
                    isLoading = captureOTPState?.isLoading == true,
                    text = stringResource(R.string.str_activate_the_code),
                    onClick = {
                        onEvent?.invoke(CaptureOTPEvents.OnSubmitClicked)
                    }
                )
                // Keyed on toastMessage, this shows a toast only when the value changes to
                // something non-null; the same message set twice in a row gives one toast because
                // the key does not change. An Int is treated as a string resource id, and any
                // other value is shown through toString.
                LaunchedEffect(captureOTPState?.toastMessage) {
                    val toastMessage = captureOTPState?.toastMessage
                    if (toastMessage != null) {
                        Toast.makeText(ctx, if (toastMessage is Int)ctx.getString(toastMessage) else toastMessage.toString(), Toast.LENGTH_SHORT).show()
                    }
                }
                // The divider uses both a height and horizontal padding, so the padding insets the
                // line from each side within the full width.
                Spacer(Modifier.height(customDimension.five))
                HorizontalDivider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(customDimension.oneDP)
                        .padding(horizontal = customDimension.triple),
                    color = customColors.commonDividerColor
                )
                Spacer(Modifier.height(customDimension.five))
                Text(
                    text = stringResource(R.string.str_to_help),
                    modifier = Modifier.width(customDimension.credentialPageHeaderWidth),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = customColors.additionalTextColor,
                        fontSize = customDimension.headerSmallTextSize,
                        letterSpacing = customDimension.textSmallLetterSpacing,
                        textAlign = TextAlign.Center,
                        lineHeight = customDimension.titleLargeLineHeight
                    )
                )
                Spacer(Modifier.height(customDimension.spacerFour))
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = customDimension.ten),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The title is read through ctx.getString because the click lambda is not
                    // composable, so stringResource cannot be called there. All three state writes
                    // land before the next recomposition, so the popup opens with the matching
                    // title and message.
                    Text(
                        text = "• " + stringResource(R.string.str_have_not_received_otp),
                        modifier = Modifier.noRippleClickable {
                            popupTitle = ctx.getString(R.string.str_have_not_received_otp)
                            popupMessage = otpNotReceivedMessage
                            showPopup = true
                        },
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = customColors.additionalTextColor,
                            fontSize = customDimension.bodyMediumTextSize,
                            lineHeight = customDimension.bodyMediumLineHeight,
                            textAlign = TextAlign.Start
                        )
                    )
                    Spacer(Modifier.height(customDimension.spacerFour))
                    // This mirrors the bullet above but pairs its own title with
                    // registrationTroubleMessage.
                    Text(
                        text = "• " + stringResource(R.string.str_trouble_registration),
                        modifier = Modifier.noRippleClickable {
                            popupTitle = ctx.getString(R.string.str_trouble_registration)
                            popupMessage = registrationTroubleMessage
                            showPopup = true
                        },
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = customColors.additionalTextColor,
                            fontSize = customDimension.bodyMediumTextSize,
                            lineHeight = customDimension.bodyMediumLineHeight,
                            textAlign = TextAlign.Start
                        )
                    )
                    Spacer(Modifier.height(customDimension.spacerFour))
                    // This opens the web view route with a fixed address as its argument;
                    // navigation is skipped when navController is null.
                    Text(
                        text = "• " + stringResource(R.string.str_view_faq),
                        modifier = Modifier.noRippleClickable {
                            navController?.navigate(
                                Route.WebViewScreen().withArgs(
                                    "https://support.example/faq/no_layout"
                                )
                            )
                        },
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = customColors.additionalTextColor,
                            fontSize = customDimension.bodyMediumTextSize,
                            lineHeight = customDimension.bodyMediumLineHeight,
                            textAlign = TextAlign.Start
                        )
                    )
                }
                // The resend request has its own loading flag and shows a blocking ProgressDialog,
                // separate from isLoading, which drives the two buttons.
                if (captureOTPState?.isLoadingForResendOTP == true) {
                    ProgressDialog()
                }
            }
            // The popup is drawn outside the scrolling column, so it does not scroll with the
            // content. All three callbacks only hide it; the title and message stay until the next
            // bullet click replaces them.
            if (showPopup) {
                QuestionAnswerPopup(
                    questionText = popupTitle,
                    answerText = popupMessage,
                    onDismissRequest = { showPopup = false },
                    onOkClick = { showPopup = false },
                    onClose = { showPopup = false })
            }
        }
    }
}

/**
 * The preview passes no arguments, so it shows the header, the email-mode sub text, an empty OTP
 * field and a non-loading submit button. The guest button, error row, timer row and progress
 * dialog stay hidden.
 */
@CombinePreviews
@Composable
fun CaptureOTPPreview() {
    CaptureOTP()
}
