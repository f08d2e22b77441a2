/*
 * Snapshot of the downloads screen, replaced by the view model through copy.
 */
package com.view.presentation.screens.myDownloadShows

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.DownloadModel

/**
 * The episode strings hold the quota's maxQuota and usedQuota unchanged, and groupList is keyed by
 * showID.
 */
data class MyDownloadShowPageState (
    var videoList: MutableList<DownloadModel> = mutableListOf(),
    var groupList: Map<String, MutableList<DownloadModel>> = mapOf(),
    val totalEpisodes: String = "",
    val downloadedEpisode: String = "",
    val error: ErrorHandler? = null,
    val isLoading: Boolean = false,
)
