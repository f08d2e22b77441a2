/*
 * Hides the scaffold's bottom sheet; because it suspends, it must be called from a coroutine.
 */
package com.view.presentation.screens.myPlaylist

import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api

@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun BottomSheetScaffoldState.hideBottomSheet() {
    bottomSheetState.hide()
}
