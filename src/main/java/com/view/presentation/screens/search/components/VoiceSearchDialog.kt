/*
 * Shows a modal voice-search prompt: a dimmed panel with a "speak now" label, the voice-search
 * image and a circular cross button, stacked and centred. It does no speech capture itself and
 * only reports user actions to the caller. Back press and taps outside go to onDismiss, while
 * tapping the cross goes to onCancel. Both callbacks are optional, and a null one makes its
 * gesture do nothing.
 */
package com.view.presentation.screens.search.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * The dialog has no visibility state of its own, so the caller must stop composing it when
 * onDismiss or onCancel fires.
 */
@Composable
fun VoiceSearchDialog(
    onDismiss: (() -> Unit)? = null,
    onCancel: (() -> Unit)? = null,
) {
    val customColor = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current

    // Compose keeps the dialog on screen until it leaves composition, so with a null onDismiss,
    // back press and outside taps have no visible effect.
    Dialog(
        onDismissRequest = { onDismiss?.invoke() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = true,
        )
    ) {
        // The platform default width still applies, so fillMaxSize fills the dialog window, not
        // the screen. The half-alpha black background comes before padding, so the padded margin
        // is dimmed as well.
        val modifiers =
            Modifier
                .fillMaxSize()
                .background(color = customColor.black.copy(.5f))
                .padding(
                    vertical = dimens.spacerFour
                )
        Box(modifier = modifiers, contentAlignment = Alignment.Center) {

            // The label, spacer, image, spacer and cross button are drawn top to bottom in this
            // order.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Speak Now Text
                Text(
                    text = stringResource(R.string.search_speak_now),
                    style = MaterialTheme.typography.bodyLarge.copy(
                        color = customColor.white,
                        fontSize = dimens.headerLargeTextSize
                    ),
                    modifier = Modifier.padding(top = dimens.five)
                )

                Spacer(modifier = Modifier.height(dimens.fifteen))

                // Icon
                Image(
                    painter = painterResource(R.drawable.ic_voice_search),
                    contentDescription = stringResource(R.string.search_speak_now),
                    modifier = Modifier.size(dimens.fifteen)
                )

                Spacer(modifier = Modifier.height(dimens.fifteen))

                // Cross Icon
                val modifier = Modifier
                    .size(dimens.five)
                    .noRippleClickable { onCancel?.invoke() }
                    .background(
                        color = customColor.transparentColor,
                    )
                    .border(
                        BorderStroke(
                            dimens.oneDP, customColor.white,
                        ),
                        CircleShape
                    )
                    .padding(dimens.spacer)
                // The white tint overrides the drawable's own colours, so the cross matches the
                // label text.
                Icon(
                    painter = painterResource(id = R.drawable.ic_cross),
                    contentDescription = stringResource(R.string.str_cancel),
                    modifier = modifier,
                    tint = customColor.white
                )
            }
        }
    }
}

/**
 * The preview passes no callbacks, so the cross and dismiss gestures do nothing there.
 */
@CombinePreviews
@Composable
private fun VoiceSearchDialogPreview() {
    VoiceSearchDialog()
}
