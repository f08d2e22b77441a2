/*
 * Sealed set of user actions a show screen reports: a retry, a load-more request, and choosing a
 * group, category or live channel, where each choice carries its chosen model.
 */
package com.view.presentation.screens.show

import com.pelmebex.api.domain.models.CategoryModel
import com.pelmebex.api.domain.models.GroupModel
import com.pelmebex.api.domain.models.LiveChannelModel

sealed class ShowPageEvent{
    data object OnRetryClick : ShowPageEvent()

    data object OnLoadMore : ShowPageEvent()

    data class OnGroupSelected(val model : GroupModel) : ShowPageEvent()
    data class OnCategorySelected(val model: CategoryModel) : ShowPageEvent()
    data class OnChannelSelected(val model: LiveChannelModel) : ShowPageEvent()
}
