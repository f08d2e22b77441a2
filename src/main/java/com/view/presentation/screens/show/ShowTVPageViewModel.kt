/*
 * Runs a TV show browsing screen as a chain of fetches: profile, then groups' channels, then
 * categories, then a paged show list. Each selection event clears the lower levels of state and
 * restarts the chain from that point. The three fetch methods share one job, so each one cancels
 * whatever stage was running before. All results go into a single Compose state object that the
 * screen reads through pageState.
 */
package com.view.presentation.screens.show

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.CategoryQuery
import com.pelmebex.api.data.remote.query.LiveChannelQuery
import com.pelmebex.api.data.remote.query.ShowByGenreQuery
import com.pelmebex.api.domain.models.CategoryModel
import com.pelmebex.api.domain.models.LiveChannelModel
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.useCases.CategoriesUseCase
import com.pelmebex.api.domain.useCases.GetSubProfileDataUseCase
import com.pelmebex.api.domain.useCases.LiveChannelUseCase
import com.pelmebex.api.domain.useCases.ShowByGenreUseCase
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Creation loads the profile and then the categories, so a first show list appears without any
 * event.
 */
class ShowTVPageViewModel(
    private val getSubProfileDataUseCase: GetSubProfileDataUseCase,
    private val liveChannelUseCase: LiveChannelUseCase,
    private val categoriesUseCase: CategoriesUseCase,
    private val showByGenreUseCase: ShowByGenreUseCase
) : ViewModel() {

    /**
     * Shared by the channel, category and show fetches. A stage's Success handler starts the next
     * stage, which cancels this job, so the earlier flow is no longer collected after that
     * emission.
     */
    private var dataJob: Job? = null

    /**
     * Set once per getUserData call. Only its profileToken is used, sent with show queries, and it
     * becomes "" while this is still null.
     */
    private var selectedProfile: ProfileModel? = null

    /**
     * Kept private so only this class writes state; pageState below is the read-only view.
     */
    private val _pageState: MutableState<ShowTVPageState> = mutableStateOf(ShowTVPageState())
    val pageState: State<ShowTVPageState> = _pageState

    /**
     * The 1-based page for show queries. Every selection and retry resets it to 1, and only
     * OnLoadMore raises it.
     */
    private var currentPage = 1
    init {
        getUserData()
    }

    fun onEvent(event: ShowPageEvent) {
        when(event) {
            is ShowPageEvent.OnCategorySelected -> {
                // The reset must come before getShowList, because that method reads currentPage
                // for the query and uses page 1 to replace the list rather than append to it.
                currentPage = 1
                _pageState.value = _pageState.value.copy(
                    selectedCategoryModel = event.model,
                    showList = arrayListOf()
                )
                getShowList()
            }
            is ShowPageEvent.OnChannelSelected -> {
                currentPage = 1
                // Clears the categories and shows of the old channel. getCategoryList then selects
                // the first entry of the new list.
                _pageState.value = _pageState.value.copy(
                    selectedChannelModel = event.model,
                    categoryList = arrayListOf(),
                    showList = arrayListOf()
                )
                getCategoryList()
            }
            is ShowPageEvent.OnGroupSelected -> {
                currentPage = 1
                // Every level below the group is cleared. getChannelList then refills channels,
                // categories and shows in turn.
                _pageState.value = _pageState.value.copy(
                    selectedGroupID = event.model.groupID,
                    channelList = arrayListOf(),
                    categoryList = arrayListOf(),
                    showList = arrayListOf()
                )
                getChannelList()
            }
            // Restarts from the profile and categories. The selected group and channel are kept
            // for the new queries.
            ShowPageEvent.OnRetryClick -> {
                currentPage = 1
                getUserData()
            }

            ShowPageEvent.OnLoadMore -> {
                // hasMoreItem is true only after a full page arrives, and each Loading emission
                // clears it. This ignores repeated load-more events while a page is in flight.
                if(pageState.value.hasMoreItem && !pageState.value.isSubItemLoading) {
                    // Raised before the fetch so the query asks for the next page, for example
                    // page 2 after page 1.
                    currentPage++
                    getShowList()
                    UtilMethods.logMethod("itemIdex1234_currentPage", currentPage)
                }
            }
        }
    }

    private fun getUserData() {
        viewModelScope.launch {
            // first() takes one profile emission and stops collecting. The profile is not
            // refreshed later.
            selectedProfile = getSubProfileDataUseCase.invoke().first()
            getCategoryList()
        }
    }

    private fun getChannelList() {
        dataJob?.cancel()
        dataJob = liveChannelUseCase.invoke(
            LiveChannelQuery.build(
                groupID = pageState.value.selectedGroupID
            )
        )
            .onEach { response ->
                when(response) {
                    is Resource.Error -> {
                        // Unlike the other stages, an error here replaces the whole state with a
                        // fresh one, dropping the current lists and selections.
                        _pageState.value = ShowTVPageState(
                            error = response.errorHandler,
                            isLoading = false
                        )
                    }

                    is Resource.Loading -> {
                        _pageState.value = _pageState.value.copy(
                            error = null,
                            isLoading = true,
                            hasShowFetched = false
                        )
                    }

                    is Resource.Success -> {
                        // A null or empty result leaves this list empty. selectedChannelModel then
                        // becomes null, and the category query sends "" as the channel id.
                        val list = arrayListOf<LiveChannelModel>()
                        response.data?.let {
                            if(it.isNotEmpty()) {
                                list.addAll(it)
                            }
                        }
                        _pageState.value = _pageState.value.copy(
                            channelList = list,
                            isLoading = false,
                            selectedChannelModel = list.firstOrNull()
                        )
                        getCategoryList()
                    }
                }
            }.launchIn(viewModelScope)
    }

    /**
     * Builds the category query from the group and channel currently in state, not from values
     * passed in.
     */
    private fun getCategoryList() {
        dataJob?.cancel()
        dataJob = categoriesUseCase.invoke(
            query = CategoryQuery.build(
                groupID = pageState.value.selectedGroupID,
                channelID = pageState.value.selectedChannelModel?.id?:""
            )
        )
            .onEach { response ->
                when(response) {
                    is Resource.Error -> {
                        // A category failure still loads shows with whatever category is selected.
                        // The loading flag stays set until the show fetch reports.
                        getShowList()
                    }

                    is Resource.Loading -> {
                        _pageState.value = _pageState.value.copy(
                            isLoading = true,
                            hasShowFetched = false
                        )
                    }

                    is Resource.Success -> {
                        // A synthetic entry with an empty id is placed first and selected by
                        // default, so the first show query sends catID "". When data is null the
                        // list stays empty, and the id is "" as well.
                        val list = arrayListOf<CategoryModel>()
                        response.data?.let {
                            list.add(CategoryModel(
                                id = "",
                                titleAr = "All categories"
                            ))
                            list.addAll(it)
                        }
                        _pageState.value = _pageState.value.copy(
                            categoryList = list,
                            isLoading = false,
                            selectedCategoryModel = list.firstOrNull()
                        )
                        getShowList()
                    }
                }
            }.launchIn(viewModelScope)
    }

    /**
     * All query values come from the current state, currentPage and the profile. Null selections
     * become "".
     */
    private fun getShowList() {
        dataJob?.cancel()
        dataJob = showByGenreUseCase.invoke(
            query = ShowByGenreQuery.build(
                p = currentPage.toString(),
                limit = ShowTVPageState.PAGING_LIMIT.toString(),
                token = selectedProfile?.profileToken?:"",
                groupID = pageState.value.selectedGroupID,
                channelID = pageState.value.selectedChannelModel?.id?:"",
                catID = pageState.value.selectedCategoryModel?.id?:""
            )
        )
            .onEach { response->
                when(response) {
                    is Resource.Error -> {
                        // errors stop loading and publish the error
                        _pageState.value = _pageState.value.copy(
                            error = response.errorHandler,
                            isLoading = false
                        )
                    }
                    is Resource.Loading -> {
                        // hasMoreItem is cleared during loading, which blocks OnLoadMore until
                        // this page resolves.
                        _pageState.value = _pageState.value.copy(
                            error = null,
                            isLoading = true,
                            hasShowFetched = false,
                            hasMoreItem = false
                        )
                    }
                    is Resource.Success -> {
                        // Page 1 replaces the list, and later pages append to it.
                        if(currentPage == 1) {
                            // A page is treated as full when it has at least PAGING_LIMIT items.
                            // If the limit were 10, a 10-item page allows more loads and a 7-item
                            // page ends paging.
                            val hasMoreItem = (response.data?.count() ?: 0) >= ShowTVPageState.PAGING_LIMIT
                            _pageState.value = _pageState.value.copy(
                                showList = response.data?.toMutableList() ?: mutableListOf(),
                                isLoading = false,
                                hasShowFetched = true,
                                hasMoreItem = hasMoreItem
                            )
                        } else {
                            val hasMoreItem = (response.data?.count() ?: 0) >= ShowTVPageState.PAGING_LIMIT
                            UtilMethods.logMethod("itemIdex1234_hasMoreItem", hasMoreItem)
                            // The new items are added to the current list object in place. The
                            // copy below carries that same list along with the changed loading
                            // flags.
                            _pageState.value.showList.addAll(response.data?: arrayListOf())
                            _pageState.value = _pageState.value.copy(
                                isLoading = false,
                                hasShowFetched = true,
                                hasMoreItem = hasMoreItem
                            )
                        }
                    }
                }
            }.launchIn(viewModelScope)
    }
}
