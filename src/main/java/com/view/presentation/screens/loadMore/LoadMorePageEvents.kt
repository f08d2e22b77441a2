/*
 * Closed set of user actions that a load-more screen sends to its handler.
 */
package com.view.presentation.screens.loadMore

import com.pelmebex.api.domain.models.VideoModel

sealed class LoadMorePageEvents {
    data object OnRetryClick : LoadMorePageEvents()

    data object OnLoadMore : LoadMorePageEvents()

    data object OnNotLoggedInDialogClicked : LoadMorePageEvents()

    /**
     * This is the only event that carries data, and its video may be null.
     */
    data class OnHideResumeWatchingClicked(val videoModel: VideoModel?) : LoadMorePageEvents()
}
