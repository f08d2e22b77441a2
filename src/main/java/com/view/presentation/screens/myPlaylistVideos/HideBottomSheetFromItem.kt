package com.view.presentation.screens.myPlaylistVideos

import androidx.compose.material3.BottomSheetScaffoldState

/**
 * Same call as hideBottomSheet; suspends until the sheet is hidden.
 */
suspend fun hideBottomSheetFromItem(scaffoldState: BottomSheetScaffoldState) {
    scaffoldState.bottomSheetState.hide()
}
