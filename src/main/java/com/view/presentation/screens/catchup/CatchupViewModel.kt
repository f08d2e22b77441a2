/*
 * Drives the catch-up screen: on creation it loads the channel list, selects the first channel,
 * then loads that channel's videos for the chosen day one page at a time. Each load writes a new
 * CatchupPageState into a Compose state that the UI reads. Channel and video loads share one job
 * slot, so starting any request cancels whichever flow was still running. The page counter and
 * selected date live in private fields and feed each catch-up query.
 */
package com.view.presentation.screens.catchup

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.getPreviousSevenDaysArray
import com.pelmebex.api.data.remote.query.CatchupQuery
import com.pelmebex.api.data.remote.query.LiveChannelQuery
import com.pelmebex.api.domain.useCases.CatchupUseCase
import com.pelmebex.api.domain.useCases.LiveChannelUseCase
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CatchupViewModel(
    private val liveChannelUseCase: LiveChannelUseCase,
    private val catchupUseCase: CatchupUseCase,
) : ViewModel() {
    private val _pageState = mutableStateOf(CatchupPageState())
    private var dataJob: Job? = null
    val pageState: State<CatchupPageState> = _pageState
    /**
     * Built once at creation; OnDayChanged indexes into it, so event indexes must be valid
     * positions in this list.
     */
    private val dayDateList = getPreviousSevenDaysArray(System.currentTimeMillis())
    private var currentSelectedDate = dayDateList.first().dateString
    private var currentSelectedDay = dayDateList.first().dayName
    /**
     * One-based page of the catch-up list; every event except OnLoadMore resets it to 1.
     */
    private var currentPage: Int = 1

    init {
        getData()
    }

    fun onEvent(event: CatchupPageEvent) {
        when (event) {
            is CatchupPageEvent.OnLiveChannelClick -> {
                // Resetting before getCatchup makes the result replace the video list instead of
                // appending to it.
                currentPage = 1
                // The index must be within channelList, since get throws otherwise; a null list
                // leaves the selection null, so getCatchup then does nothing.
                _pageState.value = _pageState.value.copy(
                    selectedLiveModel = pageState.value.channelList?.get(event.index),
                    selectedLiveModelIndex = event.index,
                )
                getCatchup()
            }

            is CatchupPageEvent.OnRetryClick -> {
                currentPage = 1
                getData()
            }

            is CatchupPageEvent.OnDayChanged -> {
                currentPage = 1
                // The date string is what the catch-up query filters by.
                currentSelectedDate = dayDateList[event.index].dateString
                currentSelectedDay = dayDateList[event.index].dayName
                getCatchup()
            }

            CatchupPageEvent.OnLoadMore -> {
                UtilMethods.logMethod("itemIdex1234_currentPage", "OnLoadMore")
                // A next page is requested only when the last page was full and no page request is
                // in flight; for example, after page 2 returns 20 items, page 3 is requested.
                if (pageState.value.hasMoreItem && pageState.value.isSubItemLoading.not()) {
                    ++currentPage
                    getCatchup()
                    UtilMethods.logMethod("itemIdex1234_currentPage", currentPage)
                }
            }
        }
    }

    private fun getData() {
        val query = LiveChannelQuery.build(
            mostWatched = "0",
        )
        getLiveChannels(query)
    }

    private fun getLiveChannels(query: LiveChannelQuery) {
        // Also drops any running catch-up flow, because both loaders store their job here.
        dataJob?.cancel()
        dataJob = liveChannelUseCase.invoke(query, isFromCatchup = true).onEach { resource ->
            when (resource) {
                is Resource.Success -> {
                    val data = resource.data
                    // A fresh state rather than a copy, so an earlier video list, error and flags
                    // are cleared and the first channel, if any, becomes selected.
                    _pageState.value = CatchupPageState(
                        channelList = data,
                        selectedLiveModel = data?.firstOrNull(),
                        selectedLiveModelIndex = 0
                    )
                    // Chains the video load for the new selection with page 1, which init or
                    // OnRetryClick has set.
                    getCatchup()
                }

                is Resource.Loading -> {
                    _pageState.value = CatchupPageState(
                        isLoading = true
                    )
                }

                is Resource.Error -> {
                    _pageState.value = CatchupPageState(
                        channelList = null,
                        error = resource.errorHandler
                    )
                }
            }

        }.launchIn(viewModelScope)
    }

    private fun getCatchup() {
        // With no selected channel, for example when the channel list came back empty, no query is
        // made.
        if (pageState.value.selectedLiveModel != null) {
            val query =
                CatchupQuery.build(
                    pageState.value.selectedLiveModel!!.id,
                    currentSelectedDate,
                    currentPage.toString(),
                    CatchupPageState.PAGING_LIMIT.toString()
                )
            // Cancels the previous channel or page request so only the latest query updates the
            // state.
            dataJob?.cancel()
            dataJob = catchupUseCase.invoke(query).onEach { resource ->
                when (resource) {
                    is Resource.Success -> {
                        val data = resource.data
                        // Page 1 replaces the list and clears the main spinner; a later page is
                        // appended instead.
                        if (currentPage == 1) {
                            _pageState.value = _pageState.value.copy(
                                isCatchupLoading = false,
                                selectedCatchupList = data?.toMutableList(),
                                hasMoreItem = data != null && data.size >= CatchupPageState.PAGING_LIMIT,
                            )
                        } else {
                            // Appends in place to the list held by the current state, then swaps
                            // in a copy that carries the new flags.
                            _pageState.value.selectedCatchupList?.addAll(data ?: arrayListOf())
                            _pageState.value = _pageState.value.copy(
                                hasMoreItem = data != null && data.size >= CatchupPageState.PAGING_LIMIT,
                                isSubItemLoading = false,
                                hasShowFetched = true,
                            )
                        }
                    }

                    is Resource.Loading -> {
                        // A first page clears the shown list and shows the main spinner; a later
                        // page keeps the list, shows the item spinner and clears hasMoreItem so
                        // OnLoadMore is ignored meanwhile.
                        if (currentPage == 1) {
                            _pageState.value = _pageState.value.copy(
                                isCatchupLoading = true, selectedCatchupList = null
                            )
                        } else {
                            _pageState.value = _pageState.value.copy(
                                isSubItemLoading = true,
                                hasMoreItem = false,
                                hasShowFetched = false,
                            )
                        }
                    }

                    is Resource.Error -> {
                        if (currentPage == 1) {
                            _pageState.value = _pageState.value.copy(
                                isCatchupLoading = false
                            )
                        } else {
                            // Rolls the counter back after a later page fails: if page 3 fails,
                            // currentPage returns to 2, and the next OnLoadMore asks for page 3
                            // again once hasMoreItem is true.
                            --currentPage
                            _pageState.value = _pageState.value.copy(
                                isSubItemLoading = false,
                                hasMoreItem = true,
                            )
                        }
                    }
                }

            }.launchIn(viewModelScope)
        }
    }
}
