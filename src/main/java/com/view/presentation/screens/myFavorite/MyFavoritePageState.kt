package com.view.presentation.screens.myFavorite

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.ShowModel

data class MyFavoritePageState(
    val isLoading: Boolean = false,
    var showList: MutableList<ShowModel> = arrayListOf(),
    val errorHandler: ErrorHandler? = null,
    val isRadioSelected: Boolean = false,
    val isSubItemLoading: Boolean = false,
    val isSubItemLoaded: Boolean = false,
    val hasMoreItem: Boolean = false,
    val isDeleting: Boolean = false,
)
