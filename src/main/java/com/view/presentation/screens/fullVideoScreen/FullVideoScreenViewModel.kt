/*
 * Drives the online full-video screen. It loads a video and its parent show, decides whether the
 * video may play or which gate to show (concurrent-watch error, login, rental, early access,
 * subscription, geo block), and handles playlists, reactions, sharing and in-app purchases. init
 * runs getUserData, which reads the user, profile and player settings before getFullVideo. That
 * call's success feeds getShowDetail, and getShowDetail's first page-1 success calls playMedia.
 * Every outcome lands in the single _pageState, sometimes as a copy and sometimes as a fresh
 * FullVideoPageState that drops every field not passed. Player events keep position, duration, ad
 * state and PlayerMetaData in fields that the analytics timers and resume reports read later.
 */
package com.view.presentation.screens.fullVideoScreen

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.Purchase
import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.common.MangoAnalyticsUtils
import com.pelmebex.api.common.MangoAnalyticsViewModel
import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.AddItemToPlaylistQuery
import com.pelmebex.api.data.remote.query.AddReactionQuery
import com.pelmebex.api.data.remote.query.CompletionAnalytics
import com.pelmebex.api.data.remote.query.CreatePlaylistQuery
import com.pelmebex.api.data.remote.query.FetchAllPlaylistQuery
import com.pelmebex.api.data.remote.query.FullVideoQuery
import com.pelmebex.api.data.remote.query.HandleIAPQuery
import com.pelmebex.api.data.remote.query.RemoveItemFromPlaylistQuery
import com.pelmebex.api.data.remote.query.SendResumePositionQuery
import com.pelmebex.api.data.remote.query.ShareQuery
import com.pelmebex.api.data.remote.query.ShowDetailQuery
import com.pelmebex.api.data.remote.query.WatchingAnalytics
import com.pelmebex.api.domain.models.AnimatedAdsModel
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.FullVideoModel
import com.pelmebex.api.domain.models.PlaylistModel
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.domain.models.SeasonModel
import com.pelmebex.api.domain.models.ShareModel
import com.pelmebex.api.domain.models.ShowDetailCatModel
import com.pelmebex.api.domain.models.UserModel
import com.pelmebex.api.domain.useCases.AddItemToPlaylistUseCase
import com.pelmebex.api.domain.useCases.AddReactionUseCase
import com.pelmebex.api.domain.useCases.CheckGeoBlockUseCase
import com.pelmebex.api.domain.useCases.ClearAllLocallySavedDataUseCase
import com.pelmebex.api.domain.useCases.CreatePlaylistUseCase
import com.pelmebex.api.domain.useCases.FetchAllPlaylistUseCase
import com.pelmebex.api.domain.useCases.FullVideoUseCase
import com.pelmebex.api.domain.useCases.GetContinueAsGuestUseCase
import com.pelmebex.api.domain.useCases.GetCountryCodeUseCase
import com.pelmebex.api.domain.useCases.GetNextEpisodePercentageUseCase
import com.pelmebex.api.domain.useCases.GetSkipIntroAfterUseCase
import com.pelmebex.api.domain.useCases.GetSubProfileDataUseCase
import com.pelmebex.api.domain.useCases.GetUserDataUseCase
import com.pelmebex.api.domain.useCases.GetWatermarkImageUseCase
import com.pelmebex.api.domain.useCases.GetWatermarkPositionUseCase
import com.pelmebex.api.domain.useCases.HandleIAPUseCase
import com.pelmebex.api.domain.useCases.LogoutUseCase
import com.pelmebex.api.domain.useCases.MangoAnalyticsUseCase
import com.pelmebex.api.domain.useCases.RemoveItemFromPlaylistUseCase
import com.pelmebex.api.domain.useCases.ShareUseCase
import com.pelmebex.api.domain.useCases.ShowDetailUseCase
import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.player.models.PlayerMetaData
import com.view.MyApplication
import com.view.R
import java.util.Timer
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * The constructor's videoID and playlistUUID only seed the mutable fields below. Episode changes
 * overwrite videoID and reload.
 */
