package com.view.presentation.screens.showDetail

import androidx.compose.material3.BottomSheetScaffoldState

/**
 * Suspends until the sheet finishes expanding, so run it in a coroutine.
 */
suspend fun expandBottomSheet(scaffoldState: BottomSheetScaffoldState) {
    // Expand the bottom sheet
    scaffoldState.bottomSheetState.expand()
}
