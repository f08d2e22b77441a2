/*
 * Screen state for the radio show page, with loading flags, block and live channel lists, separate
 * page and detail errors, dialog flags and the current selection.
 */
package com.view.presentation.screens.show

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.BlockListModel
import com.pelmebex.api.domain.models.LiveChannelModel

/**
 * Defaults describe an empty screen: empty lists, no errors, hidden dialogs, a null selected
 * channel and index -1.
 */
data class ShowRadioPageState(
    val isLoading: Boolean = false,
    var mList: MutableList<BlockListModel> = arrayListOf(),
    var liveChannelList: List<LiveChannelModel>? = arrayListOf(),
    val error : ErrorHandler? = null,
    val detailError : ErrorHandler? = null,
    val isCarouselLoading: Boolean = false,
    val showProgressDialog: Boolean = false,
    val hasGeoError: Boolean = false,
    val showLoginDialog: Boolean = false,
    var selectedLiveModel : LiveChannelModel? = null,
    var selectedLiveModelIndex : Int = -1
)
