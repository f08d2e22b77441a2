/*
 * Holds the state of a show page: groups, live channels, categories, a paged show list, loading
 * flags, an optional error and the current selections.
 */
package com.view.presentation.screens.show

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.CategoryModel
import com.pelmebex.api.domain.models.GroupModel
import com.pelmebex.api.domain.models.LiveChannelModel
import com.pelmebex.api.domain.models.ShowModel
import com.pelmebex.api.domain.models.makeGroupList

data class ShowTVPageState(
    val isLoading: Boolean = false,
    val groupList: List<GroupModel> = makeGroupList,
    val channelList: List<LiveChannelModel> = mutableListOf(),
    val categoryList: List<CategoryModel> = mutableListOf(),
    var showList: MutableList<ShowModel> = mutableListOf(),
    val error: ErrorHandler? = null,
    val isSubItemLoading: Boolean = false,
    val selectedGroupID: String = makeGroupList[0].groupID,
    val selectedChannelModel: LiveChannelModel? = null,
    val selectedCategoryModel: CategoryModel? = null,
    val hasShowFetched: Boolean = false,
    val hasMoreItem: Boolean = showList.size >= PAGING_LIMIT
){
    companion object{
        /**
         * Page size: hasMoreItem defaults to true only when showList holds at least this many, so
         * 10 shows gives true and 9 gives false; copy() keeps the old value unless hasMoreItem is
         * passed.
         */
        const val PAGING_LIMIT = 10
    }
}
