/*
 * Holds small Compose helpers for sizing and for bottom sheets. They size bottom sheets from the
 * display width, and they classify the screen by its width in dp. They also draw a full-screen
 * backdrop that closes an expanded bottom sheet when tapped.
 */
package com.pelmebex.api.utils

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pelmebex.api.common.DeviceType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun getBottomSheetMaxWidth(): Dp {
    val context = LocalContext.current
    val density = LocalDensity.current

    // remember has no keys, so the display size is read once and reused on later recompositions.
    val displaySize = remember {
        UtilMethods.getDisplayWidthHeight(context)
    }
    // The first value is treated as pixels. For example, 1080 px at density 2.75 gives 1080 − 110
    // = 970 px, which is about 352.7 dp.
    return with(density) {
        ((displaySize.first - 40.dp.toPx()).toDp())
    }
}

@Composable
fun isTablet(): Boolean =
    LocalConfiguration.current.screenWidthDp.dp >= 600.dp

/**
 * The order of checks matters. For example, 700 dp fails the 800 check and becomes SMALL_TABLET.
 */
@Composable
fun getDeviceType(): DeviceType {
    val width = LocalConfiguration.current.screenWidthDp.dp
    return when {
        width >= 800.dp -> DeviceType.LARGE_TABLET
        width >= 600.dp -> DeviceType.SMALL_TABLET
        else -> DeviceType.MOBILE
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CommonBackgroundViewForBottomSheet(
    color: Color = Color.Transparent,
    coroutineScope: CoroutineScope,
    scaffoldState: BottomSheetScaffoldState
) {
    // The backdrop exists only while the sheet is fully expanded.
    if (scaffoldState.bottomSheetState.currentValue == SheetValue.Expanded) {
        Box(modifier = Modifier
            .fillMaxSize()
            .background(color)
            .noRippleClickable {
                // hide is a suspend function, so it runs in the supplied coroutine scope.
                coroutineScope.launch {
                    scaffoldState.bottomSheetState.hide()
                }
            })
    }
}
