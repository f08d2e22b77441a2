/*
 * Holds the search screen's state and turns UI events into paged search requests. Events enter
 * through onEvent, which updates the Compose state, debounces typing and moves currentPage before
 * calling getUserData. getUserData refreshes the country code and the selected profile, then picks
 * the audio or the general search request from the selected tab. Each request method cancels the
 * previous collection in dataJob, builds a query for currentPage and folds Loading, Success and
 * Error emissions into SearchPageState. A first page replaces the results and a later page appends
 * to them. currentPage, dataJob and the two cached lookup values are shared by all these calls, so
 * the page number must be set before getUserData runs.
 */
package com.view.presentation.screens.search

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.AudioSearchQuery
import com.pelmebex.api.data.remote.query.GenericNandQuery
import com.pelmebex.api.data.remote.query.SearchQuery
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.models.ShowModel
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.api.domain.useCases.AudioSearchUseCase
import com.pelmebex.api.domain.useCases.GetCountryCodeUseCase
import com.pelmebex.api.domain.useCases.GetSubProfileDataUseCase
import com.pelmebex.api.domain.useCases.GetUserDataUseCase
import com.pelmebex.api.domain.useCases.SearchShowVideoAudioSeasonUseCase
import com.pelmebex.api.domain.useCases.SearchUseCase
import com.pelmebex.api.utils.UtilMethods.logMethod
import com.view.R

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * All dependencies come through the constructor. The state lives in this instance, and every
 * coroutine runs in viewModelScope, so pending searches stop when the ViewModel is cleared.
 */
