/*
 * Renders a playlist picker. A header row switches, on tap, from a "create new playlist" prompt to
 * a name field with a save button. Below it sit a divider and a lazily scrolled list of playlists,
 * each row marked with an added or not-added icon. The list, the saving and loading flags, and
 * every callback come from the caller, while the typed name, edit mode and error flag live in
 * remembered local state. A launched effect watches the shared scroll state and asks the caller
 * for more playlists as the end of the list comes into view.
 */
package com.view.presentation.widgets

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.PlaylistModel
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Every callback is optional and is only called through a safe call, so a null callback turns that
 * action into a no-op. Passing listState in lets the caller keep or control the scroll position;
 * the same state drives both the list and the pagination effect.
 */
@Composable
fun CreatePlaylistView(
    modifier: Modifier = Modifier,
    list: List<PlaylistModel> = emptyList(),
    onPlaylistSelected: ((PlaylistModel, Boolean) -> Unit)? = null,
    onCreatePlaylist: ((String) -> Unit)? = null,
    onLoadMorePlaylist: (() -> Unit)? = null,
    isLoadingMore: Boolean = false,
    isSaving: Boolean = false,
    listState: LazyListState = rememberLazyListState()
) {
    val dimens = LocalCustomDimensions.current
    val color = LocalCustomColors.current
    // Holds the playlist name being typed, never longer than 20 characters. It is remembered
    // across recompositions, but not across process or configuration recreation, since it uses
    // remember rather than rememberSaveable.
    var searchText by remember { mutableStateOf("") }
    // Only a tap on the prompt row sets this to true; nothing in this function sets it back to
    // false.
    var isCreating by remember { mutableStateOf(false) }
    // Drives the TextField's isError styling. Save sets it when the name is empty, and any
    // non-empty input clears it.
    var showError by remember { mutableStateOf(false) }

    // Keying on list.size restarts the collector whenever a page arrives, so the closure reads the
    // new size. The restart also resets distinctUntilChanged, so the current last index is
    // evaluated again and can request another page straight away if it is still near the end.
    LaunchedEffect(listState, list.size) {
        // snapshotFlow re-runs on every layout change, and the map reduces each change to the
        // index of the last visible item, including the loading row.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo }
            .map { visibleItems -> visibleItems.lastOrNull()?.index }
            .distinctUntilChanged()
            .collect { lastVisibleItemIndex ->
                if (lastVisibleItemIndex == null) return@collect
                // Reads the size from the list captured when this effect last started, which the
                // list.size key keeps current.
                val totalItems = list.size
                // The trigger fires within five items of the end. For example, with 20 playlists,
                // a last visible index of 15 triggers (15 >= 15) and 14 does not. With an empty
                // list the threshold is -5, so any visible item, such as the loading row,
                // triggers.
                if (lastVisibleItemIndex >= totalItems - 5) {
                    // This can fire once for each new qualifying index, even while isLoadingMore
                    // is true. It is up to the caller to absorb repeated requests.
                    onLoadMorePlaylist?.invoke()
                }
            }
    }

    Box(modifier = modifier) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            // The header has a fixed height of dimens.six in both modes, so switching modes does
            // not shift the list below.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimens.six)
                    .padding(horizontal = dimens.spacerFour)
            ) {
                if (isCreating) {
                    // Input Field Mode - Text field with Save button
                    Row(
                        modifier = Modifier.fillMaxSize(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        TextField(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight(),
                            value = searchText,
                            onValueChange = {
                                if (it.length <= 20) {
                                    searchText = it
                                }
                                if (it.isNotEmpty()) {
                                    showError = false
                                }
                            },
                            textStyle = MaterialTheme.typography.bodySmall.copy(
                                color = color.white,
                                fontSize = dimens.bodyMediumTextSize,
                            ),
                            isError = showError,
                            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                            singleLine = false,
                            maxLines = 1,
                            minLines = 1,
                            colors = TextFieldDefaults.colors(
                                focusedContainerColor = color.transparentColor,
                                unfocusedContainerColor = color.transparentColor,
                                focusedIndicatorColor = color.white,
                                unfocusedIndicatorColor = color.white
                            )
                        )
                        // The spinner state comes from the caller's isSaving, and this function
                        // does not block clicks while saving.
                        ButtonWithLoading(
                            modifier = Modifier.padding(start = dimens.spacerDouble),
                            isLoading = isSaving,
                            text = stringResource(R.string.subProfile_save),
                            onClick = {
                                if (searchText.isNotEmpty()) {
                                    onCreatePlaylist?.invoke(searchText)
                                } else {
                                    showError = true
                                }
                            }
                        )
                    }
                } else {
                    // Default State - Text/Button
                    Row(
                        modifier = Modifier
                            .fillMaxSize()
                            .noRippleClickable(onClick = {
                                isCreating = true
                            }),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The label text doubles as the icon's content description for
                        // accessibility.
                        Icon(
                            painter = painterResource(R.drawable.ic_add_profile),
                            contentDescription = stringResource(R.string.create_new_playlist),
                            modifier = Modifier.size(dimens.spacerTriple),
                            tint = color.white
                        )
                        Spacer(modifier = Modifier.width(dimens.spacerDouble))
                        Text(
                            text = stringResource(R.string.create_new_playlist),
                            color = color.white,
                            style = MaterialTheme.typography.bodySmall.copy(
                                fontSize = dimens.bodyMediumTextSize
                            )
                        )
                    }
                }
            }
            HorizontalDivider(
                modifier = Modifier.padding(vertical = dimens.spacerFour),
                thickness = dimens.oneDP,
                color = color.commonDividerColor
            )
            // It shares listState with the pagination effect, so the indices seen there match the
            // item positions here.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState
            ) {
                // No item key is given, so rows are identified by position. The index is used only
                // to add extra top and bottom padding to the first row. A click passes true when
                // isInPlaylist is anything other than exactly "yes" (including a different case or
                // an empty value) and false when it is "yes". This lets the caller add or remove
                // the playlist.
                itemsIndexed(list) { index, album ->
                    TextButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(dimens.six),
                        contentPadding = PaddingValues(
                            horizontal = dimens.spacerFour,
                            vertical = if (index == 0) dimens.extraSmallPadding else dimens.zero
                        ),
                        onClick = {
                            onPlaylistSelected?.invoke(album, album.isInPlaylist != "yes")
                        }
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .fillMaxHeight(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The weight lets the title take the remaining width, pushing the
                            // status icon to the row's end.
                            Text(
                                text = album.title,
                                color = color.white,
                                style = MaterialTheme.typography.bodySmall.copy(fontSize = dimens.bodyMediumTextSize),
                                modifier = Modifier.weight(1f)
                            )
                            // Cross-fades the icon over 1000 ms whenever isInPlaylist changes for this
                            // row.
                            AnimatedContent(
                                targetState = album.isInPlaylist == "yes",
                                transitionSpec = {
                                    fadeIn(animationSpec = tween(1000))
                                        .togetherWith(fadeOut(animationSpec = tween(1000)))
                                },
                                label = "Toggle Remove Icon"
                            ) { item ->
                                when (item) {
                                    // True only when isInPlaylist equals "yes"; any other value
                                    // shows the add icon.
                                    true -> {
                                        // Show remove/tick icon
                                        Icon(
                                            painter = painterResource(R.drawable.add_check),
                                            contentDescription = "album_added",
                                            tint = color.white,
                                            modifier = Modifier.size(dimens.spacerDouble)
                                        )
                                    }

                                    else -> {
                                        // Show add icon (always visible)
                                        Icon(
                                            painter = painterResource(R.drawable.ic_add_albums),
                                            contentDescription = "album_not_added",
                                            tint = color.white,
                                            modifier = Modifier.size(dimens.spacerDouble)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

                // Loading indicator for pagination
                if (isLoadingMore) {
                    // The loading row is a real list item, so it appears in visibleItemsInfo and
                    // its index is one past the last playlist. That is the index the pagination
                    // effect sees once it comes into view.
                    item {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(dimens.spacerFour)
                        ) {
                            // The progress bar is given the same size as the box's height,
                            // dimens.spacerFour.
                            CircularProgressBar(Modifier.size(dimens.spacerFour))
                        }
                    }
                }
            }
        }
    }
}

/**
 * The preview uses all defaults: an empty list, null callbacks and a fresh scroll state. It
 * therefore shows only the header prompt and the divider.
 */
@CombinePreviews
@Composable
private fun CreatePlaylistViewPreview() {
    CreatePlaylistView()
}
