/*
 * Renders one row of a lazy playlist list. It takes the playlist at index, builds a navigation
 * handler and a selection handler for it, and passes the item and both handlers to
 * MyPlaylistItemView. The selection handler shares the caller's selectedPlaylistModel, coroutine
 * scope and bottom sheet scaffold state.
 */
package com.view.presentation.screens.myPlaylist

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

import com.pelmebex.api.domain.models.PlaylistModel
import com.view.presentation.screens.myPlaylist.components.MyPlaylistItemView

import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun LazyItemScope.MyPlaylistItemContent(
    items: List<PlaylistModel>,
    index: Int,
    navController: NavHostController,
    coroutineScope: CoroutineScope,
    scaffoldState: BottomSheetScaffoldState,
    selectedPlaylistModel: MutableState<PlaylistModel?>,
) {

    // index must lie in 0 until items.size, or this lookup throws.
    val item = items[index]

    // Keyed on item, so a reused row that now shows a different playlist gets a new handler
    // instead of one still bound to the old item.
    val onNavigate: (PlaylistModel?) -> Unit = remember(navController, item) {
        MyPlaylistScreenItemClick(navController, item)
    }

    val onSelect: (PlaylistModel?) -> Unit = remember(coroutineScope, scaffoldState) {
        MyPlaylistScreenSelectPlaylist(
            coroutineScope,
            selectedPlaylistModel,
            scaffoldState,
        )
    }

    MyPlaylistItemView(
        item,
        onNavigate,
        onSelect,
    )
}
