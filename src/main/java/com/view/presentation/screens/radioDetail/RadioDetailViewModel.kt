/*
 * Drives a radio-show detail screen: it loads the show with a paged list of audio clips, turns a
 * tapped clip into a playable model after access checks, and handles favorites, reactions,
 * sharing, playlists and in-app purchases. All results go into one Compose state holder,
 * _pageState, which the UI reads through pageState and changes by calling onEvent. Each request
 * returns a flow of Resource values, and its Loading, Success and Error stages become copies of
 * that state collected in viewModelScope. The sub-profile is read before the first show fetch, and
 * its profileToken, or an empty string, goes into most queries. Paging counters for the audio list
 * and the playlist dialog sit beside the state and must be set before the matching fetch runs.
 */
package com.view.presentation.screens.radioDetail

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.pelmebex.api.common.MangoAnalyticsViewModel
import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.AddItemToPlaylistQuery
import com.pelmebex.api.data.remote.query.AddReactionQuery
import com.pelmebex.api.data.remote.query.AddRemoveFavoriteQuery
import com.pelmebex.api.data.remote.query.CreatePlaylistQuery
import com.pelmebex.api.data.remote.query.FetchAllPlaylistQuery
import com.pelmebex.api.data.remote.query.FullAudioQuery
import com.pelmebex.api.data.remote.query.HandleIAPQuery
import com.pelmebex.api.data.remote.query.RadioShowDetailQuery
import com.pelmebex.api.data.remote.query.RemoveItemFromPlaylistQuery
import com.pelmebex.api.data.remote.query.ShareQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.FullAudioModel
import com.pelmebex.api.domain.models.PlaylistModel
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.domain.models.ShowDetailCatModel
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.api.domain.useCases.AddItemToPlaylistUseCase
import com.pelmebex.api.domain.useCases.AddReactionUseCase
import com.pelmebex.api.domain.useCases.AddRemoveFavoriteUseCase
import com.pelmebex.api.domain.useCases.CheckGeoBlockUseCase
import com.pelmebex.api.domain.useCases.CreatePlaylistUseCase
import com.pelmebex.api.domain.useCases.FetchAllPlaylistUseCase
import com.pelmebex.api.domain.useCases.FullAudioUseCase
import com.pelmebex.api.domain.useCases.GetContinueAsGuestUseCase
import com.pelmebex.api.domain.useCases.GetCountryCodeUseCase
import com.pelmebex.api.domain.useCases.GetSubProfileDataUseCase
import com.pelmebex.api.domain.useCases.GetUserDataUseCase
import com.pelmebex.api.domain.useCases.HandleIAPUseCase
import com.pelmebex.api.domain.useCases.MangoAnalyticsUseCase
import com.pelmebex.api.domain.useCases.RadioShowDetailUseCase
import com.pelmebex.api.domain.useCases.RemoveItemFromPlaylistUseCase
import com.pelmebex.api.domain.useCases.ShareUseCase
import com.pelmebex.api.utils.UtilMethods.logMethod
import com.pelmebex.audioplayer.domain.model.AudioModel
import com.view.MyApplication
import com.view.R
import com.view.presentation.screens.mainActivity.MainActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Takes the show to display from showID, which never changes. seasonID picks a season and is
 * replaced when the user switches season. A non-empty audioID names a clip that is searched for in
 * each loaded page, and after page 1 its full audio data is fetched straight away. The remaining
 * parameters are the use cases that each request goes through.
 */
