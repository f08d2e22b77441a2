/*
 * Loads a paged list of favorite shows for the current sub-profile and removes single shows from
 * it, keeping the result in a Compose state that the screen reads. Each load first reads one
 * profile value. It then cancels any running list request before starting a new one, so only the
 * newest page request writes to the state. Page 1 replaces the list and drives the full-screen
 * loading and error flags, while later pages append to the same mutable list and drive the
 * sub-item flags. currentPage is shared by the event handler and the response handler: it is
 * raised before a load and lowered again if that page fails.
 */
package com.view.presentation.screens.myFavorite

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.AddRemoveFavoriteQuery
import com.pelmebex.api.data.remote.query.FavoriteShowsQuery
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.models.ShowModel
import com.pelmebex.api.domain.useCases.AddRemoveFavoriteUseCase
import com.pelmebex.api.domain.useCases.FavoriteShowsUseCase
import com.pelmebex.api.domain.useCases.GetSubProfileDataUseCase
import com.pelmebex.api.utils.UtilMethods

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class MyFavoriteViewModel(
    private val getSubProfileDataUseCase: GetSubProfileDataUseCase,
    private val favoriteShowsUseCase: FavoriteShowsUseCase,
    private val addRemoveFavoriteUseCase: AddRemoveFavoriteUseCase
) : ViewModel() {

    /**
     * Only the view model writes this state; the screen reads it through pageState.
     */
    private val _pageState: MutableState<MyFavoritePageState> = mutableStateOf(MyFavoritePageState())
    val pageState: State<MyFavoritePageState> get() = _pageState
    /**
     * The running favorites request, kept so that the next load can cancel it.
     */
    private var dataJob: Job? = null
    private var selectedProfile : ProfileModel? = null
    /**
     * A 1-based page number sent to the server; page 1 means a fresh list.
     */
    private var currentPage = 1

    init {
        // Loads the first page as soon as the view model is created.
        getUserData()
    }

    //region ====================================== Event Handler ===============================
    fun onEvent(event : MyFavoritePageEvent) {
        when(event) {
            is MyFavoritePageEvent.OnRetryClick -> {
                // Retry starts over from page 1, so the Loading state clears the list before new
                // data arrives.
                currentPage = 1
                getUserData()
            }
            is MyFavoritePageEvent.OnLoadMore -> {
                // Stops repeated scroll events from skipping pages: while a later page loads,
                // hasMoreItem is false and isSubItemLoading is true, so further OnLoadMore events
                // are ignored.
                if (pageState.value.hasMoreItem && !pageState.value.isSubItemLoading) {
                    currentPage++
                    getUserData()
                    UtilMethods.logMethod("itemIdex1234_currentPage",currentPage)
                }
            }
            is MyFavoritePageEvent.OnDeleteWatchHistoryClicked -> {
                removeFavorites(event.selectedVideoModel)
            }
            is MyFavoritePageEvent.OnRadioTVModeChanged -> {
                // The new mode is stored before loading because getHistoryList reads
                // isRadioSelected to build its query.
                _pageState.value = pageState.value.copy(isRadioSelected = event.isRadioSelected)
                currentPage = 1
                getUserData()
            }
        }
    }
    //endregion

    //region ===================================== User Data ====================================
    private fun getUserData() {
        viewModelScope.launch {
            // Takes only the first emitted profile, so later profile emissions do not trigger
            // reloads here.
            val selectedProfile = getSubProfileDataUseCase.invoke().first()
            this@MyFavoriteViewModel.selectedProfile = selectedProfile
            getHistoryList()
        }
    }
    //endregion

    //region ===================================== Get Favorite Shows ===========================
    private fun getHistoryList() {
        // Cancelling stops an older page or mode from writing into the state after a newer request
        // has started.
        dataJob?.cancel()
        // The mode is sent as "1" for radio and "0" otherwise, with an empty token when no profile
        // is loaded, and the page being asked for.
        dataJob = favoriteShowsUseCase(
            FavoriteShowsQuery.build(
                if(pageState.value.isRadioSelected) "1" else "0",
                selectedProfile?.profileToken.orEmpty(),
                page = currentPage.toString()
            )
        ).onEach {
            when(it) {
                is Resource.Error -> {
                    // On page 1 the error is shown together with an empty list.
                    if (currentPage == 1) {
                        _pageState.value = pageState.value.copy(
                            isLoading = false,
                            errorHandler = it.errorHandler,
                            showList = arrayListOf()
                        )
                    } else {
                        // A failed later page moves currentPage back and sets hasMoreItem true
                        // again, so the next OnLoadMore asks for that same page.
                        currentPage--
                        _pageState.value = pageState.value.copy(
                            isSubItemLoading = false,
                            hasMoreItem = true
                        )
                    }
                }
                is Resource.Loading -> {
                    if (currentPage == 1) {
                        _pageState.value = pageState.value.copy(
                            isLoading = true,
                            errorHandler = null,
                            showList = arrayListOf()
                        )
                    } else {
                        // With hasMoreItem false and isSubItemLoading true, further OnLoadMore
                        // events are blocked until this page succeeds or fails.
                        _pageState.value = pageState.value.copy(
                            isSubItemLoading = true,
                            isSubItemLoaded = false,
                            hasMoreItem = false
                        )
                    }
                }
                is Resource.Success -> {
                    if (currentPage == 1) {
                        // A page of 30 or more items means another page may exist: 30 items sets
                        // hasMoreItem true, and 12 items sets it false.
                        _pageState.value = pageState.value.copy(
                            isLoading = false,
                            hasMoreItem = (it.data?.size ?: 0) >= 30,
                            showList = it.data?.toMutableList() ?: arrayListOf(),
                        )
                    } else {
                        val hasMoreItem = (it.data?.size ?: 0) >= 30
                        UtilMethods.logMethod("itemIdex1234_hasMoreItem",hasMoreItem)
                        // The items are appended to the existing list in place; the shallow copy
                        // below keeps that same list and only updates the flags.
                        pageState.value.showList.addAll(it.data ?: arrayListOf())
                        _pageState.value = pageState.value.copy(
                            isSubItemLoading = false, isSubItemLoaded = true,
                            hasMoreItem = (it.data?.size ?: 0) >= 30
                        )
                    }
                }
            }
        }.launchIn(viewModelScope)
    }
    //endregion

    private fun removeFavorites(model: ShowModel?){
        UtilMethods.logMethod("new12121_old",model)
        // A null model does nothing, and no request is sent.
        model?.let {
            // Each delete starts its own collection; unlike list loads, earlier delete requests
            // are not cancelled.
            addRemoveFavoriteUseCase(AddRemoveFavoriteQuery("category_id", model.id , selectedProfile?.profileToken.orEmpty()))
                .onEach {
                    when(it) {
                        is Resource.Error -> {
                            // On error only the deleting flag is cleared, and the list is left as
                            // it was.
                            _pageState.value = pageState.value.copy(isDeleting = false)
                        }
                        is Resource.Loading -> {
                            _pageState.value = pageState.value.copy(isDeleting = true)
                        }
                        is Resource.Success -> {
                            UtilMethods.logMethod("fav123_",it.data)
                            /** API success
                             * remove from list*/
                            pageState.value.showList.remove(model)
                            // The show has just been removed in place from the shared list,
                            // matched by equals; this copy clears the deleting flag and publishes
                            // a new state value.
                            _pageState.value = pageState.value.copy(isDeleting = false)
                        }
                    }
                }.launchIn(viewModelScope)
        }
    }
}
