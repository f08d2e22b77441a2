/*
 * Hides the scaffold's bottom sheet exactly like hideBottomSheet, suspending until the hide
 * animation completes.
 */
package com.view.presentation.screens.myPlaylistVideos

import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api

@OptIn(ExperimentalMaterial3Api::class)
suspend fun hideBottomSheetFromItem(scaffoldState: BottomSheetScaffoldState) {
    scaffoldState.bottomSheetState.hide()
}
