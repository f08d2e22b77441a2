/*
 * Stores the download result on the episode object, then sets a fresh currentTime so the page
 * state gets a new value.
 */
package com.view.presentation.screens.showDetail

import com.pelmebex.api.domain.models.DownloadModel
import com.pelmebex.api.domain.models.VideoModel

fun applyDownloadedVideo(
    viewModel: ShowDetailViewModel,
    episode: VideoModel,
    dModel: DownloadModel,
) {
    episode.downloadModel = dModel
    viewModel._pageState.value =
        viewModel._pageState.value.copy(
            currentTime = System.currentTimeMillis(),
        )
}
