/*
 * Adds one home-page block to the view model's page state, either at once when it already carries
 * items or after fetching them through dynamicApiUseCase. Depending on its type, a block is first
 * marked loadMore "0" or stored as the resume-video or resume-audio source. isLoading is set true
 * before the fetch and false after it.
 */
package com.view.presentation.screens.home

import com.pelmebex.api.domain.models.BlockListModel
import com.pelmebex.api.domain.models.RecommendationModel
import com.pelmebex.api.utils.UtilMethods

 suspend fun handleBlockList(
    model: BlockListModel,
    liveList: List<BlockListModel>,
    viewModel: HomeViewModel
) {
    // Types not listed here pass through unchanged, and the two resume types keep their own
    // loadMore value.
    when (model.type) {

        "radio_on_air" -> {
            model.loadMore = "0"
        }

        "resume_watching" -> {
            viewModel.resumeVideoApi = model
        }

        "most_in_country" -> {
            model.loadMore = "0"

        }

        "live_channels" -> {
            model.loadMore = "0"
        }

        "all_channels" -> {
            model.loadMore = "0"
        }

        "resume_listening_audio" -> {
            viewModel.resumeAudioApi = model
        }

        "custom_live_channels" -> {
            model.loadMore = "0"
        }

        "tv_on_air" -> {
            model.loadMore = "0"
        }


    }

    UtilMethods.logMethod("block123_liveList123_sizeqwq", liveList.size)
    // A block with preloaded items skips the fetch entirely.
    if (model.list.isNotEmpty()) {
        UtilMethods.logMethod("block123_elseee", model.titleEn)
        viewModel._pageState.value = viewModel._pageState.value.copy(
            mList = viewModel._pageState.value.mList + model
        )
        viewModel._pageState.value = viewModel.pageState.value.copy(
            isLoading = false
        )
    } else {
        viewModel._pageState.value = viewModel.pageState.value.copy(
            isLoading = true
        )
        viewModel.dynamicApiUseCase(model).let { mList ->
            if (mList.firstOrNull() is RecommendationModel) {
                mList.forEach { item ->
                    if (item is RecommendationModel && item.showList.isNotEmpty()) {
                        val transformedMListModel = model.copy(
                            titleEn = item.sectionTitleEn,
                            titleAr = item.sectionTitle,
                            loadMore = "0",
                            list = item.showList,
                        )
                        viewModel._pageState.value = viewModel._pageState.value.copy(
                            mList = viewModel._pageState.value.mList + transformedMListModel
                        )
                    }
                }
            } else {
                // The incoming block is changed in place, and it is appended only if the fetch
                // returned items, so an empty result adds nothing.
                model.list = mList
                if (model.list.isNotEmpty()) {
                    viewModel._pageState.value = viewModel._pageState.value.copy(
                        mList = viewModel._pageState.value.mList + model
                    )
                }
            }

            // This runs whatever the result, so loading is cleared even when no block was added.
            viewModel._pageState.value = viewModel.pageState.value.copy(
                isLoading = false
            )

        }
    }
}
