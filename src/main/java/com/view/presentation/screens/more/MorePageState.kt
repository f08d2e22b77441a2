/*
 * Immutable snapshot of the more page: loading flag, genre entries, optional error, and selected
 * index, defaulting to -1.
 */
package com.view.presentation.screens.more

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.GenreModel

data class MorePageState(
    val isLoading: Boolean = false,
    var genreList: List<GenreModel> = ArrayList(),
    val error: ErrorHandler? = null,
    val selectedIndex: Int = -1,
)
