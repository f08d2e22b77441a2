/*
 * Shows the downloaded videos of one show for the selected profile, reloading them once a second
 * while the ViewModel lives. A java.util.Timer fires every second and launches a coroutine that
 * reads the profile, rental visibility, the show's downloads and whether any download is
 * downloading or loading, then publishes them to the Compose page state on the main thread. UI
 * events pause, resume or delete a download, or switch between rented and other downloads, which
 * restarts the polling. The profile read by polling is kept in selectedProfile and supplies the
 * token that delete sends.
 */
package com.view.presentation.screens.myDownloadVideos

import android.content.Intent
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelmebex.api.MangoApplication
import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.DownloadCancelQuery
import com.pelmebex.api.data.remote.services.DownloadWorkManager
import com.pelmebex.api.domain.models.DownloadModel
import com.pelmebex.api.domain.models.DownloadStatus
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.useCases.DownloadCancelUseCase
import com.pelmebex.api.domain.useCases.GetRentalVisibilityUseCase
import com.pelmebex.api.domain.useCases.GetSubProfileDataUseCase
import com.pelmebex.api.domain.useCases.downloadFeature.GetDownloadModelByStatusUseCase
import com.pelmebex.api.domain.useCases.downloadFeature.GetDownloadVideoListByShowIDUseCase
import com.pelmebex.api.domain.useCases.downloadFeature.StartWorkManagerUseCase
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * showID defaults to an empty string and is passed unchanged to the list query on every reload.
 */
