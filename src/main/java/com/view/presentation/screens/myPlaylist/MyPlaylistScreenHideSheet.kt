package com.view.presentation.screens.myPlaylist

import androidx.compose.material3.BottomSheetScaffoldState

/**
 * Suspends until the hide animation ends, so call it from a coroutine.
 */
internal suspend fun BottomSheetScaffoldState.hideBottomSheet() {
    bottomSheetState.hide()
}
