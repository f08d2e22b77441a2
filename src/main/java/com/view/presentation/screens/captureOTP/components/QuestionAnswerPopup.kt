/*
 * Shows a modal dialog with a question heading, an answer body whose EMAIL-tagged spans open
 * through openWebLink when tapped, and a centered OK button. The caller controls visibility: a
 * back press, an outside tap and the OK button only run their optional callbacks, so the dialog
 * stays on screen until the caller stops composing it. Colors and sizes come from the custom theme
 * composition locals read at the top of the composable.
 */
package com.view.presentation.screens.captureOTP.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.common.openWebLink
import com.view.R
import com.view.presentation.widgets.ButtonWithLoading
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun QuestionAnswerPopup(
    questionText: String,
    answerText: AnnotatedString,
    onClose: (() -> Unit)? = null,
    onOkClick: (() -> Unit)? = null,
    onDismissRequest: (() -> Unit)? = null,
) {
    val customColors = LocalCustomColors.current
    val customDimens = LocalCustomDimensions.current
    // The context is read here, at composable scope, because the tap handler is a plain lambda
    // that cannot read composition locals itself; it is passed to openWebLink.
    val context = LocalContext.current

    // Both dismiss flags route through this handler. When onDismissRequest is null, a back press
    // or an outside tap does nothing visible.
    Dialog(
        onDismissRequest = {
            onDismissRequest?.invoke()
        },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = true
        )
    ) {
        // fillMaxSize takes the full width the dialog allows, then wrapContentHeight shrinks the
        // height to fit the content. The surface therefore spans the dialog width but is only as
        // tall as its column.
        val modifier = Modifier
            .fillMaxSize()
            .wrapContentHeight()
        Surface(
            modifier = modifier,
            shape = RoundedCornerShape(customDimens.double),
            color = customColors.popupBackgroundColor
        ) {
            Column(
                modifier = Modifier.padding(customDimens.double),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(modifier = Modifier.height(customDimens.spacerDouble))
                Text(
                    text = questionText,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = customColors.white,
                        fontSize = customDimens.titleSmallTextSize,
                        fontWeight = FontWeight.W500,
                        textAlign = TextAlign.Start,
                        lineHeight = customDimens.titleLargeLineHeight,
                    ),
                    modifier = Modifier.padding(horizontal = customDimens.spacerDouble)
                )
                Spacer(modifier = Modifier.height(customDimens.spacerFour))
                // A tap returns the character offset that was hit. A range query with start and
                // end both set to that offset finds the EMAIL annotations that cover that one
                // character. For example, with an EMAIL annotation over offsets 10 to 25, a tap at
                // offset 12 opens the annotation's item, while a tap at offset 30 finds nothing
                // and is ignored.
                ClickableText(
                    text = answerText,
                    modifier = Modifier.padding(horizontal = customDimens.spacerDouble),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = customColors.white,
                        fontSize = customDimens.bodyMediumTextSize,
                        textAlign = TextAlign.Start,
                        lineHeight = customDimens.bodyMediumLineHeight
                    ),
                    onClick = { offset ->
                        answerText.getStringAnnotations(
                            tag = "EMAIL",
                            start = offset,
                            end = offset,
                        ).firstOrNull()?.let {
                            // Only the first matching annotation is used if several EMAIL spans
                            // overlap at the tapped offset.
                            openWebLink(
                                context, it.item
                            )
                        }
                    }
                )
                Spacer(modifier = Modifier.height(customDimens.spacerFour))
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Center
                ) {
                    // The button only invokes onOkClick and does not close the dialog by itself,
                    // so the caller must hide the popup in that callback.
                    ButtonWithLoading(
                        text = stringResource(R.string.str_ok),
                        onClick = {
                            onOkClick?.invoke()
                        }
                    )
                }
            }
        }
    }
}

@CombinePreviews
@Composable
private fun QuestionAnswerPopupPreview() {
    // The preview passes no callbacks, so its OK button and dismiss actions have no effect.
    QuestionAnswerPopup(
        questionText = "",
        answerText = buildAnnotatedString { append("") }
    )
}
