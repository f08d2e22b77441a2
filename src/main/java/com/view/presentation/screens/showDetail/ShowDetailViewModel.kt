package com.view.presentation.screens.showDetail

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.pelmebex.api.common.MangoAnalyticsUtils
import com.pelmebex.api.common.MangoAnalyticsViewModel
import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.AddItemToPlaylistQuery
import com.pelmebex.api.data.remote.query.AddReactionQuery
import com.pelmebex.api.data.remote.query.AddRemoveFavoriteQuery
import com.pelmebex.api.data.remote.query.CompletionAnalytics
import com.pelmebex.api.data.remote.query.CreatePlaylistQuery
import com.pelmebex.api.data.remote.query.DownloadRequestQuery
import com.pelmebex.api.data.remote.query.FetchAllPlaylistQuery
import com.pelmebex.api.data.remote.query.HandleIAPQuery
import com.pelmebex.api.data.remote.query.RemoveItemFromPlaylistQuery
import com.pelmebex.api.data.remote.query.ShareQuery
import com.pelmebex.api.data.remote.query.ShowDetailQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.DownloadStatus
import com.pelmebex.api.domain.models.PlaylistModel
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.domain.models.ShowDetailCatModel
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.api.domain.useCases.AddItemToPlaylistUseCase
import com.pelmebex.api.domain.useCases.AddReactionUseCase
import com.pelmebex.api.domain.useCases.AddRemoveFavoriteUseCase
import com.pelmebex.api.domain.useCases.CheckGeoBlockUseCase
import com.pelmebex.api.domain.useCases.CheckNetworkConnectionUseCase
import com.pelmebex.api.domain.useCases.CreatePlaylistUseCase
import com.pelmebex.api.domain.useCases.DownloadCancelUseCase
import com.pelmebex.api.domain.useCases.DownloadRequestUseCase
import com.pelmebex.api.domain.useCases.FetchAllPlaylistUseCase
import com.pelmebex.api.domain.useCases.GetCountryCodeUseCase
import com.pelmebex.api.domain.useCases.GetDownloadHighQualityUseCase
import com.pelmebex.api.domain.useCases.GetDownloadWifiOnlyUseCase
import com.pelmebex.api.domain.useCases.GetSubProfileDataUseCase
import com.pelmebex.api.domain.useCases.GetUserDataUseCase
import com.pelmebex.api.domain.useCases.HandleIAPUseCase
import com.pelmebex.api.domain.useCases.MangoAnalyticsUseCase
import com.pelmebex.api.domain.useCases.RemoveItemFromPlaylistUseCase
import com.pelmebex.api.domain.useCases.ShareUseCase
import com.pelmebex.api.domain.useCases.ShowDetailUseCase
import com.pelmebex.api.domain.useCases.downloadFeature.GetDownloadModelByMediaIdUseCase
import com.pelmebex.api.domain.useCases.downloadFeature.GetDownloadModelByStatusUseCase
import com.pelmebex.api.domain.useCases.downloadFeature.GetDownloadVideoListByShowIDUseCase
import com.pelmebex.api.domain.useCases.downloadFeature.StartDownloadUseCase
import com.pelmebex.api.domain.useCases.downloadFeature.StartWorkManagerUseCase
import com.pelmebex.api.utils.UtilMethods.logMethod
import com.pelmebex.player.models.PlayerMetaData
import com.view.MyApplication
import com.view.R
import com.view.presentation.screens.mainActivity.MainActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Screen state for the show detail page. showId is fixed for the lifetime of the view model;
 * seasonId changes with season selection. Every UI event enters through onEvent, and all results
 * are written into pageState.
 */
