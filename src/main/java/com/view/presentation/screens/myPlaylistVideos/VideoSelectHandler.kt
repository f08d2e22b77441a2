/*
 * Selects a video and then opens the bottom sheet.
 */
package com.view.presentation.screens.myPlaylistVideos

import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.MutableState

import com.pelmebex.api.domain.models.VideoModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
class VideoSelectHandler(
    private val coroutineScope: CoroutineScope,
    private val selectedVideoModel: MutableState<VideoModel?>,
    private val scaffoldState: BottomSheetScaffoldState,
) : (VideoModel) -> Unit {
    override fun invoke(videoModel: VideoModel) {
        // The state is set synchronously before the expansion coroutine starts, so it already
        // holds the new video when the sheet opens.
        selectedVideoModel.value = videoModel

        // expandBottomSheet suspends while invoke does not, so the expansion is launched in the
        // supplied scope.
        coroutineScope.launch {
            expandBottomSheet(scaffoldState)
        }
    }
}