class RadioDetailViewModel(
    private val showID: String,
    private var seasonID: String = "",
    private var audioID: String = "",
    mangoAnalyticsUseCase: MangoAnalyticsUseCase,
    private val getRadioShowDetailUseCase: RadioShowDetailUseCase,
    private val getSubProfileDataUseCase: GetSubProfileDataUseCase,
    private val addRemoveFavoriteUseCase: AddRemoveFavoriteUseCase,
    private val fullAudioUseCase: FullAudioUseCase,
    private val getCountryCodeUseCase: GetCountryCodeUseCase,
    private val checkGeoBlockUseCase: CheckGeoBlockUseCase,
    private val shareUseCase: ShareUseCase,
    private val addReactionUseCase: AddReactionUseCase,
    private val getContinueAsGuestUseCase: GetContinueAsGuestUseCase,
    private val createPlaylistUseCase: CreatePlaylistUseCase,
    private val fetchAllPlaylistUseCase: FetchAllPlaylistUseCase,
    private val addItemToPlaylistUseCase: AddItemToPlaylistUseCase,
    private val removeItemFromPlaylistUseCase: RemoveItemFromPlaylistUseCase,
    private val handleIAPUseCase: HandleIAPUseCase,
    private val getUserDataUseCase: GetUserDataUseCase,
) : MangoAnalyticsViewModel(mangoAnalyticsUseCase) {


    /**
     * Player metadata from the last prepare or stop event; the code here only stores and logs it.
     */
    private var selectedPlayerMetaData: AudioModel? = null
    /**
     * The current sub-profile, where null means no one is signed in. Favorite, reaction, playlist
     * and purchase events check it before doing anything. getUserData and playMedia both reload
     * it.
     */
    private var selectedProfile: ProfileModel? = null

    /**
     * Every update replaces the value with a data-class copy, so Compose sees a new state object.
     * pageState and _pageState refer to the same holder, so reading through either gives the
     * latest value.
     */
    internal val _pageState = mutableStateOf(RadioDetailPageState())
    val pageState: State<RadioDetailPageState> = _pageState
    /**
     * One-based page of the show's audio list. Page 1 rebuilds the whole state, and higher pages
     * append to the audios already shown.
     */
    private var currentPage = 1
    /**
     * Page of the playlist dialog, sent as a string with a fixed limit of 15. It is reset to 1 on
     * each add-to-playlist click.
     */
    private var playlistCurrentPage = 1
    /**
     * Holds the collection of the latest show-detail request so the next request can cancel it.
     * Without this, a slow earlier page or season could finish last and overwrite newer data.
     */
    private var showDetailJob: Job? = null


    /**
     * The first load goes through getUserData, so the profile token is known before the show query
     * is built.
     */
    init {
        logMethod("audio1234_", "RadioDetailViewModel")
        getUserData()
    }

    /**
     * Single entry point for UI events. Object events are compared with == and data-carrying
     * events with is, in one if/else chain, so at most one branch runs per event. Actions that
     * need a sign-in set showNotLoggedInDialog when selectedProfile is null instead of calling the
     * server.
     */
    fun onEvent(event: RadioDetailPageEvent) {

        // A favorite toggle without a signed-in profile only opens the not-logged-in dialog.
        if (event is RadioDetailPageEvent.OnFavoriteClicked) {
            if (selectedProfile == null)
                _pageState.value = pageState.value.copy(showNotLoggedInDialog = true)
            else
                addRemoveFavorite(event.showDetailModel.cat)

        } else if (event == RadioDetailPageEvent.OnNotLoggedInDialogClicked) {
            _pageState.value = _pageState.value.copy(showNotLoggedInDialog = false)

        } else if (event == RadioDetailPageEvent.OnRetryClick) {
            getUserData()
        } else if (event is RadioDetailPageEvent.OnShareClicked) {
            fetchSharableLink(event.videoModel)

        } else if (event is RadioDetailPageEvent.OnAudioClicked) {
            // The tapped clip is stored first and its id is then read back from the state. A clip
            // with a null id is shown as selected, but getFullAudioData then does nothing.
            _pageState.value =
                _pageState.value.copy(selectedAudioModel = event.selectedAudioClip)
            getFullAudioData(_pageState.value.selectedAudioModel?.id)

        } else if (event is RadioDetailPageEvent.OnPreparedAudioPlayer) {
            selectedPlayerMetaData = event.playerMetaData
            logMethod("audioAnalytics1234e_prepare", selectedPlayerMetaData)

        } else if (event is RadioDetailPageEvent.OnStopAudioMedia) {
            selectedPlayerMetaData = event.playerMetaData
            logMethod("audioAnalytics1234e_stop", selectedPlayerMetaData)
            // Clears fullAudioModel when playback stops. playMedia sets it only after every access
            // check passes.
            _pageState.value = _pageState.value.copy(fullAudioModel = null)
        } else if (event is RadioDetailPageEvent.OnShowShareClicked) {
            fetchSharableLink()

        } else if (event == RadioDetailPageEvent.OnLoadMoreCLiked) {
            // The page is advanced before the request. The request's Loading state marks
            // load-more, and a failed page steps the number back so it is requested again.
            currentPage++
            getShowDetail()

        } else if (event is RadioDetailPageEvent.OnSeasonChanged) {
            // A season switch restarts paging at 1. A null season model sends an empty seasonID,
            // and the Success handler then picks the show's defaultSeason.
            currentPage = 1
            seasonID = event.seasonModel?.id ?: ""
            getShowDetail()
        } else if (event == RadioDetailPageEvent.OnActivityPaused) {
        } else if (event == RadioDetailPageEvent.OnActivityResumed) {
            // Resuming resets shareModel to null; the next successful share request sets it again.
            _pageState.value = _pageState.value.copy(shareModel = null)
        } else if (event == RadioDetailPageEvent.OnNotAllowedInCountryDialogClosed) {
            _pageState.value = _pageState.value.copy(hasGeoError = false)

        } else if (event == RadioDetailPageEvent.OnInvalidProfileDialogCLicked) {
            _pageState.value = _pageState.value.copy(showInvalidProfileTokenDialog = false)

        } else if (event is RadioDetailPageEvent.OnReactionClicked) {
            if (selectedProfile == null)
                _pageState.value = pageState.value.copy(showNotLoggedInDialog = true)
            else
                addReaction(event.reactionType, event.showDetailModel.cat)

        } else if (event is RadioDetailPageEvent.OnRentNowPopupVisibilityChanged) {
            _pageState.value = _pageState.value.copy(
                showRentNowPopup = event.shouldVisible,
                selectedRentNowModel = event.selectedRentNowModel
            )

        } else if (event == RadioDetailPageEvent.OnRandomErrorDialogButtonClicked) {
            viewModelScope.launch {
                _pageState.value = _pageState.value.copy(showRandomErrorDialog = false)
            }

        } else if (event is RadioDetailPageEvent.OnAddPlaylistClicked) {
            // The playlist page is reset, and the tapped audio stored, before the sign-in check.
            // That stored audio's id is the itemID that fetchAllPlaylist sends.
            playlistCurrentPage = 1
            _pageState.value = _pageState.value.copy(
                selectedPlaylistModel = event.videoModel
            )
            if (selectedProfile == null)
                _pageState.value = pageState.value.copy(showNotLoggedInDialog = true)
            else
                fetchAllPlaylist()
        } else if (event == RadioDetailPageEvent.OnClosePlaylistDialog) {
            _pageState.value = _pageState.value.copy(
                showPlaylistDialog = false
            )
        } else if (event is RadioDetailPageEvent.OnCreatePlaylistClicked) {
            createPlaylist(event.videoModel, event.title)
        } else if (event is RadioDetailPageEvent.OnPlaylistItemClicked) {
            // shouldAdd chooses between adding the audio to the tapped playlist and removing it.
            if (event.shouldAdd)
                addItemToPlaylist(event.videoModel, event.playlistModel)
            else
                deleteItemFromPlaylist(event.videoModel, event.playlistModel)
        } else if (event == RadioDetailPageEvent.OnLoadMorePlaylist) {
            // Both flags are set by fetchAllPlaylist: a Loading stage sets isPlaylistHasMore to
            // false, so repeated scroll events cannot advance the page twice while a request is
            // running. For example, a page of 15 items keeps paging on, and a page of 7 turns it
            // off.
            if (pageState.value.isPlaylistHasMore && !pageState.value.isPlaylistLoadMoreLoading) {
                playlistCurrentPage++
                fetchAllPlaylist()
            }

        } else if (event == RadioDetailPageEvent.OnPlaylistUpdatedFromPlayer) {
            // need to update updated playlist & audios user data on return
            updatedFullAudioModelFromPlayer?.let { updatedFullAudioModelFromPlayer ->
                _pageState.value = pageState.value.copy(
                    showModel = pageState.value.showModel?.copy(audios = pageState.value.showModel?.audios?.map { audio ->
                        if (audio.id == updatedFullAudioModelFromPlayer.audio?.id) {
                            // Only the audio whose id matches the player's audio has its
                            // playlistList replaced. A null list from the player becomes an empty
                            // one, and other audios are kept as they were.
                            audio.copy(
                                playlistList = updatedFullAudioModelFromPlayer.audio?.playlistList
                                    ?: arrayListOf()
                            )
                        } else
                            audio
                    }?.toMutableList() ?: arrayListOf())
                )
            }
            // Cleared after it is applied, so a later event of the same kind finds nothing to
            // merge.
            updatedFullAudioModelFromPlayer = null

        } else if (event is RadioDetailPageEvent.OnPurchaseItemButtonCLick) {
            // Purchasing needs a signed-in profile. Without one, only the not-logged-in dialog
            // opens.
            if (selectedProfile == null)
                _pageState.value = pageState.value.copy(showNotLoggedInDialog = true)
            else
                onPurchaseClicked(event.productID, event.model)
        } else if (event is RadioDetailPageEvent.OnPurchaseCompleted) {
            // The loading-only callback just shows the loader. The final callback hides it and
            // clears openPurchaseDialog before reporting a successful purchase.
            if (event.isLoading) {
                _pageState.value = pageState.value.copy(showProgressDialog = true)
            } else {
                // on purchase completed
                logMethod("okhttp123_", "OnPurchaseCompleted")
                _pageState.value = pageState.value.copy(showProgressDialog = false, openPurchaseDialog = false)
                logMethod("okhttp123_isSuccess", event.success)
                if (event.success) {
                    logMethod("okhttp123_rentInfo", pageState.value.selectedPurchaseModel)
                    // handleIAPAPI runs only if onPurchaseClicked stored a rent model. The
                    // currency comes from the product details stored at that time, and is null
                    // when none were stored.
                    pageState.value.selectedPurchaseModel?.let { rentInfoModel ->
                        viewModelScope.launch {
                            handleIAPAPI(
                                event.purchase,
                                rentInfoModel,
                                pageState.value.selectedProductDetail?.oneTimePurchaseOfferDetails?.priceCurrencyCode
                            )
                        }
                    }
                }
            }
        } else if (event is RadioDetailPageEvent.OnPurchaseSuccessDialogVisibilityChange) {
            // The result dialog always closes. With shouldLoadData set, showModel is cleared and
            // paging restarts at 1, so the reload's Loading stage shows the full-page loader
            // instead of the season-change loader.
            _pageState.value = _pageState.value.copy(
                showIAPResultDialog = null,
            )
            if (event.shouldLoadData) {
                currentPage = 1
                _pageState.value = _pageState.value.copy(
                    showModel = null
                )
                getUserData()
            }
        } else if (event is RadioDetailPageEvent.OnSubscriptionPopupVisibilityChanged) {
            // The subscription and early-access popups are shown or hidden together, using the
            // same flag.
            _pageState.value = _pageState.value.copy(
                showSubscriptionPopup = event.shouldVisible,
                showEarlyAccessPopup = event.shouldVisible
            )
        }
    }

    /**
     * Reads only the first value of the sub-profile flow and then fetches the show. Running the
     * two in this order inside one coroutine means the query uses the fresh profile token.
     */
    private fun getUserData() {
        viewModelScope.launch {
            selectedProfile = getSubProfileDataUseCase.invoke().first()
            getShowDetail()
        }
    }


    private fun getShowDetail() {
        // Page and limit are sent as strings. An empty seasonID or token is sent as it is when no
        // season is chosen or no profile exists.
        val query = RadioShowDetailQuery.build(showID,
            currentPage.toString(),
            RadioDetailPageState.PAGING_LIMIT.toString(),
            seasonID = seasonID,
            channelUserToken = selectedProfile?.profileToken ?: "")

        // Cancels the previous collection, so its later emissions are dropped before the new
        // request starts.
        showDetailJob?.cancel()
        showDetailJob = getRadioShowDetailUseCase.invoke(query).onEach { resource ->
            when (resource) {
                is Resource.Success -> {
                    if (currentPage == 1) {
                        // The season is matched by the stored seasonID, or by the show's
                        // defaultSeason when seasonID is empty. It is null when the show has no
                        // seasons or nothing matches.
                        val selectedSeason = resource.data?.seasons?.let {
                            if (seasonID.isNotEmpty()) {
                                it.firstOrNull { it.id == seasonID }
                            } else {
                                it.firstOrNull { it.id == resource.data?.defaultSeason }
                            }
                        }
                        // A full page counts as possibly having more. For example, with
                        // PAGING_LIMIT audios returned, hasMoreItem is true. One audio fewer makes
                        // it false, and OnLoadMoreCLiked requests then stop.
                        val isHasMore = (resource.data?.audios?.size ?: 0) >= RadioDetailPageState.PAGING_LIMIT
                        val selectedAudio: VideoModel? = if (audioID.isNotEmpty()) {
                            resource.data?.audios?.firstOrNull {
                                it.id == audioID
                            }
                        } else {
                            null
                        }
                        // A new state object, not a copy, so any open dialog, playlist list, share
                        // model or error from before is dropped on a page-1 load.
                        _pageState.value = RadioDetailPageState(
                            isLoading = false,
                            showModel = resource.data,
                            selectedSeasonModel = selectedSeason,
                            isSeasonChangeLoading = false,
                            hasMoreItem = isHasMore,
                            selectedAudioModel = selectedAudio
                        )
                        // Opening a given clip happens only after page 1, and uses audioID
                        // directly, even if the clip was not in that page.
                        if (audioID.isNotEmpty()) {
                            getFullAudioData(audioID)
                        }
                    } else {
                        // The same full-page test as page 1, worked out for each new page on its
                        // own.
                        val isHasMore = (resource.data?.audios?.size ?: 0) >= RadioDetailPageState.PAGING_LIMIT
                        // Later pages set videoNextPage on the existing showModel in place; the copy
                        // below publishes it with this page's audios appended.
                        pageState.value.showModel?.videoNextPage = resource.data?.videoNextPage ?: true
                        // The clip is searched only in the newly loaded page. If audioID was on an
                        // earlier page, selectedAudioModel becomes null.
                        val selectedAudio: VideoModel? = if (audioID.isNotEmpty()) {
                            resource.data?.audios?.firstOrNull {
                                it.id == audioID
                            }
                        } else {
                            null
                        }
                        _pageState.value = pageState.value.copy(
                            showModel = pageState.value.showModel?.let {
                                // The new page's audios go after the existing ones. A null page
                                // adds nothing, and a null showModel stays null.
                                it.copy(audios = it.audios + (resource.data?.audios ?: listOf()))
                            },
                            isLoadMoreLoading = false,
                            hasMoreItem = isHasMore,
                            selectedAudioModel = selectedAudio
                        )
                    }
                }

                is Resource.Error -> {
                    // A page-1 error replaces the state with just the error handler. A load-more
                    // error keeps the loaded items, stops the loaders and steps the page back.
                    if (currentPage == 1) {
                        _pageState.value =
                            RadioDetailPageState(error = resource.errorHandler)

                    } else {
                        currentPage--
                        _pageState.value = pageState.value.copy(
                            isSeasonChangeLoading = false,
                            isLoadMoreLoading = false,
                        )
                    }
                }

                is Resource.Loading -> {
                    if (currentPage == 1) {
                        // On page 1, a null showModel means a first load or full reload and shows
                        // the full-page loader. Otherwise the data stays on screen with the
                        // season-change loader over it.
                        if (pageState.value.showModel == null) {
                            _pageState.value =
                                RadioDetailPageState(isLoading = true)
                        } else {
                            _pageState.value =
                                pageState.value.copy(isSeasonChangeLoading = true)
                        }

                    } else {
                        // Pages after the first only turn on the bottom loader and keep the list
                        // on screen.
                        _pageState.value = pageState.value.copy(isLoadMoreLoading = true)
                    }
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Fetches the full data of one clip and passes a successful result to playMedia. Unlike the
     * show request, this collection is not cancelled, so two quick taps each run their own request
     * and each success calls playMedia.
     */
    private fun getFullAudioData(selectedAudioID: String?) {
        if (selectedAudioID != null) {
            val query = FullAudioQuery.build(
                selectedAudioID,
                channelUserToken = selectedProfile?.profileToken ?: ""
            )
            fullAudioUseCase.invoke(query).onEach { resource ->
                when (resource) {
                    is Resource.Success -> {
                        // showProgressDialog is cleared before playMedia runs, and playMedia may set
                        // popup state on top of that.
                        _pageState.value = pageState.value.copy(
                            showProgressDialog = false,
                        )
                        playMedia(resource.data)
                    }

                    is Resource.Error -> {
                        _pageState.value = pageState.value.copy(
                            showProgressDialog = false,
                        )
                    }

                    is Resource.Loading -> {
                        // The progress dialog covers the screen until Success or Error clears it.
                        _pageState.value = pageState.value.copy(showProgressDialog = true)
                    }
                }
            }.launchIn(viewModelScope)
        }
    }


    /**
     * Toggles the show's favorite state. The query carries no add or remove flag, so the direction
     * is worked out from favID only after the server reports success.
     */
    private fun addRemoveFavorite(showDetailModel: ShowDetailCatModel?) {
        logMethod("new12121_old", showDetailModel)
        if (showDetailModel != null) {
            // Sends a fixed key string with the show model's id and the profile token.
            val query = AddRemoveFavoriteQuery(
                "category_id",
                showDetailModel.id,
                token = selectedProfile?.profileToken ?: ""
            )

            addRemoveFavoriteUseCase.invoke(query).onEach { resource ->
                when (resource) {
                    is Resource.Success -> {
                        logMethod("fav123_", resource.data)
                        resource.data?.let {
                            if (it.successful) {
                                // A non-empty favID means the show was a favorite. For example,
                                // favID equal to the id becomes an empty string, and the id leaves
                                // MainActivity.mutableLikedIDList. An empty favID takes the id and
                                // the id is added to that list.
                                if (showDetailModel.favID.isNotEmpty()) {
                                    showDetailModel.favID = ""// meaning we removed from favorite
                                    MainActivity.mutableLikedIDList.remove(showDetailModel.id)
                                } else {
                                    showDetailModel.favID = showDetailModel.id
                                    MainActivity.mutableLikedIDList.add(showDetailModel.id)
                                }
                                // The model was changed in place, so it is placed into a copied
                                // showModel to publish the change.
                                _pageState.value = pageState.value.copy(
                                    showProgressDialog = false,
                                    updateSubProperty = true,
                                    showModel = pageState.value.showModel?.copy(
                                        cat = showDetailModel
                                    )
                                )
                            } else {
                                // A reply with successful false goes to errorDialog, which either
                                // hides the loader or shows the invalid-token dialog.
                                errorDialog(it)
                            }
                        }
                    }

                    is Resource.Error -> {
                        _pageState.value = pageState.value.copy(
                            showProgressDialog = false,
                            updateSubProperty = false,
                        )
                    }

                    is Resource.Loading -> {
                        _pageState.value = pageState.value.copy(showProgressDialog = true)
                    }
                }
            }.launchIn(viewModelScope)
        }
    }


    /**
     * Decides whether a fetched clip may play. Country code and guest flag are read, and the
     * profile is reloaded, on every call. The checks run in a fixed order: concurrent-watch limit,
     * sign-in for vip clips, rental lock, early access, subscription, then geo-blocking. The first
     * one that fails chooses the popup shown, and only when all pass is fullAudioModel set. A null
     * model leaves the state untouched.
     */
    private suspend fun playMedia(selectedAudioModel: FullAudioModel?) {
        val userSelectedCountryCode = getCountryCodeUseCase.invoke().first()
        val isGuestUser = getContinueAsGuestUseCase.invoke().first()
        selectedProfile = getSubProfileDataUseCase.invoke().first()
        if (selectedAudioModel != null) {


            val isLoggedIn = selectedProfile != null
            // Blocked only when vip is exactly the string "1" and no profile exists. For example,
            // vip "1" with a profile, or vip "0" without one, is allowed.
            val isAudioAllowedToStream = !(selectedAudioModel.audio?.vip == "1" && !isLoggedIn)

            val currentWatch = selectedAudioModel.audio?.conCurrentWatch
            // A missing concurrent-watch result passes this check. Only an explicit unsuccessful
            // one shows its error message in the error dialog and stops here.
            if (currentWatch != null && !currentWatch.successful) {
                _pageState.value = pageState.value.copy(
                    isLoading = false,
                    showProgressDialog = false,
                    fullAudioModel = null,
                    showRandomErrorDialog = true,
                    randomErrorMsg = selectedAudioModel.audio?.conCurrentWatch?.errorMessage
                )
                return
            }
            when {
                (!isAudioAllowedToStream && !isGuestUser) -> {
                    // Guest users skip this branch even for a blocked vip clip and go on to the
                    // later checks.
                    _pageState.value = pageState.value.copy(showNotLoggedInDialog = true, showProgressDialog = false)
                }

                // Any rental lock on the clip stops playback and opens the rent popup.
                selectedAudioModel.audio?.rentalConfig?.lockLabel == true -> {
                    // Picks the rent model from the first source that fits: the clip's own config
                    // of type "aod", then the selected season's of type "season", then the show's
                    // cat config, then its genre config. When none fits, the popup opens with a
                    // null model.
                    val rentalConfig =
                        selectedAudioModel.audio?.rentalConfig.takeIf { it?.lockLabel == true && it.rentInfo?.type == "aod" }
                            ?: pageState.value.selectedSeasonModel?.rentalConfig.takeIf { it?.lockLabel == true && it?.rentInfo?.type == "season" }
                            ?: pageState.value.showModel?.cat?.rentalConfig.takeIf { it?.lockLabel == true && it?.rentInfo != null }
                            ?: pageState.value.showModel?.cat?.rentalConfigGenre.takeIf { it?.lockLabel == true && it?.rentInfo != null }
                    _pageState.value =
                        pageState.value.copy(
                            isLoading = false,
                            showProgressDialog = false,
                            showRentNowPopup = true,
                            selectedRentNowModel = rentalConfig
                        )
                }

                // Early access is checked before the general subscription lock, so a locked
                // early-access clip always opens the early-access popup.
                selectedAudioModel.audio?.subscriptionModel?.lockLabel == true && selectedAudioModel.audio?.subscriptionModel?.earlyAccess == true -> {
                    _pageState.value = pageState.value.copy(
                        isLoading = false,
                        showProgressDialog = false,
                        fullAudioModel = null,
                        showEarlyAccessPopup = true
                    )
                }

                // A subscription-locked clip the user is not subscribed to opens the subscription
                // popup and clears any playable model.
                selectedAudioModel.audio?.subscriptionModel?.lockLabel == true && !selectedAudioModel.audio?.subscriptionModel?.subscribed!! -> {
                    _pageState.value = pageState.value.copy(
                        isLoading = false,
                        showProgressDialog = false,
                        fullAudioModel = null,
                        showSubscriptionPopup = true
                    )
                }

                // Geo-blocking is checked last, passing the clip's status and blocked countries
                // together with its parent's.
                !checkGeoBlockUseCase.execute(
                    userCountry = userSelectedCountryCode,
                    status = selectedAudioModel.audio?.geoStatus,
                    blockedCountries = selectedAudioModel.audio?.geoCountries,
                    parentStatus = selectedAudioModel.audio?.parent?.geoStatus,
                    parentBlockedCountries = selectedAudioModel.audio?.parent?.geoCountries).successful -> {
                    _pageState.value =
                        pageState.value.copy(
                            showProgressDialog = false,
                            fullAudioModel = null,
                            hasGeoError = true
                        )
                }

                else -> {
                    // The only branch that hands the clip to the player, and it also clears any
                    // earlier geo error.
                    _pageState.value = pageState.value.copy(
                        showProgressDialog = false,
                        fullAudioModel = selectedAudioModel,
                        hasGeoError = false
                    )
                }
            }
        }
    }


    /**
     * Requests a share link for the whole show, using the cat id, the titleAr title, or an empty
     * string for either, and the radio-show share type. Only Success changes the state, so a
     * failed request leaves shareModel as it was.
     */
    private fun fetchSharableLink(selectedVideoModel: VideoModel? = null) {
        val id = pageState.value.showModel?.cat?.id ?: ""
        val title = pageState.value.showModel?.cat?.titleAr ?: ""

        val request = ShareQuery(id, title, ShareQuery.ShareType.RADIO_SHOW)

        shareUseCase.invoke(request).onEach { resource ->
            if (resource is Resource.Success) {
                _pageState.value = pageState.value.copy(shareModel = resource.data)
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Compares errorMessage with INVALID_TOKEN ignoring case. A match hides the loader, closes the
     * playlist dialog and shows the invalid-profile dialog. Any other error only hides the loader.
     */
    private fun errorDialog(it: AuthResult) {
        if (it.errorMessage != null && it.errorMessage.equals(
                "INVALID_TOKEN",
                true
            )
        ) {
            _pageState.value = pageState.value.copy(
                showProgressDialog = false,
                showInvalidProfileTokenDialog = true,
                showPlaylistDialog = false,
            )

        } else {
            _pageState.value = pageState.value.copy(
                showProgressDialog = false
            )
        }
    }


    /**
     * Sends a reaction for the selected season's id, or an empty string when no season is
     * selected, not for the show model passed in. That model is still the one updated after
     * success.
     */
    private fun addReaction(
        reactionType: AddReactionQuery.ReactionType,
        showDetailModel: ShowDetailCatModel?,
    ) {
        if (showDetailModel != null) {
            val query = AddReactionQuery.build(
                pageState.value.selectedSeasonModel?.id ?: "",
                reactionType,
                apiToken = selectedProfile?.profileToken ?: ""
            )

            addReactionUseCase.invoke(query).onEach { resource ->
                when (resource) {
                    is Resource.Success -> {
                        logMethod("fav123_", resource.data)
                        resource.data?.let {
                            if (it.successful) {
                                // Sending the reaction already stored removes it locally, and any
                                // other reaction replaces it. For example, a stored "like" plus
                                // another "like" becomes an empty string.
                                if (showDetailModel.showReaction == reactionType.type) {
                                    showDetailModel.showReaction =
                                        ""// meaning we removed the reaction
                                } else {
                                    showDetailModel.showReaction = reactionType.type
                                }
                                // The changed model is published through a copied showModel, the
                                // same way addRemoveFavorite does it.
                                _pageState.value = pageState.value.copy(
                                    showProgressDialog = false,
                                    updateSubProperty = true,
                                    showModel = pageState.value.showModel?.copy(
                                        cat = showDetailModel
                                    )
                                )
                            } else {
                                errorDialog(it)
                            }
                        }
                    }

                    is Resource.Error -> {
                        _pageState.value = pageState.value.copy(
                            showProgressDialog = false,
                            updateSubProperty = false,
                        )
                    }

                    is Resource.Loading -> {
                        _pageState.value = pageState.value.copy(showProgressDialog = true)
                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    /**
     * Loads one page of the user's audio playlists for the selected audio, doing nothing without a
     * profile. The number 15 is both the requested limit and the test for whether another page may
     * exist.
     */
    private fun fetchAllPlaylist() {
        selectedProfile?.let { selectedProfileModel ->
            val fetchPlaylistsQuery = FetchAllPlaylistQuery.build(
                limit = "15",
                page = "$playlistCurrentPage",
                type = "audios",
                token = selectedProfileModel.profileToken ?: "",
                itemID = pageState.value.selectedPlaylistModel?.id ?: ""
            )

            fetchAllPlaylistUseCase.invoke(fetchPlaylistsQuery).onEach { resource ->
                when (resource) {
                    is Resource.Success -> {
                        // The first page replaces the list and opens the dialog. For example, 15
                        // results leave load-more on, and 14 turn it off.
                        if (playlistCurrentPage == 1) {
                            _pageState.value = pageState.value.copy(
                                showProgressDialog = false,
                                playlistItems = resource.data?.toMutableList(),
                                showPlaylistDialog = true,
                                isPlaylistHasMore = resource.data?.isNotEmpty() == true && ((resource.data?.size
                                    ?: 0) >= 15),
                            )

                        } else {
                            // Later pages are appended to a new list copied from the current
                            // items, so the earlier list object is not changed.
                            val items = arrayListOf<PlaylistModel>()
                            items.addAll(pageState.value.playlistItems ?: listOf())
                            items.addAll(resource.data ?: listOf())
                            _pageState.value = pageState.value.copy(
                                showProgressDialog = false,
                                playlistItems = items.toMutableList(),
                                showPlaylistDialog = true,
                                isPlaylistHasMore = resource.data?.isNotEmpty() == true && ((resource.data?.size
                                    ?: 0) >= 15),
                                isPlaylistLoadMoreLoading = false,
                            )
                        }
                    }

                    is Resource.Error -> {
                        // A failed first page just hides the loader and leaves the dialog closed,
                        // if it was closed.
                        if (playlistCurrentPage == 1) {
                            _pageState.value = pageState.value.copy(
                                showProgressDialog = false
                            )
                        } else {
                            // A failed later page ends paging for this dialog. playlistCurrentPage
                            // is not stepped back here, unlike the show's currentPage.
                            _pageState.value = pageState.value.copy(
                                isPlaylistLoadMoreLoading = false,
                                isPlaylistHasMore = false,
                            )
                        }
                    }

                    is Resource.Loading -> {
                        if (playlistCurrentPage == 1) {
                            // Turning isPlaylistHasMore off during Loading blocks
                            // OnLoadMorePlaylist until Success sets it again.
                            _pageState.value = pageState.value.copy(showProgressDialog = true, isPlaylistHasMore = false)
                        } else {
                            _pageState.value = pageState.value.copy(
                                isPlaylistLoadMoreLoading = true,
                                isPlaylistHasMore = false
                            )
                        }
                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    /**
     * Creates a playlist with the given title (empty when null) containing the given audio.
     * Success closes the dialog. INVALID_TOKEN goes to errorDialog, and other failures keep the
     * dialog open with a toast.
     */
    private fun createPlaylist(videoModel: VideoModel?, title: String?) {
        if (videoModel != null) {
            val query = CreatePlaylistQuery(
                videoModel.id,
                "audios",
                title ?: "",
                token = selectedProfile?.profileToken ?: ""
            )
            createPlaylistUseCase.invoke(query).onEach { resource ->
                when (resource) {
                    is Resource.Success -> {
                        // item data
                        resource.data?.let { authResult ->
                            if (authResult.successful) {
                                // After a playlist is created, the new playlist is added to the
                                // audio's playlist list. Other playlists it was in are kept in
                                // the local model.
                                _pageState.value = pageState.value.copy(
                                    isSavePlaylistLoading = false,
                                    showPlaylistDialog = false,
                                    toastMessage = R.string.playlist_added,
                                    showModel = pageState.value.showModel?.copy(
                                        audios = pageState.value.showModel?.audios?.map { audio ->
                                            if (audio.id == videoModel.id) {
                                                audio.copy(
                                                    playlistList = audio.playlistList.toMutableList().apply {
                                                        // The playlist returned by the server is appended to
                                                        // the matching audio's list. Nothing is added when
                                                        // the server returns none.
                                                        authResult.playlistModel?.let { it1 ->
                                                            add(
                                                                it1
                                                            )
                                                        }
                                                    },
                                                )

                                            } else {
                                                audio
                                            }
                                        }?.toMutableList() ?: arrayListOf()

                                    )
                                )

                            } else if (authResult.errorMessage == "INVALID_TOKEN") {
                                errorDialog(authResult)
                            } else {
                                // show toast message which is coming from remote
                                _pageState.value = pageState.value.copy(
                                    isSavePlaylistLoading = false,
                                    showPlaylistDialog = true,
                                    toastMessage = if (authResult.errorMessage == "MAX_PLAYLIST_REACHED") {
                                        // Only MAX_PLAYLIST_REACHED is turned into a string
                                        // resource; any other server message becomes the toast as
                                        // it is.
                                        R.string.str_max_playlist_limit_reached
                                    } else {
                                        authResult.errorMessage
                                    }
                                )
                            }
                            // Runs after each success reply, including INVALID_TOKEN, so a toast
                            // set here is cleared 500 ms later.
                            clearToastState()
                        }
                    }

                    is Resource.Error -> {
                        _pageState.value = pageState.value.copy(
                            isSavePlaylistLoading = false,
                        )
                    }

                    is Resource.Loading -> {
                        _pageState.value = pageState.value.copy(isSavePlaylistLoading = true)
                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    /**
     * Adds the audio to a playlist. The server's result code comes in errorMessage even on
     * success, and it picks the toast text shown on the tapped playlist row. Every other row's
     * toastMsg is cleared, so at most one row shows a message.
     */
    private fun addItemToPlaylist(videoModel: VideoModel?, selectedPlaylistModel: PlaylistModel) {
        if (videoModel != null) {
            val addPlaylistItemsQuery = AddItemToPlaylistQuery(
                videoModel.id,
                selectedPlaylistModel.id,
                token = selectedProfile?.profileToken ?: ""
            )
            addItemToPlaylistUseCase.invoke(addPlaylistItemsQuery).onEach { resource ->
                when (resource) {
                    is Resource.Success -> {
                        // item data
                        resource.data?.let { authResult ->
                            if (authResult.errorMessage == "INVALID_TOKEN") {
                                errorDialog(authResult)
                            } else {

                                val newPlaylistItems =
                                    pageState.value.playlistItems?.map { playlistItem ->
                                        logMethod("toast1234_item", playlistItem.id)
                                        logMethod(
                                            "toast1234_playlistModel",
                                            selectedPlaylistModel.id
                                        )
                                        logMethod(
                                            "toast1234_errorMessage",
                                            authResult.errorMessage
                                        )

                                        // The toast is set only on the tapped row, matched by
                                        // playlist id.
                                        if (playlistItem.id == selectedPlaylistModel.id) {
                                            playlistItem.copy(
                                                toastMsg = when (authResult.errorMessage) {
                                                    "ITEM_ALREADY_EXIST" -> {
                                                        R.string.str_playlist_item_already_added
                                                    }

                                                    "ITEM_ADDED" -> {
                                                        R.string.added_to_playlist
                                                    }

                                                    "PLAYLIST_NOT_FOUND" -> {
                                                        R.string.str_playlist_not_found
                                                    }

                                                    "ITEM_NOT_FOUND" -> {
                                                        R.string.str_playlist_item_not_found
                                                    }

                                                    else -> {
                                                        // An unknown or null code shows the same text as
                                                        // ITEM_ADDED.
                                                        R.string.added_to_playlist
                                                    }
                                                }
                                            )
                                        } else {
                                            playlistItem.copy(toastMsg = null)
                                        }
                                    }?.toMutableList()
                                // The audio's local playlist list is updated in the same state
                                // copy as the dialog rows, so both change together.
                                _pageState.value = pageState.value.copy(
                                    playlistItems = newPlaylistItems,
                                    showModel = pageState.value.showModel?.copy(audios = pageState.value.showModel?.audios?.map { audio ->
                                        if (audio.id == videoModel.id && authResult.errorMessage !in listOf("PLAYLIST_NOT_FOUND", "ITEM_NOT_FOUND") && audio.playlistList.none { it.id == selectedPlaylistModel.id }) {
                                            // The entry is appended to a copy of the audio's list
                                            // unless it is there already or the server reports
                                            // the playlist or item was not found.
                                            audio.copy(
                                                playlistList = audio.playlistList + PlaylistModel(
                                                    id = selectedPlaylistModel.id,
                                                    title = selectedPlaylistModel.title
                                                )
                                            )
                                        } else {
                                            audio
                                        }
                                    }?.toMutableList() ?: arrayListOf()),
                                    showProgressDialog = false,
                                    showPlaylistDialog = true
                                )
                            }
                        }
                    }

                    is Resource.Error -> {
                        _pageState.value = pageState.value.copy(
                            showProgressDialog = false,
                        )
                    }

                    is Resource.Loading -> {
                        _pageState.value = pageState.value.copy(showProgressDialog = true)
                    }
                }
            }.launchIn(viewModelScope)
        }
    }


    /**
     * Removes the audio from a playlist. Result codes pick the tapped row's toast, as in
     * addItemToPlaylist, and every reply except INVALID_TOKEN removes the playlist from the
     * audio's local list.
     */
    private fun deleteItemFromPlaylist(
        videoModel: VideoModel?,
        selectedPlaylistModel: PlaylistModel,
    ) {
        logMethod("new12121_old", videoModel)
        if (videoModel != null) {
            val query = RemoveItemFromPlaylistQuery(
                videoModel.id,
                selectedPlaylistModel.id,
                token = selectedProfile?.profileToken ?: ""
            )

            removeItemFromPlaylistUseCase.invoke(query).onEach { resource ->
                when (resource) {
                    is Resource.Success -> {
                        logMethod("fav123_", resource.data)
                        resource.data?.let { authResult ->

                            if (authResult.errorMessage == "INVALID_TOKEN") {
                                errorDialog(authResult)
                            } else {
                                val newPlaylistItems =
                                    pageState.value.playlistItems?.map { playlistItem ->
                                        logMethod("toast1234_item", playlistItem.id)
                                        logMethod(
                                            "toast1234_playlistModel",
                                            selectedPlaylistModel.id
                                        )
                                        logMethod(
                                            "toast1234_errorMessage",
                                            authResult.errorMessage
                                        )
                                        if (playlistItem.id == selectedPlaylistModel.id) {
                                            playlistItem.copy(
                                                toastMsg = when (authResult.errorMessage) {


                                                    "ITEM_NOT_FOUND" -> {
                                                        R.string.str_playlist_item_not_found
                                                    }

                                                    "PLAYLIST_NOT_FOUND" -> {
                                                        R.string.str_playlist_not_found
                                                    }

                                                    else -> {
                                                        R.string.removed_from_playlist
                                                    }
                                                }
                                            )
                                        } else {
                                            playlistItem.copy(toastMsg = null)
                                        }
                                    }?.toMutableList()

                                _pageState.value = pageState.value.copy(

                                    playlistItems = newPlaylistItems,
                                    showModel = pageState.value.showModel?.copy(audios = pageState.value.showModel?.audios?.map { audio ->
                                        if (audio.id == videoModel.id) {
                                            val playlistList =
                                                audio.playlistList.toMutableList()
                                            logMethod("selected123_playlist", playlistList.size)
                                            // The last entry with the playlist's id is removed, so
                                            // a list holding that id twice keeps one copy.
                                            val targetPlaylistModel =
                                                playlistList.lastOrNull {
                                                    it.id == selectedPlaylistModel.id
                                                }
                                            logMethod("selected123_", targetPlaylistModel)
                                            if (targetPlaylistModel != null)
                                                playlistList.remove(targetPlaylistModel)
                                            logMethod("selected123_playlist11", playlistList.size)

                                            audio.copy(playlistList = playlistList)
                                        } else {
                                            audio
                                        }
                                    }?.toMutableList() ?: arrayListOf()),
                                    showProgressDialog = false,
                                    showPlaylistDialog = true,
                                )
                            }
                        }
                    }

                    is Resource.Error -> {
                        _pageState.value = pageState.value.copy(
                            showProgressDialog = false
                        )
                    }

                    is Resource.Loading -> {
                        _pageState.value = pageState.value.copy(showProgressDialog = true)
                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    /**
     * Fetches the current playlist page for the selected item and keeps the entries whose
     * isInPlaylist is "yes". It sets them as the playlistList of the audio whose id matches
     * selectedPlaylistModel, closes the dialog and shows the added toast. Error and Loading stages
     * change nothing.
     */
    private fun fetchAllPlaylistForPlaylistID() {

        selectedProfile?.let { selectedProfileModel ->
            val fetchPlaylistsQuery = FetchAllPlaylistQuery.build(
                limit = "15",
                page = "$playlistCurrentPage",
                type = "audios",
                token = selectedProfileModel.profileToken ?: "",
                itemID = pageState.value.selectedPlaylistModel?.id ?: ""
            )

            fetchAllPlaylistUseCase.invoke(fetchPlaylistsQuery).onEach { resource ->
                when (resource) {
                    is Resource.Success -> {
                        // item data
                        val playlistList =
                            resource.data?.filter { playlistModel -> playlistModel.isInPlaylist == "yes" }

                        _pageState.value = pageState.value.copy(
                            showPlaylistDialog = false,
                            toastMessage = R.string.playlist_added,
                            showModel = pageState.value.showModel?.copy(
                                audios = pageState.value.showModel?.audios?.map { audio ->
                                    if (audio.id == pageState.value.selectedPlaylistModel?.id) {
                                        audio.copy(
                                            playlistList = playlistList?.toMutableList()
                                                ?: arrayListOf()
                                        )
                                    } else {
                                        audio
                                    }
                                }?.toMutableList() ?: arrayListOf()

                            ),
                            isSavePlaylistLoading = false,
                        )
                    }

                    is Resource.Error -> {
                    }

                    is Resource.Loading -> {
                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    /**
     * Waits 500 ms and then copies the state as it is at that moment, clearing only the toast.
     * Changes made during the delay are kept.
     */
    private fun clearToastState() {
        viewModelScope.launch {
            delay(500)
            _pageState.value = pageState.value.copy(
                toastMessage = null
            )
        }
    }

    /**
     * Starts a purchase flow for one store product and ignores a null id. After the billing
     * connection starts, it looks up that product's details. Success stores them with the rent
     * model and opens the purchase dialog. A failure in either the connection or the lookup closes
     * the dialog and drops any stored details.
     */
    private fun onPurchaseClicked(productID: String?, rentInfoModel: RentInfoModel?) {
        logMethod("okhttp_IAP123_productID", productID)
        if (productID != null) {
            MyApplication.iapHelper.startConnection({
                MyApplication.iapHelper.queryProducts(listOf(productID),
                    onSuccess1 = { productMap ->
                        logMethod("okhttp_IAP123_onSuccess", "onSuccess")
                        logMethod("okhttp_IAP123_productMap11", productMap)
                        val productDetails = productMap[productID] as ProductDetails?
                        logMethod("okhttp_IAP123_product", productDetails)
                        val priceCurrencyCode =
                            productDetails?.oneTimePurchaseOfferDetails?.priceCurrencyCode
                        logMethod("okhttp_IAP123_priceCurrencyCode", priceCurrencyCode)
                        // Proceed with purchase after getting product details
                        _pageState.value = pageState.value.copy(
                            openPurchaseDialog = true,
                            selectedPurchaseModel = rentInfoModel,
                            selectedProductDetail = productDetails
                        )
                    },
                    onError = {
                        _pageState.value = pageState.value.copy(
                            openPurchaseDialog = false,
                            selectedProductDetail = null
                        )
                    })
            }, {
                _pageState.value = pageState.value.copy(
                    openPurchaseDialog = false,
                    selectedProductDetail = null
                )
            })
        }
    }

    /**
     * Reports a finished purchase to the server. It needs stored user data and a non-null
     * purchase, and silently does nothing otherwise. The purchase token is the transaction id, and
     * the user data token is used here, not the sub-profile token.
     */
    internal suspend fun handleIAPAPI(
        purchase: Purchase?,
        rentInfoModel: RentInfoModel,
        currency: String?,
    ) {

        val userData = getUserDataUseCase.invoke().first()
        if (userData != null) {

            if (purchase != null) {
                // Stays an empty string when no product details are stored. Otherwise micros are
                // divided by one million. For example, 4990000 becomes "4.99".
                var priceInDeci: String = ""
                pageState.value.selectedProductDetail?.oneTimePurchaseOfferDetails?.priceAmountMicros?.let { priceAmountMicros ->// divide by 1000000 to get the price in double
                    logMethod("storePrice1234_", "priceAmountMicros : $priceAmountMicros")
                    priceInDeci = (priceAmountMicros.toDouble() / 1000000).toString()
                    logMethod("storePrice1234_", "amountInDeci : $priceInDeci")

                }
                // The country code is read right before the query is built, so it matches the
                // current setting.
                val userSelectedCountryCode = getCountryCodeUseCase.invoke().first()
                val query = HandleIAPQuery(
                    price = priceInDeci,
                    currency = currency ?: "",
                    countryCode = userSelectedCountryCode,
                    token = userData.token,
                    itemID = rentInfoModel.itemId,
                    itemType = rentInfoModel.type,
                    productId = rentInfoModel.id,
                    transactionId = purchase.purchaseToken,
                    packageId = rentInfoModel.androidPackageId,
                )

                handleIAPUseCase.invoke(query).onEach { resource ->
                    when (resource) {
                        is Resource.Success -> {
                            logMethod("okhttp123_authResult", resource.data)
                            _pageState.value = pageState.value.copy(showProgressDialog = false)
                            resource.data?.let { data ->

                                if (data.errorMessage == "INVALID_TOKEN") {
                                    // Wraps the message in an AuthResult, so an invalid token here
                                    // opens the same dialog as in other requests.
                                    errorDialog(AuthResult(successful = false, errorMessage = data.errorMessage))
                                } else {
                                    // A "genre" item type gets its own success message, and every
                                    // other type gets the general one.
                                    _pageState.value = pageState.value.copy(
                                        showIAPResultDialog = if (data.itemType == "genre") {
                                            R.string.str_payment_successful_genre
                                        } else {
                                            R.string.str_payment_successful
                                        }
                                    )
                                }
                            }
                        }

                        is Resource.Error -> {
                            _pageState.value = pageState.value.copy(
                                showProgressDialog = false,
                            )
                        }

                        is Resource.Loading -> {
                            // The stored product details are cleared once the request starts; the
                            // price has already been read from them.
                            _pageState.value = pageState.value.copy(
                                showProgressDialog = true,
                                selectedProductDetail = null
                            )
                        }
                    }
                }.launchIn(viewModelScope)
            }
        }
    }


    /**
     * Being in the companion, the field below is shared by every instance of this view model and
     * lasts longer than any one screen. OnPlaylistUpdatedFromPlayer reads it and sets it back to
     * null.
     */
    companion object {

        // when videos played in player, we returns updated audios data in this variable which we are getting from player and the we are mapping again with showDetailModel and audios
        var updatedFullAudioModelFromPlayer: FullAudioModel? = null
    }
}
