/*
 * Drives the screen for one playlist's videos: it loads the playlist page by page, removes single
 * items, and turns a tapped audio clip into either a playable model or one of several blocking
 * dialogs. Each action calls a use case that returns a Flow of Resource, and every Loading, Error
 * and Success emission becomes a copy of the one Compose state object the UI reads. The
 * sub-profile's token is sent with every request; the profile is fetched before each page load and
 * again before playback. currentPage and dataJob are shared by the first load, retry and load
 * more, and only the newest page collection is kept running.
 */
package com.view.presentation.screens.myPlaylistVideos

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.FullAudioQuery
import com.pelmebex.api.data.remote.query.PlaylistDetailQuery
import com.pelmebex.api.data.remote.query.RemoveItemFromPlaylistQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.FullAudioModel
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.api.domain.useCases.CheckGeoBlockUseCase
import com.pelmebex.api.domain.useCases.FullAudioUseCase
import com.pelmebex.api.domain.useCases.GetContinueAsGuestUseCase
import com.pelmebex.api.domain.useCases.GetCountryCodeUseCase
import com.pelmebex.api.domain.useCases.GetSubProfileDataUseCase
import com.pelmebex.api.domain.useCases.PlaylistDetailUseCase
import com.pelmebex.api.domain.useCases.RemoveItemFromPlaylistUseCase
import com.pelmebex.api.utils.UtilMethods
import com.view.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * playlistID is used only to build the removal query, while uuid identifies the playlist in the
 * detail and full-audio queries and is stamped onto the next-video list.
 */
