package com.view.presentation.screens.myHistory

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.VideoModel

data class MyHistoryPageState(
    val isLoading: Boolean = false,
    var videoList: MutableList<VideoModel> = mutableListOf(),
    val error: ErrorHandler? = null,
    val isSubItemLoading: Boolean = false,
    val isSubItemLoaded: Boolean = false,
    val hasMoreItem: Boolean = false,
    val isActionItemLoading: Boolean = false,
)
