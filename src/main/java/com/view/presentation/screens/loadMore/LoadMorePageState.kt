/*
 * Immutable snapshot of a load-more screen's loading flags, items, error and dialog visibility.
 */
package com.view.presentation.screens.loadMore

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.BaseModel
import com.pelmebex.api.domain.models.BlockListModel

/**
 * hasMoreItem is computed from mList only at construction: it is true when the list holds at least
 * PAGING_LIMIT items (20 gives true, 19 gives false), and copy() keeps the old value unless one is
 * passed.
 */
data class LoadMorePageState(

    val isLoading: Boolean = false,
    val blockListModel: BlockListModel? = null,
    val isPagingLoading: Boolean = false,
    val mList: MutableList<BaseModel>? = null,
    val error: ErrorHandler? = null,

    val showProgressDialog: Boolean = false,
    val showNotLoggedInDialog: Boolean = false,
    val showInvalidProfileTokenDialog: Boolean = false,

    val hasMoreItem: Boolean = mList != null && mList.size >= PAGING_LIMIT
) {
    companion object {
        /**
         * Size of one full page.
         */
        const val PAGING_LIMIT = 20
    }
}