class ShowDetailViewModel(
    private val showId: String,
    private var seasonId: String = "",
    analyticsUseCase: MangoAnalyticsUseCase,
    private val showDetailUseCase: ShowDetailUseCase,
    private val getSubProfileDataUseCase: GetSubProfileDataUseCase,
    private val addRemoveFavoriteUseCase: AddRemoveFavoriteUseCase,
    private val getDownloadWifiOnlyUseCase: GetDownloadWifiOnlyUseCase,
    private val checkNetworkConnectionUseCase: CheckNetworkConnectionUseCase,
    private val getUserDataUseCase: GetUserDataUseCase,
    private val downloadRequestUseCase: DownloadRequestUseCase,
    private val getCountryCodeUseCase: GetCountryCodeUseCase,
    private val checkGeoBlockUseCase: CheckGeoBlockUseCase,
    private val startDownloadUseCase: StartDownloadUseCase,
    private val getDownloadHighQualityUseCase: GetDownloadHighQualityUseCase,
    private val getDownloadModelByMediaIdUseCase: GetDownloadModelByMediaIdUseCase,
    private val getDownloadVideoListByShowIDUseCase: GetDownloadVideoListByShowIDUseCase,
    private val startWorkManagerUseCase: StartWorkManagerUseCase,
    private val getDownloadModelByStatusUseCase: GetDownloadModelByStatusUseCase,
    private val downloadCancelUseCase: DownloadCancelUseCase,
    private val shareUseCase: ShareUseCase,
    private val createPlaylistUseCase: CreatePlaylistUseCase,
    private val fetchAllPlaylistUseCase: FetchAllPlaylistUseCase,
    private val addItemToPlaylistUseCase: AddItemToPlaylistUseCase,
    private val removeItemFromPlaylistUseCase: RemoveItemFromPlaylistUseCase,
    private val addReactionUseCase: AddReactionUseCase,
    private val handleIAPUseCase: HandleIAPUseCase,
) : MangoAnalyticsViewModel(analyticsUseCase) {

    internal val _pageState = mutableStateOf(ShowDetailPageState())
    val pageState: State<ShowDetailPageState> = _pageState

    private var selectedProfile: ProfileModel? = null

    /**
     * Episode paging is 1-based and is reset to 1 on season change and on the reload after a
     * purchase.
     */
    private var currentPage = 1
    private var playlistCurrentPage = 1

    /**
     * Whole seconds of the trailer, from the millisecond values of OnPlayerPositionUpdate.
     */
    private var playerCurrentPosition: Long = 0
    private var playerDuration: Long = 0

    /**
     * The episode waiting behind the Wi-Fi-only dialog.
     */
    private var selectedDownloadVideo: VideoModel? = null

    init {
        getUserData()
    }

    fun onEvent(event: ShowDetailPageEvent) {
        when (event) {
            ShowDetailPageEvent.OnRetryClick -> getUserData()

            ShowDetailPageEvent.OnLoadMoreCLiked -> {
                currentPage++
                getShowDetail()
            }

            is ShowDetailPageEvent.OnSeasonChanged -> {
                // A season change restarts paging. A null season gives "", so the server's
                // default season is picked again.
                currentPage = 1
                seasonId = event.seasonModel?.id ?: ""
                getShowDetail()
            }

            ShowDetailPageEvent.OnVolumeClicked -> {
                _pageState.value = pageState.value.copy(isVolumeOn = !pageState.value.isVolumeOn)
            }

            ShowDetailPageEvent.OnTrailerShouldPlay -> {
                _pageState.value = pageState.value.copy(isPlayerPrepared = false, shouldTrailerPlay = true)
            }

            is ShowDetailPageEvent.OnFavoriteClicked -> {
                // Favouriting, reacting, downloads, playlists and purchases need a selected
                // profile. Without one, the login popup is shown instead.
                if (selectedProfile == null)
                    _pageState.value = pageState.value.copy(showNotLoggedInDialog = true)
                else
                    addRemoveFavorite(event.showDetailModel.cat)
            }

            is ShowDetailPageEvent.OnReactionClicked -> {
                if (selectedProfile == null)
                    _pageState.value = pageState.value.copy(showNotLoggedInDialog = true)
                else
                    addReaction(event.reactionType, event.showDetailModel.cat)
            }

            is ShowDetailPageEvent.OnShareClicked -> {
                event.videoModel?.let {
                    fetchSharableLink(ShareQuery(it.id, it.titleAr, ShareQuery.ShareType.VIDEO))
                }
            }

            is ShowDetailPageEvent.OnShowShareClicked -> {
                event.showModel?.cat?.let {
                    fetchSharableLink(ShareQuery(it.id, it.titleAr, ShareQuery.ShareType.SHOW))
                }
            }

            is ShowDetailPageEvent.OnDownloadClicked -> {
                if (selectedProfile == null)
                    _pageState.value = pageState.value.copy(showNotLoggedInDialog = true)
                else
                    event.videoModel?.let { onDownloadClicked(it) }
            }

            is ShowDetailPageEvent.OnWifiOnlyDialogClicked -> {
                _pageState.value = pageState.value.copy(showWifiOnlyDialog = false)
                if (event.shouldStartDownload)
                    selectedDownloadVideo?.let { requestDownload(it) }
                selectedDownloadVideo = null
            }

            is ShowDetailPageEvent.OnAddPlaylistClicked -> {
                // Playlist paging restarts and the tapped episode is stored before the login check.
                playlistCurrentPage = 1
                _pageState.value = pageState.value.copy(selectedPlaylistModel = event.videoModel)
                if (selectedProfile == null)
                    _pageState.value = pageState.value.copy(showNotLoggedInDialog = true)
                else
                    fetchAllPlaylist()
            }

            ShowDetailPageEvent.OnClosePlaylistDialog -> {
                _pageState.value = pageState.value.copy(showPlaylistDialog = false)
            }

            ShowDetailPageEvent.OnLoadMorePlaylist -> {
                // More playlists are requested only when the last page was full and no page
                // request is running.
                if (pageState.value.isPlaylistHasMore && !pageState.value.isPlaylistLoadMoreLoading) {
                    playlistCurrentPage++
                    fetchAllPlaylist()
                }
            }

            is ShowDetailPageEvent.OnPlaylistItemClicked -> {
                if (event.shouldAdd)
                    addItemToPlaylist(event.videoModel, event.playlistModel)
                else
                    deleteItemFromPlaylist(event.videoModel, event.playlistModel)
            }

            is ShowDetailPageEvent.OnCreatePlaylistClicked -> createPlaylist(event.videoModel, event.title)

            ShowDetailPageEvent.OnInvalidProfileDialogCLicked -> {
                _pageState.value = pageState.value.copy(showInvalidProfileTokenDialog = false)
            }

            ShowDetailPageEvent.OnNotAllowedInCountryDialogClosed -> {
                _pageState.value = pageState.value.copy(showNotAllowedInCountryDialog = false)
            }

            ShowDetailPageEvent.OnNotLoggedInDialogClicked -> {
                _pageState.value = pageState.value.copy(showNotLoggedInDialog = false)
            }

            ShowDetailPageEvent.OnActivityPaused -> {
                _pageState.value = pageState.value.copy(shouldTrailerPlay = false)
            }

            ShowDetailPageEvent.OnActivityResumed -> {
                // A link kept from an earlier share is dropped when the screen resumes. The next
                // share request fetches a fresh one.
                _pageState.value = pageState.value.copy(shareModel = null)
            }

            is ShowDetailPageEvent.OnStopMedia -> {
                // The prepared flag is reset below, so a second stop for the same playback sends
                // no duplicate analytics.
                if (pageState.value.isPlayerPrepared) {
                    _pageState.value = pageState.value.copy(isPlayerPrepared = false, shouldTrailerPlay = false)
                    sendUpdateOnlineAnalytics(event.playerMetaData, isRepeated = false)
                    sendPauseAnalytics(event.playerMetaData)
                }
            }

            is ShowDetailPageEvent.OnPreparedPlayer -> {
                _pageState.value = pageState.value.copy(isPlayerPrepared = true)
                sendUpdateOnlineAnalytics(event.playerMetaData)
            }

            is ShowDetailPageEvent.OnPlayerPositionUpdate -> {
                playerCurrentPosition = event.currentPosition / 1000
                playerDuration = event.duration / 1000
            }

            is ShowDetailPageEvent.OnRentNowPopupVisibilityChanged -> {
                _pageState.value = pageState.value.copy(
                    showRentNowPopup = event.shouldVisible,
                    selectedRentNowModel = event.selectedRentNowModel
                )
            }

            is ShowDetailPageEvent.OnPurchaseSuccessDialogVisibilityChange -> {
                _pageState.value = pageState.value.copy(showIAPResultDialog = null)
                if (event.shouldLoadData) {
                    // showModel is nulled so the reload after a purchase shows the full-screen
                    // loader.
                    currentPage = 1
                    _pageState.value = pageState.value.copy(showModel = null)
                    getUserData()
                }
            }

            is ShowDetailPageEvent.OnPurchaseItemButtonCLick -> {
                if (selectedProfile == null)
                    _pageState.value = pageState.value.copy(showNotLoggedInDialog = true)
                else
                    onPurchaseClicked(event.productID, event.model)
            }

            is ShowDetailPageEvent.OnPurchaseCompleted -> {
                // The loading-only callback just shows the loader. The final callback hides it and
                // clears openPurchaseDialog before reporting a successful purchase.
                if (event.isLoading) {
                    _pageState.value = pageState.value.copy(showProgressDialog = true)
                } else {
                    logMethod("okhttp123_", "OnPurchaseCompleted")
                    _pageState.value = pageState.value.copy(showProgressDialog = false, openPurchaseDialog = false)
                    if (event.success) {
                        // The purchase is reported only if onPurchaseClicked stored a
                        // RentInfoModel.
                        pageState.value.selectedPurchaseModel?.let { rentInfoModel ->
                            viewModelScope.launch {
                                handlePurchaseCompleted(this@ShowDetailViewModel, event, rentInfoModel)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun getUserData() {
        viewModelScope.launch {
            // The profile must be read before the show request because the query carries its
            // profileToken. With no profile, an empty token is sent.
            selectedProfile = getSubProfileDataUseCase().first()
            getShowDetail()
        }
    }

    private fun getShowDetail() {
        val requestPage = currentPage
        val requestSeason = seasonId
        val query = ShowDetailQuery.build(
            showID = showId,
            p = currentPage.toString(),
            limit = "10",
            season = seasonId,
            token = selectedProfile?.profileToken ?: ""
        )
        showDetailUseCase(query).onEach { resource ->
            if (requestSeason != seasonId || requestPage > currentPage) return@onEach
            when (resource) {
                is Resource.Success -> {
                    val data = resource.data
                    data?.let { applyDownloadedVideos(it.videos) }
                    if (currentPage == 1) {
                        // An explicit seasonId wins. Otherwise the server's defaultSeason is used.
                        val selectedSeason = data?.seasons?.let { seasons ->
                            seasons.firstOrNull { it.id == seasonId }
                                ?: seasons.firstOrNull { it.id == data.defaultSeason }
                        }
                        // Page 1 replaces the whole state with a fresh ShowDetailPageState.
                        _pageState.value = ShowDetailPageState(
                            isLoading = false,
                            showModel = data,
                            selectedSeasonModel = selectedSeason,
                            isSeasonChangeLoading = false
                        )
                    } else {
                        // Later pages are appended to the episodes already shown.
                        _pageState.value = pageState.value.copy(
                            showModel = pageState.value.showModel?.let {
                                it.copy(
                                    videos = it.videos + (data?.videos ?: listOf()),
                                    videoNextPage = data?.videoNextPage ?: false
                                )
                            },
                            isLoadMoreLoading = false
                        )
                    }
                }

                is Resource.Error -> {
                    // A page-1 error replaces the state with just the error handler. A load-more
                    // error keeps the loaded episodes and only stops the loaders.
                    if (currentPage == 1) {
                        _pageState.value = ShowDetailPageState(error = resource.errorHandler)
                    } else {
                        currentPage = requestPage - 1
                        _pageState.value = pageState.value.copy(
                            isSeasonChangeLoading = false,
                            isLoadMoreLoading = false
                        )
                    }
                }

                is Resource.Loading -> {
                    // A full-screen loader is shown only when nothing is loaded yet. A page-1
                    // reload over existing data shows the season loader instead.
                    if (currentPage == 1) {
                        if (pageState.value.showModel == null)
                            _pageState.value = ShowDetailPageState(isLoading = true)
                        else
                            _pageState.value = pageState.value.copy(isSeasonChangeLoading = true)
                    } else {
                        _pageState.value = pageState.value.copy(isLoadMoreLoading = true)
                    }
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Gives each episode the download stored for it on this device, so the list shows its state.
     */
    private suspend fun applyDownloadedVideos(videos: List<VideoModel>) {
        val profile = selectedProfile ?: return
        val downloads = getDownloadVideoListByShowIDUseCase(showId, profile.id)
        videos.forEach { episode ->
            downloads.firstOrNull { it.videoID == episode.id }?.let { episode.downloadModel = it }
        }
    }

    private fun addRemoveFavorite(showDetailModel: ShowDetailCatModel?) {
        if (showDetailModel != null) {
            val query = AddRemoveFavoriteQuery(
                "category_id",
                showDetailModel.id,
                token = selectedProfile?.profileToken ?: ""
            )
            addRemoveFavoriteUseCase(query).onEach { resource ->
                when (resource) {
                    is Resource.Success -> {
                        logMethod("fav123_", resource.data)
                        resource.data?.let {
                            if (it.successful) {
                                // A non-empty favID means the show is currently a favourite. A
                                // successful toggle flips it, and MainActivity.mutableLikedIDList
                                // is updated to match.
                                if (showDetailModel.favID.isNotEmpty()) {
                                    showDetailModel.favID = ""
                                    MainActivity.mutableLikedIDList.remove(showDetailModel.id)
                                } else {
                                    showDetailModel.favID = showDetailModel.id
                                    MainActivity.mutableLikedIDList.add(showDetailModel.id)
                                }
                                _pageState.value = pageState.value.copy(
                                    showProgressDialog = false,
                                    updateSubProperty = true,
                                    showModel = pageState.value.showModel?.copy(cat = showDetailModel)
                                )
                            } else {
                                errorDialog(it)
                            }
                        }
                    }

                    is Resource.Error -> {
                        _pageState.value = pageState.value.copy(
                            showProgressDialog = false,
                            updateSubProperty = false
                        )
                    }

                    is Resource.Loading -> {
                        _pageState.value = pageState.value.copy(showProgressDialog = true)
                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    private fun addReaction(
        reactionType: AddReactionQuery.ReactionType,
        showDetailModel: ShowDetailCatModel?,
    ) {
        if (showDetailModel != null) {
            // The reaction is sent with the selected season's id, or "" if no season is selected.
            val query = AddReactionQuery.build(
                pageState.value.selectedSeasonModel?.id ?: "",
                reactionType,
                apiToken = selectedProfile?.profileToken ?: ""
            )
            addReactionUseCase(query).onEach { resource ->
                when (resource) {
                    is Resource.Success -> {
                        resource.data?.let {
                            if (it.successful) {
                                // Sending the same reaction type again clears the local reaction.
                                // A different type replaces it.
                                if (showDetailModel.showReaction == reactionType.type)
                                    showDetailModel.showReaction = ""
                                else
                                    showDetailModel.showReaction = reactionType.type
                                _pageState.value = pageState.value.copy(
                                    showProgressDialog = false,
                                    updateSubProperty = true,
                                    showModel = pageState.value.showModel?.copy(cat = showDetailModel)
                                )
                            } else {
                                errorDialog(it)
                            }
                        }
                    }

                    is Resource.Error -> {
                        _pageState.value = pageState.value.copy(
                            showProgressDialog = false,
                            updateSubProperty = false
                        )
                    }

                    is Resource.Loading -> {
                        _pageState.value = pageState.value.copy(showProgressDialog = true)
                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    private fun fetchSharableLink(query: ShareQuery) {
        shareUseCase(query).onEach { resource ->
            applySharableLinkResult(resource, query, this@ShowDetailViewModel)
        }.launchIn(viewModelScope)
    }

    private fun errorDialog(it: AuthResult) {
        // INVALID_TOKEN, in any letter case, marks the profile as invalid. It also closes the
        // playlist dialog so the invalid-profile dialog is not hidden behind it.
        if (it.errorMessage != null && it.errorMessage.equals("INVALID_TOKEN", true)) {
            _pageState.value = pageState.value.copy(
                showProgressDialog = false,
                showInvalidProfileTokenDialog = true,
                showPlaylistDialog = false
            )
        } else {
            _pageState.value = pageState.value.copy(showProgressDialog = false)
        }
    }

    /**
     * With the Wi-Fi-only setting on and no Wi-Fi, the download waits for the user's answer in
     * the Wi-Fi-only dialog.
     */
    private fun onDownloadClicked(videoModel: VideoModel) {
        // An episode already stored on this device is not requested again.
        if (videoModel.downloadModel != null) {
            _pageState.value = pageState.value.copy(toastMessage = R.string.str_video_already_downloaded)
            clearToastState()
            return
        }
        viewModelScope.launch {
            val isWifiOnly = getDownloadWifiOnlyUseCase().first()
            if (isWifiOnly && !checkNetworkConnectionUseCase.isWifiConnected()) {
                selectedDownloadVideo = videoModel
                _pageState.value = pageState.value.copy(showWifiOnlyDialog = true)
            } else {
                requestDownload(videoModel)
            }
        }
    }

    /**
     * Checks the episode against the user's country, asks the server for a download, then queues
     * it at the quality of the download setting.
     */
    private fun requestDownload(videoModel: VideoModel) {
        viewModelScope.launch {
            val userCountry = getCountryCodeUseCase().first()
            val cat = pageState.value.showModel?.cat
            val geoResult = checkGeoBlockUseCase.execute(
                userCountry = userCountry,
                status = videoModel.geoStatus,
                blockedCountries = videoModel.geoCountries,
                parentStatus = cat?.geoStatus,
                parentBlockedCountries = cat?.geoCountries
            )
            if (!geoResult.successful) {
                _pageState.value = pageState.value.copy(showNotAllowedInCountryDialog = true)
                return@launch
            }
            val isHighQuality = getDownloadHighQualityUseCase().first()
            val query = DownloadRequestQuery(
                contentID = videoModel.id,
                token = selectedProfile?.profileToken ?: ""
            )
            downloadRequestUseCase(query).onEach { resource ->
                when (resource) {
                    is Resource.Success -> {
                        _pageState.value = pageState.value.copy(showProgressDialog = false)
                        val downloadModel = resource.data
                        if (downloadModel == null || downloadModel.errorMessage.isNotEmpty()) {
                            // The server refused the download, for example when the quota is
                            // used up; its message is shown as a toast.
                            _pageState.value = pageState.value.copy(
                                toastMessage = downloadModel?.errorMessage?.takeIf { it.isNotEmpty() }
                                    ?: R.string.str_failed
                            )
                            clearToastState()
                            return@onEach
                        }
                        // Bitrates come in ascending order: high quality takes the last URL,
                        // standard the first.
                        val urls = downloadModel.bitrateUrls?.values?.toList().orEmpty()
                        val downloadUrl = (if (isHighQuality) urls.lastOrNull() else urls.firstOrNull())
                            ?: downloadModel.downloadUrl
                        val queuedModel = downloadModel.copy(
                            downloadUrl = downloadUrl,
                            videoID = videoModel.id,
                            videoName = videoModel.titleAr,
                            videoImg = videoModel.img,
                            showID = showId,
                            showName = cat?.titleAr ?: "",
                            showImg = cat?.thumbnail ?: "",
                            seasonName = pageState.value.selectedSeasonModel?.titleAr ?: "",
                            mediaDuration = videoModel.duration,
                            downloadStatus = DownloadStatus.IN_QUEUE.type,
                            isRadio = videoModel.isRadio,
                            profileID = selectedProfile?.id ?: "",
                            isRented = videoModel.rentalConfig?.channelUserRentedItem != null
                        )
                        startDownloadUseCase.onDataAdded(queuedModel)
                        applyDownloadedVideo(this@ShowDetailViewModel, videoModel, queuedModel)
                        followDownload(videoModel)
                    }

                    is Resource.Error -> {
                        _pageState.value = pageState.value.copy(
                            showProgressDialog = false,
                            detailError = resource.errorHandler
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
     * Reads the episode's stored download once a second while it is queued or running, so its
     * progress shows in the list.
     */
    private fun followDownload(videoModel: VideoModel) {
        val profileId = selectedProfile?.id ?: return
        viewModelScope.launch {
            while (true) {
                delay(1000)
                val downloadModel = getDownloadModelByMediaIdUseCase(videoModel.id, profileId) ?: break
                applyDownloadedVideo(this@ShowDetailViewModel, videoModel, downloadModel)
                if (downloadModel.downloadStatus != DownloadStatus.IN_QUEUE.type &&
                    downloadModel.downloadStatus != DownloadStatus.DOWNLOADING.type &&
                    downloadModel.downloadStatus != DownloadStatus.LOADING.type
                ) break
            }
        }
    }

    private fun sendUpdateOnlineAnalytics(playerMetaData: PlayerMetaData, isRepeated: Boolean = true) {
        val profileId = selectedProfile?.id ?: ""
        val updateOnlineAnalyticsParam =
            MangoAnalyticsUtils.updateOnlineDataModel(playerMetaData.copy(channelUserID = profileId))
        MangoAnalyticsUtils.scheduleOnlineAnalytics(isRepeated, 0L) {
            postUpdateOnlineAnalytics(updateOnlineAnalyticsParam)
        }
    }

    private fun sendPauseAnalytics(playerMetaData: PlayerMetaData) {
        // Without a position update the duration is unknown, so no completion event is sent.
        if (playerDuration == 0L) return
        // Treat the last 5 seconds as fully watched
        val onlineWatchTime =
            if (playerDuration - playerCurrentPosition < 5) playerDuration else playerCurrentPosition
        postCompletionAnalytics(
            CompletionAnalytics(
                duration = playerDuration.toString(),
                pausedAt = onlineWatchTime.toString(),
                videoID = playerMetaData.videoId,
                channelID = playerMetaData.channelId,
                channelUserID = selectedProfile?.id ?: ""
            )
        )
    }

    private fun fetchAllPlaylist() {
        // The playlist fetch is skipped entirely when no profile is selected.
        selectedProfile?.let { selectedProfileModel ->
            val query = FetchAllPlaylistQuery.build(
                limit = ShowDetailPageState.PLAYLIST_LIMIT.toString(),
                page = "$playlistCurrentPage",
                type = "videos",
                token = selectedProfileModel.profileToken,
                itemID = pageState.value.selectedPlaylistModel?.id ?: ""
            )
            fetchAllPlaylistUseCase(query).onEach { resource ->
                when (resource) {
                    is Resource.Success -> {
                        // Only a full page counts as having more.
                        val hasMore = (resource.data?.size ?: 0) >= ShowDetailPageState.PLAYLIST_LIMIT
                        if (playlistCurrentPage == 1) {
                            _pageState.value = pageState.value.copy(
                                showProgressDialog = false,
                                playlistItems = resource.data?.toMutableList(),
                                showPlaylistDialog = true,
                                isPlaylistHasMore = hasMore
                            )
                        } else {
                            // Later pages are appended to the current list.
                            val items = arrayListOf<PlaylistModel>()
                            items.addAll(pageState.value.playlistItems ?: listOf())
                            items.addAll(resource.data ?: listOf())
                            _pageState.value = pageState.value.copy(
                                showProgressDialog = false,
                                playlistItems = items,
                                showPlaylistDialog = true,
                                isPlaylistHasMore = hasMore,
                                isPlaylistLoadMoreLoading = false
                            )
                        }
                    }

                    is Resource.Error -> {
                        if (playlistCurrentPage == 1)
                            _pageState.value = pageState.value.copy(showProgressDialog = false)
                        else
                            _pageState.value = pageState.value.copy(
                                isPlaylistLoadMoreLoading = false,
                                isPlaylistHasMore = false
                            )
                    }

                    is Resource.Loading -> {
                        if (playlistCurrentPage == 1)
                            _pageState.value = pageState.value.copy(showProgressDialog = true, isPlaylistHasMore = false)
                        else
                            _pageState.value = pageState.value.copy(
                                isPlaylistLoadMoreLoading = true,
                                isPlaylistHasMore = false
                            )
                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    private fun createPlaylist(videoModel: VideoModel?, title: String?) {
        if (videoModel != null) {
            val query = CreatePlaylistQuery(
                videoModel.id,
                "videos",
                title ?: "",
                token = selectedProfile?.profileToken ?: ""
            )
            createPlaylistUseCase(query).onEach { resource ->
                when (resource) {
                    is Resource.Success -> {
                        resource.data?.let { authResult ->
                            if (authResult.successful) {
                                // The new playlist is added to the episode's playlist list.
                                _pageState.value = pageState.value.copy(
                                    isSavePlaylistLoading = false,
                                    showPlaylistDialog = false,
                                    toastMessage = R.string.playlist_added,
                                    showModel = pageState.value.showModel?.copy(
                                        videos = pageState.value.showModel?.videos?.map { video ->
                                            if (video.id == videoModel.id)
                                                video.copy(playlistList = video.playlistList + listOfNotNull(authResult.playlistModel))
                                            else video
                                        } ?: listOf()
                                    )
                                )
                            } else if (authResult.errorMessage == "INVALID_TOKEN") {
                                errorDialog(authResult)
                            } else {
                                _pageState.value = pageState.value.copy(
                                    isSavePlaylistLoading = false,
                                    showPlaylistDialog = true,
                                    toastMessage = if (authResult.errorMessage == "MAX_PLAYLIST_REACHED")
                                        R.string.str_max_playlist_limit_reached
                                    else authResult.errorMessage
                                )
                            }
                            clearToastState()
                        }
                    }

                    is Resource.Error -> {
                        _pageState.value = pageState.value.copy(isSavePlaylistLoading = false)
                    }

                    is Resource.Loading -> {
                        _pageState.value = pageState.value.copy(isSavePlaylistLoading = true)
                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    private fun addItemToPlaylist(videoModel: VideoModel?, selectedPlaylistModel: PlaylistModel) {
        if (videoModel != null) {
            val query = AddItemToPlaylistQuery(
                videoModel.id,
                selectedPlaylistModel.id,
                token = selectedProfile?.profileToken ?: ""
            )
            addItemToPlaylistUseCase(query).onEach { resource ->
                when (resource) {
                    is Resource.Success -> {
                        resource.data?.let { authResult ->
                            if (authResult.errorMessage == "INVALID_TOKEN") {
                                errorDialog(authResult)
                            } else {
                                // Only the tapped playlist gets a message; all others are cleared.
                                val newPlaylistItems = pageState.value.playlistItems?.map { playlistItem ->
                                    if (playlistItem.id == selectedPlaylistModel.id) {
                                        playlistItem.copy(
                                            toastMsg = when (authResult.errorMessage) {
                                                "ITEM_ALREADY_EXIST" -> R.string.str_playlist_item_already_added
                                                "PLAYLIST_NOT_FOUND" -> R.string.str_playlist_not_found
                                                "ITEM_NOT_FOUND" -> R.string.str_playlist_item_not_found
                                                else -> R.string.added_to_playlist
                                            }
                                        )
                                    } else {
                                        playlistItem.copy(toastMsg = null)
                                    }
                                }
                                _pageState.value = pageState.value.copy(
                                    playlistItems = newPlaylistItems,
                                    showModel = pageState.value.showModel?.copy(
                                        videos = pageState.value.showModel?.videos?.map { video ->
                                            if (video.id == videoModel.id && authResult.errorMessage !in listOf("PLAYLIST_NOT_FOUND", "ITEM_NOT_FOUND") && video.playlistList.none { it.id == selectedPlaylistModel.id })
                                                video.copy(
                                                    playlistList = video.playlistList + PlaylistModel(
                                                        id = selectedPlaylistModel.id,
                                                        title = selectedPlaylistModel.title
                                                    )
                                                )
                                            else video
                                        } ?: listOf()
                                    ),
                                    showProgressDialog = false,
                                    showPlaylistDialog = true
                                )
                            }
                        }
                    }

                    is Resource.Error -> {
                        _pageState.value = pageState.value.copy(showProgressDialog = false)
                    }

                    is Resource.Loading -> {
                        _pageState.value = pageState.value.copy(showProgressDialog = true)
                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    private fun deleteItemFromPlaylist(videoModel: VideoModel?, selectedPlaylistModel: PlaylistModel) {
        if (videoModel != null) {
            val query = RemoveItemFromPlaylistQuery(
                videoModel.id,
                selectedPlaylistModel.id,
                token = selectedProfile?.profileToken ?: ""
            )
            removeItemFromPlaylistUseCase(query).onEach { resource ->
                when (resource) {
                    is Resource.Success -> {
                        resource.data?.let { authResult ->
                            if (authResult.errorMessage == "INVALID_TOKEN") {
                                errorDialog(authResult)
                            } else {
                                val newPlaylistItems = pageState.value.playlistItems?.map { playlistItem ->
                                    if (playlistItem.id == selectedPlaylistModel.id) {
                                        playlistItem.copy(
                                            toastMsg = when (authResult.errorMessage) {
                                                "ITEM_NOT_FOUND" -> R.string.str_playlist_item_not_found
                                                "PLAYLIST_NOT_FOUND" -> R.string.str_playlist_not_found
                                                else -> R.string.removed_from_playlist
                                            }
                                        )
                                    } else {
                                        playlistItem.copy(toastMsg = null)
                                    }
                                }
                                _pageState.value = pageState.value.copy(
                                    playlistItems = newPlaylistItems,
                                    showModel = pageState.value.showModel?.copy(
                                        videos = pageState.value.showModel?.videos?.map { video ->
                                            if (video.id == videoModel.id) {
                                                val playlistList = video.playlistList.toMutableList()
                                                playlistList.lastOrNull { it.id == selectedPlaylistModel.id }
                                                    ?.let { playlistList.remove(it) }
                                                video.copy(playlistList = playlistList)
                                            } else video
                                        } ?: listOf()
                                    ),
                                    showProgressDialog = false,
                                    showPlaylistDialog = true
                                )
                            }
                        }
                    }

                    is Resource.Error -> {
                        _pageState.value = pageState.value.copy(showProgressDialog = false)
                    }

                    is Resource.Loading -> {
                        _pageState.value = pageState.value.copy(showProgressDialog = true)
                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    private fun clearToastState() {
        viewModelScope.launch {
            // The toast stays in state for 500 ms and is then reset to null.
            delay(500)
            _pageState.value = pageState.value.copy(toastMessage = null)
        }
    }

    private fun onPurchaseClicked(productID: String?, rentInfoModel: RentInfoModel?) {
        logMethod("okhttp_IAP123_productID", productID)
        if (productID != null) {
            // The billing connection must be up before products can be queried. Both failure
            // paths clear the stored product so a stale one is never used for the purchase flow.
            MyApplication.iapHelper.startConnection(
                onReady = {
                    MyApplication.iapHelper.queryProducts(
                        productIds = listOf(productID),
                        onSuccess1 = { productMap ->
                            val productDetails: ProductDetails? = productMap[productID]
                            logMethod("okhttp_IAP123_product", productDetails)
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
                        }
                    )
                },
                onError = {
                    _pageState.value = pageState.value.copy(
                        openPurchaseDialog = false,
                        selectedProductDetail = null
                    )
                }
            )
        }
    }

    internal suspend fun handleIAPAPI(
        purchase: Purchase?,
        rentInfoModel: RentInfoModel,
        currency: String?,
    ) {
        // Nothing is sent unless both the user data and the purchase are non-null.
        val userData = getUserDataUseCase().first() ?: return
        if (purchase == null) return
        var priceInDeci = ""
        // Play Billing gives prices in micros: 4990000 becomes "4.99". Without a stored product
        // detail the price is sent as "".
        pageState.value.selectedProductDetail?.oneTimePurchaseOfferDetails?.priceAmountMicros?.let {
            priceInDeci = (it.toDouble() / 1000000).toString()
        }
        val userSelectedCountryCode = getCountryCodeUseCase().first()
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
        handleIAPUseCase(query).onEach { resource ->
            when (resource) {
                is Resource.Success -> {
                    logMethod("okhttp123_authResult", resource.data)
                    _pageState.value = pageState.value.copy(showProgressDialog = false)
                    resource.data?.let { data ->
                        if (data.errorMessage == "INVALID_TOKEN") {
                            errorDialog(AuthResult(successful = false, errorMessage = data.errorMessage))
                        } else {
                            _pageState.value = pageState.value.copy(
                                showIAPResultDialog = if (data.itemType == "genre") R.string.str_payment_successful_genre
                                else R.string.str_payment_successful
                            )
                        }
                    }
                }

                is Resource.Error -> {
                    _pageState.value = pageState.value.copy(showProgressDialog = false)
                }

                is Resource.Loading -> {
                    // Loading clears selectedProductDetail, so the price and currency must be
                    // read before this flow starts.
                    _pageState.value = pageState.value.copy(
                        showProgressDialog = true,
                        selectedProductDetail = null
                    )
                }
            }
        }.launchIn(viewModelScope)
    }
}