class MyPlaylistVideoViewModel(
    private val playlistID: String,
    private val uuid: String,
    private val getSubProfileDataUseCase: GetSubProfileDataUseCase,
    private val playlistDetailUseCase: PlaylistDetailUseCase,
    private val removeItemFromPlaylistUseCase: RemoveItemFromPlaylistUseCase,
    private val fullAudioUseCase: FullAudioUseCase,
    private val getCountryCodeUseCase: GetCountryCodeUseCase,
    private val getContinueAsGuestUseCase: GetContinueAsGuestUseCase,
    private val checkGeoBlockUseCase: CheckGeoBlockUseCase
) : ViewModel() {
    private val _pageState = mutableStateOf(MyPlaylistVideoPageState())
    val pageState: State<MyPlaylistVideoPageState> = _pageState
    /**
     * The page number is 1-based. It is raised before a load-more request and lowered again when
     * that later page fails, so it always names the last page that loaded or is loading.
     */
    private var currentPage = 1
    /**
     * Holds the collection of the most recent page flow, so that starting a new page load can
     * cancel a previous one that is still emitting.
     */
    private var dataJob: Job? = null

    /**
     * When this is null the token is sent as an empty string, and playMedia treats the user as
     * having no profile.
     */
    private var selectedProfile: ProfileModel? = null

    init {
        // The first page is requested as soon as the view model is created, so the screen starts
        // in the page-1 Loading state.
        getUserData()
    }

    fun onEvent(event: MyPlaylistVideoPageEvent) {
        when (event) {
            is MyPlaylistVideoPageEvent.OnDeletePlaylistClicked -> deletePlaylist(event.selectedVideoModel)
            MyPlaylistVideoPageEvent.OnLoadMore -> {
                // isSubItemLoading is set at once, before the coroutine starts, so a second
                // OnLoadMore in the same frame is rejected by this guard instead of skipping a
                // page.
                if (pageState.value.hasMoreItem && !pageState.value.isSubItemLoading) {
                    _pageState.value = _pageState.value.copy(isSubItemLoading = true)
                    currentPage += 1
                    getUserData()
                    UtilMethods.logMethod("itemIdex1234_currentPage", currentPage)
                }
            }
            MyPlaylistVideoPageEvent.OnRetryClick -> {
                // Resetting to page 1 means the next Loading emission rebuilds the state from
                // defaults and drops the items already shown.
                currentPage = 1
                getUserData()
            }
            is MyPlaylistVideoPageEvent.OnAudioClicked -> getFullAudioData(event.selectedAudioClip?.id)
            MyPlaylistVideoPageEvent.OnNotAllowedInCountryDialogClosed -> {
                _pageState.value = _pageState.value.copy(
                    hasGeoError = false,
                )
            }
            MyPlaylistVideoPageEvent.OnRandomErrorDialogButtonClicked -> {
                _pageState.value = _pageState.value.copy(
                    showRandomErrorDialog = false,
                )
            }
            is MyPlaylistVideoPageEvent.OnRentNowPopupVisibilityChanged -> {
                _pageState.value = _pageState.value.copy(
                    showRentNowPopup = event.shouldVisible,
                    selectedRentNowModel = event.selectedRentNowModel,
                )
            }
            MyPlaylistVideoPageEvent.OnInvalidProfileDialogCLicked -> {
                _pageState.value = _pageState.value.copy(
                    showInvalidProfileTokenDialog = false
                )
            }
            is MyPlaylistVideoPageEvent.OnSubscriptionPopupVisibilityChanged->{
                // One flag drives both popups, so closing either one also hides the other.
                _pageState.value = _pageState.value.copy(
                    showSubscriptionPopup = event.shouldVisible,
                    showEarlyAccessPopup = event.shouldVisible
                )
            }
        }
    }

    /**
     * The page number is read only when getPlaylistDetail builds its query after the profile
     * arrives, so it uses currentPage as it stands at that moment.
     */
    private fun getUserData() {
        viewModelScope.launch {
            selectedProfile = getSubProfileDataUseCase().first()
            getPlaylistDetail()
        }
    }

    private fun getPlaylistDetail() {
        // Cancelling first keeps emissions from an older page out of the state once a newer
        // request has started.
        dataJob?.cancel()
        dataJob = playlistDetailUseCase(
            query = PlaylistDetailQuery.build(
                limit = MyPlaylistVideoPageState.PAGING_LIMIT.toString(),
                page = currentPage.toString(),
                uuid = uuid,
                token = selectedProfile?.profileToken ?: ""
            )
        ).onEach { responseState ->
            when (responseState) {
                is Resource.Error -> {
                    // Errors are shown only for the first page. A failed later page keeps the
                    // already loaded items and lets load more request the same page again.
                    if (currentPage == 1)
                        // The new default state holds only the error, so any playlist, dialogs or
                        // toast shown before are cleared.
                        _pageState.value = MyPlaylistVideoPageState(
                            error = responseState.errorHandler
                        )
                    else {
                        // For example, if page 3 fails, currentPage drops back to 2, and the next
                        // OnLoadMore raises it to 3 again.
                        currentPage -= 1
                        _pageState.value = _pageState.value.copy(
                            isSubItemLoading = false,
                            hasMoreItem = true
                        )
                    }
                }
                is Resource.Loading -> {
                    // The first page rebuilds the whole state from defaults, so dialogs, toasts
                    // and the selected model are cleared. Later pages set hasMoreItem to false
                    // while loading, which makes the OnLoadMore guard reject further requests
                    // until Success or Error sets it again.
                    if (currentPage == 1) {
                        _pageState.value = MyPlaylistVideoPageState(
                            isLoading = true
                        )
                    } else {
                        _pageState.value = _pageState.value.copy(
                            isSubItemLoading = true,
                            hasShowFetched = false,
                            hasMoreItem = false
                        )
                    }
                }
                is Resource.Success -> {
                    // a full page of 15 items means another page may follow
                    val hasMoreItemFavList =
                        responseState.data?.itemList?.size ?: 0 >= MyPlaylistVideoPageState.PAGING_LIMIT

                    // A first page replaces the whole state. hasMoreItem is false whenever the
                    // response has no data, because a null list counts as size 0.
                    if (currentPage == 1) {
                        _pageState.value = MyPlaylistVideoPageState(
                            playlistModel = responseState.data,
                            hasMoreItem = hasMoreItemFavList,
                        )
                    } else {
                        UtilMethods.logMethod(
                            "itemIdex1234_hasMoreItem",
                            hasMoreItemFavList
                        )

                        // Later pages are appended to the current playlist model's items (a new
                        // list, as itemList is read-only). The copy below, with changed flags, is
                        // what publishes a new state object.
                        _pageState.value.playlistModel = _pageState.value.playlistModel?.let {
                            // If the first page left playlistModel null, let is skipped and the
                            // appended items are dropped.
                            it.copy(itemList = it.itemList + (responseState.data?.itemList ?: arrayListOf()))
                        }
                        // hasMoreItem becomes false once a page returns fewer than PAGING_LIMIT
                        // items. Exactly PAGING_LIMIT items keeps load more enabled, even if the
                        // next page turns out to be empty.
                        _pageState.value = _pageState.value.copy(
                            isSubItemLoading = false,
                            hasMoreItem = hasMoreItemFavList,
                            hasShowFetched = true
                        )
                    }
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Each delete starts its own collection outside dataJob, so a page reload does not cancel a
     * removal that is in progress.
     */
    private fun deletePlaylist(selectedVideoModel: VideoModel?) {
        UtilMethods.logMethod("new12121_old", selectedVideoModel)

        // A null model makes the whole call do nothing, with no progress dialog and no toast.
        selectedVideoModel?.let { videoModel ->
            val removeVideoQuery = RemoveItemFromPlaylistQuery(
                mediaID = videoModel.id,
                playlistID = playlistID,
                token = selectedProfile?.profileToken ?: ""
            )
            removeItemFromPlaylistUseCase(removeVideoQuery).onEach { favEventState ->
                when (favEventState) {
                    is Resource.Error -> _pageState.value = _pageState.value.copy(
                        showProgressDialog = false
                    )
                    is Resource.Loading -> _pageState.value = _pageState.value.copy(
                        showProgressDialog = true
                    )
                    is Resource.Success -> {
                        UtilMethods.logMethod("fav123_", favEventState.data)
                        // Only an explicit true counts as success; a null data or a null flag
                        // falls through to the error branches.
                        if (favEventState.data?.successful == true) {
                            _pageState.value.playlistModel = _pageState.value.playlistModel?.let {
                                // List minus an element removes only the first entry equal to the
                                // selected model, and the list is not reloaded from the server.
                                it.copy(itemList = it.itemList - selectedVideoModel)
                            }
                            _pageState.value = _pageState.value.copy(
                                showProgressDialog = false,
                                toastMessage = R.string.removed_from_playlist,
                            )
                        } else if (favEventState.data?.errorMessage == "INVALID_TOKEN") {
                            // data is non-null here because its errorMessage just compared equal
                            // to a non-null string.
                            errorDialog(favEventState.data!!)
                        } else {
                            // known error codes map to string resources, anything else is shown as is
                            val errorMessage: Any? = when (favEventState.data?.errorMessage) {
                                "ITEM_DELETED" -> R.string.removed_from_playlist
                                "PLAYLIST_NOT_FOUND" -> R.string.str_playlist_not_found
                                "ITEM_NOT_FOUND" -> R.string.str_playlist_item_not_found
                                else -> favEventState.data?.errorMessage

                            }
                            // toastMessage is typed Any? because it holds either an Int
                            // string-resource id or a raw server String, so the UI must handle
                            // both.
                            _pageState.value = _pageState.value.copy(
                                showProgressDialog = false,
                                toastMessage = errorMessage,
                            )
                        }
                        // Every Success result, including the invalid-token case, schedules
                        // toastMessage to be cleared 500 ms later, so each toast value is delivered
                        // once.
                        clearToastState()
                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    /**
     * The profile token is read from the field as it was last set, and a null id skips the request
     * entirely.
     */
    private fun getFullAudioData(id: String?) {
        id?.let {
            val audioQuery = FullAudioQuery.build(
                audioID = id,
                channelUserToken = selectedProfile?.profileToken?:"",
                playlistUUID = uuid
            )
            fullAudioUseCase(audioQuery).onEach { response ->
                when (response) {
                    is Resource.Error -> _pageState.value = _pageState.value.copy(
                        showProgressDialog = false
                    )
                    is Resource.Loading -> _pageState.value = _pageState.value.copy(
                        showProgressDialog = true
                    )
                    is Resource.Success -> {
                        // Each entry of the next-video list gets this playlist's uuid before the
                        // model can reach state through playMedia.
                        response.data?.audio?.nextVideoList?.forEach { videoModel ->
                            videoModel.playListUUID = uuid
                        }
                        _pageState.value = _pageState.value.copy(
                            showProgressDialog = false,
                        )
                        // playMedia suspends inside onEach, so later emissions of this flow wait
                        // until its checks finish.
                        playMedia(response.data)
                    }
                }
            }.launchIn(viewModelScope)

        }
    }

    /**
     * The country code, guest flag and profile are read fresh, and selectedProfile is overwritten.
     * The checks then run in a fixed order and only the first match sets state. For example, an
     * audio whose subscription lock has both earlyAccess and subscribed false shows only the
     * early-access popup.
     */
    private suspend fun playMedia(fullAudioModel: FullAudioModel?) {
        val countryCode = getCountryCodeUseCase().first()
        val isContinueAsGuest = getContinueAsGuestUseCase().first()
        selectedProfile = getSubProfileDataUseCase().first()

        fullAudioModel?.let {
            // Any vip value other than the string 1, including a null audio, counts as free.
            val isFreeAudio = it.audio?.vip != "1"
            val hasProfile = selectedProfile != null

            val isPlayable = isFreeAudio || hasProfile

            val concurrencyCheck = it.audio?.conCurrentWatch
            val isConcurrentConsistent = concurrencyCheck?.successful

            // The concurrency check blocks playback only when it is present; a present check whose
            // successful is false or null shows the random error dialog.
            if (concurrencyCheck != null && isConcurrentConsistent != true) {
                _pageState.value = _pageState.value.copy(
                    isLoading = false,
                    showProgressDialog = false,
                    fullAudioModel = null,
                    showRandomErrorDialog = true,
                    randomErrorMsg = it.audio?.conCurrentWatch?.errorMessage,
                )
            }else if (it.audio?.subscriptionModel != null && it.audio?.subscriptionModel!!.lockLabel && it.audio?.subscriptionModel!!.earlyAccess){
                _pageState.value= _pageState.value.copy(
                    isLoading = false,
                    showProgressDialog = false,
                    fullAudioModel = null,
                    showEarlyAccessPopup = true,
                )
            }
            else if (it.audio?.subscriptionModel != null && it.audio?.subscriptionModel!!.lockLabel && !it.audio?.subscriptionModel!!.subscribed){
                _pageState.value= _pageState.value.copy(
                    isLoading = false,
                    showProgressDialog = false,
                    fullAudioModel = null,
                    showSubscriptionPopup = true,
                )
            }
            else if (!isPlayable && !isContinueAsGuest) {
                _pageState.value = _pageState.value.copy(
                    showProgressDialog = false,
                    showNotLoggedInDialog = !isContinueAsGuest,
                )
            } else if (it.audio?.rentalConfig?.lockLabel == true) {
                _pageState.value = _pageState.value.copy(
                    isLoading = false,
                    showProgressDialog = false,
                    showRentNowPopup = true,
                    selectedRentNowModel = it.audio?.rentalConfig,
                )
            }
            else {
                // The geo check gets both the item's own and its parent's status and blocked
                // countries, together with the user's country code.
                val isValidAudio = checkGeoBlockUseCase.execute(
                    userCountry = countryCode,
                    status = it.audio?.geoStatus,
                    blockedCountries = it.audio?.geoCountries,
                    parentStatus = it.audio?.parent?.geoStatus,
                    parentBlockedCountries = it.audio?.parent?.geoCountries
                )
                // Only a successful geo result publishes the model into fullAudioModel, which is
                // the value that lets the UI start playback.
                if (isValidAudio.successful) {
                    _pageState.value = _pageState.value.copy(
                        showProgressDialog = false,
                        fullAudioModel = it,
                        hasGeoError = false,
                    )
                } else {
                    _pageState.value = _pageState.value.copy(
                        showProgressDialog = false,
                        fullAudioModel = null,
                        hasGeoError = true,
                    )
                }
            }
        }
    }

    private fun errorDialog(authResult: AuthResult) {
        // The comparison ignores case; any other message just hides the progress dialog.
        if (authResult.errorMessage.equals("INVALID_TOKEN", true)) {
            _pageState.value = _pageState.value.copy(
                showProgressDialog = false,
                showInvalidProfileTokenDialog = true
            )
        } else {
            _pageState.value = _pageState.value.copy(
                showProgressDialog = false
            )
        }
    }

    private fun clearToastState() {
        viewModelScope.launch {
            // After 500 ms the toast is cleared from whatever state is current then, so a toast
            // set in the meantime is cleared too.
            delay(500)
            _pageState.value = _pageState.value.copy(
                toastMessage = null
            )
        }
    }
}
