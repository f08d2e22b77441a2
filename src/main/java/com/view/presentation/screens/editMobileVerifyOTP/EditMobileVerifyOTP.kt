/*
 * Shows the screen where a user enters a one-time code to confirm an edited mobile number or
 * email, and reports a verified code back to the personal-info flow. The composable builds its
 * view model through a factory fed by the application's app module. It renders the view model's
 * captureOTPState and sends every user action back as an EditMobileVerifyOTPEvents value. Success
 * is detected by watching isRegisterSuccessfully, which triggers the parent's
 * OnOTPVerifiedSuccessfully callback and then a ResetAuthResult event. Two help entries open a
 * shared question popup whose title and annotated body live in local remembered state.
 */
package com.view.presentation.screens.editMobileVerifyOTP

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.pelmebex.api.MangoApplication
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.common.viewModelFactory
import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.presentation.navigation.Route
import com.view.presentation.screens.captureOTP.components.QuestionAnswerPopup
import com.view.presentation.screens.myAccount.PersonalInfoPageEvents
import com.view.presentation.widgets.ButtonWithLoading
import com.view.presentation.widgets.OtpView
import com.view.presentation.widgets.ProgressDialog
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Takes its inputs as plain values with empty or null defaults, which lets the preview call it
 * with no arguments. Closing is never done here: both the cross icon and system back only raise
 * OnVerifyOTPPageClosed, so the caller decides how to leave. When onPersonalInfoPageEvent is null,
 * nothing happens on close or success.
 */
