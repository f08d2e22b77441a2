/*
 * Backs a rental history screen that has tabs and loads its list page by page, exposing everything
 * the screen shows through one Compose state object. Setup, retry and tab changes all run
 * getUserData, which waits for the first sub-profile and the first user, then picks a loader from
 * the selected tab's type. Subscription tabs go to getSubscriptionHistory, and every other tab
 * goes to the paged getHistoryList. Both loaders share dataJob and cancel it first, so only the
 * newest flow keeps writing state. currentPage is advanced by OnLoadMore, set back to 1 on retry
 * or tab change, and rolled back when a later page fails.
 */
package com.view.presentation.screens.rentalHistory

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.RentalListQuery
import com.pelmebex.api.data.remote.query.SubscriptionPlanListQuery
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.models.UserModel
import com.pelmebex.api.domain.useCases.GetSubProfileDataUseCase
import com.pelmebex.api.domain.useCases.GetUserDataUseCase
import com.pelmebex.api.domain.useCases.RentalHistoryUseCase
import com.pelmebex.api.domain.useCases.SubscriptionHistoryUseCase
import com.pelmebex.api.utils.UtilMethods

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class MyRentalHistoryViewModel(
    private val getSubProfileDataUseCase: GetSubProfileDataUseCase,
    private val getUserDataUseCase: GetUserDataUseCase,
    private val rentalHistoryUseCase: RentalHistoryUseCase,
    private val subscriptionHistoryUseCase: SubscriptionHistoryUseCase
) : ViewModel() {
    /**
     * Only this class writes the state; the screen reads it through pageState.
     */
    private val _pageState: MutableState<MyRentalHistoryPageState> = mutableStateOf(
        MyRentalHistoryPageState()
    )

    val pageState: State<MyRentalHistoryPageState> = _pageState
    /**
     * Holds the collection started by whichever loader ran last.
     */
    private var dataJob: Job? = null
    private var selectedProfile: ProfileModel? = null
    private var selectedUser: UserModel? = null
    /**
     * Page numbers start at 1, and page 1 decides between replacing the list and appending to it
     * in the result handlers.
     */
    private var currentPage = 1

    init {
        getUserData()
    }

    fun onEvent(event: MyRentalHistoryPageEvent) {

        when (event) {
            MyRentalHistoryPageEvent.OnRetryClick -> {
                currentPage = 1
                getUserData()
            }

            MyRentalHistoryPageEvent.OnLoadMore -> {
                // A later page's Loading sets hasMoreItem false and isSubItemLoading true, so
                // repeated scroll events do nothing while a page is in flight.
                if (pageState.value.hasMoreItem && !pageState.value.isSubItemLoading) {
                    currentPage++
                    getHistoryList()
                    UtilMethods.logMethod("itemIdex1234_currentPage", currentPage)
                }
            }

            is MyRentalHistoryPageEvent.OnTypeChanged -> {
                _pageState.value =
                    _pageState.value.copy(selectedTab = event.selectedTab, selectedTabIndex = event.tabIndex)
                // Stops the old tab's flow at once, because the new loader only starts after
                // getUserData has suspended on its two flows.
                dataJob?.cancel()
                currentPage = 1
                getUserData()
            }
        }
    }

    private fun getUserData() {
        viewModelScope.launch {
            val response = getSubProfileDataUseCase.invoke()
            // first() suspends until the flow emits, so the load waits for a profile; its token is
            // later sent as userToken.
            selectedProfile = response.first()

            val responseUser = getUserDataUseCase.invoke()
            selectedUser = responseUser.first()

            // getOrNull means a missing tab entry picks the rental branch instead of throwing
            // here.
            if (pageState.value.rentalItemList.getOrNull(pageState.value.selectedTabIndex)?.type == "subscription") {
                getSubscriptionHistory()

            } else {
                getHistoryList()

            }

        }

    }

    private fun getHistoryList() {
        dataJob?.cancel()

        // The query carries the page number, the paging limit and the tab type as strings, plus
        // the profile token (empty when no profile) and status "active".
        dataJob = rentalHistoryUseCase.invoke(
            RentalListQuery.build(
                currentPage.toString(),
                MyRentalHistoryPageState.PAGING_LIMIT.toString(),
                pageState.value.rentalItemList[pageState.value.selectedTabIndex].type,
                userToken = selectedProfile?.profileToken ?: "",
                status = "active"
            )
        ).onEach {
            when (it) {
                is Resource.Error -> {
                    // A first-page failure shows the error and leaves the list empty.
                    if (currentPage == 1) {
                        _pageState.value = _pageState.value.copy(
                            isLoading = false,
                            showList = mutableListOf(),
                            error = it.errorHandler
                        )
                    } else {
                        // Going back one page makes the next OnLoadMore ask for the failed page
                        // again, for example a failed page 3 sets currentPage to 2, and the next
                        // load-more raises it to 3. Setting hasMoreItem true lets that retry pass
                        // the guard.
                        currentPage--
                        _pageState.value = _pageState.value.copy(
                            isSubItemLoading = false,
                            hasMoreItem = true
                        )
                    }
                }

                is Resource.Loading -> {
                    // A fresh first page empties both lists and sets shouldLoadSubscription false,
                    // so the screen shows the rental list.
                    if (currentPage == 1) {
                        _pageState.value = _pageState.value.copy(
                            isLoading = true,
                            showList = mutableListOf(),
                            subscriptionHistoryList = mutableListOf(),
                            error = null,
                            shouldLoadSubscription = false
                        )
                    } else {
                        _pageState.value = _pageState.value.copy(
                            subscriptionHistoryList = mutableListOf(),
                            isSubItemLoading = true,
                            hasShowFetched = false,
                            shouldLoadSubscription = false,
                            hasMoreItem = false
                        )
                    }
                }

                is Resource.Success -> {
                    // A full page means more items may follow
                    val hasMoreItem: Boolean
                    if (currentPage == 1) {
                        // A result of 30 or more items counts as full, so 30 gives true, 12 gives
                        // false, and null data counts as 0 and gives false.
                        hasMoreItem = it.data?.size ?: 0 >= 30

                        _pageState.value = _pageState.value.copy(
                            isLoading = false,
                            showList = it.data?.toMutableList() ?: mutableListOf(),
                            hasMoreItem = hasMoreItem
                        )
                    } else {
                        hasMoreItem = it.data?.size ?: 0 >= 30
                        UtilMethods.logMethod("itemIdex1234_hasMoreItem", hasMoreItem)
                        // New items are added to the list held by the current state, so earlier
                        // pages stay in place and the new page follows them.
                        _pageState.value.showList.addAll(it.data ?: mutableListOf())
                        _pageState.value = _pageState.value.copy(
                            isSubItemLoading = false,
                            hasShowFetched = true,
                            hasMoreItem = hasMoreItem
                        )
                    }

                }
            }
        }.launchIn(viewModelScope)
    }

    private fun getSubscriptionHistory() {
        dataJob?.cancel()
        // With no user loaded nothing is requested, though the previous job has already been
        // cancelled.
        selectedUser?.let { user ->
            dataJob = subscriptionHistoryUseCase.invoke(
                SubscriptionPlanListQuery.build(
                    token = user.token
                )
            ).onEach {
                when (it) {
                    is Resource.Error -> {
                        // The error is shown next to whatever lists the Loading step left, which
                        // are empty.
                        _pageState.value = _pageState.value.copy(
                            error = it.errorHandler,
                            isSubItemLoading = false
                        )
                    }

                    is Resource.Loading -> {
                        // Subscription results go to subscriptionHistoryList, so the rental list is cleared.
                        _pageState.value = _pageState.value.copy(
                            shouldLoadSubscription = true,
                            subscriptionHistoryList = mutableListOf(),
                            isSubItemLoading = true,
                            showList = mutableListOf()
                        )
                    }

                    is Resource.Success -> {
                        // Null data gives an empty subscription list rather than null.
                        _pageState.value = _pageState.value.copy(
                            subscriptionHistoryList = it.data ?: emptyList(),
                            error = null,
                            isSubItemLoading = false
                        )
                    }
                }
            }.launchIn(viewModelScope)
        }
    }


}
