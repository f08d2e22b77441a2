/*
 * Immutable search screen state holding the loading, paging, toast, error, selected tab and result
 * fields.
 */
package com.view.presentation.screens.search

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.SearchModel
import com.view.R

/**
 * hasMoreItem is set when the object is built: 12 or more shows give true, and 11 or no model give
 * false. copy() keeps the old value unless it is passed in.
 */
data class SearchPageState(
    val isLoading: Boolean = false,
    val searchText: String = "",
    val showMinimumCharacterToast: Boolean = false,
    val isPagingLoading: Boolean = false,
    val searchModel : SearchModel? = null,
    val error : ErrorHandler? = null,
    val selectedTabTextID: Int? = R.string.search_show,
    val hasMoreItem : Boolean = searchModel?.showList?.let { it.size >= SEARCH_PAGING_LIMIT }  ?: false
){
    companion object {
        const val SEARCH_PAGING_LIMIT = 12
    }
}