class FullVideoScreenViewModel(
    videoID: String,
    playlistUUID: String,
    mangoAnalyticsUseCase: MangoAnalyticsUseCase,
    private val getFullVideoUseCase: FullVideoUseCase,
    private val getShowDetailUseCase: ShowDetailUseCase,
    private val getSubProfileDataUseCase: GetSubProfileDataUseCase,
    private val getCountryCodeUseCase: GetCountryCodeUseCase,
    private val checkGeoBlockUseCase: CheckGeoBlockUseCase,
    private val shareUseCase: ShareUseCase,
    private val createPlaylistUseCase: CreatePlaylistUseCase,
    private val fetchAllPlaylistUseCase: FetchAllPlaylistUseCase,
    private val addItemToPlaylistUseCase: AddItemToPlaylistUseCase,
    private val removeItemFromPlaylistUseCase: RemoveItemFromPlaylistUseCase,
    private val getWatermarkImageUseCase: GetWatermarkImageUseCase,
    private val getWatermarkPositionUseCase: GetWatermarkPositionUseCase,
    private val getNextEpisodePercentageUseCase: GetNextEpisodePercentageUseCase,
    private val getSkipIntroAfterUseCase: GetSkipIntroAfterUseCase,
    private val addReactionUseCase: AddReactionUseCase,
    private val getContinueAsGuestUseCase: GetContinueAsGuestUseCase,
    private val logoutUseCase: LogoutUseCase,
    private val getUserDataUseCase: GetUserDataUseCase,
    private val handleIAPUseCase: HandleIAPUseCase,
    private val clearAllLocallySavedDataUseCase: ClearAllLocallySavedDataUseCase,
) : MangoAnalyticsViewModel(mangoAnalyticsUseCase) {
    /**
     * OnNextMediaPlay and OnEpisodeClick reassign this before getUserData reloads, so every later
     * query uses the new video.
     */
    private var videoID = videoID
    /**
     * Sent unchanged with every full-video query.
     */
    private var playlistUUID = playlistUUID
    /**
     * Both are filled by getUserData. A null selectedProfile counts as not logged in for the
     * playlist, reaction, purchase and play checks. Its profileToken, or "" when it is null, goes
     * with the requests.
     */
    private var mainUser: UserModel? = null
    private var selectedProfile: ProfileModel? = null
    /**
     * Stored preference values. The watermark pair is handed to the model's getWatermarkImage and
     * getWatermarkPosition in playMedia. The other two are copied into the loading state.
     */
    private var watermarkImage: String? = null
    private var watermarkPosition: String? = null
    private var settingNextEpisodePercentage: String? = null
    private var skipIntroAfter: String? = null
    /**
     * Set when the player reports it is prepared. The analytics ticks and onMediaStopped read it,
     * and while it is null no online analytics start on resume.
     */
    private var selectedPlayerMetaData: PlayerMetaData? = null
    /**
     * Both values are in whole seconds. OnPlayerPositionUpdate divides milliseconds by 1000, so
     * 65432 ms becomes 65.
     */
    private var playerCurrentPosition = 0L
    private var playerDuration = 0L
    /**
     * While this is true, the scheduled analytics skip resume-position reports and onMediaStopped
     * skips pause analytics.
     */
    private var isAdsPlaying = false


    /**
     * Every state change goes through this one holder, and the UI reads it through pageState.
     */
    internal val _pageState = mutableStateOf(FullVideoPageState())
    val pageState: State<FullVideoPageState> = _pageState

    /**
     * The 1-based page of the show's video list. Page 1 replaces the show in getShowDetail, and
     * higher pages append to it.
     */
    private var currentPage = 1
    /**
     * The 1-based playlist page. Page 1 replaces playlistItems and opens the dialog, and later
     * pages append.
     */
    private var playlistCurrentPage = 1
    /**
     * The season sent with show-detail requests. It is set from the video's catId after each video
     * load and from OnSeasonChanged. An empty value makes getShowDetail pick the show's default
     * season.
     */
    private var seasonID = ""

    init {
        getUserData()
    }

    /**
     * Maps each UI event to state changes or requests. The branches that switch video call
     * onMediaStopped before changing videoID, so analytics are reported for the video being left.
     */
    fun onEvent(event: FullVideoScreenEvent) {
        when (event) {
            is FullVideoScreenEvent.OnStopMedia -> {

            }

            is FullVideoScreenEvent.OnActivityPaused -> {
                // Marks the player unprepared, then reports the stopped position once through
                // onMediaStopped.
                _pageState.value = _pageState.value.copy(
                    isPlayerPrepared = false
                )
                onMediaStopped()
            }

            is FullVideoScreenEvent.OnActivityResume -> {

                UtilMethods.logMethod("encode1234_OnActivityResume", selectedPlayerMetaData)

                // Clearing shareModel keeps a finished share from being offered again on return.
                _pageState.value = _pageState.value.copy(
                    shareModel = null
                )
                // A fresh session id marks the resumed playback as a new session before the
                // analytics timers restart. Nothing starts if the player was never prepared.
                selectedPlayerMetaData?.let {
                    it.sessionId = MangoAnalyticsUtils.generateSessionUUID()
                    sendUpdateOnlineAnalytics(it)
                }

            }

            is FullVideoScreenEvent.OnPreparedPlayer -> {
                UtilMethods.logMethod("encode1234_OnPreparedPlayer", event.playerMetaData)
                // Kept so that later timer ticks, resume and stop all report against this
                // metadata.
                selectedPlayerMetaData = event.playerMetaData
                _pageState.value = _pageState.value.copy(
                    isPlayerPrepared = true
                )
                // Starts the repeating online and watching analytics with default timing.
                sendUpdateOnlineAnalytics(event.playerMetaData)
            }

            is FullVideoScreenEvent.OnPlayerPositionUpdate -> {
                // Integer division truncates, so 1999 ms becomes 1 and anything under a second
                // stays 0.
                playerCurrentPosition = event.currentPosition / 1000
                playerDuration = event.duration / 1000
                UtilMethods.logMethod("trailer123e4_player", "$playerCurrentPosition -- $playerDuration")
            }

            FullVideoScreenEvent.OnNextMediaPlay -> {
                UtilMethods.logMethod("onNext123_", "OnNextMediaPlay")
                // Plays the first entry of nextVideoList. With no next video the screen exits
                // instead.
                val list = _pageState.value.videoModel?.nextVideoList
                if (list.isNullOrEmpty()) {
                    _pageState.value = _pageState.value.copy(
                        shouldExitScreen = true
                    )
                } else {
                    // Resets paging and reports the current video before videoID switches, then
                    // reloads everything for the new id.
                    currentPage = 1
                    onMediaStopped()
                    videoID = list[0].id
                    getUserData()
                }
            }

            is FullVideoScreenEvent.OnEpisodeClick -> {
                // The same switch as the next-video path, using the tapped episode's id.
                currentPage = 1
                onMediaStopped()
                videoID = event.model.id
                getUserData()
            }

            is FullVideoScreenEvent.OnShareButtonClick -> {
                // The chosen share target is stored first. fetchSharableLink then reports progress
                // and the link through handleSharableLink.
                _pageState.value = _pageState.value.copy(
                    selectedSharePackage = event.socialPackage
                )
                fetchSharableLink()
            }

            FullVideoScreenEvent.OnPlaylistClicked -> {
                // Opening the dialog always starts from page 1. Without a profile the
                // not-logged-in dialog opens, and hasPlaylistClicked makes its dismissal only
                // close it.
                playlistCurrentPage = 1
                if (selectedProfile != null) {
                    fetchAllPlaylist()
                } else {
                    _pageState.value = _pageState.value.copy(
                        showNotLoggedInDialog = true,
                        hasPlaylistClicked = true
                    )
                }
            }

            FullVideoScreenEvent.OnRetryClick -> {
                // Runs the full load again, starting with the stored user and settings.
                getUserData()
            }

            is FullVideoScreenEvent.OnSeasonChanged -> {
                // A null season sends "", so getShowDetail picks the show's default season. The
                // current video model is reused, so only the episode list reloads.
                currentPage = 1
                seasonID = event.seasonModel?.id ?: ""
                getShowDetail(_pageState.value.videoModel)
            }

            FullVideoScreenEvent.OnBackPressed -> {
                _pageState.value = _pageState.value.copy(
                    shouldExitScreen = true
                )
            }

            is FullVideoScreenEvent.OnAdStatusUpdated -> {
                // Read by the analytics ticks and onMediaStopped.
                isAdsPlaying = event.isAdsPlaying
            }

            FullVideoScreenEvent.OnLoadMoreCLiked -> {
                // Requests the next page. If that page fails, getShowDetail steps currentPage
                // back.
                currentPage++
                getShowDetail(_pageState.value.videoModel)
            }

            FullVideoScreenEvent.OnClosePlaylistDialog -> {
                _pageState.value = _pageState.value.copy(
                    showPlaylistDialog = false,
                )

            }

            is FullVideoScreenEvent.OnCreatePlaylistClicked -> {
                // Does nothing when no video model is loaded.
                createPlaylist(event.title)
            }

            is FullVideoScreenEvent.OnPlaylistItemClicked -> {
                // shouldAdd picks adding or removing the current video. Both paths update the
                // dialog rows and videoModel.playlistList.
                if (event.shouldAdd) {
                    addItemToPlaylist(event.playlistModel)
                } else {
                    deleteItemFromPlaylist(event.playlistModel)
                }
            }

            is FullVideoScreenEvent.OnReactionClicked -> {
                if (selectedProfile != null) {
                    // The reaction is keyed to the selected season, and only
                    // event.showDetailModel.cat is passed on and changed on success.
                    addReaction(event.reactionType, event.showDetailModel.cat)
                } else {
                    _pageState.value = _pageState.value.copy(
                        showNotLoggedInDialog = true,
                    )
                }
            }

            is FullVideoScreenEvent.OnRentNowPopupVisibilityChanged -> {
                _pageState.value = _pageState.value.copy(
                    showRentNowPopup = event.shouldVisible
                )
            }

            FullVideoScreenEvent.OnRandomErrorDialogButtonClicked -> {
                // Local data is cleared only when a stored user exists. handleResource then shows
                // progress and raises hasLoggedOutUser. Without a user nothing changes.
                viewModelScope.launch {
                    val user = getUserDataUseCase.invoke().first()
                    if (user != null)
                        clearAllLocallySavedDataUseCase.invoke()
                            .onEach { handleResource(it) }
                            .launchIn(viewModelScope)
                }
            }

            is FullVideoScreenEvent.OnResumeDialogVisibilityChanged -> {
                _pageState.value = _pageState.value.copy(
                    shouldShowResumeDialog = event.shouldVisible
                )
                // Showing the dialog changes nothing else. On dismissal the held model becomes
                // videoModel, which starts playback, and start over forces position to "0".
                if (!event.shouldVisible && event.fullVideoModel != null) {

                    if (event.hasClickedOnStartOver) {
                        val videoModel = event.fullVideoModel.copy(position = "0")

                        _pageState.value = _pageState.value.copy(
                            videoModel = videoModel
                        )

                    } else {
                        _pageState.value = _pageState.value.copy(
                            videoModel = event.fullVideoModel,
                        )
                    }
                }
            }

            FullVideoScreenEvent.OnLoadMorePlaylist -> {
                // Every Loading emission clears isPlaylistHasMore, so repeated scroll triggers
                // during a fetch are ignored.
                if (_pageState.value.isPlaylistHasMore && !_pageState.value.isPlaylistLoadMoreLoading) {
                    playlistCurrentPage++
                    fetchAllPlaylist()
                }
            }

            FullVideoScreenEvent.OnInvalidProfileDialogCLicked -> {
                _pageState.value = _pageState.value.copy(
                    showInvalidProfileTokenDialog = false
                )
            }

            FullVideoScreenEvent.OnNotLoggedInDialogClicked -> {
                // Only the playlist path sets hasPlaylistClicked, so that dialog just closes. The
                // dialog from any other source (reactions, purchases, the playback gate) exits the
                // screen when dismissed.
                val x = _pageState.value.hasPlaylistClicked
                if (x) {
                    _pageState.value = _pageState.value.copy(
                        showNotLoggedInDialog = false,
                        hasPlaylistClicked = false,
                    )
                } else {
                    _pageState.value = _pageState.value.copy(
                        shouldExitScreen = true,
                        showNotLoggedInDialog = false,
                        hasPlaylistClicked = false
                    )
                }
            }

            is FullVideoScreenEvent.OnPurchaseItemButtonCLick -> {
                // Purchases need a selected profile. onPurchaseClicked then opens the store flow.
                if (selectedProfile != null)
                    onPurchaseClicked(event.productID, event.model)
                else _pageState.value = _pageState.value.copy(
                    showNotLoggedInDialog = true
                )
            }

            is FullVideoScreenEvent.OnPurchaseCompleted -> {
                // The purchase flow reports twice: first with isLoading to show progress, then
                // with the result.
                if (event.isLoading) {
                    _pageState.value = _pageState.value.copy(
                        showProgressDialog = true
                    )
                } else {
                    UtilMethods.logMethod("okhttp123_", "OnPurchaseCompleted")
                    _pageState.value = _pageState.value.copy(
                        showProgressDialog = false,
                        openPurchaseDialog = false
                    )
                    val isSuccess = event.success
                    UtilMethods.logMethod("okhttp123_isSuccess", isSuccess)
                    // Only a successful purchase with a remembered RentInfoModel (set by
                    // onPurchaseClicked) is reported to the backend. It runs in a coroutine
                    // because handleIAPPurchase suspends.
                    if (isSuccess) {
                        UtilMethods.logMethod("okhttp123_rentInfo", _pageState.value.selectedPurchaseModel)
                        _pageState.value.selectedPurchaseModel?.let {
                            viewModelScope.launch {
                                handleIAPPurchase(event, it)
                            }
                        }
                    }
                }

            }

            is FullVideoScreenEvent.OnPurchaseSuccessDialogVisibilityChange -> {
                // Closes the result dialog. With shouldLoadData the page reloads from scratch, and
                // clearing showModel makes getShowDetail show the full loader rather than the
                // season spinner.
                _pageState.value = _pageState.value.copy(
                    showIAPResultDialog = null
                )
                if (event.shouldLoadData) {
                    currentPage = 1
                    _pageState.value = _pageState.value.copy(
                        showModel = null
                    )
                    getUserData()
                }
            }

            is FullVideoScreenEvent.OnSubscriptionPopupVisibilityChanged -> {
                // One flag sets both the subscription and the early-access popup.
                _pageState.value = _pageState.value.copy(
                    showSubscriptionPopup = event.shouldVisible,
                    showEarlyAccessPopup = event.shouldVisible
                )
            }
        }
    }


    /**
     * Reads the first value of six stored flows in turn, then loads the video. The two player
     * settings must be set before getFullVideo runs, because its Loading state copies them.
     */
    private fun getUserData() {
        viewModelScope.launch {
            mainUser = getUserDataUseCase.invoke().first()
            selectedProfile = getSubProfileDataUseCase.invoke().first()
            watermarkImage = getWatermarkImageUseCase.invoke().first()
            watermarkPosition = getWatermarkPositionUseCase.invoke().first()
            settingNextEpisodePercentage = getNextEpisodePercentageUseCase.invoke().first()
            skipIntroAfter = getSkipIntroAfterUseCase.invoke().first()
            getFullVideo()
        }
    }

    private fun getFullVideo() {
        // Sends the profile token, or "" for guests. Each Resource is handled in order, and Error
        // and Loading replace the whole page state.
        getFullVideoUseCase.invoke(
            FullVideoQuery.build(
                videoID = videoID,
                channelUserToken = selectedProfile?.profileToken ?: "",
                playlistUUID = playlistUUID
            )
        ).onEach { fullVideo ->
            when (fullVideo) {

                is Resource.Error -> {
                    // A fresh state holding only the error, so any content shown earlier is
                    // dropped.
                    _pageState.value = FullVideoPageState(
                        error = fullVideo.errorHandler
                    )
                }

                is Resource.Loading -> {
                    _pageState.value = FullVideoPageState(
                        isLoading = true,
                        settingPlayerNextPercentage = settingNextEpisodePercentage,
                        skipIntroAfter = skipIntroAfter
                    )
                }

                is Resource.Success -> {
                    // Keeps only the animated ads whose countries pass the geo check for the
                    // stored country code with status "allowed". The filtered list is written back
                    // into the model.
                    val model = fullVideo.data
                    val animatedAdsList = ArrayList<AnimatedAdsModel>()
                    if (model != null) {
                        val countryCode = getCountryCodeUseCase.invoke().first()
                        for (animatedAds in model.animatedAdsList) {
                            val geoResult = checkGeoBlockUseCase.execute(
                                userCountry = countryCode,
                                status = "allowed",
                                blockedCountries = animatedAds.countries,
                            )
                            if (geoResult.successful) {
                                animatedAdsList.add(animatedAds)
                            }
                        }
                        model.animatedAdsList = animatedAdsList
                    }
                    // The video's catId becomes the season for the show-detail request and
                    // replaces any earlier season choice. A null model gives "".
                    seasonID = model?.catId ?: ""
                    // Setting isPageLoadedFirstTime to false arms getShowDetail to call playMedia
                    // on its next page-1 success. videoModel stays cleared until playMedia
                    // decides.
                    _pageState.value = _pageState.value.copy(
                        videoModel = null,
                        isPageLoadedFirstTime = false,
                    )
                    // A null model makes getShowDetail do nothing.
                    getShowDetail(model)

                }
            }
        }.launchIn(viewModelScope)

    }

    /**
     * Loads one page of the parent show's video list for currentPage and seasonID. Page 1 sets the
     * show and the selected season, and later pages append videos.
     */
    private fun getShowDetail(fullVideoModel: FullVideoModel?) {
        if (fullVideoModel != null) {
            // The request's page and season are captured. Emissions are dropped if the season has
            // changed since, or if currentPage has fallen below the requested page. Example: the
            // user switches from season A to B while A loads, and A's result is ignored.
            val requestPage = currentPage
            val requestSeason = seasonID
            getShowDetailUseCase.invoke(
                ShowDetailQuery.build(
                    showID = fullVideoModel.parent?.id ?: "",
                    p = currentPage.toString(),
                    token = selectedProfile?.profileToken ?: "",
                    season = seasonID
                )
            ).onEach { showDetail ->
                if (requestSeason != seasonID || requestPage > currentPage) return@onEach
                when (showDetail) {
                    is Resource.Error -> {
                        // Only a first-page failure surfaces as an error. A failed load-more
                        // stops the spinners, keeps the list already shown and steps the page back.
                        if (currentPage == 1)
                            _pageState.value = _pageState.value.copy(
                                error = showDetail.errorHandler
                            )
                        else {
                            // Example: a load-more for page 3 fails, so currentPage returns to 2
                            // and the next load-more asks for page 3 again.
                            currentPage = requestPage - 1
                            _pageState.value = _pageState.value.copy(
                                isLoadMoreLoading = false,
                                isSeasonChangeLoading = false
                            )
                        }
                    }

                    is Resource.Loading -> {
                        // Page 1 with no show yet shows the full loader. Page 1 with a show
                        // already on screen, as on a season change, shows the season spinner.
                        // Later pages show the load-more spinner.
                        if (currentPage == 1) {
                            if (_pageState.value.showModel == null)
                                _pageState.value = _pageState.value.copy(
                                    isLoading = true,
                                )
                            else _pageState.value = _pageState.value.copy(
                                isSeasonChangeLoading = true
                            )
                        } else _pageState.value = _pageState.value.copy(
                            isLoadMoreLoading = true,
                        )
                    }

                    is Resource.Success -> {
                        val model = showDetail.data
                        if (currentPage == 1) {
                            var selectedSeasonModel: SeasonModel? = null
                            // An empty seasonID falls back to the show's defaultSeason. Otherwise
                            // the season whose id equals seasonID is selected.
                            if (seasonID.isNotEmpty())
                                selectedSeasonModel = model?.seasons?.find { it.id == seasonID }
                            else if (model != null) {
                                selectedSeasonModel = model.seasons?.find { it.id == model.defaultSeason }
                            }
                            _pageState.value = _pageState.value.copy(
                                showModel = model,
                                selectedSeasonModel = selectedSeasonModel,
                                isLoading = false,
                                isSeasonChangeLoading = false
                            )

                            // Playback is decided only on the first page-1 success after a video
                            // load, and later ones such as season changes leave it alone.
                            // playMedia runs after showModel and selectedSeasonModel are set
                            // because its rental checks read them.
                            if (!_pageState.value.isPageLoadedFirstTime) {
                                playMedia(fullVideoModel)
                                _pageState.value = _pageState.value.copy(
                                    isPageLoadedFirstTime = true
                                )
                            }

                        } else {
                            // Pages after the first append their videos to the current showModel,
                            // and videoNextPage is overwritten. A null page leaves videoNextPage
                            // true.
                            _pageState.value.showModel?.videoNextPage = model?.videoNextPage ?: true
                            _pageState.value = _pageState.value.copy(
                                showModel = _pageState.value.showModel?.let {
                                    // A null showModel stays null, so a later page with no show to
                                    // append to is discarded.
                                    it.copy(videos = it.videos + (model?.videos ?: ArrayList()))
                                },
                                isLoadMoreLoading = false
                            )
                        }

                    }
                }
            }.launchIn(viewModelScope)
        }

    }

    /**
     * Decides what the screen does with a loaded video, in a fixed order: concurrent-watch
     * failure, login gate, rental lock, early access, subscription, then geo block and resume.
     * Each outcome writes a fresh FullVideoPageState, so only the fields passed explicitly
     * survive. A null model becomes an unknown error.
     */
    private suspend fun playMedia(model: FullVideoModel?) {
        val contCode = getCountryCodeUseCase.invoke().first()
        val alsoContinueAsGuest = getContinueAsGuestUseCase.invoke().first()
        UtilMethods.logMethod("guest123_",alsoContinueAsGuest)

        if (model != null) {

            // Members-only rules: vip "1" needs a profile, and catchup "1" together with
            // channelPremium "1" also needs one. Example: vip "0", catchup "1", channelPremium "1"
            // and no profile give false.
            var canPlay = model.vip != "1" || selectedProfile != null
            if (model.catchup == "1" && model.channelPremium == "1" && selectedProfile == null) {
                canPlay = false
            }
            // Checked before any other gate. An unsuccessful concurrent-watch result shows its
            // message in the random error dialog and stops here.
            if(model.conCurrentWatch?.successful == false){
                _pageState.value = FullVideoPageState(
                    isLoading = false,
                    videoModel = null,
                    showRandomErrorDialog = true,
                    randomErrorMsg = model.conCurrentWatch?.errorMessage
                )
                return
            }

            // Geo check on the first remaining animated ad's countries. Its result is used only
            // for shouldShowAnimatedAds in the geo-error state.
            val channelSubscriptionValidationResult = checkGeoBlockUseCase.execute(
                userCountry = contCode,
                status = "allowed",
                blockedCountries = model.animatedAdsList.firstOrNull()?.countries,
            ).successful

            // When continue-as-guest is on, a guest passes this gate even if canPlay is false, and
            // the later gates still apply.
            if (!canPlay && !alsoContinueAsGuest) {
                _pageState.value = FullVideoPageState(
                    isLoading = false,
                    videoModel = null,
                    showNotLoggedInDialog = true
                )
            } else if (model.rentalConfig?.lockLabel == true) {
                var selectedRentNowModel = model.rentalConfig
                if (selectedRentNowModel?.lockLabel != true || selectedRentNowModel.rentInfo?.type != "vod") {
                    selectedRentNowModel = null
                }
                if (selectedRentNowModel == null) {
                    selectedRentNowModel = if (_pageState.value.showModel?.cat?.rentalConfig?.lockLabel == true && _pageState.value.showModel?.cat?.rentalConfig?.rentInfo != null) {
                        _pageState.value.showModel?.cat?.rentalConfig
                    } else null
                    if (selectedRentNowModel == null) {
                        selectedRentNowModel = if (_pageState.value.selectedSeasonModel?.rentalConfig?.lockLabel == true && _pageState.value.selectedSeasonModel?.rentalConfig?.rentInfo?.type == "season") {
                            _pageState.value.selectedSeasonModel?.rentalConfig
                        } else null
                        if (selectedRentNowModel == null) {
                            selectedRentNowModel = if (_pageState.value.showModel?.cat?.rentalConfigGenre?.lockLabel == true && _pageState.value.showModel?.cat?.rentalConfigGenre?.rentInfo != null) {
                                _pageState.value.showModel?.cat?.rentalConfigGenre
                            } else null
                        }
                    }
                }

                UtilMethods.logMethod("okhttp_selectedRentNowModel111", selectedRentNowModel)

                // Locked VOD rental first, then season, show and genre rentals
                var rentForVodModel = model.rentalConfig
                // The video's own config counts only when it is locked and its type is "vod", even
                // though its lockLabel led into this branch. Each later step runs only while the
                // result is still null, and if all four fail it stays null.
                if (rentForVodModel?.lockLabel != true || rentForVodModel.rentInfo?.type != "vod") {
                    rentForVodModel = null
                }
                if (rentForVodModel == null) {
                    rentForVodModel = if (_pageState.value.selectedSeasonModel?.rentalConfig?.lockLabel == true && _pageState.value.selectedSeasonModel?.rentalConfig?.rentInfo?.type == "season") {
                        _pageState.value.selectedSeasonModel?.rentalConfig
                    } else null

                    if (rentForVodModel == null) {
                        rentForVodModel = if (_pageState.value.showModel?.cat?.rentalConfig?.lockLabel == true && _pageState.value.showModel?.cat?.rentalConfig?.rentInfo != null) {
                            _pageState.value.showModel?.cat?.rentalConfig
                        } else null
                        if (rentForVodModel == null) {
                            rentForVodModel = if (_pageState.value.showModel?.cat?.rentalConfigGenre?.lockLabel == true && _pageState.value.showModel?.cat?.rentalConfigGenre?.rentInfo != null) {
                                _pageState.value.showModel?.cat?.rentalConfigGenre
                            } else null
                        }
                    }
                }
                // The popup replaces all content, so no videoModel is set and nothing plays.
                _pageState.value = FullVideoPageState(
                    isLoading = false,
                    showRentNowPopup = true,
                    selectedRentNowModel = rentForVodModel,
                )
            } else if (model.subscriptionModel?.let { it.lockLabel && it.earlyAccess } == true) {
                // Early access is checked before plain subscription, so a locked early-access
                // video shows that popup even when unsubscribed. The video and show stay in state
                // behind it.
                _pageState.value = FullVideoPageState(
                    isLoading = false,
                    mainUserModel = mainUser,
                    selectedProfileModel = selectedProfile,
                    videoModel = model,
                    showModel = _pageState.value.showModel,
                    showEarlyAccessPopup = true,
                )
            } else if (model.subscriptionModel?.let { it.lockLabel && !it.subscribed } == true) {
                // Locked and not subscribed: the subscription popup opens, with the video and show
                // kept in state.
                _pageState.value = FullVideoPageState(
                    isLoading = false,
                    mainUserModel = mainUser,
                    selectedProfileModel = selectedProfile,
                    videoModel = model,
                    showModel = _pageState.value.showModel,
                    showSubscriptionPopup = true
                )
            } else {
                UtilMethods.logMethod("okhttp_countryCode", contCode)
                UtilMethods.logMethod("okhttp_geoStatus", model.geoStatus)
                UtilMethods.logMethod("okhttp_geoCountries", model.geoCountries)
                // Both the video's own geo rule and its parent's are passed. A failed result keeps
                // the video and show in state but sets hasGeoError and leaves the watermark unset.
                val geoResult = checkGeoBlockUseCase.execute(
                    userCountry = contCode,
                    status = model.geoStatus,
                    blockedCountries = model.geoCountries,
                    parentStatus = model.parent?.geoStatus,
                    parentBlockedCountries = model.parent?.geoCountries
                )

                UtilMethods.logMethod("okhttp_geoResult", geoResult)
                if (!geoResult.successful) {
                    val showModel = _pageState.value.showModel
                    val selectedSeasonModel = _pageState.value.selectedSeasonModel
                    _pageState.value = FullVideoPageState(
                        isLoading = false,
                        videoModel = model,
                        showModel = showModel,
                        selectedSeasonModel = selectedSeasonModel,
                        hasGeoError = true,
                        shouldShowAnimatedAds = channelSubscriptionValidationResult,
                    )
                } else {
                    // A position of 0 (or a missing or non-numeric one) plays from the start, and
                    // any other value opens the resume dialog first.
                    if (model.getResumePosition() != 0L) {
                        val showModel = _pageState.value.showModel
                        val selectedSeasonModel = _pageState.value.selectedSeasonModel
                        val watermarkImage = model.getWatermarkImage(watermarkImage)
                        val watermarkPosition = model.getWatermarkPosition(watermarkPosition)
                        // videoModel stays null here so nothing plays yet. The model waits in
                        // resumeVideoModel until OnResumeDialogVisibilityChanged hands it back,
                        // with position set to "0" on start over.
                        _pageState.value = FullVideoPageState(
                            isLoading = false,
                            videoModel = null,
                            showModel = showModel,
                            selectedSeasonModel = selectedSeasonModel,
                            watermarkImageUrl = watermarkImage,
                            watermarkImagePosition = watermarkPosition,
                            shouldShowResumeDialog = true,
                            resumeWatchingVideoModel = model
                        )
                    } else {
                        val watermarkImage = model.getWatermarkImage(watermarkImage)
                        val watermarkPosition = model.getWatermarkPosition(watermarkPosition)
                        val showModel = _pageState.value.showModel
                        val selectedSeasonModel = _pageState.value.selectedSeasonModel
                        _pageState.value = FullVideoPageState(
                            isLoading = false,
                            videoModel = model,
                            showModel = showModel,
                            selectedSeasonModel = selectedSeasonModel,
                            watermarkImageUrl = watermarkImage,
                            watermarkImagePosition = watermarkPosition,
                        )
                    }
                }
            }
        } else {
            // With no model the page shows only an unknown error.
            _pageState.value = FullVideoPageState(
                error = ErrorHandler.UnknownError()
            )
        }
    }

    /**
     * Starts the watching-status check and schedules online analytics for this metadata, with the
     * current profile id as channelUserID. The prepare and resume paths use the default timing,
     * and onMediaStopped passes repeated = false for a single report.
     */
    private fun sendUpdateOnlineAnalytics(playerMetaData: PlayerMetaData, startTime: Long = 0L, repeated: Boolean = true) {

        checkWatchingAnalytics(startTime, repeated)

        // The payload is built once here, so every tick posts the same data with the profile as it
        // was at call time.
        val analyticsDetails = MangoAnalyticsUtils.updateOnlineDataModel(
            playerMetaData.copy(
                channelUserID = selectedProfile?.id ?: "",
            )
        )

        UtilMethods.logMethod("encode1234_sendUpdateOnlineAnalytics", playerMetaData)
        MangoAnalyticsUtils.scheduleOnlineAnalytics(repeated, startTime) {
            postUpdateOnlineAnalytics(analyticsDetails)
            // Each tick also saves the resume position, except during ads or while the position is
            // still 0. It reads selectedPlayerMetaData at tick time rather than the parameter.
            if (!isAdsPlaying) {
                if (playerCurrentPosition > 0L) {
                    selectedPlayerMetaData?.let {
                        sendResumePosition(it)
                    }
                }
            }
        }
    }


    /**
     * Needs a stored user. It schedules watching reports with the user's token and stops them on
     * the first callback with isSuccess, turning errorMessage into a dialog.
     */
    private fun checkWatchingAnalytics(startTime: Long = 0L, repeated: Boolean = true) {
        viewModelScope.launch {
            val mainUser = getUserDataUseCase.invoke().first()
            if (mainUser != null) {
                val watchingAnalytics = WatchingAnalytics(
                    token = mainUser.token
                )

                UtilMethods.logMethod("encode1234_checkWatchingAnalytics", watchingAnalytics)
                // Declared before assignment so the callback can cancel the timer it runs on.
                var watchingTimer: Timer? = null
                watchingTimer = MangoAnalyticsUtils.scheduleWatchingAnalytics(repeated, startTime) {
                    postWatchingAnalytics(watchingAnalytics) { isSuccess, errorMessage, rentalModel ->
                        UtilMethods.logMethod("okhttp_watching123_", isSuccess)
                        UtilMethods.logMethod("okhttp_watching123_errorMessage", errorMessage)
                        if (isSuccess) {
                            watchingTimer?.cancel()
                            // "RENTAL_REQUIRED" opens the rent popup with the returned
                            // rentalModel, and "SUBSCRIPTION_REQUIRED" opens the subscription
                            // popup. Any other message, null included, opens the random error
                            // dialog. Example: "SUBSCRIPTION_REQUIRED" gives x false and y true.
                            val x = errorMessage == "RENTAL_REQUIRED"
                            val y = if (x) {
                                false
                            } else errorMessage == "SUBSCRIPTION_REQUIRED"

                            _pageState.value = _pageState.value.copy(
                                showRandomErrorDialog = !x && !y,
                                randomErrorMsg = errorMessage,
                                selectedRentNowModel = rentalModel,
                                showRentNowPopup = x,
                                showSubscriptionPopup = y
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends duration and pause point in seconds as strings, such as "1800" and "65". Nothing is
     * sent while the duration is 0, which holds until the first position update.
     */
    private fun sendPauseAnalytics(playerMetaData: PlayerMetaData) {
        if (playerDuration != 0L) {
            val completionAnalytics = CompletionAnalytics(
                duration = playerDuration.toString(),
                pausedAt = playerCurrentPosition.toString(),
                videoID = playerMetaData.videoId,
                channelID = playerMetaData.channelId,
                channelUserID = selectedProfile?.id ?: ""
            )
            postCompletionAnalytics(completionAnalytics)
        }
    }


    /**
     * Saves the resume position in seconds only when a profile is selected. Guests send nothing.
     */
    private fun sendResumePosition(playerMetaData: PlayerMetaData) {
        if (selectedProfile != null) {
            val sendResumePositionQuery = SendResumePositionQuery(
                position = playerCurrentPosition.toString(),
                videoID = playerMetaData.videoId,
                channelUserID = selectedProfile?.id ?: ""
            )
            sendResumePosition(sendResumePositionQuery)
        }
    }

    /**
     * Reports the video being left: one non-repeating online analytics update and, unless an ad is
     * playing, pause analytics. Nothing is sent without player metadata or while the position is
     * still 0 s.
     */
    private fun onMediaStopped() {
        UtilMethods.logMethod("encode1234_OnActivityPaused", selectedPlayerMetaData)
        val playerMetaData = selectedPlayerMetaData
        if (playerMetaData != null && playerCurrentPosition > 0L) {
            sendUpdateOnlineAnalytics(playerMetaData, repeated = false)
            if (!isAdsPlaying) {
                sendPauseAnalytics(playerMetaData)
            }
        }
    }

    private fun fetchSharableLink() {
        // The current video's id and titleAr go in the query. With no video loaded both are "".
        val shareQuery = ShareQuery(
            mediaID = _pageState.value.videoModel?.id ?: "",
            mediaTitle = _pageState.value.videoModel?.titleAr ?: "",
            type = ShareQuery.ShareType.VIDEO
        )

        shareUseCase.invoke(shareQuery)
            .onEach { handleSharableLink(it, shareQuery) }
            .launchIn(viewModelScope)
    }

    /**
     * Fetches one page of up to 15 of the profile's video playlists, passing the current video id
     * along. Nothing happens without a selected profile.
     */
    private fun fetchAllPlaylist() {
        if (selectedProfile != null) {
            val query = FetchAllPlaylistQuery.build(
                "15",
                playlistCurrentPage.toString(),
                "videos",
                selectedProfile!!.profileToken,
                _pageState.value.videoModel?.id.orEmpty()
            )

            fetchAllPlaylistUseCase.invoke(query)
                .onEach { x ->
                    when (x) {
                        is Resource.Error -> {
                            // A failed first page only hides progress, and a failed later page
                            // also stops further paging.
                            if (playlistCurrentPage == 1)
                                _pageState.value = _pageState.value.copy(
                                    showProgressDialog = false
                                )
                            else
                                _pageState.value = _pageState.value.copy(
                                    isPlaylistLoadMoreLoading = false,
                                    isPlaylistHasMore = false
                                )
                        }

                        is Resource.Loading -> {
                            if (playlistCurrentPage == 1)
                                _pageState.value = _pageState.value.copy(
                                    showProgressDialog = true,
                                    isPlaylistHasMore = false
                                )
                            else
                                _pageState.value = _pageState.value.copy(
                                    isPlaylistLoadMoreLoading = true,
                                    isPlaylistHasMore = false
                                )
                        }

                        is Resource.Success -> {
                            // A full page means more may follow: 15 items give true, 9 give false,
                            // and null data gives false.
                            val isPlaylistHasMore = x.data != null && x.data.size >= 15
                            if (playlistCurrentPage == 1)
                                _pageState.value = _pageState.value.copy(
                                    showProgressDialog = false,
                                    playlistItems = x.data?.toMutableList(),
                                    isPlaylistHasMore = isPlaylistHasMore,
                                    showPlaylistDialog = true,
                                )
                            else
                                _pageState.value = _pageState.value.copy(
                                    showProgressDialog = false,
                                    isPlaylistLoadMoreLoading = false,
                                    playlistItems = ArrayList<PlaylistModel>().apply {
                                        // The old rows come first, then the new page, copied into
                                        // a new list for the state.
                                        addAll(_pageState.value.playlistItems ?: listOf())
                                        addAll(x.data ?: listOf())
                                    }.toMutableList(),
                                    isPlaylistHasMore = isPlaylistHasMore,
                                    showPlaylistDialog = true,
                                )
                        }
                    }
                }.launchIn(viewModelScope)
        }
    }

    /**
     * Creates a playlist with the given title and the current video's id, and does nothing when no
     * video is loaded.
     */
    private fun createPlaylist(title: String) {
        _pageState.value.videoModel?.let { videoModel ->
            val query = CreatePlaylistQuery(
                videoModel.id,
                "videos",
                title,
                selectedProfile?.profileToken ?: ""
            )

            createPlaylistUseCase.invoke(query).onEach { x ->
                when (x) {
                    is Resource.Error -> {
                        _pageState.value = _pageState.value.copy(
                            isSavePlaylistLoading = false
                        )
                    }

                    is Resource.Loading -> {
                        _pageState.value = _pageState.value.copy(
                            isSavePlaylistLoading = true
                        )
                    }

                    is Resource.Success -> {
                        val playlistResult = x.data
                        if (playlistResult != null) {
                            // On success the dialog closes and the returned playlist, if any, is
                            // appended to the video's playlistList.
                            if (playlistResult.successful) {
                                _pageState.value = _pageState.value.copy(
                                    toastMessage = R.string.playlist_added,
                                    isSavePlaylistLoading = false,
                                    showPlaylistDialog = false,
                                    videoModel = _pageState.value.videoModel?.copy(
                                        playlistList = _pageState.value.videoModel?.playlistList.orEmpty() + listOfNotNull(playlistResult.playlistModel)
                                    )
                                )
                            } else if (playlistResult.errorMessage == "INVALID_TOKEN") {
                                errorDialog(playlistResult)
                            } else {
                                // toastMessage takes either a string resource id or the raw server
                                // message, and only MAX_PLAYLIST_REACHED is mapped to a resource.
                                // The dialog stays open for another try.
                                val x = if (playlistResult.errorMessage == "MAX_PLAYLIST_REACHED") {
                                    R.string.str_max_playlist_limit_reached
                                } else playlistResult.errorMessage

                                _pageState.value = _pageState.value.copy(
                                    toastMessage = x,
                                    isSavePlaylistLoading = false,
                                    showPlaylistDialog = true
                                )
                            }
                            // Runs after every non-null result and clears the toast 500 ms later.
                            clearToastState()
                        }
                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    /**
     * Adds the current video to a playlist. The clicked row gets a toast resource chosen from
     * errorMessage, and every other row's toastMsg is cleared, so only one row shows a message.
     */
    private fun addItemToPlaylist(playlistModel: PlaylistModel) {
        _pageState.value.videoModel?.let { videoModel ->
            val query = AddItemToPlaylistQuery(
                mediaID = videoModel.id,
                playlistID = playlistModel.id,
                token = selectedProfile?.profileToken ?: ""
            )

            addItemToPlaylistUseCase.invoke(query).onEach { x ->
                when (x) {
                    is Resource.Error -> {
                        _pageState.value = _pageState.value.copy(
                            showProgressDialog = false
                        )
                    }

                    is Resource.Loading -> {
                        _pageState.value = _pageState.value.copy(
                            showProgressDialog = true
                        )
                    }

                    is Resource.Success -> {
                        val response = x.data
                        if (response != null) {
                            // INVALID_TOKEN closes the playlist dialog and shows the
                            // invalid-profile dialog through errorDialog.
                            if (response.errorMessage == "INVALID_TOKEN") {
                                errorDialog(response)
                            } else {
                                val list = _pageState.value.playlistItems?.map { item ->
                                    UtilMethods.logMethod("toast1234_item", item.id)
                                    UtilMethods.logMethod("toast1234_playlistModel", playlistModel.id)
                                    UtilMethods.logMethod("toast1234_errorMessage", response.errorMessage)
                                    if (item.id == playlistModel.id) {
                                        item.copy(
                                            toastMsg = when (response.errorMessage) {
                                                "ITEM_ADDED" -> R.string.added_to_playlist
                                                "PLAYLIST_NOT_FOUND" -> R.string.str_playlist_not_found
                                                "ITEM_NOT_FOUND" -> R.string.str_playlist_item_not_found
                                                "ITEM_ALREADY_EXIST" -> R.string.str_playlist_item_already_added
                                                // A null message and any unknown one both count as
                                                // added.
                                                null -> R.string.added_to_playlist
                                                else -> R.string.added_to_playlist
                                            }
                                        )
                                    } else {
                                        item.copy(toastMsg = null)
                                    }
                                }?.toMutableList()

                                // The rows and videoModel are updated together and the playlist
                                // dialog stays open. A null playlistList becomes an empty list.
                                _pageState.value = _pageState.value.copy(
                                    playlistItems = list,
                                    showProgressDialog = false,
                                    showPlaylistDialog = true,
                                    videoModel = _pageState.value.videoModel?.copy(
                                        playlistList = _pageState.value.videoModel?.playlistList?.toMutableList()?.apply {
                                            // Only a playlist that now holds the video and is not listed yet is added.
                                            if (response.errorMessage !in listOf("PLAYLIST_NOT_FOUND", "ITEM_NOT_FOUND") && none { it.id == playlistModel.id }) add(
                                                PlaylistModel(
                                                    id = playlistModel.id,
                                                    title = playlistModel.title,
                                                )
                                            )
                                        } ?: ArrayList()
                                    )
                                )
                            }
                        }
                    }
                }
            }.launchIn(viewModelScope)


        }
    }

    /**
     * Removes the current video from a playlist. It mirrors addItemToPlaylist: a per-row toast,
     * then the entry leaves videoModel.playlistList.
     */
    private fun deleteItemFromPlaylist(playlistModel: PlaylistModel) {
        _pageState.value.videoModel?.let { videoModel ->
            val query = RemoveItemFromPlaylistQuery(
                mediaID = videoModel.id,
                playlistID = playlistModel.id,
                token = selectedProfile?.profileToken ?: "",
            )
            removeItemFromPlaylistUseCase.invoke(query).onEach { x ->
                when (x) {
                    is Resource.Error -> {
                        _pageState.value = _pageState.value.copy(
                            showProgressDialog = false
                        )
                    }

                    is Resource.Loading -> {
                        _pageState.value = _pageState.value.copy(
                            showProgressDialog = true
                        )
                    }

                    is Resource.Success -> {
                        UtilMethods.logMethod("fav123_", x.data)
                        val response = x.data
                        if (response != null) {
                            if (response.errorMessage == "INVALID_TOKEN") {
                                errorDialog(response)
                            } else {
                                val list = _pageState.value.playlistItems?.map { item ->
                                    UtilMethods.logMethod("toast1234_item", item.id)
                                    UtilMethods.logMethod("toast1234_playlistModel", playlistModel.id)
                                    UtilMethods.logMethod("toast1234_errorMessage", response.errorMessage)
                                    if (item.id == playlistModel.id) {
                                        item.copy(
                                            toastMsg = when (response.errorMessage) {
                                                "PLAYLIST_NOT_FOUND" -> R.string.str_playlist_not_found
                                                "ITEM_NOT_FOUND" -> R.string.str_playlist_item_not_found
                                                else -> R.string.removed_from_playlist
                                            }
                                        )
                                    } else {
                                        item.copy(toastMsg = null)
                                    }
                                }?.toMutableList()
                                val videoModel = _pageState.value.videoModel?.copy(
                                    playlistList = _pageState.value.videoModel?.playlistList?.toMutableList()?.apply {
                                        // Only the last entry with that id is removed, whatever
                                        // errorMessage was. A null playlistList becomes an empty
                                        // list.
                                        val x = this.lastOrNull { playlist -> playlist.id == playlistModel.id }
                                        if (x != null)
                                            remove(x)
                                    } ?: ArrayList()
                                )
                                _pageState.value = _pageState.value.copy(
                                    playlistItems = list,
                                    videoModel = videoModel,
                                    showProgressDialog = false,
                                    showPlaylistDialog = true,
                                )
                            }
                        }
                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    private fun fetchAllPlaylistForPlaylistID() {
        if (selectedProfile != null) {
            val query = FetchAllPlaylistQuery.build(
                "15",
                playlistCurrentPage.toString(),
                "videos",
                selectedProfile!!.profileToken,
                _pageState.value.videoModel?.id.orEmpty()
            )

            fetchAllPlaylistUseCase.invoke(query)
                .onEach { x ->
                    when (x) {
                        is Resource.Error -> {

                        }

                        is Resource.Loading -> {

                        }

                        is Resource.Success -> {
                            val list = x.data?.filter {
                                it.isInPlaylist == "yes"
                            }

                            _pageState.value = _pageState.value.copy(
                                toastMessage = R.string.playlist_added,
                                isSavePlaylistLoading = false,
                                showPlaylistDialog = false,
                                videoModel = _pageState.value.videoModel?.copy(
                                    playlistList = list?.toMutableList()
                                        ?: arrayListOf()
                                )
                            )
                            clearToastState()
                        }
                    }
                }.launchIn(viewModelScope)
        }
    }

    /**
     * After 500 ms the toast is cleared, so setting the same message again later is a change the
     * UI sees.
     */
    private fun clearToastState() {
        viewModelScope.launch {
            delay(500)
            _pageState.value = _pageState.value.copy(
                toastMessage = null
            )
        }
    }

    /**
     * Sends a reaction for the selected season, using id "" when none is selected, with the
     * profile token. On success it toggles the reaction on the show's cat model, and nothing is
     * sent without a cat model.
     */
    private fun addReaction(reactionType: AddReactionQuery.ReactionType, showDetailModel: ShowDetailCatModel?) {

        if (showDetailModel != null) {
            val key = _pageState.value.selectedSeasonModel?.id ?: ""
            val query = AddReactionQuery.build(
                seasonId = key,
                reactionType = reactionType,
                apiToken = selectedProfile?.profileToken.orEmpty()
            )

            addReactionUseCase.invoke(query).onEach { response ->
                when (response) {
                    is Resource.Error -> {
                        // A failure hides progress and resets updateSubProperty.
                        _pageState.value = _pageState.value.copy(
                            showProgressDialog = false,
                            updateSubProperty = false
                        )
                    }

                    is Resource.Loading -> {
                        _pageState.value = _pageState.value.copy(
                            showProgressDialog = true
                        )

                    }

                    is Resource.Success -> {
                        UtilMethods.logMethod("fav123_", response.data)
                        val data = response.data
                        if (data != null) {
                            if (data.successful) {
                                // Tapping the reaction already set clears it to "", and any other
                                // reaction takes its type. The model is changed in place, then set
                                // as the cat of a new showModel, with updateSubProperty marking
                                // the change.
                                showDetailModel.showReaction = if (showDetailModel.showReaction == reactionType.type) {
                                    ""
                                } else {
                                    reactionType.type
                                }

                                val x = _pageState.value.showModel?.copy(
                                    cat = showDetailModel
                                )

                                _pageState.value = _pageState.value.copy(
                                    showModel = x,
                                    showProgressDialog = false,
                                    updateSubProperty = true
                                )
                            }
                        }

                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    /**
     * Compares INVALID_TOKEN ignoring case. That case closes progress and the playlist dialog and
     * shows the invalid-profile dialog. Any other message only hides progress.
     */
    private fun errorDialog(auth: AuthResult) {
        if (auth.errorMessage?.equals("INVALID_TOKEN", true) == true) {
            _pageState.value = _pageState.value.copy(
                showProgressDialog = false,
                showPlaylistDialog = false,
                showInvalidProfileTokenDialog = true
            )
        } else {
            _pageState.value = _pageState.value.copy(
                showProgressDialog = false
            )
        }
    }

    /**
     * Connects the billing helper, queries the single product id, and on success stores its
     * details, opens the purchase dialog and remembers the RentInfoModel for OnPurchaseCompleted.
     * A failure at either step closes the dialog, and a null id does nothing.
     */
    private fun onPurchaseClicked(productID: String?, model: RentInfoModel?) {
        UtilMethods.logMethod("okhttp_IAP123_productID", productID)
        if (productID != null) {
            MyApplication.iapHelper.startConnection({
                MyApplication.iapHelper.queryProducts(
                    productIds = listOf(productID),
                    onSuccess1 = { productMap ->
                        UtilMethods.logMethod("okhttp_IAP123_onSuccess", "onSuccess")
                        UtilMethods.logMethod("okhttp_IAP123_productMap11", productMap)
                        val product = productMap[productID]
                        UtilMethods.logMethod("okhttp_IAP123_product", product)

                        val priceCurrencyCode = product?.oneTimePurchaseOfferDetails?.priceCurrencyCode
                        UtilMethods.logMethod("okhttp_IAP123_priceCurrencyCode", priceCurrencyCode)

                        _pageState.value = _pageState.value.copy(
                            selectedProductDetail = product,
                            openPurchaseDialog = true,
                            selectedPurchaseModel = model
                        )
                    },
                    onError = {
                        _pageState.value = _pageState.value.copy(
                            openPurchaseDialog = false,
                            selectedProductDetail = null
                        )
                    }
                )
            }, onError = {
                _pageState.value = _pageState.value.copy(
                    openPurchaseDialog = false,
                    selectedProductDetail = null
                )
            })


        }
    }

    /**
     * Reports a completed purchase to the backend and needs both a stored user and a non-null
     * purchase. The price comes from the product details stored by onPurchaseClicked, so it is
     * read here before the Loading emission clears selectedProductDetail.
     */
    internal suspend fun handleIAPAPI(purchase: Purchase?, rentInfoModel: RentInfoModel?, currency: String?) {
        val user = getUserDataUseCase.invoke().first()
        if (user != null && purchase != null) {
            val price = _pageState.value.selectedProductDetail?.oneTimePurchaseOfferDetails?.let { offer ->
                val priceAmountMicros = offer.priceAmountMicros
                UtilMethods.logMethod("storePrice1234_", "priceAmountMicros : $priceAmountMicros")
                // Micros to whole currency units: 4990000 becomes 4.99 and is sent as "4.99".
                // Missing product details send "".
                val amountInDeci = priceAmountMicros / 1000000.0

                UtilMethods.logMethod("storePrice1234_", "amountInDeci : $amountInDeci")

                amountInDeci.toString()
            } ?: ""

            val countryCode = getCountryCodeUseCase.invoke().first()
            // The purchase token goes as transactionId. The item and package fields come from the
            // RentInfoModel, or "" when it has none.
            val query = HandleIAPQuery(
                price = price,
                currency = currency ?: "",
                countryCode = countryCode,
                token = user.token,
                itemID = rentInfoModel?.itemId ?: "",
                itemType = rentInfoModel?.type ?: "",
                productId = rentInfoModel?.id ?: "",
                transactionId = purchase.purchaseToken,
                packageId = rentInfoModel?.androidPackageId ?: ""
            )

            handleIAPUseCase.invoke(query).onEach { x ->
                when (x) {
                    is Resource.Loading -> {
                        // The price was already taken above, so clearing the stored product here
                        // loses nothing for this request.
                        _pageState.value = _pageState.value.copy(
                            showProgressDialog = true,
                            selectedProductDetail = null
                        )
                    }

                    is Resource.Error -> {
                        _pageState.value = _pageState.value.copy(
                            showProgressDialog = false
                        )
                    }

                    is Resource.Success -> {

                        val authResult = x.data
                        UtilMethods.logMethod("okhttp123_authResult", authResult)
                        _pageState.value = _pageState.value.copy(
                            showProgressDialog = false
                        )

                        if (authResult != null) {
                            // INVALID_TOKEN opens the invalid-profile dialog. Every other non-null
                            // result opens the payment-successful dialog, whose dismissal event
                            // can reload the page.
                            if (authResult.errorMessage == "INVALID_TOKEN") {
                                errorDialog(AuthResult(successful = false, errorMessage = authResult.errorMessage))
                            } else {
                                _pageState.value = _pageState.value.copy(
                                    showIAPResultDialog = R.string.str_payment_successful
                                )
                            }
                        }
                    }
                }
            }.launchIn(viewModelScope)
        }
    }


    private fun handleSharableLink(
        shareableLink: Resource<ShareModel>,
        queryLink: ShareQuery
    ) {
        when (shareableLink) {
            is Resource.Error -> {
                _pageState.value = pageState.value.copy(
                    showProgressDialog = false
                )
            }
            is Resource.Loading -> {
                _pageState.value = pageState.value.copy(
                    showProgressDialog = true
                )
            }
            is Resource.Success -> {
                // The share text (extraText) is the media title from the query; null data stays
                // null.
                _pageState.value = pageState.value.copy(
                    showProgressDialog = false,
                    shareModel = shareableLink.data?.copy(
                        extraText = queryLink.mediaTitle
                    )
                )
            }
        }
    }

    /**
     * Used by the clear-local-data flow: Loading shows progress and Success hides it while raising
     * hasLoggedOutUser.
     */
    private fun handleResource(resource: Resource<Unit>) {
        when (resource) {
            is Resource.Error -> {}
            is Resource.Loading -> {
                _pageState.value = pageState.value.copy(
                    showProgressDialog = true
                )
            }
            is Resource.Success -> {
                // Once the local data is cleared, the screen restarts the main graph.
                _pageState.value = pageState.value.copy(
                    showProgressDialog = false,
                    hasLoggedOutUser = true
                )
            }
        }
    }

    /**
     * Only the OnPurchaseCompleted branch calls this, so the cast holds. The currency code comes
     * from the stored product details, or "" when there are none.
     */
    private suspend fun handleIAPPurchase(event: FullVideoScreenEvent, selectedProductRentInfo: RentInfoModel) {
        val purchase =
            (event as FullVideoScreenEvent.OnPurchaseCompleted).purchase
        UtilMethods.logMethod("okhttp123_purchase",purchase)
        val priceCurrency =
            pageState.value.selectedProductDetail
                ?.oneTimePurchaseOfferDetails?.priceCurrencyCode?:""
        handleIAPAPI(purchase,selectedProductRentInfo,priceCurrency)
    }
}
