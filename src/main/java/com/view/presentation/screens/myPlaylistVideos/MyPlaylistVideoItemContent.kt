/*
 * Renders one row of the playlist video list and routes its taps. A row click either hands radio
 * audio to the page through the event callback, shows a toast for locked radio items, or navigates
 * through the carousel handler for everything else. The menu button stores the video and expands
 * the shared bottom sheet.
 */
package com.view.presentation.screens.myPlaylistVideos

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.pelmebex.api.domain.models.VideoModel
import com.view.R
import com.view.presentation.clicks.onCarouselItemClick
import com.view.presentation.screens.myPlaylistVideos.MyPlaylistVideoPageEvent
import com.view.presentation.screens.myPlaylistVideos.components.MyHistoryItemView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The content of one lazy list item. The index must lie within items, or items[index] throws.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LazyItemScope.MyPlaylistVideoItemContent(
    items: List<VideoModel>,
    index: Int,
    context: Context,
    onEvent: ((MyPlaylistVideoPageEvent) -> Unit)?,
    navController: NavHostController?,
    coroutineScope: CoroutineScope,
    scaffoldState: BottomSheetScaffoldState,
    selectedVideoModel: MutableState<VideoModel?>,
) {
    // Read once, so both click lambdas act on the same video captured at composition.
    val vm = items[index]
    MyHistoryItemView(
        model = vm,
        onClick = {
            if (vm.isRadio == "1") {
                // A null rentalConfig or lockLabel counts as unlocked, because only an exact true
                // shows the unavailable toast.
                if (vm.rentalConfig?.lockLabel == true) {
                    Toast.makeText(
                        context, context.getString(R.string.str_content_not_available),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    // Audio playback is left to the page; when onEvent is null this click does
                    // nothing.
                    onEvent?.invoke(MyPlaylistVideoPageEvent.OnAudioClicked(vm))
                }
            } else {
                // Any isRadio value other than the string "1", including null, takes this
                // navigation path.
                onCarouselItemClick(navController, vm)
            }
        },
        onMenuClick = { selected ->
            // Remember the tapped video and open the options sheet for it
            selectedVideoModel.value = selected
            coroutineScope.launch {
                // expand is a suspending call, so it runs in the supplied coroutine scope rather
                // than directly in the click handler.
                scaffoldState.bottomSheetState.expand()
            }
        }
    )
}
