/*
 * Expands the scaffold's bottom sheet by suspending on its animated expand, so it must run in a
 * coroutine.
 */
package com.view.presentation.screens.showDetail

import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api

@OptIn(ExperimentalMaterial3Api::class)
suspend fun expandBottomSheet(scaffoldState: BottomSheetScaffoldState) {
    // Expand the bottom sheet
    scaffoldState.bottomSheetState.expand()
}
