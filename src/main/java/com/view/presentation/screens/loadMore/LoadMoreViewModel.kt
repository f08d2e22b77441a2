/*
 * Drives a paged list screen for one content block. It first reads the current sub-profile, then
 * fetches pages through the dynamic load-more use case and exposes the results as Compose state.
 * Screen events can restart from page one, request the next page, hide a resume-watching item or
 * dismiss a dialog. Page one replaces the list and switches the full-screen loading and error
 * fields, while later pages append to the existing mutable list and switch only the paging flag.
 * Hiding an item sends the stored profile token, which stays empty until the profile has been
 * read.
 */
package com.view.presentation.screens.loadMore

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.HideResumeWatchingQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.BaseModel
import com.pelmebex.api.domain.models.BlockListModel
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.api.domain.useCases.DynamicApiForLoadMoreUseCase
import com.pelmebex.api.domain.useCases.GetSubProfileDataUseCase
import com.pelmebex.api.domain.useCases.HideResumeWatchingUseCase
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * The block is described by plain strings that are packed into a BlockListModel on every request,
 * where "%2F" in api is turned back into "/".
 */
class LoadMoreViewModel(
    private val blockID:String = "",
    private val api:String="",
    private val title:String="",
   private val carouselType:String="",
    private val imageRatio:String="h",
    private val dynamicApiForLoadMoreUseCase: DynamicApiForLoadMoreUseCase,
    private val getSubProfileDataUseCase: GetSubProfileDataUseCase,
    private val hideResumeWatchingUseCase: HideResumeWatchingUseCase

):ViewModel() {

    private val _pageState = mutableStateOf(LoadMorePageState())
    val pageState: State<LoadMorePageState> = _pageState
    /**
     * Holds the collection of the latest page request so that the next request can cancel it
     * first.
     */
    private var dataJob: Job? = null
    /**
     * One-based page counter. Page 1 means a fresh load; later pages are appends.
     */
    private var currentPage = 1
    private var selectedProfile: ProfileModel?=null

    init {

        UtilMethods.logMethod("card12121_carouselType","${carouselType} -- ${imageRatio} -- ${blockID} -- ${api} -- ${title}")
        // The first page is not requested directly here; getUserData requests it once the profile
        // has been read.
        getUserData()
    }

    fun onEvent(events: LoadMorePageEvents) {
        when (events) {
            LoadMorePageEvents.OnRetryClick -> {
                // Going back to page 1 makes the Loading branch clear the list and error before
                // the refetch.
                currentPage = 1
                callDynamicAPI()
            }

            is LoadMorePageEvents.OnLoadMore -> {
                // Only asks for more when the last page was full and no page request is in flight,
                // so rapid scroll events do not request the same page twice.
                if (pageState.value.hasMoreItem && !pageState.value.isPagingLoading) {
                    currentPage++
                    callDynamicAPI()
                    UtilMethods.logMethod("itemIdex1234_currentPage", currentPage)
                }
            }

            is LoadMorePageEvents.OnHideResumeWatchingClicked ->hideResumeWatching(events.videoModel)

            // Only clears the flag; no request is made.
            LoadMorePageEvents.OnNotLoggedInDialogClicked -> {
                _pageState.value = _pageState.value.copy(showNotLoggedInDialog = false)
            }
        }
    }

    private fun getUserData() {
        viewModelScope.launch {
             // first() takes one profile and stops collecting, so the first page request always
             // waits for the profile.
             getSubProfileDataUseCase.invoke().first().also { profile ->
               selectedProfile=profile
            }
            callDynamicAPI()
        }
    }

    private fun callDynamicAPI() {

        // Cancelling stops an older request, such as a page still loading when retry is pressed,
        // from writing its results into the new state.
        dataJob?.cancel()
        val blockListModel =
            BlockListModel(
                id = blockID,
                titleEn = title,
                titleAr = title,
                type = carouselType,
                imageAspectRatioApp = imageRatio,
                api = api.replace("%2F", "/")
            )
        // Pages are requested 20 items at a time
        dataJob =
            dynamicApiForLoadMoreUseCase.invoke(blockListModel, currentPage.toString(), LoadMorePageState.PAGING_LIMIT.toString())
                .onEach { result ->
                    when (result) {
                        is Resource.Error -> {
                            // On page 1 the whole state is rebuilt from a new LoadMorePageState,
                            // so every field not listed here returns to its default.
                            if (currentPage == 1) {
                                _pageState.value = LoadMorePageState(
                                    isLoading = false,
                                    mList = null,
                                    error = result.errorHandler,
                                    blockListModel = blockListModel
                                )
                            } else {
                                // Step back so the next load-more asks for the same page again.
                                currentPage--
                                _pageState.value = _pageState.value.copy(
                                    isPagingLoading = false,
                                )
                            }
                        }

                        is Resource.Loading -> {
                            if (currentPage == 1) {
                                _pageState.value = _pageState.value.copy(
                                    isLoading = true,
                                    mList = null,
                                    error = null,
                                    blockListModel = blockListModel
                                )

                            } else {
                                _pageState.value = _pageState.value.copy(
                                    isPagingLoading = true,
                                )
                            }
                        }

                        is Resource.Success -> {
                            val mList: List<BaseModel>? = result.data
                            // Page 1 stores a mutable copy so that later pages and hidden items
                            // can change it in place.
                            if(currentPage==1)
                            {
                                _pageState.value= _pageState.value.copy(isLoading = false,
                                    mList = mList?.toMutableList(),
                                    error = null,
                                    hasMoreItem = mList?.size?:0 >= LoadMorePageState.PAGING_LIMIT)
                            }else
                            {
                                // Appends into the list the state already holds, and copy() keeps
                                // that same list while updating the flags.
                                mList?.let { _pageState.value.mList?.addAll(it) }
                                _pageState.value= _pageState.value.copy(isPagingLoading = false,
                                    hasMoreItem = mList?.size?:0 >= LoadMorePageState.PAGING_LIMIT)
                            }
                        }
                    }
                }.launchIn(viewModelScope)
    }

    private fun hideResumeWatching(videoModel: VideoModel?)
    {
        videoModel?.let {
            // A missing show id or profile token becomes an empty string, and the request is still
            // sent.
            val id=videoModel.videoShowParentModel?.id?:""
            val token=selectedProfile?.profileToken ?:""
            val hideResumeWatchingQuery=HideResumeWatchingQuery.build(
                showId = id,
                apiToken = token
            )
            hideResumeWatchingUseCase.invoke(
                query = hideResumeWatchingQuery
            ).onEach {

                when(it)
                {
                    is Resource.Error ->{
                        _pageState.value= _pageState.value.copy(showProgressDialog = false)
                    }
                    is Resource.Loading ->{
                        _pageState.value= _pageState.value.copy(showProgressDialog = true)
                    }
                    is Resource.Success ->{
                        UtilMethods.logMethod("fav123_",it.data)
                        it.data?.let {
                            if(it.successful)
                            {
                                // Removes the item from the shared list in place, matching it by
                                // equals against the clicked model.
                                _pageState.value.mList?.remove(videoModel)
                                _pageState.value= _pageState.value.copy(
                                    showProgressDialog = false)
                            }
                            else
                            {
                               errorDialog(it)
                            }
                            // The progress dialog is closed on both outcomes, and errorDialog also
                            // closes it on failure.
                            _pageState.value= _pageState.value.copy(showProgressDialog = false)
                        }?:kotlin.run {
                            _pageState.value= _pageState.value.copy(showProgressDialog = false)
                        }
                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    private fun errorDialog(it: AuthResult) {
            // Only an "INVALID_TOKEN" message, in any letter case, opens the invalid-profile-token
            // dialog. A null or different message just closes the progress dialog.
            if (it.errorMessage?.equals(
                    "INVALID_TOKEN",
                    ignoreCase = true
                ) == true
            ) {
                _pageState.value =
                    _pageState.value.copy(showProgressDialog = false, showInvalidProfileTokenDialog = true)
            } else {
                _pageState.value = _pageState.value.copy(showProgressDialog = false)
            }

    }
}
