/*
 * Snapshot of the radio page: loading flag, genres, error and selected category index, which is -1
 * until a category is clicked.
 */
package com.view.presentation.screens.radio

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.GenreModel

data class RadioPageState(
    val isLoading: Boolean = false,
    var genreList: MutableList<GenreModel> = mutableListOf(),
    val error: ErrorHandler? = null,
    val selectedIndex: Int = -1
)
