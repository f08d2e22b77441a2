/*
 * Drives the home screen for one genre value: the main page when genreID is empty, a kids variant
 * for KIDS_GENRE_ID, and a genre page otherwise. Loading runs as a chain: getUserData reads the
 * profile and country code, genreDetail optionally stores a rental lock config, getHomeBannerData
 * builds a fresh state around a banner block, and then fetchHomePageDialog (main page only) and
 * getBlockListData fill in the rest. UI events arrive through onEvent, and every result is written
 * back into _pageState as a copied HomePageState. The banner and block list loaders share dataJob,
 * so starting one cancels the other. Resume rows, favorites, sharing, analytics and in-app
 * purchases run as separate coroutines in viewModelScope.
 */
package com.view.presentation.screens.home

import android.text.TextUtils
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.Purchase
import com.pelmebex.api.common.MangoAnalyticsUtils
import com.pelmebex.api.common.MangoAnalyticsViewModel
import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.AddRemoveFavoriteQuery
import com.pelmebex.api.data.remote.query.AnnouncementClickQuery
import com.pelmebex.api.data.remote.query.BlockListQuery
import com.pelmebex.api.data.remote.query.CompletionAnalytics
import com.pelmebex.api.data.remote.query.FetchHomePageDialogQuery
import com.pelmebex.api.data.remote.query.GenreDetailQuery
import com.pelmebex.api.data.remote.query.HandleIAPQuery
import com.pelmebex.api.data.remote.query.HideResumeWatchingQuery
import com.pelmebex.api.data.remote.query.HomeBannerQuery
import com.pelmebex.api.data.remote.query.ShareQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.BlockListModel
import com.pelmebex.api.domain.models.HomeBannerModel
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.domain.models.RentalConfigModel
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.api.domain.useCases.AddRemoveFavoriteUseCase
import com.pelmebex.api.domain.useCases.AnnouncementClickUseCase
import com.pelmebex.api.domain.useCases.BlockListUseCase
import com.pelmebex.api.domain.useCases.DynamicApiUseCase
import com.pelmebex.api.domain.useCases.GenreDetailUseCase
import com.pelmebex.api.domain.useCases.GetCountryCodeUseCase
import com.pelmebex.api.domain.useCases.GetSubProfileDataUseCase
import com.pelmebex.api.domain.useCases.GetUserDataUseCase
import com.pelmebex.api.domain.useCases.HandleIAPUseCase
import com.pelmebex.api.domain.useCases.HideResumeWatchingUseCase
import com.pelmebex.api.domain.useCases.HomeAnnouncementDialogItemAddRemoveUseCase
import com.pelmebex.api.domain.useCases.HomeAnnouncementDialogStatusUseCase
import com.pelmebex.api.domain.useCases.HomeBannerUseCase
import com.pelmebex.api.domain.useCases.HomepageDialogUseCase
import com.pelmebex.api.domain.useCases.MangoAnalyticsUseCase
import com.pelmebex.api.domain.useCases.ShareUseCase
import com.pelmebex.api.utils.Constants
import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.player.models.PlayerMetaData
import com.view.MyApplication
import com.view.R
import com.view.presentation.screens.mainActivity.MainActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Screen state for the home page. The constructor's genreID picks which page is loaded: empty for
 * the main page, KIDS_GENRE_ID for the kids variant, any other value for that genre. Every UI event
 * enters through onEvent, and all results are written into pageState.
 */