class MyDownloadVideosViewModel(
    private val showID: String = "",
    private val getSubProfileDataUseCase: GetSubProfileDataUseCase,
    private val getDownloadVideoListByShowIDUseCase: GetDownloadVideoListByShowIDUseCase,
    private val startWorkManagerUseCase: StartWorkManagerUseCase,
    private val getDownloadModelByStatusUseCase: GetDownloadModelByStatusUseCase,
    private val downloadCancelUseCase: DownloadCancelUseCase,
    private val getRentalVisibilityUseCase: GetRentalVisibilityUseCase
) : ViewModel() {

    private val _pageState = mutableStateOf(MyDownloadVideosPageState())
    val pageState: State<MyDownloadVideosPageState> = _pageState

    /**
     * Null until the first reload has read the profile; a delete before then sends an empty token.
     */
    private var selectedProfile: ProfileModel? = null

    /**
     * Holds only the newest reload, so two reloads never write the state at once.
     */
    private var dataJob: Job? = null

    /**
     * At most one timer is kept; getDataContinuously cancels the old one before creating the next.
     */
    private var timer: Timer? = null

    fun onEvent(event: MyDownloadVideosPageEvent) {
        when (event) {
            is MyDownloadVideosPageEvent.OnDeleteDownloadClicked -> {
                // A null selected model makes delete, pause and resume do nothing.
                event.selectedVideoModel?.let {
                    onDeleteClick(it)
                }
            }
            is MyDownloadVideosPageEvent.OnPauseDownloadClicked -> {
                event.selectedVideoModel?.let {
                    // Pausing is done by broadcasting, not by this class; the intent carries the
                    // download ID and work request ID under these keys so the receiver can tell
                    // which item to pause.
                    val intent = Intent()
                    intent.action = DownloadWorkManager.NOTIFY_PAUSE_DOWNLOAD
                    intent.putExtra("KEY_DOWNLOAD_ITEM_ID", it.downloadID)
                    intent.putExtra("KEY_DOWNLOAD_WORKER_ID", it.workRequestID)
                    event.mContext.sendBroadcast(intent)
                }
            }
            is MyDownloadVideosPageEvent.OnResumeDownloadClicked -> {
                event.selectedVideoModel?.let {
                    // Runs in viewModelScope, so the start is cancelled if the ViewModel is
                    // cleared first.
                    viewModelScope.launch {
                        startWorkManagerUseCase.startWorkManager(model = it)
                    }
                }
            }
            is MyDownloadVideosPageEvent.OnDownloadModeChanged -> {
                // The mode is stored before polling restarts, so the next reload filters by the
                // new mode.
                _pageState.value = pageState.value.copy(
                    isRentedSelected = event.isRentedSelected
                )
                getDataContinuously()
            }
        }
    }

    private fun onDeleteClick(selectedVideoModel: DownloadModel) {

        // Only an item that is actively downloading raises the stop flag; if the cancel fails it
        // is set back to paused below.
        if (selectedVideoModel.downloadStatus == DownloadStatus.DOWNLOADING.type) {
            DownloadWorkManager.isWorkerStopped = true
        }

        downloadCancelUseCase.invoke(
            DownloadCancelQuery(
                downloadID = selectedVideoModel.downloadID,
                token = selectedProfile?.profileToken ?: ""
            )
        ).onEach {
            // showProgressDialog is true only while the cancel is loading, and is cleared on both success
            // and error.
            when (it) {
                is Resource.Success -> {
                    _pageState.value = _pageState.value.copy(
                        showProgressDialog = false
                    )
                }

                is Resource.Error -> {
                    _pageState.value = _pageState.value.copy(
                        showProgressDialog = false
                    )
                    if (selectedVideoModel.downloadStatus == DownloadStatus.DOWNLOADING.type) {
                        // The item was not removed: it is left paused, as Pause leaves it, so
                        // Resume starts it again.
                        MangoApplication.appModule.provideUpdateDownloadWithStatusUseCase()
                            .invoke(selectedVideoModel.downloadID, DownloadStatus.PAUSED.type)
                    }
                }

                is Resource.Loading -> {
                    _pageState.value = _pageState.value.copy(
                        showProgressDialog = true
                    )
                }
            }
        }.launchIn(viewModelScope)
    }

    init {
        getDataContinuously()
    }

    /** Reloads the downloaded videos once per second */
    private fun getDataContinuously() {
        // Without this cancel, each mode change would add another timer thread polling in
        // parallel.
        timer?.cancel()
        timer = Timer()
        _pageState.value = _pageState.value.copy(
            isLoading = true
        )
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                // Runs on the timer's own thread; getDownloadedVideo only starts a coroutine, so
                // the thread is not held.
                getDownloadedVideo()
            }
        }
        // A delay of 0 and a period of 1000 ms give one reload at once, then one about every
        // second.
        timer?.schedule(task, 0, 1000)
    }

    /** Get List Of Downloaded Videos and prepare for show in page state  */
    private fun getDownloadedVideo() {
        // If a reload takes longer than a second, the next tick cancels it and starts over.
        dataJob?.cancel()
        dataJob = viewModelScope.launch(Dispatchers.IO) {
            selectedProfile =
                getSubProfileDataUseCase.invoke().first()

            val isRentalPageShowed = getRentalVisibilityUseCase.invoke().first()

            // With no profile the state is not touched, so isLoading stays true.
            selectedProfile?.let {

                val videos = getDownloadVideoListByShowIDUseCase.invoke(
                    showID = showID,
                    profileID = it.id
                )

                val downloading = getDownloadModelByStatusUseCase.invoke(
                    DownloadStatus.DOWNLOADING.type.toString()
                )

                val loading = getDownloadModelByStatusUseCase.invoke(
                    DownloadStatus.LOADING.type.toString()
                )

                // Compose state is written on the main thread.
                withContext(Dispatchers.Main) {
                    // The list is filtered by the mode read at publish time: with three videos,
                    // two of them rented, and rented selected, two are shown. showName comes from
                    // the first unfiltered video, and isDownloadRunning is true if either status
                    // query found a model.
                    _pageState.value = _pageState.value.copy(
                        isLoading = false,
                        videoList = videos.filter { it.isRented == pageState.value.isRentedSelected }
                            .toMutableList(),
                        showName = videos.firstOrNull()?.showName ?: "",
                        isDownloadRunning = !(downloading == null && loading == null),
                        shouldShowRentalPage = isRentalPageShowed
                    )
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Timer threads are not tied to viewModelScope, so the timer must be stopped here or it
        // would keep firing after the screen is gone.
        timer?.cancel()
    }
}
