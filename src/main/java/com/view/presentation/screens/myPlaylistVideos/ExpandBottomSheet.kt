/*
 * Suspends until the scaffold's bottom sheet finishes expanding, so callers must run it inside a
 * coroutine.
 */
package com.view.presentation.screens.myPlaylistVideos

import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api

@OptIn(ExperimentalMaterial3Api::class)
suspend fun expandBottomSheet(scaffoldState: BottomSheetScaffoldState) {
    scaffoldState.bottomSheetState.expand()
}