@Composable
fun EditMobileVerifyOTP(
    controller: NavHostController? = null,
    isLoginWithMobileSelected: Boolean = false,
    email: String = "",
    mobileNumber: String = "",
    phoneCode: String = "",
    methodType: String = "",
    onPersonalInfoPageEvent: ((PersonalInfoPageEvents) -> Unit)? = null
) {
    // Theme dimensions and colours come from composition locals, so every size and colour below
    // depends on the surrounding theme provider.
    val dimens = LocalCustomDimensions.current
    val context = LocalContext.current
    val color = LocalCustomColors.current
    // popup state
    var showQuestionPopup by remember { mutableStateOf(false) }
    var questionPopupTitle by remember { mutableStateOf("") }
    // Starts as an empty annotated string, so the popup is never rendered with stale content
    // before a helper has filled it.
    var questionPopupText by remember { mutableStateOf(buildAnnotatedString { }) }

    // Have you not received OTP
    fun showHaveNotReceivedPopup() {
        questionPopupTitle = context.getString(R.string.str_have_not_received_otp)
        questionPopupText = buildAnnotatedString {
            // The fixed body text is appended as consecutive literals with no separators, so
            // sentence spacing relies on each literal's own punctuation.
            append("قد لا يصل رمز التفعيل (OTP) لعدة أسباب، مثل خطأ في رقم الهاتف أو مشاكل في الشبكة.")
            append("تأكد من تحديث نظام هاتفك وتطبيق المنصة، ثم حاول إنشاء الحساب مرة أخرى.")
            append("إذا استمر عدم وصول الرمز، تواصل مع خدمة العملاء للمنصة عبر البريد الإلكتروني ")
            // Starts a string annotation tagged "EMAIL" carrying a mailto target. It covers only
            // the styled address appended next, so a consumer that reads string annotations at a
            // tap offset can find it.
            pushStringAnnotation(tag = "EMAIL", annotation = "mailto:info@support.example")

            withStyle(
                SpanStyle(
                    color = color.hyperlinkTextColor,
                    textDecoration = TextDecoration.Underline
                )
            ) {
                append("info@support.example")
            }

            // Closes the annotation opened above; without it, the trailing sentence would also
            // carry the EMAIL tag and become part of the tappable range.
            pop()

            append(" أو الرسائل الخاصة على وسائل التواصل الاجتماعي.")

        }

        showQuestionPopup = true
    }

    // Trouble in registration
    fun showTroubleRegistrationPopup() {
        questionPopupTitle = context.getString(R.string.str_trouble_registration)
        questionPopupText = buildAnnotatedString {
            append("تأكد من صحة بياناتك وحاول مرة أخرى. إذا استمرت المشكلة، يمكنك التواصل مع خدمة العملاء عبر البريد الإلكتروني ")
            pushStringAnnotation(tag = "EMAIL", annotation = "mailto:info@support.example")

            withStyle(
                SpanStyle(
                    color = color.hyperlinkTextColor,
                    textDecoration = TextDecoration.Underline
                )
            ) {
                append("info@support.example")
            }

            pop()

            append(" أو الرسائل الخاصة على وسائل التواصل الاجتماعي للحصول على المساعدة.")

        }
        showQuestionPopup = true
    }

    // The factory lambda only runs when no view model exists yet for the current owner. After
    // that, later changes to the parameters do not reach the existing view model, which is why
    // OnViewVisible passes them again.
    val factory = viewModelFactory {
        EditMobileVerifyOTPViewModel(
            isLoginWithMobileSelected = isLoginWithMobileSelected,
            email = email,
            mobileNumber = mobileNumber,
            phoneCode = phoneCode,
            methodType = methodType,
            validateOTPUseCase = MangoApplication.appModule.provideValidateOTPUseCase(),
            checkOTPUseCase = MangoApplication.appModule.provideCheckOTPUseCase(),
            checkOTPEmailUseCase = MangoApplication.appModule.provideCheckOTPEmailUseCase(),
            sendOTPUseCase = MangoApplication.appModule.provideSendOTPUseCase(),
            sendOTPEmailUseCase = MangoApplication.appModule.provideSendOTPEmailUseCase()
        )
    }
    val viewModel: EditMobileVerifyOTPViewModel = viewModel(factory = factory)
    // Read during composition, so every field used below comes from this one snapshot of the
    // state.
    val response = viewModel.captureOTPState.value
    // Keeping the method reference stable per view model avoids creating a new function object on
    // each recomposition for the many click lambdas that call it.
    val onEvent = remember(viewModel) { viewModel::onEvent }
    // Keyed on the flag itself, so a fresh state holder is created each time
    // isRegisterSuccessfully changes. That makes the success effect below restart on each change.
    val successMutableState = remember(response.isRegisterSuccessfully) { mutableStateOf(response.isRegisterSuccessfully) }


    val isSuccess by successMutableState
    // Always enabled, so system back never pops navigation by itself here; it only notifies the
    // parent, and does nothing when the callback is null.
    BackHandler(enabled = true) {
        onPersonalInfoPageEvent?.invoke(PersonalInfoPageEvents.OnVerifyOTPPageClosed)
    }
    // On Screen Visible
    LaunchedEffect(key1 = Unit) {
        onEvent(
            EditMobileVerifyOTPEvents.OnViewVisible(
                mobileNumber = mobileNumber,
                phoneCode = phoneCode,
                email = email,
                isLoginWithMobileSelected = isLoginWithMobileSelected,
                methodType = methodType,
            )
        )
    }

    // Runs again whenever isSuccess flips. Only a true value forwards the verified email, phone
    // code, number and entered code to the parent.
    LaunchedEffect(key1 = isSuccess) {
        if (isSuccess) {
            onPersonalInfoPageEvent?.invoke(
                PersonalInfoPageEvents.OnOTPVerifiedSuccessfully(
                    email = response.email,
                    phoneCode = response.phoneCode,
                    mobileNumber = response.mobileNumber,
                    otp = response.otp
                )
            )
            // Sent after the parent callback, so the callback has already read the fields of the
            // current response before the view model is asked to reset its result.
            onEvent(EditMobileVerifyOTPEvents.ResetAuthResult)
        }
    }

    // Layout nesting: an outer box, then a column, then a scrolling column that holds every
    // visible element, including the dialogs added at the end.
    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The TopEnd alignment puts the close icon in the end corner of the row; which
                // side that is follows the layout direction.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimens.double, vertical = dimens.double),
                    contentAlignment = Alignment.TopEnd
                ) {
                    Image(
                        modifier = Modifier.noRippleClickable {
                            onPersonalInfoPageEvent?.invoke(
                                PersonalInfoPageEvents.OnVerifyOTPPageClosed
                            )
                        },
                        painter = painterResource(id = R.drawable.ic_cross),
                        contentDescription = stringResource(R.string.content_description_cancel),
                    )
                }

                Spacer(modifier = Modifier.height(dimens.triple))

                Text(
                    modifier = Modifier
                        .width(dimens.credentialPageHeaderWidth),
                    text = stringResource(R.string.str_activate_the_code) ,
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = color.additionalTextColor,
                        fontSize = dimens.headerSmallTextSize,
                        textAlign = TextAlign.Center,
                        letterSpacing = dimens.textSmallLetterSpacing,
                        lineHeight = dimens.titleLargeLineHeight
                    )
                )
                Spacer(modifier = Modifier.height(dimens.four))


                // Logs the login-mode flag on every recomposition of this block.
                UtilMethods.logMethod("capture123_isLoginWithMobileSelected", response?.isLoginWithMobileSelected)

                // In mobile mode the subtitle embeds phoneCode and mobileNumber joined with no
                // separator, so "+1" and "5550100" become "+15550100". Otherwise it uses the email
                // variant, which takes no argument.
                val resendText = if(response != null && response.isLoginWithMobileSelected)
                    stringResource(
                    R.string.capture_otp_sub_text,response.phoneCode+response.mobileNumber
                ) else  stringResource(
                    R.string.capture_otp_sub_text_email
                )

                Text(
                    modifier = Modifier
                        .padding(horizontal = dimens.spacerFour),
                    text =resendText,
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = color.subTextColor,
                        fontSize = dimens.bodyMediumTextSize,
                        textAlign = TextAlign.Center,
                        letterSpacing = dimens.textSmallLetterSpacing,
                        lineHeight = dimens.labelLargeLineHeight,
                    )
                )
                Spacer(modifier = Modifier.height(dimens.four))

                // Each edit in the code field is forwarded at once as OnOTPChanged. When otpError
                // holds a resource id, it is resolved to text; when it is null, no error is
                // passed.
                OtpView(
                    onValueChanged = {
                        onEvent(
                            EditMobileVerifyOTPEvents.OnOTPChanged(
                                it
                            )
                        )
                    },
                    errorMessage = response.otpError?.let { stringResource(id = it) }
                )

                Spacer(modifier = Modifier.height(dimens.four))

                Text(
                    text = stringResource(R.string.capture_otp_didn_t_receive_an_otp),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = color.mainTextColor,
                        fontSize = dimens.bodyMediumTextSize
                    )
                )

                Spacer(modifier = Modifier.height(dimens.spacerDouble))

                // Stays clickable while the timer runs; the timer only lowers the text alpha to
                // 0.3, so each tap still sends OnResendOTPClicked.
                Text(
                    modifier = Modifier.noRippleClickable {
                        onEvent(EditMobileVerifyOTPEvents.OnResendOTPClicked)
                    },
                    textDecoration = TextDecoration.Underline,
                    text = stringResource(R.string.capture_otp_resend_otp),
                    style = MaterialTheme.typography.bodyLarge.copy(
                        color = if(response.isTimerRunning) color.mainTextColor.copy(.3f) else color.mainTextColor,
                        fontSize = dimens.bodyMediumTextSize,
                        fontWeight = FontWeight.W700
                    )
                )

                // The row appears whenever authErrorMessage is non-null, and it always shows the
                // fixed wrong-code string resource as both its text and the icon description.
                response.authErrorMessage?.let { authErrorMessage ->
                    Spacer(modifier = Modifier.height(dimens.four))
                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_cancel),
                            contentDescription = stringResource(R.string.capture_otp_wrong_otp_entered_error),
                            tint = color.accentColor
                        )
                        Spacer(modifier = Modifier.width(dimens.spacer))
                        Text(
                            text = stringResource(R.string.capture_otp_wrong_otp_entered_error),
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = color.accentColor,
                                fontSize = dimens.labelMediumTextSize
                            )
                        )
                    }
                }

                // The countdown row exists only while the timer runs. Its text is the view model's
                // preformatted timerString placed into the capture_otp_after_seconds resource.
                if (response.isTimerRunning) {
                    Spacer(modifier = Modifier.height(dimens.spacerDouble))
                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.capture_otp_send_code),
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = color.textOTPRemainingSecondsColorLabel,
                                fontSize = dimens.labelMediumTextSize
                            )
                        )
                        Spacer(modifier = Modifier.width(dimens.spacer))
                        Text(
                            text = stringResource(
                                R.string.capture_otp_after_seconds,
                                response.timerString
                            ),
                            style = MaterialTheme.typography.bodyLarge.copy(
                                color = color.textOTPRemainingSecondsColor,
                                fontSize = dimens.labelMediumTextSize,
                            )
                        )
                    }
                }
                Spacer(modifier = Modifier.height(dimens.four))

                // isLoading is nullable, and null is treated as not loading, so the button shows
                // its normal label.
                ButtonWithLoading(
                    modifier = Modifier,
                    isLoading = response.isLoading ?: false,
                    text = stringResource(R.string.capture_otp_button_text),
                    onClick = {
                        onEvent(EditMobileVerifyOTPEvents.OnSubmitClicked)
                    }
                )


                // The effect is keyed on the message value, so a toast appears once per distinct
                // message. The same value arriving again while it is still set does not show a
                // second toast, but clearing it to null and setting it again does.
                response.toastMessage?.let { toastMessage ->
                    LaunchedEffect(toastMessage) {
                        // An Int is treated as a string resource id and resolved through the
                        // context. Any other type is shown through toString().
                        val message = if (toastMessage is Int) {
                            context.getString(toastMessage)
                        } else {
                            toastMessage.toString()
                        }
                        Toast.makeText(
                            context,
                            message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                Spacer(modifier = Modifier.height(dimens.four))


                HorizontalDivider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(dimens.oneDP)
                        .padding(horizontal = dimens.triple),
                    color = color.commonDividerColor
                )


                Spacer(modifier = Modifier.height(dimens.four))

                Text(
                    modifier = Modifier
                        .width(dimens.credentialPageHeaderWidth),
                    text = stringResource(R.string.str_to_help) ,
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = color.additionalTextColor,
                        fontSize = dimens.headerSmallTextSize,
                        textAlign = TextAlign.Center,
                        letterSpacing = dimens.textSmallLetterSpacing,
                        lineHeight = dimens.titleLargeLineHeight
                    )
                )

                Spacer(modifier = Modifier.height(dimens.spacerFour))

                // The three help entries are left-aligned bullets. The first two open the shared
                // popup and the third navigates away.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = dimens.ten),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "• ${stringResource(R.string.str_have_not_received_otp)}",
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = color.additionalTextColor,
                            fontSize = dimens.bodyMediumTextSize,
                            lineHeight = dimens.bodyMediumLineHeight,
                            textAlign = TextAlign.Start
                        ),
                        modifier = Modifier.noRippleClickable { showHaveNotReceivedPopup() }
                    )
                    Spacer(modifier = Modifier.height(dimens.spacerFour))

                    Text(
                        text = "• ${stringResource(R.string.str_trouble_registration)}",
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = color.additionalTextColor,
                            fontSize = dimens.bodyMediumTextSize,
                            lineHeight = dimens.bodyMediumLineHeight,
                            textAlign = TextAlign.Start
                        ),
                        modifier = Modifier.noRippleClickable {
                            showTroubleRegistrationPopup()
                        }
                    )

                    Spacer(modifier = Modifier.height(dimens.spacerFour))

                    Text(
                        text = "• ${stringResource(R.string.str_view_faq)}",
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = color.additionalTextColor,
                            fontSize = dimens.bodyMediumTextSize,
                            lineHeight = dimens.bodyMediumLineHeight,
                            textAlign = TextAlign.Start
                        ),
                        modifier = Modifier.noRippleClickable {
                             // Opens the web view route with a fixed FAQ address as its argument.
                             // When controller is null, as in the preview, the tap does nothing.
                             controller?.navigate(Route.WebViewScreen().withArgs("https://help.example/faq/no_layout"))
                        },
                    )
                }


                // Shown only while a resend request is in progress, separately from the submit
                // button's own loading state.
                if (response.isLoadingForResendOTP) {
                    ProgressDialog()
                }
                // OK, close and dismiss all just clear the flag, and the title and body stay in
                // state until a helper overwrites them.
                if (showQuestionPopup) {
                    QuestionAnswerPopup(
                        questionText = questionPopupTitle,
                        answerText = questionPopupText,
                        onOkClick = { showQuestionPopup = false },
                        onClose = { showQuestionPopup = false },
                        onDismissRequest = { showQuestionPopup = false }
                    )
                }

            }
        }
    }
}

/**
 * Renders the screen with every default: no controller, no callback and empty strings, so taps
 * that go through those callbacks do nothing here.
 */
@CombinePreviews
@Composable
fun EditMobileVerifyOTPPreview() {
    EditMobileVerifyOTP()
}
