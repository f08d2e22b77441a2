/*
 * Lists catchup screen actions, each carrying the index, value or radio flag it needs.
 */
package com.view.presentation.screens.catchup

sealed class CatchupPageEvent {
    data object OnLoadMore: CatchupPageEvent()
    data class OnDayChanged(val index:Int, val value:String): CatchupPageEvent()
    data class OnLiveChannelClick(val index:Int): CatchupPageEvent()
    data class OnRetryClick(val isRadioSelected:Boolean, ): CatchupPageEvent()
}
