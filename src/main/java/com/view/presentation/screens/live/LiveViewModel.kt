/*
 * Runs the live TV and radio screen: UI events arrive through onEvent, become use-case calls, and
 * each result is written back as a new copy of one LivePageState that Compose observes. Creation
 * calls getData, which reads the profile and watermark and then loads either the channel list or
 * the game-commentary detail; a loaded list selects a channel and requests its detail, and
 * playMedia then chooses between login, rent, subscription, geo or rights errors and playback.
 * Channel list, detail, EPG and share requests share the single dataJob, so starting one cancels
 * the one before, while reminders and purchases run beside it. java.util.Timer tasks drive the
 * channel-list auto-close, the clock and the player analytics, and a purchase goes from product
 * query to purchase dialog to handleIAPAPI.
 */
package com.view.presentation.screens.live

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.Purchase
import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.common.MangoAnalyticsUtils
import com.pelmebex.api.common.MangoAnalyticsViewModel
import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.convertTimeToMilli
import com.pelmebex.api.common.getDaysArray
import com.pelmebex.api.data.remote.query.AddLiveEventReminderQuery
import com.pelmebex.api.data.remote.query.HandleIAPQuery
import com.pelmebex.api.data.remote.query.LiveChannelDetailQuery
import com.pelmebex.api.data.remote.query.LiveChannelQuery
import com.pelmebex.api.data.remote.query.LiveEpgQuery
import com.pelmebex.api.data.remote.query.RemoveLiveEventReminderQuery
import com.pelmebex.api.data.remote.query.ShareQuery
import com.pelmebex.api.data.remote.query.WatchingAnalytics
import com.pelmebex.api.domain.models.LiveChannelModel
import com.pelmebex.api.domain.models.LiveEventModel
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.domain.useCases.AddLiveEventReminderUseCase
import com.pelmebex.api.domain.useCases.CheckDigitalRightsUseCase
import com.pelmebex.api.domain.useCases.CheckGeoBlockUseCase
import com.pelmebex.api.domain.useCases.ClearAllLocallySavedDataUseCase
import com.pelmebex.api.domain.useCases.GetContinueAsGuestUseCase
import com.pelmebex.api.domain.useCases.GetCountryCodeUseCase
import com.pelmebex.api.domain.useCases.GetSubProfileDataUseCase
import com.pelmebex.api.domain.useCases.GetUserDataUseCase
import com.pelmebex.api.domain.useCases.GetWatermarkImageUseCase
import com.pelmebex.api.domain.useCases.GetWatermarkPositionUseCase
import com.pelmebex.api.domain.useCases.HandleIAPUseCase
import com.pelmebex.api.domain.useCases.LiveChannelDetailUseCase
import com.pelmebex.api.domain.useCases.LiveChannelEpgUseCase
import com.pelmebex.api.domain.useCases.LiveChannelUseCase
import com.pelmebex.api.domain.useCases.MangoAnalyticsUseCase
import com.pelmebex.api.domain.useCases.MatchChannelDetailUseCase
import com.pelmebex.api.domain.useCases.RemoveLiveEventReminderUseCase
import com.pelmebex.api.domain.useCases.ShareUseCase
import com.pelmebex.api.utils.UtilMethods.logMethod
import com.pelmebex.player.models.PlayerMetaData
import com.view.MyApplication
import com.view.R
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.TimeZone
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * isRadio is only the starting mode; later mode switches go through isRadioSelected. channelID can
 * name a channel to select once the list loads. The value "game-commentary" sends getData to the
 * match detail use case instead, and several events clear or overwrite channelID.
 */
