/*
 * Holds the watch-history screen state for the selected sub-profile, loading it page by page and
 * removing single entries. Each load first reads the current profile, then requests one page of
 * 30. The page-one path replaces the whole state object, while later pages extend it. A page
 * counter shared by the event and loading code tracks which page is in flight. Each new history
 * request cancels the previous one, but removal requests run on their own.
 */
package com.view.presentation.screens.myHistory

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.RemoveWatchHistoryQuery
import com.pelmebex.api.data.remote.query.WatchHistoryQuery
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.api.domain.useCases.GetSubProfileDataUseCase
import com.pelmebex.api.domain.useCases.RemoveWatchHistoryUseCase
import com.pelmebex.api.domain.useCases.WatchHistoryUseCase
import com.pelmebex.api.utils.UtilMethods

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class MyHistoryViewModel(
    private val getSubProfileDataUseCase: GetSubProfileDataUseCase,
    private val watchHistoryUseCase: WatchHistoryUseCase,
    private val removeWatchHistoryUseCase: RemoveWatchHistoryUseCase,
) : ViewModel() {
    private val _pageState: MutableState<MyHistoryPageState> = mutableStateOf(MyHistoryPageState())
    val pageState: State<MyHistoryPageState> = _pageState
    /**
     * Collector of the latest history request, kept so that a new page request can cancel the
     * previous one.
     */
    private var dataJob: Job? = null
    private var selectedProfile: ProfileModel? = null
    /**
     * Page number sent to the server, starting at 1. It goes up before a load-more request and
     * back down if that request fails.
     */
    private var currentPage = 1

    init {
        getUserData()
    }

    fun onEvent(event: MyHistoryPageEvent) {
        when (event) {

            // Resetting to page 1 makes the reply replace the whole state instead of being
            // appended to it.
            MyHistoryPageEvent.OnRetryClick -> {
                currentPage = 1
                getUserData()
            }

            is MyHistoryPageEvent.OnDeleteWatchHistoryClicked -> {
                removeWatchHistory(event.selectedVideoModel)
            }

            MyHistoryPageEvent.OnLoadMore -> {
                // While a later page is loading, the Loading branch sets hasMoreItem false and
                // isSubItemLoading true, so repeated scroll events are ignored here until it
                // finishes.
                if (pageState.value.hasMoreItem && !pageState.value.isSubItemLoading) {
                    currentPage++
                    getUserData()
                    UtilMethods.logMethod("itemIdex1234_currentPage", currentPage)
                }
            }
        }
    }

    private fun getUserData() {
        viewModelScope.launch {
            // Only the first emitted profile is taken, so the token comes from the profile as it
            // is at load time.
            selectedProfile = getSubProfileDataUseCase().first()
            getHistoryList()
        }
    }

    private fun getHistoryList() {
        // Cancelling drops any earlier page still in flight, so its late results cannot overwrite
        // the newer page's state.
        dataJob?.cancel()
        // Pages hold 30 items; a full page means more may follow
        dataJob = watchHistoryUseCase.invoke(
            WatchHistoryQuery.build(
                currentPage.toString(),
                "30",
                selectedProfile?.profileToken ?: ""
            )
        )
            .onEach { result ->
                when (result) {
                    is Resource.Success -> {
                        if (currentPage == 1) {
                            // For example, 30 items on page 1 give hasMoreItem true, 12 items give
                            // false, and a null list counts as 0.
                            val hasMoreItem =
                                (result.data?.size ?: 0) >= 30
                            _pageState.value = MyHistoryPageState(
                                videoList = result.data?.toMutableList() ?: mutableListOf(),
                                hasMoreItem = hasMoreItem
                            )
                        } else {
                            val hasMoreItem =
                                (result.data?.size ?: 0) >= 30
                            UtilMethods.logMethod("itemIdex1234_hasMoreItem", hasMoreItem)
                            // A later page is appended to the existing list, and then the state is
                            // copied so observers get a new value.
                            _pageState.value.videoList.addAll(result.data ?: arrayListOf())
                            _pageState.value = _pageState.value.copy(
                                isSubItemLoading = false,
                                isSubItemLoaded = true,
                                hasMoreItem = hasMoreItem,
                            )
                        }
                    }

                    is Resource.Error -> {
                        if (currentPage == 1) {
                            // A first-page failure replaces everything with just the error and
                            // clears any list shown before.
                            _pageState.value = MyHistoryPageState(error = result.errorHandler)
                        } else {
                            // This undoes the increment from OnLoadMore, so the next load-more
                            // asks for the same page again, and hasMoreItem true lets it fire.
                            currentPage--
                            _pageState.value = _pageState.value.copy(
                                isSubItemLoading = false,
                                hasMoreItem = true,
                            )
                        }
                    }

                    is Resource.Loading -> {
                        if (currentPage == 1) {
                            // A first-page load starts from a blank state with only the loading
                            // flag set.
                            _pageState.value = MyHistoryPageState(isLoading = true)
                        } else {
                            _pageState.value = _pageState.value.copy(
                                isSubItemLoading = true,
                                isSubItemLoaded = false,
                                hasMoreItem = false,
                            )
                        }
                    }
                }
            }
            .launchIn(viewModelScope)
    }

    private fun removeWatchHistory(model: VideoModel?) {
        UtilMethods.logMethod("new12121_old", model)
        // A null model sends no request and changes no state.
        if (model != null) {
            val query = RemoveWatchHistoryQuery(model.id, selectedProfile?.profileToken ?: "")
            removeWatchHistoryUseCase.invoke(query)
                .onEach { result ->
                    when (result) {
                        is Resource.Success -> {
                            UtilMethods.logMethod("fav123_", result.data)
                            // The entry leaves the list only after the server reports success.
                            _pageState.value.videoList.remove(model)
                            _pageState.value = _pageState.value.copy(
                                isActionItemLoading = false
                            )
                        }

                        is Resource.Error -> {
                            _pageState.value = _pageState.value.copy(
                                isActionItemLoading = false
                            )
                        }

                        is Resource.Loading -> {
                            _pageState.value = _pageState.value.copy(
                                isActionItemLoading = true
                            )
                        }
                    }
                }.launchIn(viewModelScope)
        }
    }
}
