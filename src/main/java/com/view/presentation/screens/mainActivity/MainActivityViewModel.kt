/*
 * Holds the main screen's Compose state and drives start-up work and playback analytics. At
 * construction it either subscribes to a messaging topic and fetches Remote Config before loading
 * the profile and checking the app version, or, without Play Services, does those two loads at
 * once. UI and player events go through onEvent, which replaces _pageState with modified copies of
 * MainActivityState; navigationRoute mirrors that state's route field as a flow. Player events
 * start timers through MangoAnalyticsUtils whose callbacks post online and watching analytics and
 * write error or popup flags back into the state. selectedProfile, currentPlayingAudioModel and
 * hasAnalyticsApiCalled are shared between the event handlers and those timer callbacks, and the
 * stored timers are cancelled in onCleared.
 */
package com.view.presentation.screens.mainActivity

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.viewModelScope
import com.google.firebase.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.messaging
import com.google.firebase.remoteconfig.remoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings
import com.pelmebex.api.MangoApplication
import com.pelmebex.api.common.MangoAnalyticsUtils
import com.pelmebex.api.common.MangoAnalyticsViewModel
import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.AppVersionQuery
import com.pelmebex.api.data.remote.query.CompletionAnalytics
import com.pelmebex.api.data.remote.query.SendAudioResumePositionQuery
import com.pelmebex.api.data.remote.query.WatchingAnalytics
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.useCases.AppVersionUseCase
import com.pelmebex.api.domain.useCases.ClearAllLocallySavedDataUseCase
import com.pelmebex.api.domain.useCases.GetSubProfileDataUseCase
import com.pelmebex.api.domain.useCases.GetUserDataUseCase
import com.pelmebex.api.domain.useCases.MangoAnalyticsUseCase
import com.pelmebex.api.utils.UtilMethods.logMethod
import com.pelmebex.audioplayer.domain.model.AudioModel
import java.util.Timer
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

/**
 * subNavigationRoute is both the initial route in the state and the value OnSkipUpdateClicked puts
 * back; no shown code reassigns it.
 */
