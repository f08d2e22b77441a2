/*
 * Shows a dialog for entering a playlist name, with a text field, a save button that can show
 * loading, and a cancel icon below them. The typed name and an error flag live in local Compose
 * state: typing updates both, and the save click reads them. Save hands the name to the caller
 * only when it is non-empty; otherwise it turns on the field's error state. Back-press and
 * outside-tap dismissal depend on the dismissable flag, while the cancel icon calls its own
 * callback instead of onDismiss.
 */
package com.view.presentation.screens.myPlaylist.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.PlaylistModel
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.presentation.widgets.ButtonWithLoading
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Every callback is optional, and a null one makes its action do nothing; isLoading only reaches
 * the save button.
 */
@Composable
fun EditPlaylistDialog(
    model: PlaylistModel? = null,
    onSave: ((String) -> Unit)? = null,
    onCancel: (() -> Unit)? = null,
    isLoading: Boolean = false,
    onDismiss: (() -> Unit)? = null,
    dismissable: Boolean = true,
) {
    val customColors = LocalCustomColors.current
    val customDimens = LocalCustomDimensions.current
    // The remember has no key, so the name is taken from model?.title only once; a null model or
    // title starts the field empty.
    var playlistName by remember { mutableStateOf(model?.title ?: "") }
    // Set only by a save click on an empty name, and cleared only by typing non-empty text.
    var isError by remember { mutableStateOf(false) }
    Dialog(
        onDismissRequest = remember(onDismiss) { { onDismiss?.invoke() } },
        properties = DialogProperties(
            dismissOnBackPress = dismissable,
            dismissOnClickOutside = dismissable,
            usePlatformDefaultWidth = true
        )
    ) {
        // The dialog's width comes from a fixed dimension and does not depend on its content.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .width(customDimens.progressDialogWidth)
                .background(
                    color = customColors.bottomSheetBackgroundColor
                )
        ) {

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        all = customDimens.spacerFour
                    )
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(
                            height = customDimens.six,
                        )
                ) {
                    TextField(
                        value = playlistName,
                        // Names longer than 20 characters are not accepted
                        onValueChange = remember {{
                            // An edit that would go past 20 characters is dropped as a whole, so
                            // pasting 25 characters into an empty field leaves it empty.
                            if (it.length <= 20) playlistName = it
                            // Runs whether or not the length check kept the text, so any non-empty
                            // input clears the error.
                            if (it.isNotEmpty()) isError = false
                        }},
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        textStyle = MaterialTheme.typography.bodySmall.copy(
                            color = customColors.white,
                            fontSize = customDimens.bodyMediumTextSize
                        ),
                        isError = isError,
                        singleLine = false,
                        maxLines = 1,
                        minLines = 1,
                        colors = TextFieldDefaults.colors(
                            focusedContainerColor = customColors.transparentColor,
                            unfocusedContainerColor = customColors.transparentColor,
                            focusedIndicatorColor = customColors.white,
                            unfocusedIndicatorColor = customColors.white
                        )
                    )

                    ButtonWithLoading(
                        isLoading = isLoading,
                        text = stringResource(id = R.string.subProfile_save),
                        onClick = remember(onSave){{
                            // playlistName is read when the button is clicked, so the current text
                            // is what gets saved; the check is isNotEmpty, so a name made only of
                            // spaces still passes.
                            if (playlistName.isNotEmpty()) onSave?.invoke(playlistName)
                            else isError = true
                        }},
                        modifier = Modifier
                            .padding(start = customDimens.spacerDouble)
                    )
                }

                Spacer(modifier = Modifier.height(customDimens.spacerFour))

                // The click modifier comes before background and padding, so the whole square of
                // size five is tappable; the padding of one plus a half shrinks only the drawn
                // icon inside the accent circle.
                Icon(
                    painter = painterResource(id = R.drawable.ic_cancel),
                    contentDescription = stringResource(id = R.string.str_cancel),
                    modifier = Modifier
                        .size(customDimens.five)
                        .noRippleClickable { onCancel?.invoke() }
                        .background(
                            shape = CircleShape,
                            color = customColors.accentColor
                        )
                        .padding(all = customDimens.one + customDimens.half),
                    tint = customColors.black
                )
            }
        }
    }
}

/**
 * Uses all defaults, so it shows an empty field, no loading, and callbacks that do nothing.
 */
@CombinePreviews
@Composable
private fun EditPlaylistDialogPreview() {
    EditPlaylistDialog()
}
