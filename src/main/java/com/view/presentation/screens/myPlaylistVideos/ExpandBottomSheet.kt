package com.view.presentation.screens.myPlaylistVideos

import androidx.compose.material3.BottomSheetScaffoldState

/**
 * Suspends until the expand animation finishes; needs a coroutine scope.
 */
suspend fun expandBottomSheet(scaffoldState: BottomSheetScaffoldState) {
    scaffoldState.bottomSheetState.expand()
}