class HomeViewModel(
    var genreID: String = "",
    mangoAnalyticsUseCase: MangoAnalyticsUseCase,
    private val homeBannerUseCase: HomeBannerUseCase,
    private val blockListUseCase: BlockListUseCase,
    internal val dynamicApiUseCase: DynamicApiUseCase,
    private val getSubProfileDataUseCase: GetSubProfileDataUseCase,
    private val getCountryCodeUseCase: GetCountryCodeUseCase,
    private val addRemoveFavoriteUseCase: AddRemoveFavoriteUseCase,
    private val shareUseCase: ShareUseCase,
    private val homepageDialogUseCase: HomepageDialogUseCase,
    private val homeAnnouncementDialogStatusUseCase: HomeAnnouncementDialogStatusUseCase,
    private val homeAnnouncementDialogItemAddRemoveUseCase: HomeAnnouncementDialogItemAddRemoveUseCase,
    private val hideResumeWatchingUseCase: HideResumeWatchingUseCase,
    private val genreDetailUseCase: GenreDetailUseCase,
    private val getUserDataUseCase: GetUserDataUseCase,
    private val handleIAPUseCase: HandleIAPUseCase,
    private val announcementClickUseCase: AnnouncementClickUseCase
) : MangoAnalyticsViewModel(mangoAnalyticsUseCase) {
    /**
     * Holds the collection of the latest banner or block list request. Both loaders cancel it
     * before they start, so at most one of the two keeps writing into the page state.
     */
    private var dataJob: Job? = null
    /**
     * Each update replaces the whole HomePageState through copy or a new instance, so observers
     * see a new value. It is internal so module code can write it, and the UI reads it only
     * through pageState.
     */
    internal val _pageState = mutableStateOf(HomePageState())
    val pageState: State<HomePageState> = _pageState
    /**
     * Null means no profile is signed in. A null value blocks favorites, purchases and resume
     * refetches, and makes every request send an empty profile token.
     */
    private var selectedProfile: ProfileModel? = null
    /**
     * Position and duration are in whole seconds. OnPlayerPositionUpdate sets them, a banner
     * change resets them to 0, and sendPauseAnalytics reads them.
     */
    private var playerCurrentPosition: Long = 0
    private var playerDuration: Long = 0
    /**
     * Sent as an empty string while null. It is read once per getUserData run.
     */
    private var countryCode: String? = null
    /**
     * Set only by genreDetail, and only when the genre's rental config has lockLabel true;
     * otherwise it stays null. The fresh state built by the banner load carries it forward.
     */
    private var selectedRentalModel: RentalConfigModel? = null
    /**
     * These are the block descriptions that the resume refetches pass to dynamicApiUseCase. Each
     * refetch does nothing while its field is null. They are internal so code outside this class
     * can set them.
     */
    internal var resumeVideoApi: BlockListModel? = null
    internal var resumeAudioApi: BlockListModel? = null

    /**
     * Starting the load chain at construction means the page begins loading with no event.
     * OnRetryClick, and dismissing the purchase result dialog with shouldLoadData, run the chain
     * again.
     */
    init {

        getUserData()
    }

    /**
     * Each branch either updates the state synchronously or starts an asynchronous loader that
     * updates it later.
     */
    fun onEvent(event: HomePageEvent) {
        when (event) {
            is HomePageEvent.OnFavoriteClicked -> {
                // Favoriting needs a signed-in profile. Without one, the branch shows the
                // not-logged-in dialog instead.
                if (selectedProfile != null)
                    addRemoveFavorite(event.homeBannerModel)
                else _pageState.value = pageState.value.copy(showNotLoggedInDialog = true)


            }
            is HomePageEvent.OnRetryClick -> {
                getUserData()
            }
            is HomePageEvent.OnPreparedPlayer -> {
                UtilMethods.logMethod("trailer123e4_OnPreparedPlayer", event.playerMetaData)
                _pageState.value =
                    pageState.value.copy(isPlayerPrepared = true)
                // Uses the default isRepeated value of true, whereas the stop branch passes false.
                sendUpdateOnlineAnalytics(event.playerMetaData)
            }

            is HomePageEvent.OnSelectedBannerChanged -> {
                // Copies the global liked state into favID, because addRemoveFavorite decides
                // between adding and removing by whether favID is empty.
                if (MainActivity.mutableLikedIDList.contains(event.homeBannerModel.id)) event.homeBannerModel.favID = event.homeBannerModel.id
                // Zeroing the position and duration keeps a later pause report from using the
                // previous banner's numbers. A duration of 0 also suppresses that report until a
                // new position update arrives.
                playerCurrentPosition = 0
                playerDuration = 0
                _pageState.value = _pageState.value.copy(isPlayerPrepared = false, shouldTrailerPlay = true)
            }

            is HomePageEvent.OnStopMedia -> {
                // The prepared flag is cleared in the same branch, so a second stop event without
                // a new prepare sends no further analytics.
                if (pageState.value.isPlayerPrepared) {
                    UtilMethods.logMethod("trailer123e4_OnStopMedia", event.playerMetaData)
                    UtilMethods.logMethod("trailer123e4_OnStopMedia", "OnStopMedia")
                    _pageState.value = pageState.value.copy(isPlayerPrepared = false, shouldTrailerPlay = false)
                    // Passes isRepeated = false rather than the default true used when the player
                    // is prepared.
                    sendUpdateOnlineAnalytics(event.playerMetaData, isRepeated = false)
                    // Must run before any new position update, because it reads
                    // playerCurrentPosition and playerDuration as they are now.
                    sendPauseAnalytics(event.playerMetaData)
                }

            }
            HomePageEvent.OnVolumeClicked -> {
                _pageState.value =
                    pageState.value.copy(isVolumeOn = !pageState.value.isVolumeOn)
            }
            is HomePageEvent.OnShareClicked -> {
                fetchSharableLink(event.homeBannerModel)
            }

            is HomePageEvent.OnPlayerPositionUpdate -> {
                // Converts milliseconds to seconds by integer division. For example, 65 432 ms
                // becomes 65 and 120 999 ms becomes 120.
                playerCurrentPosition = event.currentPosition / 1000
                playerDuration = event.duration / 1000
                UtilMethods.logMethod(
                    "trailer123e4_player",
                    "$playerCurrentPosition -- $playerDuration"
                )

            }

            is HomePageEvent.OnNotLoggedInDialogClicked -> {
                _pageState.value = pageState.value.copy(showNotLoggedInDialog = false)
            }

            is HomePageEvent.OnActivityPaused -> {
                // Only stops trailer playback. Player analytics are sent only by OnStopMedia.
                _pageState.value = pageState.value.copy(shouldTrailerPlay = false)
            }
            is HomePageEvent.OnActivityResumed -> {
                // Returning to the screen clears the share already handed out and refetches both
                // resume rows, because progress may have changed while the activity was paused.
                _pageState.value = pageState.value.copy(shareModel = null)
                getResumeWatchingData()
                getResumeListingData()

            }
            is HomePageEvent.OnDoNotShowHomePageDialogClicked -> {
                // The checkbox state updates at once. Persisting it is asynchronous and keyed by
                // the current announcement's id, and nothing is persisted when no announcement
                // model is set.
                _pageState.value =
                    pageState.value.copy(isAnnouncementDialogDoNotShowChecked = event.isChecked)
                viewModelScope.launch {
                    pageState.value.homeAnnouncementModel?.let {
                        homeAnnouncementDialogItemAddRemoveUseCase.execute(it.id, event.isChecked)

                    }
                }
            }
            is HomePageEvent.OnHomePageDialogCloseClicked -> {
                // The click call must come before the state is cleared, because
                // onAnnouncementDialogClick reads homeAnnouncementModel's id at the moment it is
                // called.
                if (event.shouldCallCLickApi)
                    onAnnouncementDialogClick()
                _pageState.value = pageState.value.copy(showHomePageDialog = false, homeAnnouncementModel = null)
            }
            is HomePageEvent.OnGenreIDChanged -> {
                // Only the block list reloads here. The banner, genre detail and rental config
                // keep the values from the previous genre.
                genreID = event.genreID
                _pageState.value = pageState.value.copy(selectedGenreID = genreID)
                getBlockListData()
            }
            is HomePageEvent.OnInvalidProfileDialogCLicked ->
                _pageState.value = pageState.value.copy(showInvalidProfileTokenDialog = false)

            is HomePageEvent.OnHideResumeWatchingClicked -> {
                hideResumeWatching(event.videoModel)
            }

            is HomePageEvent.OnRentNowPopupVisibilityChanged -> {
                _pageState.value = pageState.value.copy(
                    selectedRentalModelForPopup = event.selectedRentNowModel,
                    showRentNowPopup = event.shouldVisible
                )

            }

            HomePageEvent.ShowLoggedInDialog -> {
                _pageState.value = pageState.value.copy(showNotLoggedInDialog = true)
            }
            is HomePageEvent.OnPurchaseItemButtonCLick -> {
                // Purchases, like favorites, need a signed-in profile.
                if (selectedProfile != null)
                    onPurchaseClicked(event.productID, event.model)
                else
                    _pageState.value = pageState.value.copy(showNotLoggedInDialog = true)
            }
            is HomePageEvent.OnPurchaseCompleted -> {
                // A loading signal only shows the progress dialog. A final signal hides both the
                // progress and purchase dialogs, and on success it hands the selected purchase
                // model to handlePurchaseCompleted in a coroutine.
                if (event.isLoading)
                    _pageState.value = pageState.value.copy(showProgressDialog = true)
                else {
                    UtilMethods.logMethod("okhttp123_", "OnPurchaseCompleted")
                    _pageState.value = pageState.value.copy(showProgressDialog = false, openPurchaseDialog = false)
                    UtilMethods.logMethod("okhttp123_isSuccess", event.success)
                    if (event.success) {
                        UtilMethods.logMethod("okhttp123_rentInfo", pageState.value.selectedPurchaseModel)
                        // A success with no selectedPurchaseModel in state is dropped here, so
                        // nothing is sent on.
                        pageState.value.selectedPurchaseModel?.let {
                            viewModelScope.launch {
                                handlePurchaseCompleted(event, this@HomeViewModel, it)
                            }
                        }

                    }
                }
            }
            is HomePageEvent.OnPurchaseSuccessDialogVisibilityChange -> {
                // Clears the result dialog first; when shouldLoadData is set, the whole page then
                // reloads from getUserData.
                _pageState.value = pageState.value.copy(showIAPResultDialog = null)
                if (event.shouldLoadData)
                    getUserData()
            }
        }

    }

    /**
     * Runs the first step of the load chain, and every later step depends on the values it stores.
     */
    private fun getUserData() {
        viewModelScope.launch {
            // Each first() suspends until its flow emits, so genreDetail always sees the profile
            // and country code from this run.
            selectedProfile = getSubProfileDataUseCase().first()
            countryCode = getCountryCodeUseCase().first()

            UtilMethods.logMethod("block123_selectedProfile12", "$selectedProfile -- $countryCode")
            genreDetail(genreID)
        }
    }

    /**
     * Builds the banner request and replaces the page state with the banner block once banner data
     * arrives.
     */
    private fun getHomeBannerData() {
        dataJob?.cancel()
        // The kids genre and an empty genre both send no genre id. The kids genre alone sets
        // kidsMode to "yes".
        // Only a concrete other genre sends its id, with isGenreIdNull set to "no".
        val cid = if (genreID.isNotEmpty() && genreID != Constants.KIDS_GENRE_ID) genreID else ""
        val isGenreIdNull = if (genreID.isNotEmpty() && genreID != Constants.KIDS_GENRE_ID) "no" else "yes"
        // Worked values: genreID "" sends cid "", kidsMode "" and isGenreIdNull "yes";
        // KIDS_GENRE_ID sends "", "yes" and "yes"; "42" sends "42", "" and "no".
        dataJob = homeBannerUseCase(
            HomeBannerQuery.build(
                genreID = cid,
                kidsMode = if (genreID == Constants.KIDS_GENRE_ID) "yes" else "",
                isGenreIdNull = isGenreIdNull,
                token = selectedProfile?.profileToken ?: "",
                countryCode = countryCode ?: ""
            )
        ).onEach {
            // A non-empty success resets the page to just the banner block. An empty or null list
            // leaves the current state in place, but the announcement and block list loads still
            // run.
            if (it is Resource.Success) {
                val list = it.data
                UtilMethods.logMethod("block123_liveList123_size", list?.size)
                if (!list.isNullOrEmpty()) {

                    // Banner items are shown as a synthetic first block
                    val dummyBlock = BlockListModel(
                        "1121", "", "", "Banner",
                        itemOrder = "0",
                        list = list,
                    )

                    // Building a new HomePageState instead of copying resets every other field to
                    // its default, such as open dialogs and flags, and keeps only the genre, the
                    // banner block and the rental model.
                    _pageState.value =
                        HomePageState(
                            selectedGenreID = genreID,
                            mList = mutableListOf(dummyBlock),
                            selectedRentalModel = selectedRentalModel
                        )
                }
                // The announcement dialog is fetched only on the main page, where genreID is
                // empty.
                if (genreID.isEmpty())
                    fetchHomePageDialog()
                // getBlockListData cancels dataJob, which at this point is the banner collection
                // running this block, so the banner flow stops collecting after it reaches its
                // next suspension point.
                getBlockListData()
            } else if (it is Resource.Error)
                // An error also replaces the whole state, which drops any banner already shown.
                // Any other resource resets the state to a bare loading state.
                _pageState.value = HomePageState(error = it.errorHandler)
            else
                _pageState.value = HomePageState(isLoading = true)

        }.launchIn(viewModelScope)
    }

    /**
     * get Block List Data from API
     */
    private fun getBlockListData() {
        // Cancelling first keeps an older banner or block list stream from writing over this one.
        dataJob?.cancel()
        // Maps the genre the same way as the banner request but sends no isGenreIdNull flag.
        dataJob = blockListUseCase(
            BlockListQuery.build(
                countryCode = countryCode ?: "",
                genreID = if (genreID.isNotEmpty() && genreID != Constants.KIDS_GENRE_ID) genreID else "",
                kidsMode = if (genreID == Constants.KIDS_GENRE_ID) "yes" else "",
                token = selectedProfile?.profileToken ?: ""
            )
        ).onEach { it ->

            if (it is Resource.Success) {
                // A null list emits nothing, so the loading flags set earlier stay as they are.
                val list = it.data
                UtilMethods.logMethod("block123_liveList123_size", list?.size)
                // Blocks are handled one at a time in list order. Types banner_live and
                // show_categories only refresh selectedGenreID and are skipped, and every other
                // block goes to handleBlockList together with the full list.
                list?.asFlow()?.collect {
                    if (it.type == "banner_live") {
                        _pageState.value = pageState.value.copy(selectedGenreID = genreID)
                        return@collect
                    }
                    if (it.type == "show_categories") {
                        _pageState.value = pageState.value.copy(selectedGenreID = genreID)
                        return@collect
                    }
                    handleBlockList(it, list, this@HomeViewModel)
                }
            } else if (it is Resource.Error)
                // An error only stops the carousel loading indicator and keeps the rows already
                // shown. A loading result clears isLoading and raises isCarouselLoading, so the
                // banner stays visible while rows load.
                _pageState.value = pageState.value.copy(isCarouselLoading = false)
            else
                _pageState.value = pageState.value.copy(
                    isLoading = false,
                    isCarouselLoading = true,
                    selectedGenreID = genreID
                )
        }.launchIn(viewModelScope)
    }


    /**
     * add remove favorite api call
     */
    private fun addRemoveFavorite(homeBannerModel: HomeBannerModel) {
        // The favorite is keyed by the banner's id under the media key "category_id".
        val query = AddRemoveFavoriteQuery(
            mediaKey = "category_id",
            mediaID = homeBannerModel.id,
            token = selectedProfile?.profileToken ?: ""
        )
        // The call itself does not say whether it added or removed. The toggle direction comes
        // from favID: a non-empty value means removal and clears it, and an empty value means
        // addition and sets it to the banner id. The global liked list is updated to match.
        addRemoveFavoriteUseCase(query).onEach {
            if (it is Resource.Success) {
                UtilMethods.logMethod("fav123_", it.data)
                it.data?.let { homeModel ->
                    if (homeModel.successful) {
                        if (homeBannerModel.favID.isNotEmpty()) {
                            MainActivity.mutableLikedIDList.remove(homeBannerModel.favID)
                            homeBannerModel.favID = ""
                        } else {
                            homeBannerModel.favID = homeBannerModel.id
                            MainActivity.mutableLikedIDList.add(homeBannerModel.id)
                        }

                        // A failed response goes to errorDialog, which also hides the progress
                        // dialog.
                        _pageState.value = pageState.value.copy(showProgressDialog = false)
                    } else errorDialog(homeModel)
                }

            } else if (it is Resource.Error)
                // An error or a null success body leaves favID and the liked list unchanged.
                _pageState.value = pageState.value.copy(showProgressDialog = false)
            else
                _pageState.value = pageState.value.copy(showProgressDialog = true)
        }.launchIn(viewModelScope)
    }


    /**
     * The parameters are built once, before scheduling, with channelUserID replaced by the profile
     * id (empty when signed out). Every post that the scheduled block makes therefore sends this
     * same snapshot.
     */
    private fun sendUpdateOnlineAnalytics(playerMetaData: PlayerMetaData, isRepeated: Boolean = true) {
        val profileId = selectedProfile?.id ?:""
        val updateOnlineAnalyticsParam = MangoAnalyticsUtils.updateOnlineDataModel(playerMetaData.copy(channelUserID = profileId))
        UtilMethods.logMethod("analytics123_sendUpdateOnlineAnalytics", playerMetaData)

        MangoAnalyticsUtils.scheduleOnlineAnalytics(isRepeated, 0L) {
            postUpdateOnlineAnalytics(updateOnlineAnalyticsParam)
        }

    }

    /**
     * Reports how far the trailer got, using the second counts kept from position updates.
     */
    private fun sendPauseAnalytics(playerMetaData: PlayerMetaData) {
        UtilMethods.logMethod("trailer123e4_OnStopMedia", "sendPauseAnalytics")
        // A duration of 0 means no position update arrived since the last banner change, so
        // nothing is posted.
        if (playerDuration == 0L) return
        val totalWatchTime = playerDuration.toString()
        // Treat the last 5 seconds as fully watched
        val onlineWatchTime =
            if (playerDuration - playerCurrentPosition < 5) playerDuration.toString() else playerCurrentPosition.toString()
        val videoID = playerMetaData.videoId
        val profileID = selectedProfile?.id ?:""
        val channelId = playerMetaData.channelId

        val completionAnalytics = CompletionAnalytics(
            duration = totalWatchTime,
            pausedAt = onlineWatchTime,
            videoID = videoID,
            channelUserID = profileID,
            channelID = channelId,
        )
        postCompletionAnalytics(completionAnalytics)


    }


    /**
     *
     * fetch shareable link
     */


    private fun fetchSharableLink(model: HomeBannerModel? = null) {
        // A null model shares nothing.
        model?.let {


            // A live banner is shared by channel id and its Arabic live title as LIVE. Any other
            // banner is shared by its own id and Arabic category title as SHOW.
            val query = if (it.bannerType == "live") ShareQuery(
                mediaID = it.channelID, mediaTitle = it.liveChannelTitleAR,
                type = ShareQuery.ShareType.LIVE
            ) else ShareQuery(
                mediaID = it.id, mediaTitle = it.catTitleAR,
                type = ShareQuery.ShareType.SHOW
            )
            shareUseCase(query).onEach { result ->
                if (result is Resource.Success)
                    UtilMethods.logMethod("share123_", result.data)
                // Every resource is passed on, including loading and error, together with the
                // query that produced it.
                handleShareLinkResult(result, query, this@HomeViewModel)
            }.launchIn(viewModelScope)
        }

    }

    /**
     * Fetches the announcement shown on the main page and records when that fetch has finished.
     */
    private fun fetchHomePageDialog() {
        val query = FetchHomePageDialogQuery()

        homepageDialogUseCase(query).onEach {
            if (it is Resource.Success) {
                val announcementModel = it.data
                UtilMethods.logMethod("announcement123_", announcementModel)
                if (announcementModel != null) {
                    // shouldShowDialog is checked per announcement id. The state also takes a
                    // snapshot of selectedProfile when the dialog opens.
                    val shouldShowDialog =
                        homeAnnouncementDialogStatusUseCase.shouldShowDialog(announcementModel.id)
                    UtilMethods.logMethod("announcement123_shouldShowDialog", shouldShowDialog)
                    if (shouldShowDialog) _pageState.value =
                        pageState.value.copy(showHomePageDialog = true, homeAnnouncementModel = announcementModel, selectedProfile = selectedProfile)
                }
                // Set on success whether or not a dialog is shown, and on error. A loading result
                // leaves it unchanged.
                _pageState.value = pageState.value.copy(hasAnnouncementAPICallDone = true)
            } else if (it is Resource.Error)
                    _pageState.value = pageState.value.copy(hasAnnouncementAPICallDone = true)

        }.launchIn(viewModelScope)
    }


    /**
     * Both paths hide the progress dialog. Only an INVALID_TOKEN message, matched without regard
     * to case, also opens the invalid profile dialog; any other or null message just closes
     * progress.
     */
    private fun errorDialog(authResult: AuthResult) {
        if (authResult.errorMessage != null) {
            if (authResult.errorMessage.equals("INVALID_TOKEN", ignoreCase = true)) {
                _pageState.value =
                    pageState.value.copy(showProgressDialog = false, showInvalidProfileTokenDialog = true)
                return
            }

        }
        _pageState.value =
            pageState.value.copy(showProgressDialog = false)
    }

    /**
     * Refreshes the video resume row. It does nothing until resumeVideoApi and a profile are both
     * present.
     */
    private fun getResumeWatchingData() {
        if (resumeVideoApi == null || selectedProfile == null) return

        val blockList = resumeVideoApi
        blockList?.let { it ->
            _pageState.value = pageState.value.copy(needToUpdate = false)
            viewModelScope.launch {
                val updatedResumeList = dynamicApiUseCase(it)
                var positionToAdd = 1
                val resumeModel =
                    pageState.value.mList.firstOrNull { it.type == "resume_watching" }
                if (updatedResumeList.isNotEmpty()) {
                    if (resumeModel == null) {
                        try {
                            // Insert position: a digits-only itemOrder such as "3" gives 3, "0"
                            // gives 1, and an empty or non-digit value gives 2. With 5 rows and
                            // "3", the new row lands at index 3; take and drop clamp, so a short
                            // list gets the row appended.
                            positionToAdd = if (it.itemOrder.isNotEmpty() && TextUtils.isDigitsOnly(it.itemOrder))
                                it.itemOrder.toInt().takeIf { it1 -> it1 != 0 } ?: 1 else 2
                            // Writes the new items into the resumeVideoApi block object itself,
                            // which is the instance inserted into mList.
                            it.list = updatedResumeList
                            _pageState.value = pageState.value.copy(
                                mList = pageState.value.mList.take(positionToAdd) + it + (pageState.value.mList.drop(
                                positionToAdd
                            ))
                            )
                        } catch (_: Exception) {
                        }
                    } else {
                        UtilMethods.logMethod("resume123_size", updatedResumeList.size)
                        // When the row already exists, only its list is swapped through copy, and
                        // its position in mList is kept.
                        val updatedResumeListingList = pageState.value.mList.map { model ->
                            if (model.type == "resume_watching") {
                                UtilMethods.logMethod("resume123_size", "iffff")
                                model.copy(list = updatedResumeList)
                            } else model
                        }
                        _pageState.value = pageState.value.copy(mList = updatedResumeListingList)
                    }
                } else {
                    // An empty refetch removes the existing row. List minus an element removes its
                    // first equal occurrence.
                    if (resumeModel != null) {
                        _pageState.value =
                            pageState.value.copy(mList = _pageState.value.mList - resumeModel)
                    }
                }
                _pageState.value = pageState.value.copy(showProgressDialog = false, needToUpdate = true)
            }
        }

    }


    /**
     * Mirrors getResumeWatchingData for the audio row: it uses resumeAudioApi and matches type
     * resume_listening_audio, with the same insert position rules and the same empty-result
     * removal.
     */
    private fun getResumeListingData() {
        if (resumeAudioApi == null || selectedProfile == null) return

        val blockList = resumeAudioApi
        blockList?.let { it ->
            _pageState.value = pageState.value.copy(needToUpdate = false)
            viewModelScope.launch {
                val updatedResumeList = dynamicApiUseCase(it)
                var positionToAdd = 1
                val resumeModel =
                    pageState.value.mList.firstOrNull { it.type == "resume_listening_audio" }
                if (updatedResumeList.isNotEmpty()) {
                    if (resumeModel == null) {
                        try {
                            positionToAdd = if (it.itemOrder.isNotEmpty() && TextUtils.isDigitsOnly(it.itemOrder))
                                it.itemOrder.toInt().takeIf { it1 -> it1 != 0 } ?: 1 else 2
                            // Writes the new items into the resumeAudioApi block object itself,
                            // which is the instance inserted into mList.
                            it.list = updatedResumeList
                            _pageState.value = pageState.value.copy(
                                mList = pageState.value.mList.take(positionToAdd) + it + (pageState.value.mList.drop(
                                positionToAdd
                            ))
                            )
                        } catch (_: Exception) {
                        }
                    } else {
                        UtilMethods.logMethod("resume123_size", updatedResumeList.size)
                        val updatedResumeListingList = pageState.value.mList.map { model ->
                            if (model.type == "resume_listening_audio") {
                                UtilMethods.logMethod("resume123_size", "iffff")
                                model.copy(list = updatedResumeList)
                            } else model
                        }
                        _pageState.value = pageState.value.copy(mList = updatedResumeListingList)
                    }
                } else {
                    if (resumeModel != null) {
                        _pageState.value =
                            pageState.value.copy(mList = _pageState.value.mList - resumeModel)
                    }
                }
                _pageState.value = pageState.value.copy(showProgressDialog = false, needToUpdate = true)
            }
        }

    }

    /**
     * remove Item from resume items
     */
    private fun hideResumeWatching(videoModel: VideoModel?) {
        // A null model does nothing. The hide request uses the parent show id, or an empty id when
        // the model has no parent.
        videoModel?.let {
            val videoId = it.videoShowParentModel?.id ?: ""
            val profileToken = selectedProfile?.profileToken ?: ""
            val query = HideResumeWatchingQuery.build(videoId, profileToken)
            hideResumeWatchingUseCase(query).onEach { resource ->
                if (resource is Resource.Success) {
                    UtilMethods.logMethod("fav123_", resource.data)
                    val authResult = resource.data
                    if (authResult != null) {
                        if (authResult.successful) {
                            // After a successful hide, the matching row is refetched instead of
                            // edited locally: the audio row when isRadio is "1", and the video row
                            // otherwise.
                            if (videoModel.isRadio == "1") getResumeListingData() else getResumeWatchingData()
                        } else errorDialog(authResult)
                    } else _pageState.value = pageState.value.copy(showProgressDialog = false)
                } else if (resource is Resource.Error)
                    _pageState.value = pageState.value.copy(showProgressDialog = false)
                else
                    _pageState.value = pageState.value.copy(showProgressDialog = true)
            }.launchIn(viewModelScope)
        }
    }

    /**
     * An empty genreID goes straight to the banner load. Otherwise the banner load starts only
     * after a successful genre detail, because loading and error results are ignored. The
     * parameter shadows the genreID property.
     */
    private fun genreDetail(genreID: String) {
        val cid = genreID.ifEmpty { null }
        cid?.let { genID ->
            val profileToken = selectedProfile?.profileToken ?: ""
            val query = GenreDetailQuery.build(genID, profileToken)
            genreDetailUseCase(query).onEach { resource ->
                if (resource is Resource.Success) {
                    UtilMethods.logMethod("fav123_", resource.data)

                    // Stores the rental config only when its lockLabel is true, and null
                    // otherwise, including when the data or config is missing.
                    selectedRentalModel = resource.data?.rentalConfig?.takeIf { it.lockLabel }

                    getHomeBannerData()
                }
            }.launchIn(viewModelScope)
            // Returning here keeps the fallthrough banner load below from running a second time
            // for a non-empty genre.
            return
        }
        getHomeBannerData()

    }

    /**
     * A null productID does nothing. The billing connection must be ready before the single
     * product is queried.
     */
    private fun onPurchaseClicked(productID: String?, rentInfoModel: RentInfoModel?) {
        UtilMethods.logMethod("okhttp_IAP123_productID", productID)
        productID?.let { productID1 ->
            MyApplication.iapHelper.startConnection(
                onReady = {
                    MyApplication.iapHelper.queryProducts(
                        productIds = listOf(productID1),
                        onSuccess1 = { productMap ->
                            UtilMethods.logMethod("okhttp_IAP123_onSuccess", "onSuccess")
                            UtilMethods.logMethod("okhttp_IAP123_productMap11", productMap)
                            val product = productMap[productID1]
                            UtilMethods.logMethod("okhttp_IAP123_product", product)
                            val priceCurrencyCode =
                                product?.oneTimePurchaseOfferDetails?.priceCurrencyCode
                            UtilMethods.logMethod(
                                "okhttp_IAP123_priceCurrencyCode",
                                priceCurrencyCode
                            )
                            _pageState.value = pageState.value.copy(
                                openPurchaseDialog = true,
                                selectedPurchaseModel = rentInfoModel,
                                selectedProductDetail = product
                            )

                        },
                        onError = {
                            _pageState.value = pageState.value.copy(
                                openPurchaseDialog = false,
                                selectedProductDetail = null
                            )
                        }
                    )
                }, onError = {
                    _pageState.value = pageState.value.copy(
                        openPurchaseDialog = false,
                        selectedProductDetail = null
                    )
                }
            )


        }
    }

    /**
     * after successfull purchase to call API
     */

    internal suspend fun handleIAPAPI(purchase: Purchase?, rentInfoModel: RentInfoModel, currency: String?) {
        // Returns without posting when there is no stored user data or the purchase is null.
        val userData = getUserDataUseCase().first() ?: return
        purchase?.let {
            var finalPrice = ""
            pageState.value.selectedProductDetail?.oneTimePurchaseOfferDetails?.let {
                // The store price comes in micros. For example, 4 990 000 becomes 4.99 and is sent
                // as "4.99"; without one-time offer details the price stays an empty string.
                val priceAmountMicros = it.priceAmountMicros

                UtilMethods.logMethod("storePrice1234_", "priceAmountMicros : $priceAmountMicros")
                val amountInDeci = priceAmountMicros / 1000000.0

                UtilMethods.logMethod("storePrice1234_", "amountInDeci : $amountInDeci")

                finalPrice = amountInDeci.toString()
            }
            val country = getCountryCodeUseCase().first()

            // The purchase token is sent as the transaction id, and the item identifiers come from
            // the rent info captured when the purchase dialog opened.
            val query = HandleIAPQuery(
                price = finalPrice,
                currency = currency ?: "",
                countryCode = country,
                token = userData.token,
                itemID = rentInfoModel.itemId,
                itemType = rentInfoModel.type,
                productId = rentInfoModel.id,
                transactionId = purchase.purchaseToken,
                packageId = rentInfoModel.androidPackageId
                )
            // This check is an exact INVALID_TOKEN match, while errorDialog matches without regard
            // to case. A match opens the invalid profile dialog and shows no success dialog.
            handleIAPUseCase(query).onEach { resource ->
                if (resource is Resource.Success) {
                    val response = resource.data
                    UtilMethods.logMethod("okhttp123_authResult", response)
                    _pageState.value = pageState.value.copy(showProgressDialog = false)
                    if (response != null) {
                        if (response.errorMessage == "INVALID_TOKEN" ){
                            errorDialog(AuthResult(successful = false, errorMessage = response.errorMessage))
                            return@onEach
                        }
                        // Picks the genre success message when the response itemType is "genre",
                        // and the general success message otherwise. A null response only hides
                        // progress.
                        _pageState.value =
                            pageState.value.copy(
                                showIAPResultDialog = if(response.itemType=="genre") R.string.str_payment_successful_genre else R.string.str_payment_successful
                            )
                    }
                } else if (resource is Resource.Error)
                    _pageState.value = pageState.value.copy(showProgressDialog = false)
                else
                    _pageState.value = pageState.value.copy(showProgressDialog = true, selectedProductDetail = null)
            }.launchIn(viewModelScope)
        }
    }

    /**
     * Reads the announcement id when called, so it must run before the state's announcement model
     * is cleared. Every resource, including loading and error, is passed to
     * handleAnnouncementResult.
     */
    private fun onAnnouncementDialogClick() {
        val itemId = pageState.value.homeAnnouncementModel?.id ?: ""
        val query = AnnouncementClickQuery.build(announcementID = itemId)

        announcementClickUseCase(query).onEach {
            UtilMethods.logMethod("announcement123_click", it)
            handleAnnouncementResult(it)
        }.launchIn(viewModelScope)

    }

}