class SearchViewModel (
    private val searchUseCase: SearchUseCase,
    private val searchShowVideoAudioSeasonUseCase: SearchShowVideoAudioSeasonUseCase,
    private val audioSearchUseCase: AudioSearchUseCase,
    private val getSubProfileDataUseCase : GetSubProfileDataUseCase,
    private val getUserDataUseCase: GetUserDataUseCase,
    private val getCountryCodeUseCase: GetCountryCodeUseCase
) : ViewModel() {
    /**
     * Single Compose state for the whole screen. Each update stores a copy, so observers recompose
     * on every change.
     */
    private val _pageState = mutableStateOf(SearchPageState())
    /**
     * Read-only view of _pageState that the UI observes.
     */
    val pageState: State<SearchPageState> = _pageState
    /**
     * One-based page number sent as the p parameter. It is reset to 1 for a new query or tab and
     * raised by load-more; the general search steps it back when a later page fails.
     */
    private var currentPage = 1
    /**
     * Collection of the current search flow. It is cancelled before each new request so an older
     * response cannot write over newer state.
     */
    private var dataJob: Job? = null
    /**
     * Pending debounce coroutine for typed text.
     */
    private var searchTextChangeJob: Job? = null
    /**
     * Both lookups are refreshed on every getUserData call. An empty string is sent in their place
     * when either is null.
     */
    private var countryCode : String? = null
    private var selectedProfile : ProfileModel? = null

    /**
     * Single entry point for UI events. Each branch changes the state first, then decides whether
     * a request is needed.
     */
    fun onEvent(events: SearchPageEvents) {
        when (events) {
            is SearchPageEvents.OnRetryClick -> {
                // Retry reuses whatever currentPage holds, so it repeats the last request for the
                // current tab.
                if (pageState.value.searchText.isNotEmpty()) getUserData()
                else getMostSearchedData()
            }

            is SearchPageEvents.OnSearchTextChanged -> {
                // The text is stored at once so the field shows every keystroke; only the request
                // waits.
                _pageState.value = _pageState.value.copy(searchText = events.value)
                if (events.value.isNotEmpty()) {
                    // debounce so the search api is not called on every text change
                    searchTextChangeJob?.cancel()
                    // The coroutine captures events.value, so after the delay it checks the text
                    // typed when it was launched. Typing "a", "ab" and "abc" within one second
                    // cancels the first two jobs, and only "abc" searches. A lone "ab" left for
                    // 1000 ms raises the minimum-character toast instead.
                    searchTextChangeJob = viewModelScope.launch {
                        delay(1000)
                        if (events.value.length >= 3) {
                            // A new query starts from the first page, so its results replace the
                            // old ones instead of being appended.
                            currentPage = 1
                            getUserData()
                        } else {
                            _pageState.value = _pageState.value.copy(
                                showMinimumCharacterToast = true
                            )
                        }
                    }
                } else {
                    // Clearing the field also drops any search still waiting out its delay.
                    searchTextChangeJob?.cancel()
                    getMostSearchedData()
                }
            }

            is SearchPageEvents.OnLoadMore -> {
                // Allows only one page request at a time and stops once a page came back short.
                // isPagingLoading is set before the request, so a second scroll event in the
                // meantime is ignored.
                if (pageState.value.hasMoreItem && !pageState.value.isPagingLoading) {
                    logMethod("more1234_lastIndex", "iff")
                    _pageState.value = _pageState.value.copy(isPagingLoading = true)
                    // The page is raised before getUserData, because the query reads currentPage
                    // inside the launched coroutine.
                    currentPage++
                    getUserData()
                    // This log runs before the request completes, since getUserData only launches
                    // a coroutine.
                    logMethod("itemIdex1234_currentPage", currentPage)
                }
            }

            is SearchPageEvents.OnRadioTVModeChanged ->{
                // Switching tabs clears hasMoreItem, so load-more stays off until the new first
                // page answers.
                _pageState.value = pageState.value.copy(
                    selectedTabTextID = events.selectedTabTextID,
                    hasMoreItem = false
                )
                currentPage = 1
                getUserData()
            }

            // Resetting the flag after the toast is shown lets the same condition show the toast
            // again later.
            SearchPageEvents.AfterMinimumCharacterToastShown ->{
                _pageState.value = pageState.value.copy(showMinimumCharacterToast = false)
            }


        }
    }

    /**
     * Each lookup takes only the first value from its flow. The audio tab goes to the audio
     * search, and every other tab, including show and video, uses the general search, whose result
     * carries both lists.
     */
    private fun getUserData() {
        viewModelScope.launch {
            countryCode = getCountryCodeUseCase().first()
            selectedProfile = getSubProfileDataUseCase().first()
            when(pageState.value.selectedTabTextID){
                R.string.search_audio -> {
                    callAudioSearchApi()
                }

                else -> {
                    callSearchApi()
                }
            }

        }
    }

    private fun getMostSearchedData() {
    }

    /**
     * General search for shows and videos. dataJob is cancelled before anything else, so only one
     * search flow updates the state at a time.
     */
    private fun callSearchApi() {
        dataJob?.cancel()
        val query = SearchQuery.build(
            query = pageState.value.searchText,
            p = currentPage.toString(),
            limit = SearchPageState.SEARCH_PAGING_LIMIT.toString(),
            countryCode = countryCode ?: "",
            userID = selectedProfile?.id ?: ""

        )
        // Emissions read currentPage and the selected tab when they arrive, not when the query was
        // built.
        dataJob = searchUseCase(query).onEach { resource ->
            when (resource) {
                is Resource.Success -> {

                    if (currentPage == 1){
                        // A full page means more may follow. On the show tab, a page with exactly
                        // SEARCH_PAGING_LIMIT shows keeps load-more on, and one show fewer ends
                        // paging. Tabs other than show and video never page here.
                        val hasMoreItem = when(pageState.value.selectedTabTextID) {
                            R.string.search_show -> (resource.data?.showList?.size ?: 0) >= SearchPageState.SEARCH_PAGING_LIMIT
                            R.string.search_video -> (resource.data?.videoList?.size ?: 0) >= SearchPageState.SEARCH_PAGING_LIMIT
                            else -> false
                        }
                        _pageState.value = _pageState.value.copy(
                            isLoading = false,
                            searchModel = resource.data,
                            error = null,
                            hasMoreItem = hasMoreItem
                        )

                        logMethod("finalList123_", "${resource.data?.showList?.size} -- ${resource.data?.videoList?.size}")

                    }else{

                        val hasMoreItem = when(pageState.value.selectedTabTextID) {
                            R.string.search_show -> (resource.data?.showList?.size ?: 0) >= SearchPageState.SEARCH_PAGING_LIMIT
                            R.string.search_video -> (resource.data?.videoList?.size ?: 0) >= SearchPageState.SEARCH_PAGING_LIMIT
                            else -> false
                        }

                        // Earlier items come first, then the new page, so the list grows in page
                        // order. Page 1 with 10 shows and page 2 with 4 gives 14 shows, with page
                        // 1's shows first.
                        val showList = ArrayList<ShowModel>()
                        val videoList = ArrayList<VideoModel>()

                        resource.data?.showList?.let {
                            showList.addAll(pageState.value.searchModel?.showList ?: ArrayList())
                            showList.addAll(it)
                        }

                        resource.data?.videoList?.let {
                            videoList.addAll(pageState.value.searchModel?.videoList ?: ArrayList())
                            videoList.addAll(it)
                        }

                        // Copying the stored model keeps its other fields from the first page and
                        // replaces only the two lists.
                        val finalList = pageState.value.searchModel?.copy(
                            showList = showList,
                            videoList = videoList
                        )


                        _pageState.value = _pageState.value.copy(
                            isLoading = false,
                            isPagingLoading = false,
                            searchModel = finalList,
                            hasMoreItem = hasMoreItem
                        )
                    }


                }

                is Resource.Error -> {
                    if (currentPage == 1) {
                        // A first-page failure clears the results and stores the error. The search
                        // text, selected tab and other fields are kept.
                        _pageState.value = _pageState.value.copy(
                            isLoading = false,
                            isPagingLoading = false,
                            searchModel = null,
                            error = resource.errorHandler
                        )
                    } else {
                        // A later-page failure steps the page back and stops the paging
                        // indicator, so the next load-more asks for the same page again.
                        currentPage--
                        _pageState.value = _pageState.value.copy(isPagingLoading = false)
                    }
                }

                is Resource.Loading -> {
                    // A first-page load keeps the searchModel object but empties its lists, so old
                    // results disappear while the spinner shows. A null model stays null.
                    if (currentPage == 1) {
                        _pageState.value = _pageState.value.copy(
                            isLoading = true,
                            isPagingLoading = false,
                            searchModel = pageState.value.searchModel?.copy(
                                showList = ArrayList(),
                                videoList = ArrayList()
                            ),
                            error = null
                        )
                    }else{
                        // A later-page load only shows the paging indicator and leaves the current
                        // results on screen.
                        _pageState.value =
                            _pageState.value.copy(isPagingLoading = true)
                    }

                }
            }
        }.launchIn(viewModelScope)
    }

    private fun callSearchVideoAudioSeasonApi() {
        dataJob?.cancel()
        val query = GenericNandQuery.build(
            p = currentPage.toString(),
            limit = SearchPageState.SEARCH_PAGING_LIMIT.toString(),
            countryCode = countryCode ?: "",
            scope = "awaan",
            action = "searchVideosShowsSeasons",
            text = pageState.value.searchText,
            needSeasonCount = "yes",
            needCategory = "yes"
        )
        dataJob = searchShowVideoAudioSeasonUseCase(query).onEach { resource ->
            when (resource) {
                is Resource.Success -> {

                    if (currentPage == 1){


                        val hasMoreItem = (resource.data?.videoList?.size ?: 0) >= SearchPageState.SEARCH_PAGING_LIMIT
                        _pageState.value = _pageState.value.copy(
                            isLoading = false,
                            searchModel = resource.data,
                            error = null,
                            hasMoreItem = hasMoreItem
                        )


                    }else{

                        val hasMoreItem = (resource.data?.videoList?.size ?: 0) >= SearchPageState.SEARCH_PAGING_LIMIT

                        val videoList = ArrayList<VideoModel>()

                        videoList.addAll(pageState.value.searchModel?.videoList ?: listOf())
                        resource.data?.videoList?.let {
                            videoList.addAll(it)
                        }


                        _pageState.value = _pageState.value.copy(
                            isLoading = false,
                            isPagingLoading = false,
                            hasMoreItem = hasMoreItem,
                            searchModel = pageState.value.searchModel?.copy(videoList = videoList)
                        )
                    }


                }

                is Resource.Error -> {
                    if (currentPage == 1) {
                        _pageState.value = SearchPageState(
                            isLoading = false,
                            searchModel = null,
                            error = resource.errorHandler
                        )
                    }
                }

                is Resource.Loading -> {
                    if (currentPage == 1) {
                        _pageState.value = _pageState.value.copy(
                            isLoading = true,
                            searchModel = pageState.value.searchModel?.copy(
                                showList = ArrayList(),
                                videoList = ArrayList()
                            ),
                            error = null
                        )
                    }else{
                        _pageState.value =
                            _pageState.value.copy(isPagingLoading = true)
                    }

                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Audio search follows the same pattern as the general search, but paging depends only on
     * audioList. Later pages merge only the audio list.
     */
    private fun callAudioSearchApi() {
        dataJob?.cancel()
        val query = AudioSearchQuery.build(
            query = pageState.value.searchText,
            p = currentPage.toString(),
            limit = SearchPageState.SEARCH_PAGING_LIMIT.toString(),
            needShowDetails = "yes",
            needEmbed = "",
            countryCode = countryCode ?: "",
            channelUserId = selectedProfile?.id ?: ""
        )
        // As in the general search, currentPage is read when each emission arrives.
        dataJob = audioSearchUseCase.invoke(query).onEach { resource ->
            when (resource) {
                is Resource.Success -> {

                    // The first audio page always updates the state. Without an audioList there
                    // are no more items.
                    if (currentPage == 1){
                        _pageState.value = _pageState.value.copy(
                            isLoading = false,
                            searchModel = resource.data,
                            error = null,
                            hasMoreItem = (resource.data?.audioList?.size ?: 0) >= SearchPageState.SEARCH_PAGING_LIMIT
                        )
                    }else{

                        // The previous audio items go first and the new page after them, keeping
                        // page order.
                        val audioList = ArrayList<VideoModel>()

                        resource.data?.audioList?.let {
                            audioList.addAll(pageState.value.searchModel?.audioList ?: ArrayList())
                            audioList.addAll(it)
                        }

                        // The stored model is copied, so its show and video lists from the first
                        // page stay unchanged.
                        _pageState.value = _pageState.value.copy(
                            isLoading = false,
                            isPagingLoading = false,
                            searchModel = pageState.value.searchModel?.copy(audioList = audioList),
                            hasMoreItem = (resource.data?.audioList?.size ?: 0) >= SearchPageState.SEARCH_PAGING_LIMIT
                        )
                    }


                }

                is Resource.Error -> {
                    // An audio error clears both loading flags. On the first page the error is
                    // stored; on later pages the results already shown and any earlier error
                    // stay in place.
                    _pageState.value = _pageState.value.copy(
                        isLoading = false,
                        isPagingLoading = false,
                        error = if (currentPage == 1) resource.errorHandler else _pageState.value.error
                    )
                }

                is Resource.Loading -> {
                    // All three lists are emptied because a new audio query can follow results
                    // from the general search.
                    if (currentPage == 1) {
                        _pageState.value = _pageState.value.copy(
                            isLoading = true,
                            isPagingLoading = false,
                            searchModel = pageState.value.searchModel?.copy(
                                showList = ArrayList(),
                                videoList = ArrayList(),
                                audioList = ArrayList()
                            ),
                            error = null
                        )
                    }else{
                        _pageState.value =
                            _pageState.value.copy(isPagingLoading = true)
                    }
                }
            }
        }.launchIn(viewModelScope)
    }


}
