/*
 * Hides the scaffold's bottom sheet by suspending on its animated hide, just as hideBottomSheet
 * does.
 */
package com.view.presentation.screens.showDetail

import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api

@OptIn(ExperimentalMaterial3Api::class)
suspend fun hideBottomSheetOnClose(scaffoldState: BottomSheetScaffoldState) {
    // Hide the bottom sheet
    scaffoldState.bottomSheetState.hide()
}
