/*
 * Shows a modal dialog that asks the user whether to resume, with a fixed title, a body text and
 * two buttons, "yes" and "start over". All callbacks are optional and are only invoked
 * null-safely, so whatever happens after a tap is up to the caller. The dialog stays on screen for
 * as long as the caller keeps it in composition.
 */
package com.view.presentation.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.pelmebex.api.common.CombinePreviews
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import com.view.ui.theme.LocalRootNavController

/**
 * Callers hide the dialog by leaving it out of composition. The default for text is read from
 * resources during composition, so the caller can override only the body while the title stays
 * fixed.
 */
@Composable
fun ResumeDialogPopup(
    onDismiss: (() -> Unit)? = null,
    onYes: (() -> Unit)? = null,
    onStartOver: (() -> Unit)? = null,
    onDismissRequest: (() -> Unit)? = null,
    text: String = stringResource(R.string.str_resume_dialog_text),
) {
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    val navController = LocalRootNavController.current
    val context = LocalContext.current
    // With back-press and outside-tap dismissal both turned off, those gestures do not reach
    // onDismissRequest. In normal use the user leaves only through one of the two buttons.
    Dialog(
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = true,
        ),
        onDismissRequest = { onDismissRequest?.invoke() },
        content = {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .wrapContentHeight(),
                shape = RoundedCornerShape(dimens.double),
                color = color.popupBackgroundColor,
            ) {
                // Only vertical padding is set here. Horizontal padding goes on each text instead,
                // so the divider below can stretch to the full width of the surface.
                Column(
                    modifier = Modifier
                        .padding(vertical = dimens.double),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The title always comes from resources and is the same in every use. Only the
                    // body text below varies.
                    Text(
                        text = stringResource(R.string.str_resume_watching_dialog_title),
                        modifier = Modifier
                            .padding(horizontal = dimens.spacerFour),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = color.white,
                            fontSize = dimens.bodyLargeTextSize,
                            textAlign = TextAlign.Center,
                            lineHeight = dimens.headerSmallLineHeight
                        )
                    )
                    // This spacer separates the title from the body; the divider's own vertical
                    // padding spaces the body from the buttons.
                    Spacer(modifier = Modifier.height(dimens.spacerFour))
                    Text(
                        text = text,
                        modifier = Modifier
                            .padding(horizontal = dimens.spacerFour),
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = color.white,
                            fontSize = dimens.bodyMediumTextSize,
                            textAlign = TextAlign.Center,
                            lineHeight = dimens.headerSmallLineHeight
                        )
                    )
                    // White at 0.2 alpha gives a faint line over the popup background. The
                    // vertical padding also acts as the gap above and below it.
                    HorizontalDivider(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = dimens.spacerFour),
                        color = color.white.copy(alpha = 0.2f)
                    )
                    // The row is centered, so the two buttons and the gap between them sit in the
                    // middle of the dialog as one group.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The safe call means a null onYes turns this button into a no-op rather
                        // than failing.
                        ButtonWithLoading(
                            text = stringResource(R.string.str_yes),
                            onClick = { onYes?.invoke() }
                        )
                        Spacer(modifier = Modifier.width(dimens.spacerTriple))
                        // The same null-safe rule applies to onStartOver.
                        ButtonWithLoading(
                            text = stringResource(R.string.str_start_over),
                            onClick = { onStartOver?.invoke() }
                        )
                    }
                }
            }
        },
    )
}

/**
 * The preview relies on every default, so it shows the resource body text and both buttons do
 * nothing when tapped.
 */
@CombinePreviews
@Composable
private fun ResumeDialogPopupPreview() {
    ResumeDialogPopup()
}
