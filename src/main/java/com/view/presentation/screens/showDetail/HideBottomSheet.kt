package com.view.presentation.screens.showDetail

import androidx.compose.material3.BottomSheetScaffoldState

/********* Show Detail Bottom Sheet **************/
suspend fun hideBottomSheet(scaffoldState: BottomSheetScaffoldState) {
    // Hide the bottom sheet
    scaffoldState.bottomSheetState.hide()
}
