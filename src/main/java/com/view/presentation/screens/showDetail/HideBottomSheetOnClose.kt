package com.view.presentation.screens.showDetail

import androidx.compose.material3.BottomSheetScaffoldState

/**
 * Suspends until the sheet is hidden, so call it from a coroutine.
 */
suspend fun hideBottomSheetOnClose(scaffoldState: BottomSheetScaffoldState) {
    // Hide the bottom sheet
    scaffoldState.bottomSheetState.hide()
}
