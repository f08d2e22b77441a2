package com.view.presentation.screens.showDetail

import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api

/********* Show Detail Bottom Sheet **************/
@OptIn(ExperimentalMaterial3Api::class)
suspend fun hideBottomSheet(scaffoldState: BottomSheetScaffoldState) {
    // Hide the bottom sheet
    scaffoldState.bottomSheetState.hide()
}
