/*
 * Holds the downloads page's UI state as one immutable-style snapshot. A new state is usually
 * derived from the previous one with copy().
 */
package com.view.presentation.screens.myDownloadVideos

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.DownloadModel

/**
 * Every field has a default, so MyDownloadVideosPageState() gives a not-loading, empty, error-free
 * starting screen.
 */
data class MyDownloadVideosPageState(
    val isLoading: Boolean = false,
    val showProgressDialog: Boolean = false,
    var videoList: MutableList<DownloadModel> = mutableListOf(),
    val selectedVideoModel: DownloadModel? = null,
    val showName: String? = null,
    val isDownloadRunning: Boolean = false,
    val isRentedSelected: Boolean = false,
    val error: ErrorHandler? = null,
    val shouldShowRentalPage: Boolean = false
)