class MainActivityViewModel(
    private val isGooglePlayServiceAvailable: Boolean,
    mangoAnalyticsUseCase: MangoAnalyticsUseCase,
    private val getSubProfileDataUseCase: GetSubProfileDataUseCase,
    private val getUserDataUseCase: GetUserDataUseCase,
    private var subNavigationRoute: String? = null,
    private val versionUseCase: AppVersionUseCase,
    private val clearAllLocallySavedDataUseCase: ClearAllLocallySavedDataUseCase,
) : MangoAnalyticsViewModel(mangoAnalyticsUseCase) {

    /**
     * Sub-profile last read from getSubProfileDataUseCase; it is re-read before each online
     * analytics post, and its id becomes channelUserID, or an empty string when it is null.
     */
    private var selectedProfile: ProfileModel? = null
    /**
     * Reset to false when new audio is prepared and set to true at the end of each online
     * analytics tick; it gates one-shot online updates for live audio and the resume-position
     * upload.
     */
    private var hasAnalyticsApiCalled: Boolean = false
    /**
     * Latest player model from prepare, stop and update events; timer callbacks read its position
     * and duration at tick time rather than the model they captured.
     */
    private var currentPlayingAudioModel: AudioModel? = null
    /**
     * Only timers scheduled as repeating are kept here, so onCleared can cancel them.
     */
    private var onlineAnalyticsTimer: Timer? = null
    private var watchingAnalyticsTimer: Timer? = null

    /**
     * The initial state carries the constructor's route, so navigationRoute emits it from the
     * start.
     */
    private val _pageState: MutableState<MainActivityState> =
        mutableStateOf(MainActivityState(subNavigationRoute = subNavigationRoute))
    val pageState: State<MainActivityState> = _pageState

    /**
     * The route a link or notification asked for (subNavigationRoute), as a flow the main screen
     * collects; null when there is none or once ResetSubNav has cleared it.
     */
    val navigationRoute: StateFlow<String?> = snapshotFlow { _pageState.value.subNavigationRoute }
        .stateIn(viewModelScope, SharingStarted.Eagerly, subNavigationRoute)

    /**
     * With Play Services, getUserData and getVersionApi run only once the Remote Config task has
     * completed, whether it succeeded or not; without them they run immediately.
     */
    init {
        if (isGooglePlayServiceAvailable) {
            firebaseSubscribeToTopic()
            getFireBaseRemoteConfig()
        } else {
            getUserData()
            getVersionApi()
            logMethod("version1234_", "init")
        }
    }

    fun onEvent(event: MainActivityEvents) {
        when (event) {
            MainActivityEvents.ResetSubNav -> {
                // Clearing the route makes navigationRoute emit null, so the same route is not
                // handled twice.
                _pageState.value = _pageState.value.copy(subNavigationRoute = null)
            }

            MainActivityEvents.OnSkipUpdateClicked -> {
                // Besides hiding the update prompt, this writes the constructor's route back into
                // the state, so a route already cleared by ResetSubNav is emitted again.
                _pageState.value = _pageState.value.copy(isUpdateNeeded = false, subNavigationRoute = subNavigationRoute)
            }

            is MainActivityEvents.OnPreparedAudioPlayer -> {
                currentPlayingAudioModel = event.playerMetaData
                // A new audio source clears any channel-end error left from the previous one.
                _pageState.value = _pageState.value.copy(showChannelEndError = false, channelEndErrorMessage = null)

                // The profile is loaded before the analytics start so the first tick uses the
                // current one; resetting hasAnalyticsApiCalled keeps the first online tick for
                // this audio from sending a resume position.
                viewModelScope.launch {
                    selectedProfile = getSubProfileDataUseCase().first()
                    hasAnalyticsApiCalled = false

                    // Uses the default isRepeated = true, so this call always passes the gate in
                    // sendUpdateOnlineAnalytics.
                    sendUpdateOnlineAnalytics(event.playerMetaData)

                    checkWatchingAnalytics(isRepeated = true)
                }
            }

            is MainActivityEvents.OnStopAudioMedia -> {
                currentPlayingAudioModel = event.playerMetaData
                // onMediaStopped receives the stop event's model, which has also just become
                // currentPlayingAudioModel.
                onMediaStopped(event.playerMetaData)
            }

            is MainActivityEvents.OnAnnouncementPopupVisibilityChange -> {
                // hasAnnouncementDialogShown becomes true on any visibility change, whether the
                // dialog is being shown or hidden.
                _pageState.value = _pageState.value.copy(
                    showAppAnnouncementDialog = event.shouldShow,
                    hasAnnouncementDialogShown = true
                )
            }

            is MainActivityEvents.OnUpdateAudioModel -> {
                currentPlayingAudioModel = event.playerMetaData
            }

            MainActivityEvents.OnNotAllowedInCountryDialogClosed -> {
                _pageState.value = _pageState.value.copy(
                    showChannelEndError = false
                )
            }

            is MainActivityEvents.OnSubscriptionPopupVisibilityChanged -> {
                _pageState.value = _pageState.value.copy(
                    showSubscriptionPopup = event.shouldVisible
                )
            }

            is MainActivityEvents.OnRandomErrorDialogButtonClicked -> {
                // A logout only proceeds when a user is stored; with no user the state is left
                // unchanged, so the error flag stays set.
                if (event.shouldPerformLogout) {
                    viewModelScope.launch {
                        if (getUserDataUseCase().first() != null) {
                            // Each Resource emission of the clearing flow is mapped to the
                            // progress dialog: Loading shows it, Error hides it, Success hides it
                            // and marks the user as logged out.
                            clearAllLocallySavedDataUseCase().onEach { state ->
                                when (state) {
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
                                        _pageState.value = _pageState.value.copy(
                                            showChannelEndError = false,
                                            showProgressDialog = false,
                                            hasLoggedOutUser = true
                                        )
                                    }
                                }
                            }.launchIn(viewModelScope)
                        }
                    }
                } else {
                    // Without a logout, the button only dismisses the channel-end error.
                    _pageState.value = _pageState.value.copy(
                        showChannelEndError = false
                    )
                }
            }
        }
    }

    private fun getFireBaseRemoteConfig() {
        // With a minimum fetch interval of 3600 seconds, fetchAndActivate reuses cached values
        // that are younger than an hour instead of fetching again.
        val configSettings = remoteConfigSettings {
            minimumFetchIntervalInSeconds = 3600
        }

        Firebase.remoteConfig.also {
            it.setConfigSettingsAsync(configSettings)
        }.fetchAndActivate().addOnCompleteListener { task ->
            logMethod("remote123_task", task)
            if (task.isSuccessful) {
                // For fetchAndActivate, the result is true when newly fetched values were
                // activated.
                val isUpdatedResult = task.result
                logMethod("remote123_updated", isUpdatedResult)

                val allParameters = Firebase.remoteConfig.all
                // Keys absent from the config fall back to an empty string before both values go
                // to MangoApplication.updateParamFromConfig.
                val updatedSalt = allParameters["salt"]?.asString() ?: ""
                val updatedMangoKey = allParameters["key"]?.asString() ?: ""

                logMethod("remote123_allParameters", allParameters.keys)

                MangoApplication.updateParamFromConfig(key = updatedMangoKey, salt = updatedSalt)
            }

            // These calls sit outside the isSuccessful check, so a failed fetch still loads the
            // profile and the version.
            getUserData()
            getVersionApi()
        }
    }

    private fun getUserData() {//this method used to initialize current profile for analytics call
        viewModelScope.launch {
            selectedProfile = getSubProfileDataUseCase().first()
            // Publishes the profile into userProfile so the screen sees the same profile that
            // analytics use.
            _pageState.value = _pageState.value.copy(
                userProfile = selectedProfile
            )
        }
    }

    @Suppress("unused")
    private fun getFirebaseToken() {
        try {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (task.isComplete) {
                    val token = task.result
                    logMethod("firebase123_token", token)
                    viewModelScope.launch {
                        MangoApplication.appModule.provideSetFirebaseTokenUseCase().invoke(token!!)
                            .collect()
                    }
                } else {
                    logMethod("firebase123_exception", task.exception)
                }
            }
        } catch (ignore: Exception) {
            //ignore
        }
    }

    private fun firebaseSubscribeToTopic() {
        // The task result is only logged; nothing in the state depends on it.
        Firebase.messaging.subscribeToTopic("mangomolo_195_42")
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    logMethod("firebase123_subscribeToTopic", "subscribeToTopic Failed")
                }
                logMethod("firebase123_firebaseSubscribeToTopic", "Successful")
            }
    }

    private fun firebaseSubscribeToTopicDEV() {
        val topic = "mangomolo_195_42_${MangoApplication.deviceID}"
        Firebase.messaging.subscribeToTopic(topic)
            .addOnCompleteListener { taskSubscribeToTopic ->
                if (!taskSubscribeToTopic.isSuccessful) {
                    logMethod("firebase123_firebaseSubscribeToTopicDEV", "firebaseSubscribeToTopicDEV Failed")
                }
                logMethod("firebase123_firebaseSubscribeToTopicDEV", "Successful")
            }
    }

    private fun getVersionApi() {
        // Loading and Error are only logged. On Success an update is needed when the server's
        // androidCode is greater than the local versionCode, for example 42 against 41 gives true;
        // null data gives false.
        versionUseCase(AppVersionQuery.build()).onEach { state ->
            when (state) {
                is Resource.Error -> {
                    logMethod("version1234_", "Error")
                }

                is Resource.Loading -> {
                    logMethod("version1234_", "Loading")
                }

                is Resource.Success -> {
                    logMethod("version1234_", state.data)
                    val shouldLaunchUpdate = state.data?.let {
                        it.androidCode > MangoApplication.configFiles.versionCode
                    } ?: false
                    _pageState.value = _pageState.value.copy(
                        appVersionModel = state.data,
                        isUpdateNeeded = shouldLaunchUpdate
                    )
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Posts online analytics for one audio model, either once or on a repeating timer, and on
     * later ticks uploads the resume position for non-live audio.
     */
    private fun sendUpdateOnlineAnalytics(
        playerMetaData: AudioModel, isRepeated: Boolean = true
    ) {
        logMethod("okhttp_isRepeated", isRepeated)
        logMethod("okhttp_hasAnalyticsApiCalled", hasAnalyticsApiCalled)
        logMethod("okhttp_isLive", playerMetaData.isLive)

        // Repeated calls and non-live audio always schedule. A one-shot call for live audio, as
        // from onMediaStopped, is skipped until a tick has set hasAnalyticsApiCalled.
        if (isRepeated || hasAnalyticsApiCalled || !playerMetaData.isLive) {
            logMethod("encode1234_sendUpdateOnlineAnalytics", playerMetaData)
            // Declared before the assignment so the callback below can cancel the timer that runs
            // it.
            var timer: Timer? = null
            timer = MangoAnalyticsUtils.scheduleOnlineAnalytics(
                isRepeated = isRepeated,
                startTime = if (playerMetaData.isLive && isRepeated) 90000 else 0
            ) {
                // Each tick reloads the profile and stamps its id as channelUserID on a copy of
                // the model before building the online data.
                viewModelScope.launch {
                    selectedProfile = getSubProfileDataUseCase().first()
                    val profileId = selectedProfile?.id ?: ""

                    val newPlayerMetaData = playerMetaData.copy(
                        channelUserID = profileId
                    )

                    val onlineData = MangoAnalyticsUtils.updateOnlineDataModelForAudio(newPlayerMetaData)
                    logMethod("encode1234_sendUpdateOnlineAnalytics", playerMetaData)
                    // Only live audio reacts to the callback: an error cancels this timer and
                    // shows the channel-end error with the server message.
                    postUpdateOnlineAnalytics(onlineData) { hasError, errorMessage ->
                        if (playerMetaData.isLive) {
                            logMethod("okhttp_haserror123_", hasError)
                            if (hasError) {
                                timer?.cancel()
                                _pageState.value = _pageState.value.copy(
                                    showChannelEndError = true,
                                    channelEndErrorMessage = errorMessage
                                )
                            }
                        }
                    }

                    // Runs only for non-live audio after an earlier tick, and takes position and
                    // duration from currentPlayingAudioModel, so the upload reflects where
                    // playback is now.
                    if (!playerMetaData.isLive && hasAnalyticsApiCalled) {
                        logMethod("okhttp_encode1234_currentPosition", currentPlayingAudioModel?.currentPosition)

                        if (currentPlayingAudioModel?.currentPosition != 0L) {
                            val currentPosition = currentPlayingAudioModel?.currentPosition ?: 0
                            val duration = currentPlayingAudioModel?.duration ?: 0

                            // For example, a current position of 125000 becomes the position
                            // string "125" in sendResumePosition.
                            sendResumePosition(
                                playerMetaData.copy(
                                    currentPosition = currentPosition,
                                    duration = duration
                                )
                            )

                        }
                    }
                    // Set after the resume check, so the first tick for a newly prepared audio
                    // never sends a resume position.
                    hasAnalyticsApiCalled = true
                }
            }
            // A one-shot timer is not stored, so it does not replace the repeating timer that
            // onCleared cancels.
            if (isRepeated) onlineAnalyticsTimer = timer
        }
    }

    /**
     * Polls watching analytics with the stored user's token; with no stored user nothing is
     * scheduled.
     */
    private fun checkWatchingAnalytics(
        startTime: Long = 0,
        isRepeated: Boolean = true,
    ) {
        viewModelScope.launch {
            val currentUser = getUserDataUseCase().first()
            currentUser?.let {
                // The query is built once, and every tick reuses the same token.
                val query = WatchingAnalytics(
                    token = it.token
                )

                logMethod("encode1234_checkWatchingAnalytics", query)
                var timer: Timer? = null
                timer = MangoAnalyticsUtils.scheduleWatchingAnalytics(
                    isRepeated = isRepeated, startTime = startTime
                ) {
                    postWatchingAnalytics(query) { isSuccessful, errorMessage, errorModel ->
                        logMethod("okhttp_watching123_", isSuccessful)
                        logMethod("okhttp_watching123_errorMessage", errorMessage)
                        // A successful response ends polling; the returned errorMessage then
                        // decides the dialog. RENTAL_REQUIRED and SUBSCRIPTION_REQUIRED set their
                        // own flags and leave showChannelEndError false; any other message, null
                        // included, sets showChannelEndError.
                        if (isSuccessful) {
                            timer?.cancel()
                            val rentalError = errorMessage == "RENTAL_REQUIRED"
                            val subscriptionError = errorMessage == "SUBSCRIPTION_REQUIRED"
                            _pageState.value = _pageState.value.copy(
                                showChannelEndError = !rentalError && !subscriptionError,
                                channelEndErrorMessage = errorMessage,
                                selectedRentalConfigModel = errorModel,
                                showRentNowPopup = rentalError,
                                showSubscriptionPopup = subscriptionError
                            )
                        }
                    }
                }
                // Replaces the stored reference with this call's timer, so onCleared cancels the
                // most recent one.
                watchingAnalyticsTimer = timer
            }
        }
    }

    private fun sendPauseAnalytics(playerMetaData: AudioModel) {// only for VOD
        // A zero duration skips the post; otherwise both values are divided by 1000 with integer
        // division, so a duration of 185500 is sent as "185".
        if (playerMetaData.duration != 0L) {
            val timeInSeconds = (playerMetaData.duration / 1000).toString()
            val lastPlayedAtInSeconds = (playerMetaData.currentPosition / 1000).toString()
            val audioID = playerMetaData.audioID
            // Uses the profile cached by the last load without reloading it.
            val profileId = selectedProfile?.id ?: ""
            val channelID = playerMetaData.channelID
            val query = CompletionAnalytics(
                duration = timeInSeconds,
                pausedAt = lastPlayedAtInSeconds,
                channelID = channelID,
                videoID = audioID,
                channelUserID = profileId
            )
            postCompletionAnalytics(query)
        }
    }

    override fun onCleared() {
        // The stored timers are cancelled before the base class clears the view model.
        onlineAnalyticsTimer?.cancel()
        watchingAnalyticsTimer?.cancel()
        super.onCleared()
    }

    private fun sendResumePosition(playerMetaData: AudioModel) {
        // With no cached profile nothing is sent, because channelUserID comes from it.
        selectedProfile?.let {
            val resumePositionQuery = SendAudioResumePositionQuery(
                position = (playerMetaData.currentPosition / 1000).toString(),
                audioID = playerMetaData.audioID,
                channelUserID = it.id
            )
            sendAudioResumePosition(resumePositionQuery)
        }
    }

    private fun onMediaStopped(audioModel: AudioModel?) {
        audioModel?.let {
            logMethod("okhttp_onMediaStopped", audioModel)
            // A null model or a position below 1000 gives 0 after integer division and sends
            // nothing. Otherwise a one-shot online update is attempted, and non-live audio also
            // reports a pause.
            if (it.currentPosition / 1000 > 0) {
                sendUpdateOnlineAnalytics(it, false)
                if (!it.isLive) {
                    sendPauseAnalytics(it)
                }
            }
        }
    }
}
