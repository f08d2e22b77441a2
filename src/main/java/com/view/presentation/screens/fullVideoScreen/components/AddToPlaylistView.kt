/*
 * Shows a side panel that slides in from the left and out to the right, holding a cancel icon
 * above a playlist list drawn by CreatePlaylistView. The caller owns all state: it passes the
 * playlists and flags in and handles dismiss, playlist taps, creation and loading through the
 * nullable callbacks, each skipped when null. A list state is created here and passed to the list,
 * so the panel can scroll it to the selected index.
 */
package com.view.presentation.screens.fullVideoScreen.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.AnimationConstants
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.PlaylistModel
import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.presentation.widgets.CreatePlaylistView
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

import kotlinx.coroutines.launch

@Composable
fun AddToPlaylistView(
    modifier: Modifier = Modifier,
    selectedLiveModelIndex: Int = 0,
    onDismiss: (() -> Unit)? = null,
    show: Boolean = true,
    playlistModels: List<PlaylistModel> = listOf(),
    onPlaylistClick: ((PlaylistModel, Boolean) -> Unit)? = null,
    onCreatePlaylist: ((String) -> Unit)? = null,
    isLoading: Boolean = false,
    onCreatePlaylistLoading: (() -> Unit)? = null,
    createEnabled: Boolean = false
) {
    val dimensions = LocalCustomDimensions.current
    val colors = LocalCustomColors.current
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // Keyed on Unit, so the scroll runs once when the panel enters composition; later changes to
    // selectedLiveModelIndex do not scroll again. An index of -1 means nothing is selected and
    // skips the scroll. The animation runs in the remembered scope, whose jobs end when this
    // composable leaves composition.
    LaunchedEffect(Unit) {
        if (selectedLiveModelIndex != -1) {
            coroutineScope.launch {
                listState.animateScrollToItem(selectedLiveModelIndex)
            }
        }
    }
    // Entering starts one full width to the left (offset -it) and slides right; exiting moves one
    // full width to the right over Compose's default animation duration.
    AnimatedVisibility(
        visible = show,
        modifier = modifier,
        enter = slideInHorizontally {
            -it
        },
        exit = slideOutHorizontally(
            animationSpec = tween(
                durationMillis = AnimationConstants.DefaultDurationMillis
            ),
            targetOffsetX = { it }
        ),

        ) {
        Box(
            modifier = Modifier
                .fillMaxHeight(),
            contentAlignment = Alignment.TopStart
        ) {
            // Padding comes before background, so the start inset of dimensions.five stays
            // uncoloured and only the inner area gets the sheet colour.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(dimensions.fullVideoPagePlaylistPopupWith)
                    .padding(start = dimensions.five)
                    .background(colors.bottomSheetBackgroundColor),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally

            ) {
                Spacer(Modifier.height(dimensions.spacerDouble))
                // Modifier order matters here: size fixes the box, the click and the rounded
                // accent background cover that whole box, and the last padding only shrinks the
                // drawn icon inside it.
                Icon(
                    painter = painterResource(R.drawable.ic_cancel),
                    contentDescription = stringResource(R.string.str_cancel),
                    modifier = Modifier
                        .size(dimensions.five)
                        .noRippleClickable {
                            onDismiss?.invoke()
                        }
                        .background(
                            color = colors.accentColor,
                            shape = RoundedCornerShape(
                                dimensions.half
                            )
                        )
                        .padding(
                            dimensions.spacerTriple
                        ),
                    tint = colors.black


                )
                Spacer(Modifier.height(dimensions.spacerDouble))
                // Tablets let the list fill the panel height; other devices use
                // progressDialogWidth as the height too, which gives a square box. The flags are
                // renamed on the way in: createEnabled is passed as isLoadingMore,
                // onCreatePlaylistLoading as onLoadMorePlaylist, and isLoading as isSaving.
                CreatePlaylistView(
                    modifier = Modifier
                        .width(dimensions.progressDialogWidth)
                        .then(
                            if (UtilMethods.isTablet()) {
                                Modifier.fillMaxHeight()
                            } else {
                                Modifier.height(dimensions.progressDialogWidth)
                            }
                        )
                        .padding(start = dimensions.spacerDouble),
                    playlistModels,
                    onPlaylistClick,
                    onCreatePlaylist = onCreatePlaylist,
                    isLoadingMore = createEnabled,
                    onLoadMorePlaylist = onCreatePlaylistLoading,
                    isSaving = isLoading,
                    listState = listState
                )
            }
        }
    }

}

/**
 * Uses every default: the panel is visible, the playlist list is empty, and the index is 0, so the
 * effect still asks to scroll to item 0.
 */
@CombinePreviews
@Composable
private fun AddToPlaylistViewPreview() {
    AddToPlaylistView()

}
