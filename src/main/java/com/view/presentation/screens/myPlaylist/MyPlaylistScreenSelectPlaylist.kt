/*
 * Selection handler that first stores the chosen playlist in shared state, then expands the bottom
 * sheet in a new coroutine.
 */
package com.view.presentation.screens.myPlaylist

import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.MutableState
import com.pelmebex.api.domain.models.PlaylistModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
internal class MyPlaylistScreenSelectPlaylist(
    private val coroutineScope: CoroutineScope,
    private val selectedPlaylistModel: MutableState<PlaylistModel?>,
    private val scaffoldState: BottomSheetScaffoldState
) : (PlaylistModel?) -> Unit {
    override fun invoke(model: PlaylistModel?) {
        // Set synchronously, so the state holds the model before expansion starts; a null model
        // clears the selection.
        selectedPlaylistModel.value = model
        // A coroutine is needed because expand() suspends and invoke() does not.
        coroutineScope.launch {
            scaffoldState.bottomSheetState.expand()
        }
    }
}