class LiveViewModel(
    mangoAnalyticsUseCase: MangoAnalyticsUseCase,
    private val isRadio: Boolean = false,
    private var channelID: String,
    private val liveChannelUseCase: LiveChannelUseCase,
    private val liveChannelDetailUseCase: LiveChannelDetailUseCase,
    private val liveChannelEpgUseCase: LiveChannelEpgUseCase,
    private val getCountryCodeUseCase: GetCountryCodeUseCase,
    private val checkGeoBlockUseCase: CheckGeoBlockUseCase,
    private val checkDigitalRightsUseCase: CheckDigitalRightsUseCase,
    private val shareUseCase: ShareUseCase,
    private val getSubProfileDataUseCase: GetSubProfileDataUseCase,
    private val getUserDataUseCase: GetUserDataUseCase,
    private val addLiveEventReminderUseCase: AddLiveEventReminderUseCase,
    private val removeLiveEventReminderUseCase: RemoveLiveEventReminderUseCase,
    private val getWatermarkImageUseCase: GetWatermarkImageUseCase,
    private val getWatermarkPositionUseCase: GetWatermarkPositionUseCase,
    private val matchChannelDetailUseCase: MatchChannelDetailUseCase,
    private val getContinueAsGuestUseCase: GetContinueAsGuestUseCase,
    private val handleIAPUseCase: HandleIAPUseCase,
    private val clearAllLocallySavedDataUseCase: ClearAllLocallySavedDataUseCase,
) : MangoAnalyticsViewModel(mangoAnalyticsUseCase) {

    /**
     * Writable copy of the screen state. Each update replaces the whole value, either with copy()
     * to keep the other fields or with a new LivePageState to reset them. It is internal, so other
     * classes in this module can also write it.
     */
    internal val _livePageState = mutableStateOf(
        LivePageState(
            isRadioSelected = isRadio
        )
    )
    /**
     * Read-only view handed to the UI; reading it always gives the latest value assigned to
     * _livePageState.
     */
    val livePageState: State<LivePageState> = _livePageState

    /**
     * Holds the one running fetch among channel list, channel detail, game commentary, EPG and
     * share link. Each of these cancels it before starting, so an older request stops being
     * collected and cannot overwrite the newer state.
     */
    private var dataJob: Job? = null
    /**
     * Set on pause and cleared on resume. While it is set, OnStopMedia sends no stop analytics,
     * because the pause handler has already sent them for video.
     */
    private var hasActivityPaused = false

    /**
     * Computed once from the time of construction and never rebuilt. OnDayChanged indexes into it,
     * and its first entry supplies the default day and date.
     */
    private val dayDateList = getDaysArray(System.currentTimeMillis())
    /**
     * Changed only by OnDayChanged, together with currentSelectedDate; the date goes into the EPG
     * query as day and the day name into the state.
     */
    private var currentSelectedDay = dayDateList.first().dayName

    /**
     * Mode used by every query after creation. getData updates it, while the constructor's isRadio
     * stays fixed.
     */
    private var isRadioSelected = isRadio

    private var currentSelectedDate = dayDateList.first().dateString

    /**
     * Last metadata from OnPreparedPlayer. It is reused to report a stop on OnStopMedia and on
     * pause, and to restart reporting on resume, and it is never cleared here.
     */
    private var selectedPlayerMetaData: PlayerMetaData? = null
    /**
     * Null means there is no sub profile. In that case purchases open the login dialog, premium
     * channels need guest mode, reminders do nothing, and queries send an empty token. It is
     * refreshed in getData and again on every playMedia call.
     */
    private var selectedProfile: ProfileModel? = null

    /**
     * Both watermark values are read once per getData and copied into the state only when a
     * channel list loads successfully; null becomes an empty string there.
     */
    private var watermarkImage: String? = null
    private var watermarkPosition: String? = null

    /**
     * Pending auto-close of the channel list. OnLiveChannelClick cancels it so a pending close
     * does not fire after a channel is picked.
     */
    private var closeChannelListTimer: Timer? = null
    /**
     * Runs only between resume and pause: OnActivityPaused cancels it and OnActivityResume starts
     * a new one.
     */
    private var currentTimeTimer: Timer? = null

    /**
     * Records whether an online analytics post has fired for the current channel; playMedia resets
     * it. A one-shot stop report is scheduled only once this is true.
     */
    private var hasAnalyticsApiCalled = false

    init {
        // Load the initial set of data when the ViewModel is created
        logMethod("liveViewModel123e4_", "init")
        // getData launches a coroutine, so when the constructor returns the state still holds only
        // isRadioSelected.
        getData(isRadio)
    }

    // Handle UI events and update the state accordingly
    fun onEvent(event: LiveScreenEvent) {
        when (event) {
            is LiveScreenEvent.OnLiveChannelClick -> {
                // Cancels the pending auto-close so the list stays as it is while the new channel
                // loads.
                closeChannelListTimer?.cancel()
                _livePageState.value = _livePageState.value.copy(selectedLiveModelIndex = event.index)

                // When mList is null the id stays empty, and the detail request is still sent with
                // an empty channel id.
                val model = livePageState.value.mList?.get(event.index)
                val id = model?.id ?: ""
                val isRadio = if (isRadioSelected) "1" else "0"
                val profileToken = selectedProfile?.profileToken ?: ""
                val query = LiveChannelDetailQuery.build(
                    channelId = id,
                    userToken = profileToken,
                    isRadio = isRadio
                )
                getLiveChannelDetail(query)
            }

            is LiveScreenEvent.OnRadioTVModeChanged -> {
                // Clearing channelID makes the reloaded list select index 0 instead of searching
                // for the earlier channel.
                channelID = ""
                getData(event.isRadioSelected)
            }

            is LiveScreenEvent.OnRetryClick -> {
                // Unlike a mode change, this keeps channelID, so a retry tries to select the same
                // requested channel again.
                getData(event.isRadioSelected)
            }

            is LiveScreenEvent.OnPreparedPlayer -> {
                selectedPlayerMetaData = event.playerMetaData
                logMethod("videoPlayer1234_OnPreparedPlayer", event.playerMetaData)
                sendUpdateOnlineAnalytics(event.playerMetaData)
            }

            is LiveScreenEvent.OnStopMedia -> {
                logMethod("videoPlayer1234_OnStopMedia", event.playerMetaData)
                // After a pause, OnActivityPaused has already sent the stop report for video, so
                // this check keeps it from being sent twice.
                if (!hasActivityPaused)
                    selectedPlayerMetaData?.let {
                        sendUpdateOnlineAnalytics(it, false)
                    }
            }

            is LiveScreenEvent.OnDayChanged -> {
                // The index comes from the UI and must lie within dayDateList. The EPG request
                // that follows uses the new date.
                currentSelectedDate = dayDateList[event.index].dateString
                currentSelectedDay = dayDateList[event.index].dayName
                getLiveChannelEpg()
            }

            LiveScreenEvent.OnShareButtonClick -> {
                fetchSharableLink()
            }

            LiveScreenEvent.OnShareEventCompleted -> {
                _livePageState.value =
                    _livePageState.value.copy(shareModel = null)
            }

            LiveScreenEvent.OnLoginDialogClosed -> {
                _livePageState.value = _livePageState.value.copy(showLoginDialog = false)
            }

            LiveScreenEvent.OnNotAllowedInCountryDialogClosed -> {
                _livePageState.value = _livePageState.value.copy(
                    detailError = null,
                )
            }

            is LiveScreenEvent.OnPreparedAudioPlayer -> {
                logMethod("audioAnalytics1234e_prepare", event.playerMetaData)
            }

            is LiveScreenEvent.OnStopAudioMedia -> {
                logMethod("audioAnalytics1234e_stop", event.playerMetaData)
            }

            LiveScreenEvent.OnActivityPaused -> {
                hasActivityPaused = true
                currentTimeTimer?.cancel()
                // Radio channels have isRadio "1" and get no stop report here. Anything else,
                // including no selected channel, reports a stop with the saved metadata.
                if (livePageState.value.selectedLiveModel?.isRadio != "1")
                    selectedPlayerMetaData?.let {
                        sendUpdateOnlineAnalytics(it, false)
                    }
            }

            LiveScreenEvent.OnActivityResume -> {
                hasActivityPaused = false
                startCurrentTimeTimer()
                // Drops any share link still held in state, just as OnShareEventCompleted does.
                _livePageState.value = _livePageState.value.copy(shareModel = null)
                logMethod("isRadio12121_", livePageState.value.selectedLiveModel?.isRadio)

                if (livePageState.value.selectedLiveModel?.isRadio != "1")
                    selectedPlayerMetaData?.let {
                        // A fresh session id marks the resumed playback as a new session before
                        // the repeating reports restart.
                        it.sessionId = MangoAnalyticsUtils.generateSessionUUID()
                        sendUpdateOnlineAnalytics(it)
                    }

            }

            is LiveScreenEvent.OnEpgProgramClicked -> {
                // A null item is ignored. Example: a program starting at 20:00 opens the reminder
                // dialog when clicked at 19:30. Clicked at 20:05 it does nothing, because its
                // start time is no longer later than now.
                event.item?.let { item ->
                    val time = convertTimeToMilli(
                        "yyyy-MM-dd HH:mm:ss",
                        item.startTimeWithDate
                    )

                    // Check if the selected EPG item's start time is in the future
                    if (time > System.currentTimeMillis()) {
                        _livePageState.value = _livePageState.value.copy(
                            showReminderDialog = true, selectedEpgEvent = item
                        )
                    }
                }
            }

            is LiveScreenEvent.OnReminderClicked -> {
                val reminderID = event.item?.reminderId
                // A null item also goes to addReminder, which does nothing without a model. An
                // item with a non-empty reminderId is removed; any other item is added.
                if (event.item == null || reminderID.isNullOrEmpty())
                    addReminder(event.item)
                else
                    removeReminder(event.item)
            }

            LiveScreenEvent.OnCloseReminderDialog -> {
                _livePageState.value = _livePageState.value.copy(
                    showReminderDialog = false,
                    selectedEpgEvent = null
                )
            }

            LiveScreenEvent.OnBackPressed -> {
                _livePageState.value = _livePageState.value.copy(shouldExitScreen = true)
            }

            LiveScreenEvent.StartCloseChannelListTimer -> {
                logMethod("channel12121_", "StartCloseChannelListTimer")
                // Keeps the channel list open now. closeChannelListTimer closes it after 5 s.
                _livePageState.value =
                    _livePageState.value.copy(shouldCloseChannelList = false)
                // Starts a fresh 5000 ms countdown that replaces any earlier one.
                closeChannelListTimer()
            }

            is LiveScreenEvent.OnRentNowPopupVisibilityChanged -> {
                _livePageState.value =
                    _livePageState.value.copy(
                        showRentNowPopup = event.shouldVisible
                    )
            }

            is LiveScreenEvent.OnPurchaseItemButtonCLick -> {
                // Without a sub profile the purchase does not start, and the login dialog opens
                // instead.
                if (selectedProfile != null)
                    onPurchaseClicked(event.productID, event.model)
                else
                    _livePageState.value = _livePageState.value.copy(showLoginDialog = true)
            }

            is LiveScreenEvent.OnPurchaseCompleted -> {
                // Called first with isLoading true to show progress, then again with the outcome;
                // only the second call closes the purchase dialog.
                if (event.isLoading) {
                    _livePageState.value = _livePageState.value.copy(showProgressDialog = true)
                } else {
                    logMethod("okhttp123_", "OnPurchaseCompleted")
                    _livePageState.value = _livePageState.value.copy(
                        showProgressDialog = false,
                        openPurchaseDialog = false
                    )
                    val isSuccess = event.success
                    logMethod("okhttp123_isSuccess", isSuccess)
                    if (isSuccess) {
                        logMethod("okhttp123_rentInfo", livePageState.value.selectedPurchaseModel)
                        // Needs the rent info stored when the product was queried. Without it, a
                        // successful purchase is not reported to the backend.
                        livePageState.value.selectedPurchaseModel?.let { rentInfo ->
                            viewModelScope.launch {
                                handleIAPAPI(
                                    event.purchase,
                                    rentInfo,
                                    livePageState.value.selectedProductDetail?.oneTimePurchaseOfferDetails?.priceCurrencyCode
                                )
                            }
                        }
                    }
                }
            }

            is LiveScreenEvent.OnPurchaseSuccessDialogVisibilityChange -> {
                _livePageState.value =
                    _livePageState.value.copy(showIAPResultDialog = null)
                // Reloads the channel list with channelID set to the rented item, so
                // getLiveChannels selects that channel and requests its detail. An empty itemId
                // makes the list select index 0.
                if (event.shouldLoadData) {
                    val rentInfo = livePageState.value.selectedRentNowModel?.rentInfo
                    channelID = rentInfo?.itemId ?: ""
                    val isRadio = if (isRadio) "1" else "0"
                    val profileToken = selectedProfile?.profileToken ?: ""
                    val query = LiveChannelQuery.build(
                        isRadio = isRadio,
                        userToken = profileToken
                    )
                    getLiveChannels(query)
                }
            }

            is LiveScreenEvent.OnSubscriptionPopupVisibilityChanged -> {
                // One flag shows or hides both popups together.
                _livePageState.value =
                    _livePageState.value.copy(
                        showSubscriptionPopup = event.shouldVisible,
                        showEarlyAccessPopup = event.shouldVisible
                    )
            }

            is LiveScreenEvent.OnRandomErrorDialogButtonClicked -> {
                if (event.shouldPerformLogout) {
                    viewModelScope.launch {
                        // Logout clears local data only when a user is stored. With no user,
                        // nothing happens and the error dialog state is left as is.
                        val userData = getUserDataUseCase.invoke().first()
                        if (userData != null) {
                            clearAllLocallySavedDataUseCase.invoke().onEach {
                                // Cleared data sends LiveScreen back to the start.
                                if (it is Resource.Success)
                                    _livePageState.value = _livePageState.value.copy(hasLoggedOutUser = true)
                            }.launchIn(viewModelScope)
                        }

                    }
                } else {
                    _livePageState.value =
                        _livePageState.value.copy(showChannelEndError = false)
                }
            }

            // Falls back to the first channel, opens the list and restarts the 5 s close timer.
            LiveScreenEvent.OnChannelExpiredDialogClicked -> {
                _livePageState.value =
                    _livePageState.value.copy(
                        selectedLiveModelIndex = 0,
                        shouldCloseChannelList = false,
                        showChannelEndError = false,
                        channelEndErrorMessage = null
                    )
                closeChannelListTimer()
                // With a null mList the detail request goes out with an empty id.
                val model = livePageState.value.mList?.get(0)
                val id = model?.id ?: ""
                val isRadio = if (isRadioSelected) "1" else "0"
                val profileToken = selectedProfile?.profileToken ?: ""
                val query = LiveChannelDetailQuery.build(
                    channelId = id,
                    userToken = profileToken,
                    isRadio = isRadio
                )
                getLiveChannelDetail(query)
            }
        }
    }

    /**
     * Order matters here. The profile and watermark are read before the state is reset and a
     * request goes out, so the query already carries the profile token.
     */
    private fun getData(isRadio: Boolean) {
        viewModelScope.launch {
            logMethod("liveViewModel123e4_", "getData")
            selectedProfile = getSubProfileDataUseCase.invoke().first()
            watermarkImage =
                getWatermarkImageUseCase.invoke().first()
            watermarkPosition =
                getWatermarkPositionUseCase.invoke().first()
            isRadioSelected = isRadio
            // Replaces the state instead of copying it, so everything shown for the previous mode,
            // including the list, errors and dialogs, is cleared at once.
            _livePageState.value =
                LivePageState(
                    isRadioSelected = isRadioSelected
                )
            // The special id loads the match detail directly, without a channel list. Clearing it
            // afterwards makes later reloads use the normal list.
            if (channelID.isNotEmpty() && channelID == "game-commentary") {
                getGameCommentaryDetail()
                channelID = ""
            } else {
                val isRadioStr = if (isRadio) "1" else "0"
                val profileToken = selectedProfile?.profileToken ?: ""
                val query = LiveChannelQuery.build(
                    isRadio = isRadioStr,
                    userToken = profileToken
                )
                getLiveChannels(query)
            }

        }
    }

    private fun getLiveChannels(query: LiveChannelQuery) {
        // Loading, error and an empty result each replace the whole state and keep only the mode.
        dataJob?.cancel()
        dataJob = liveChannelUseCase.invoke(query).onEach { result ->
            when (result) {
                is Resource.Success -> {
                    val data = result.data

                    if (!data.isNullOrEmpty()) {
                        // With no requested channel the index is 0; otherwise indexOfFirst gives
                        // -1 when the id is absent. Example: for list ids a, b and c, channelID
                        // "b" gives index 1 and channelID "x" gives -1.
                        val index = if (channelID.isNotEmpty())
                            data.indexOfFirst { it.id == channelID }
                        else 0
                        // The watermark values read in getData are attached to the state only
                        // here.
                        _livePageState.value = LivePageState(
                            mList = data.toMutableList(),
                            selectedLiveModelIndex = index,
                            isRadioSelected = isRadioSelected,
                            watermarkImageUrl = watermarkImage ?: "",
                            watermarkImagePosition = watermarkPosition ?: ""
                        )
                        // An unknown channel id is still requested directly
                        val id = if (index == -1)
                            channelID
                        else
                            livePageState.value.mList?.get(index)?.id ?: ""
                        val isRadio = if (isRadioSelected) "1" else "0"
                        val profileToken = selectedProfile?.profileToken ?: ""
                        val query = LiveChannelDetailQuery.build(
                            channelId = id,
                            userToken = profileToken,
                            isRadio = isRadio
                        )
                        getLiveChannelDetail(query)

                    } else {
                        // A null list and an empty list both show the same not-found error.
                        _livePageState.value = LivePageState(
                            error = ErrorHandler.UnknownError(message = "No result found"),
                            isRadioSelected = isRadioSelected
                        )
                    }
                }

                is Resource.Error -> {
                    _livePageState.value = LivePageState(
                        error = result.errorHandler,
                        isRadioSelected = isRadioSelected
                    )
                }

                is Resource.Loading -> {
                    _livePageState.value = LivePageState(
                        isLoading = true,
                        isRadioSelected = isRadioSelected
                    )
                }
            }
        }.launchIn(viewModelScope)
    }

    private fun getLiveChannelDetail(query: LiveChannelDetailQuery) {
        // Errors and loading are merged into the current state with copy(), so the channel list
        // stays visible.
        dataJob?.cancel()
        dataJob = liveChannelDetailUseCase.invoke(query).onEach { result ->
            when (result) {
                is Resource.Success -> {
                    playMedia(result.data)
                }

                is Resource.Error -> {
                    _livePageState.value = _livePageState.value.copy(
                        detailError = result.errorHandler,
                        isChannelDetailLoading = false
                    )
                }

                is Resource.Loading -> {
                    // Each new detail request clears the previous error and hides the login and
                    // channel-end dialogs before the answer arrives.
                    _livePageState.value = _livePageState.value.copy(
                        detailError = null,
                        isChannelDetailLoading = true,
                        showLoginDialog = false,
                        showChannelEndError = false,
                        channelEndErrorMessage = null
                    )
                }
            }
        }.launchIn(viewModelScope)
    }

    private fun getGameCommentaryDetail() {
        dataJob?.cancel()
        // Used only for the game-commentary id. The use case takes no query, and its result passes
        // through the same playMedia checks as a normal channel.
        dataJob = matchChannelDetailUseCase.invoke().onEach { result ->
            when (result) {
                is Resource.Success -> {
                    playMedia(result.data)
                }

                is Resource.Error -> {
                    _livePageState.value = _livePageState.value.copy(
                        detailError = result.errorHandler,
                        isChannelDetailLoading = false
                    )
                }

                is Resource.Loading -> {
                    // Unlike the channel detail, loading here leaves any channel-end error flags
                    // as they are.
                    _livePageState.value = _livePageState.value.copy(
                        detailError = null,
                        isChannelDetailLoading = true,
                        showLoginDialog = false
                    )
                }
            }
        }.launchIn(viewModelScope)
    }

    private fun getLiveChannelEpg() {
        // groupId is always empty here, so the query differs only by the selected day and the
        // profile token.
        val query = LiveEpgQuery.build(
            groupId = "",
            day = currentSelectedDate,
            token = selectedProfile?.profileToken ?: ""
        )
        dataJob?.cancel()
        dataJob = liveChannelEpgUseCase.invoke(query).onEach { result ->
            when (result) {
                is Resource.Success -> {
                    // A null result counts as an empty list. allPrograms flattens each entry's
                    // programList in order, so two entries with 3 and 4 programs give 7 items.
                    // Errors leave the state untouched.
                    val data = result.data ?: mutableListOf()
                    val programList = data.flatMap { it.programList }
                    _livePageState.value = _livePageState.value.copy(
                        isEpgLoading = false,
                        epgList = data.toMutableList(),
                        allPrograms = programList.toMutableList(),
                        currentlySelectedDay = currentSelectedDay
                    )
                }

                is Resource.Error -> {

                }

                is Resource.Loading -> {
                    _livePageState.value = _livePageState.value.copy(
                        isEpgLoading = true,
                        currentlySelectedDay = currentSelectedDay
                    )
                }
            }
        }.launchIn(viewModelScope)
    }

    private fun fetchSharableLink() {
        // Uses the channel currently in state; with none selected, the share query has an empty id
        // and title.
        val id = livePageState.value.selectedLiveModel?.id ?: ""
        val title = livePageState.value.selectedLiveModel?.titleEn ?: ""
        val type = ShareQuery.ShareType.LIVE
        val query = ShareQuery(
            mediaID = id,
            mediaTitle = title,
            type = type
        )
        dataJob?.cancel()
        dataJob = shareUseCase.invoke(query).onEach { result ->
            when (result) {
                is Resource.Success -> {
                    val data = result.data
                    // The UI reads shareModel to share the link; OnShareEventCompleted or a resume
                    // set it back to null.
                    _livePageState.value = _livePageState.value.copy(
                        showProgressDialog = false,
                        shareModel = data
                    )
                }

                is Resource.Error -> {

                }

                is Resource.Loading -> {
                    _livePageState.value = _livePageState.value.copy(
                        showProgressDialog = true
                    )
                }
            }
        }.launchIn(viewModelScope)
    }

    private suspend fun playMedia(model: LiveChannelModel?) {
        // A new channel resets the analytics gate, so no one-shot stop report is sent for it until
        // a repeating post has fired.
        hasAnalyticsApiCalled = false
        // Re-read on every call, so the login, rent and subscription checks use the current
        // profile, guest flag and country.
        selectedProfile = getSubProfileDataUseCase.invoke().first()
        val continueAsGuest = getContinueAsGuestUseCase.invoke().first()
        val currentCountry = getCountryCodeUseCase.invoke().first()

        model?.let {
            // activated "0" stops here with the not-activated message, but still sets
            // selectedLiveModel so the UI knows the channel.
            if (it.activated == "0") {
                _livePageState.value = _livePageState.value.copy(
                    detailError = ErrorHandler.UnknownError(errorId = R.string.str_live_channel_is_not_activated),
                    isChannelDetailLoading = false,
                    selectedLiveModel = it,
                    showLoginDialog = false,
                    isChannelActivated = false
                )
                return
            }

            _livePageState.value = _livePageState.value.copy(
                isChannelActivated = true
            )
            // Example: premium "1" with no sub profile and guest mode off opens the login dialog.
            // With guest mode on, the checks go on to the rental lock.
            val isPremium = it.premium == "1"
            val shouldVisibleRentPopup = isPremium && selectedProfile == null
            // Computed for every activated channel from the first animated ad's country list. Only
            // the playable branch uses it, as shouldShowAnimatedAds.
            val isGeoAllowed = checkGeoBlockUseCase.execute(
                userCountry = currentCountry,
                status = "allowed",
                blockedCountries = it.animatedAdsList?.firstOrNull()?.countries
            ).successful

            // The checks run in this order and the first match wins: login, rental lock, early
            // access, then subscription. Each lock branch clears selectedLiveModel, so nothing
            // plays.
            if (shouldVisibleRentPopup && !continueAsGuest) {
                _livePageState.value = _livePageState.value.copy(
                    detailError = null,
                    selectedLiveModel = null,
                    isChannelDetailLoading = false,
                    showLoginDialog = true
                )
            } else if (it.rentalConfig?.lockLabel == true) {
                // Stores the rental config so OnPurchaseSuccessDialogVisibilityChange can later
                // reload using its itemId.
                _livePageState.value = _livePageState.value.copy(
                    detailError = null,
                    selectedLiveModel = null,
                    isChannelDetailLoading = false,
                    selectedRentNowModel = it.rentalConfig,
                    showRentNowPopup = true,
                )
            } else if (it.subscriptionModel?.lockLabel == true && it.subscriptionModel?.earlyAccess == true) {
                // A locked channel with earlyAccess true shows the early access popup even when
                // subscribed is false.
                _livePageState.value = _livePageState.value.copy(
                    isLoading = false,
                    detailError = null,
                    selectedLiveModel = null,
                    isChannelDetailLoading = false,
                    showEarlyAccessPopup = true,
                )
            } else if (it.subscriptionModel?.lockLabel == true && it.subscriptionModel?.subscribed == false) {
                _livePageState.value = _livePageState.value.copy(
                    isLoading = false,
                    detailError = null,
                    selectedLiveModel = null,
                    isChannelDetailLoading = false,
                    showSubscriptionPopup = true
                )
            } else {
                // The geo check uses the channel's status and countries plus the first live
                // event's countries. An error id in the result becomes the message; a missing id
                // leaves detailError null.
                val isGeoAllowedInCountry = checkGeoBlockUseCase.execute(
                    true, currentCountry,
                    it.geoStatus,
                    it.geoCountries,
                    it.liveEventLists?.firstOrNull()?.geoCountries
                )
                // With no live event, the rights value defaults to "1".
                val digitalRights =
                    it.liveEventLists?.firstOrNull()?.digitalRights
                        ?: "1"
                val isDigitalRightsAllowed = checkDigitalRightsUseCase.execute(digitalRights)

                logMethod("geoResut123_", isGeoAllowedInCountry)
                // Geo is checked before digital rights, so a channel that fails both shows the geo
                // message. Both failure branches still set selectedLiveModel.
                if (!isGeoAllowedInCountry.successful) {
                    _livePageState.value = _livePageState.value.copy(
                        detailError = isGeoAllowedInCountry.errorMessageId?.let { it1 ->
                            ErrorHandler.UnknownError(errorId = it1)
                        },
                        selectedLiveModel = it,
                        isChannelDetailLoading = false,
                        showLoginDialog = false
                    )
                } else if (!isDigitalRightsAllowed.successful) {
                    _livePageState.value = _livePageState.value.copy(
                        detailError = isDigitalRightsAllowed.errorMessageId?.let { it1 ->
                            ErrorHandler.UnknownError(errorId = it1)
                        },
                        selectedLiveModel = it,
                        isChannelDetailLoading = false,
                        showLoginDialog = false
                    )
                } else {
                    // This is the only branch where a channel becomes playable with no error.
                    _livePageState.value = _livePageState.value.copy(
                        detailError = null,
                        selectedLiveModel = it,
                        isChannelDetailLoading = false,
                        showLoginDialog = false,
                        shouldShowAnimatedAds = isGeoAllowed
                    )
                }
            }
        } ?: run {
            // A null model from either detail use case ends in a generic error with loading
            // stopped.
            _livePageState.value = _livePageState.value.copy(
                detailError = ErrorHandler.UnknownError(),
                isChannelDetailLoading = false
            )
        }
    }

    private fun sendUpdateOnlineAnalytics(
        metaData: PlayerMetaData,
        isRepeated: Boolean = true,
    ) {
        // Watching analytics are scheduled on every call, repeating or not, apart from the gate
        // below.
        checkWatchingAnalytics(isRepeated = isRepeated)

        // Repeating calls always schedule. A one-shot stop report is sent only if a repeating post
        // has already fired for this channel.
        if (hasAnalyticsApiCalled || isRepeated) {
            logMethod("player1234_onStopMedia_sendUpdateOnlineAnalytics", metaData)
            // The value is 90000 ms for repeating reports and 0 for the one-shot stop, and it is
            // passed to the analytics scheduler unchanged.
            val autoPlayTime = if (isRepeated) 90000L else 0L

            // The params are built once here, so every repeat of this timer posts the same data.
            // The profile id is filled in, or left empty without a profile.
            val updatedMetaData = metaData.copy(
                channelUserID = selectedProfile?.id ?: ""
            )
            val params =
                MangoAnalyticsUtils.updateOnlineDataModel(
                    updatedMetaData
                )
            // The callback reads timer, so it can cancel the timer only after
            // scheduleOnlineAnalytics has returned and assigned it.
            var timer: Timer? = null

            timer = MangoAnalyticsUtils.scheduleOnlineAnalytics(
                isRepeated,
                autoPlayTime
            ) {
                // Set when a post actually fires, which opens the gate for the stop report.
                hasAnalyticsApiCalled = true
                postUpdateOnlineAnalytics(params) { isError, message ->
                    logMethod("okhttp_haserror123_", isError)
                    // Only a failing repeating report stops its own timer and shows the
                    // channel-end error with the server message.
                    if (isError && isRepeated) {
                        timer?.cancel()
                        _livePageState.value = _livePageState.value.copy(
                            channelEndErrorMessage = message, showChannelEndError = true
                        )
                    }
                }
            }
        }
    }

    private fun checkWatchingAnalytics(startTime: Long = 0L, isRepeated: Boolean = true) {
        viewModelScope.launch {
            // Skipped when no user is stored, so guests get no watching checks.
            getUserDataUseCase.invoke().first()?.let { userModel ->
                val params = WatchingAnalytics(token = userModel.token)
                logMethod("encode1234_checkWatchingAnalytics", "checkWatchingAnalytics")
                var timer: Timer? = null

                timer =
                    MangoAnalyticsUtils.scheduleWatchingAnalytics(isRepeated, startTime) {
                        postWatchingAnalytics(
                            params
                        ) { isSuccess, message, model ->
                            logMethod("okhttp_watching123_", isSuccess)
                            logMethod("okhttp_watching123_errorMessage", message)
                            if (isSuccess) {
                                timer?.cancel()
                                // A success result stops the timer and sorts the message. Example:
                                // "RENTAL_REQUIRED" opens the rent popup with the returned model,
                                // "SUBSCRIPTION_REQUIRED" opens the subscription popup, and any
                                // other message sets showChannelEndError.
                                val isRental = message == "RENTAL_REQUIRED"
                                val isError = !isRental && message != "SUBSCRIPTION_REQUIRED"
                                val isSubscriptionRequred =
                                    message == "SUBSCRIPTION_REQUIRED"
                                _livePageState.value = _livePageState.value.copy(
                                    showChannelEndError = isError,
                                    channelEndErrorMessage = message,
                                    showRentNowPopup = isRental,
                                    selectedRentNowModel = model,
                                    showSubscriptionPopup = isSubscriptionRequred
                                )
                            }
                        }
                    }
            }
        }
    }

    /**
     * Each call replaces the previous timer, because a cancelled java.util.Timer cannot schedule
     * again. After 5000 ms the channel list is closed, on the main thread.
     */
    private fun closeChannelListTimer() {
        logMethod("channel12121_", closeChannelListTimer)
        closeChannelListTimer?.cancel()
        closeChannelListTimer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                logMethod("channel12121_run", "run")
                viewModelScope.launch {
                    _livePageState.value =
                        _livePageState.value.copy(
                            shouldCloseChannelList = true,
                        )
                }
            }
        }
        closeChannelListTimer?.schedule(task, 5000)
    }

    private fun startCurrentTimeTimer() {
        // Any earlier clock is cancelled first, so a resume never leaves two clocks running.
        currentTimeTimer?.cancel()
        currentTimeTimer = Timer()
        val simpleDateFormat = SimpleDateFormat("HH:mm", Locale.US)
        // Times are formatted as HH:mm in the Africa/Johannesburg zone, whatever the device zone
        // is. The task receives this formatter and this ViewModel.
        simpleDateFormat.timeZone = TimeZone.getTimeZone("Africa/Johannesburg")
        val task = LiveViewModelCurrentTimeTask(simpleDateFormat, this)
        // The first run is immediate, then the task repeats every 60000 ms until a pause cancels
        // it.
        currentTimeTimer?.schedule(task, 0, 60000)
    }

    private fun addReminder(model: LiveEventModel?) {
        // Needs both a sub profile and an event; otherwise no request is made.
        selectedProfile?.let { subProfile ->
            model?.let { event ->
                val id = event.id
                val profileToken = subProfile.profileToken ?: ""
                val query = AddLiveEventReminderQuery.build(
                    scheduleID = id,
                    apiToken = profileToken
                )
                addLiveEventReminderUseCase.invoke(query).onEach { result ->
                    when (result) {
                        is Resource.Success -> {
                            // The event object itself is changed, so the new reminderId stays with
                            // it while the dialog stays open. Errors and loading change nothing.
                            event.reminderId = result.data?.reminderID ?: ""
                            _livePageState.value =
                                _livePageState.value.copy(
                                    selectedEpgEvent = event, showReminderDialog = true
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
    }

    private fun removeReminder(model: LiveEventModel?) {
        selectedProfile?.let { subProfile ->
            model?.let { event ->
                val reminderId = event.reminderId
                val profileToken = subProfile.profileToken ?: ""
                // Sends the stored reminderId. On success the id is set back to empty, so the next
                // click adds a reminder again.
                val query = RemoveLiveEventReminderQuery(
                    reminderID = reminderId,
                    token = profileToken
                )
                removeLiveEventReminderUseCase.invoke(query).onEach { result ->
                    when (result) {
                        is Resource.Success -> {
                            event.reminderId = ""
                            _livePageState.value =
                                _livePageState.value.copy(
                                    selectedEpgEvent = event,
                                    showReminderDialog = false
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
    }

    private fun onPurchaseClicked(productID: String?, model: RentInfoModel?) {
        logMethod("okhttp_IAP123_productID", productID)
        // A null product id does nothing.
        productID?.let {
            // The product query runs only after the billing connection starts. A failed connection
            // closes the purchase dialog and clears the product details, just as a failed query
            // does.
            MyApplication.iapHelper.startConnection({
                // The found product and the rent info are kept in state, and OnPurchaseCompleted
                // later reads both to report the purchase.
                MyApplication.iapHelper.queryProducts(
                    listOf(productID),
                    onSuccess1 = { productMap ->
                        logMethod("okhttp_IAP123_onSuccess", "onSuccess")
                        logMethod("okhttp_IAP123_productMap11", productMap)
                        val product = productMap[productID]
                        logMethod("okhttp_IAP123_product", product)
                        logMethod(
                            "okhttp_IAP123_priceCurrencyCode",
                            product?.oneTimePurchaseOfferDetails?.priceCurrencyCode
                        )
                        _livePageState.value =
                            _livePageState.value.copy(
                                openPurchaseDialog = true,
                                selectedPurchaseModel = model,
                                selectedProductDetail = product,
                            )
                    },
                    onError = {
                        _livePageState.value =
                            _livePageState.value.copy(
                                openPurchaseDialog = false,
                                selectedProductDetail = null,
                            )
                    }
                )
            }, {
                _livePageState.value =
                    _livePageState.value.copy(
                        openPurchaseDialog = false,
                        selectedProductDetail = null,
                    )
            })
        }
    }

    /**
     * Called from OnPurchaseCompleted inside a launched coroutine after a successful Play Billing
     * purchase; it reports the purchase, with its price and country, to the backend.
     */
    internal suspend fun handleIAPAPI(
        purchase: Purchase?,
        rentInfoModel: RentInfoModel,
        currency: String?,
    ) {
        // Returns without sending a request when no user is stored or the purchase is null.
        val result = getUserDataUseCase.invoke().first()
        if (result == null)
            return
        if (purchase == null)
            return
        // Example: priceAmountMicros 4990000 becomes 4.99 and is sent as "4.99". With no offer
        // details, the price is an empty string.
        val amount = _livePageState.value.selectedProductDetail?.oneTimePurchaseOfferDetails?.let {
            logMethod("storePrice1234_", "priceAmountMicros : " + it.priceAmountMicros)
            val amountInDeci = it.priceAmountMicros /
                    1000000.0
            logMethod("storePrice1234_", "amountInDeci : " + amountInDeci)
            amountInDeci.toString()
        } ?: ""
        val id = getCountryCodeUseCase.invoke().first()
        val query = HandleIAPQuery(
            price = amount,
            currency = currency ?: "",
            countryCode = id,
            token = result.token,
            itemID = rentInfoModel.itemId,
            itemType = rentInfoModel.type,
            productId = rentInfoModel.id,
            transactionId = purchase.purchaseToken,
            packageId = rentInfoModel.androidPackageId
        )

        // Launched in viewModelScope and not kept in dataJob, so a later channel request does not
        // cancel it.
        handleIAPUseCase.invoke(query).onEach {
            when (it) {
                is Resource.Success -> {
                    val authResult = it.data
                    logMethod("okhttp123_authResult", it.data)
                    _livePageState.value =
                        _livePageState.value.copy(
                            showProgressDialog = false,
                        )
                    // Progress is hidden in every case; the success message appears only for a
                    // non-null result whose errorMessage is not "INVALID_TOKEN".
                    if (authResult != null && authResult.errorMessage != "INVALID_TOKEN")
                        _livePageState.value = _livePageState.value.copy(
                            showIAPResultDialog = R.string.str_payment_successful
                        )
                }

                is Resource.Error -> {
                    _livePageState.value =
                        _livePageState.value.copy(
                            showProgressDialog = false,
                        )

                }

                is Resource.Loading -> {
                    // Clearing selectedProductDetail here is harmless for this request, because
                    // amount was computed before this flow started.
                    _livePageState.value =
                        _livePageState.value.copy(
                            showProgressDialog = true,
                            selectedProductDetail = null,
                        )
                }
            }
        }.launchIn(viewModelScope)
    }

}
