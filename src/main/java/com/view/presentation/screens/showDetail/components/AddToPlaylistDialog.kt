/*
 * Shows a modal dialog with a cancel icon above a playlist picker, handing the caller's playlists
 * and callbacks straight to CreatePlaylistView. No state is kept here. Every callback is optional
 * and runs only if supplied. Whether the dialog shows at all depends on the caller composing it.
 */
package com.view.presentation.screens.showDetail.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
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
import com.view.presentation.widgets.CreatePlaylistView
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun AddToPlaylistDialog(
    playlists: List<PlaylistModel> = emptyList(),
    onPlaylistSelected: ((PlaylistModel, Boolean) -> Unit)? = null,
    onCreatePlaylist: ((String) -> Unit)? = null,
    onCancel: (() -> Unit)? = null,
    isSelectable: Boolean = false,
    onDismiss: (() -> Unit)? = null,
    onSuccess: (() -> Unit)? = null,
    isEnabled: Boolean = false,
    dismissOnClickOutside: Boolean = true,
) {
    val colors = LocalCustomColors.current
    val dimensions = LocalCustomDimensions.current
    // Dialog needs a non-null lambda, so the nullable onDismiss is wrapped in one. Keying remember
    // on onDismiss rebuilds the wrapper only when a new callback instance arrives. With a null
    // onDismiss, back press or an outside tap does nothing, and the dialog stays until the caller
    // stops composing it.
    val handleDismissRequest: () -> Unit = remember(onDismiss) {
        {
            onDismiss?.invoke()
        }
    }

    // The one dismissOnClickOutside flag controls both back press and outside taps.
    // usePlatformDefaultWidth is off so that the Box width below applies instead of the platform's
    // default dialog width.
    Dialog(
        onDismissRequest = handleDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = dismissOnClickOutside,
            dismissOnClickOutside = dismissOnClickOutside,
            usePlatformDefaultWidth = false,
        ),
    ) {
        Box(
            modifier = Modifier
                .width(dimensions.progressDialogWidth)
                .background(
                    color = colors.bottomSheetBackgroundColor,
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(dimensions.spacerFour),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Uses the same remember pattern as the dismiss handler, so a null onCancel leaves
                // the icon tappable but with no effect.
                val handleCancel: () -> Unit = remember(onCancel) {
                    {
                        onCancel?.invoke()
                    }
                }

                // Modifier order matters here: size fixes the outer bounds, the click area covers
                // them, background paints the rounded square, and the last padding insets the icon
                // drawing inside that square.
                Icon(
                    painter = painterResource(id = R.drawable.ic_cancel),
                    contentDescription = stringResource(R.string.str_cancel),
                    modifier = Modifier
                        .size(dimensions.five)
                        .noRippleClickable(onClick = handleCancel)
                        .background(
                            color = colors.accentColor,
                            shape = RoundedCornerShape(dimensions.half),
                        )
                        .padding(dimensions.spacerTriple),
                    tint = colors.black,
                )
                Spacer(
                    modifier = Modifier.height(dimensions.spacerFour),
                )
                // The names change on the way through: onSuccess feeds onLoadMorePlaylist,
                // isEnabled feeds isLoadingMore, and isSelectable feeds isSaving. A caller has to
                // match these by the receiving role, not by this function's parameter names.
                CreatePlaylistView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(dimensions.playlistDialogHeight),
                    list = playlists,
                    onPlaylistSelected = onPlaylistSelected,
                    onCreatePlaylist = onCreatePlaylist,
                    onLoadMorePlaylist = onSuccess,
                    isLoadingMore = isEnabled,
                    isSaving = isSelectable,
                )
            }
        }
    }
}

@CombinePreviews
@Composable
@Suppress("UnusedPrivateMember")
private fun AddToPlaylistDialogPreview() {
    // Uses every default: an empty playlist list and null callbacks, so taps and dismiss requests
    // have no effect in the preview.
    AddToPlaylistDialog()
}
