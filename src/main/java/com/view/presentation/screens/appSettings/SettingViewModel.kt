/*
 * Backs the settings page: loads the stored download quality and Wi-Fi-only preference into
 * Compose state, saves changes as events arrive, and deletes every download of the current
 * profile. onEvent copies the new value into _pageState first, and the private setters then read
 * it from there. Loading and deletion run in viewModelScope coroutines, while the setters start
 * their flows with launchIn and nothing awaits their results.
 */
package com.view.presentation.screens.appSettings

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelmebex.api.data.remote.query.DownloadCancelQuery
import com.pelmebex.api.data.remote.services.DownloadWorkManager
import com.pelmebex.api.domain.models.DownloadStatus
import com.pelmebex.api.domain.models.videoQualityList
import com.pelmebex.api.domain.useCases.DownloadCancelUseCase
import com.pelmebex.api.domain.useCases.GetDownloadHighQualityUseCase
import com.pelmebex.api.domain.useCases.GetDownloadWifiOnlyUseCase
import com.pelmebex.api.domain.useCases.GetSubProfileDataUseCase
import com.pelmebex.api.domain.useCases.SetDownloadQualityUseCase
import com.pelmebex.api.domain.useCases.SetDownloadWifiOnlyUseCase
import com.pelmebex.api.domain.useCases.downloadFeature.GetAllDownloadVideoUseCase

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn

class SettingViewModel(
    private val setDownloadWifiOnlyUseCase: SetDownloadWifiOnlyUseCase,
    private val setDownloadQualityUseCase: SetDownloadQualityUseCase,
    private val getDownloadHighQualityUseCase: GetDownloadHighQualityUseCase,
    private val getDownloadWifiOnlyUseCase: GetDownloadWifiOnlyUseCase,
    private val getSubProfileDataUseCase: GetSubProfileDataUseCase,
    private val getAllDownloadVideoUseCase: GetAllDownloadVideoUseCase,
    private val downloadCancelUseCase: DownloadCancelUseCase
) : ViewModel() {


    /**
     * Only this class writes the state; the page reads it through pageState.
     */
    private val _pageState = mutableStateOf(SettingPageState())
    val pageState: State<SettingPageState> = _pageState

    /**
     * Runs at construction, so the first state the page sees already has isLoading set.
     */
    init {
        getSettings()
    }

    override fun onCleared() {
        super.onCleared()
    }

    fun onEvent(event: SettingPageEvent) {
        when (event) {
            SettingPageEvent.OnDeleteAllDownloadsConfirmed -> {
                deleteAllDownloads()
            }

            is SettingPageEvent.OnDownloadQualityChanged -> {
                // Must come before the save, since setDownloadQuality reads the selection from the
                // state, not from the event.
                _pageState.value = _pageState.value.copy(
                    selectedVideoQuality = event.model
                )

                setDownloadQuality()
            }

            is SettingPageEvent.OnDownloadWifiOnlyChanged -> {
                // Same order here: setDownloadWifiQuality reads the flag from the state.
                _pageState.value = _pageState.value.copy(
                    isDownloadWifiOnlySelected = event.isWifiOnly
                )

                setDownloadWifiQuality()
            }
        }
    }

    private fun getSettings() {
        // Replaces the whole state rather than copying it, so every other field returns to its
        // default.
        _pageState.value = SettingPageState(
            isLoading = true
        )
        // The loaded state is also built from scratch, which clears isLoading and resets
        // showProgressDialog to false.
        viewModelScope.launch {
            // first() suspends until each preference flow emits once; the two reads run in
            // sequence.
            val isHighQuality = getDownloadHighQualityUseCase().first()
            val onWifiOnly = getDownloadWifiOnlyUseCase().first()

            // The second entry of the quality list is the high quality one
            _pageState.value = SettingPageState(
                videoQualityList = videoQualityList,
                isDownloadWifiOnlySelected = onWifiOnly,
                selectedVideoQuality = if (isHighQuality) videoQualityList[1] else videoQualityList[0]
            )
        }
    }

    /**
     * Removes every download of the current profile: each one is cancelled at the server and its
     * row and file are deleted (DownloadCancelUseCase). showProgressDialog is true meanwhile.
     */
    private fun deleteAllDownloads() {
        _pageState.value = _pageState.value.copy(
            showProgressDialog = true
        )
        viewModelScope.launch {
            // With no profile the list is empty, no cancel is sent, and the dialog is still closed
            // afterwards.
            val profile = getSubProfileDataUseCase().first()
            val downloads = profile?.let { getAllDownloadVideoUseCase(it.id) } ?: listOf()
            // A running download has its worker stopped before the cancel requests go out
            if (downloads.any { it.downloadStatus == DownloadStatus.DOWNLOADING.type }) {
                // A flag shared through DownloadWorkManager; this class only ever sets it to true.
                DownloadWorkManager.isWorkerStopped = true
            }
            // collect() suspends until each cancel flow completes, so cancels run one at a time; a
            // thrown error ends the coroutine before the dialog flag is cleared.
            downloads.forEach { download ->
                downloadCancelUseCase(
                    DownloadCancelQuery(
                        downloadID = download.downloadID,
                        token = profile?.profileToken ?: ""
                    )
                ).collect()
            }
            _pageState.value = _pageState.value.copy(
                showProgressDialog = false
            )
        }
    }

    /**
     * A null selection also saves true, because null?.equals(1) yields null and null != true.
     */
    private fun setDownloadQuality() {
        // True unless the selected quality has id 1
        setDownloadQualityUseCase(
            _pageState.value.selectedVideoQuality?.id?.equals(1) != true
        ).launchIn(viewModelScope)
    }

    /**
     * Starts the save flow in viewModelScope without waiting on it.
     */
    private fun setDownloadWifiQuality() {
        setDownloadWifiOnlyUseCase(
            _pageState.value.isDownloadWifiOnlySelected
        ).launchIn(viewModelScope)
    }
}
