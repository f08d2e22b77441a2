package com.view.presentation.screens.appSettings

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelmebex.api.domain.models.getVideoQualityList
import com.pelmebex.api.domain.useCases.GetDownloadHighQualityUseCase
import com.pelmebex.api.domain.useCases.GetDownloadWifiOnlyUseCase
import com.pelmebex.api.domain.useCases.SetDownloadQualityUseCase
import com.pelmebex.api.domain.useCases.SetDownloadWifiOnlyUseCase

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn

class SettingViewModel(
    private val setDownloadWifiOnlyUseCase: SetDownloadWifiOnlyUseCase,
    private val setDownloadQualityUseCase: SetDownloadQualityUseCase,
    private val getDownloadHighQualityUseCase: GetDownloadHighQualityUseCase,
    private val getDownloadWifiOnlyUseCase: GetDownloadWifiOnlyUseCase
) : ViewModel() {


    private val _pageState = mutableStateOf(SettingPageState())
    val pageState: State<SettingPageState> = _pageState

    /**
     * Loads stored settings once, when the view model is created.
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

            }

            is SettingPageEvent.OnDownloadQualityChanged -> {
                // The state must change before persisting, since setDownloadQuality reads the
                // selection from it.
                _pageState.value = _pageState.value.copy(
                    selectedVideoQuality = event.model
                )

                setDownloadQuality()
            }

            is SettingPageEvent.OnDownloadWifiOnlyChanged -> {
                _pageState.value = _pageState.value.copy(
                    isDownloadWifiOnlySelected = event.isWifiOnly
                )

                setDownloadWifiQuality()
            }
        }
    }

    private fun getSettings() {
        // Replaces the whole state, and the loaded result below replaces it again, which also
        // clears isLoading.
        _pageState.value = SettingPageState(
            isLoading = true
        )
        viewModelScope.launch {
            // Reads only the first value of each flow, so later changes to stored settings do not
            // reach the page.
            val isHighQuality = getDownloadHighQualityUseCase().first()
            val onWifiOnly = getDownloadWifiOnlyUseCase().first()

            // The second entry of the quality list is the high quality one
            _pageState.value = SettingPageState(
                videoQualityList = getVideoQualityList(),
                isDownloadWifiOnlySelected = onWifiOnly,
                selectedVideoQuality = if (isHighQuality) getVideoQualityList()[1] else getVideoQualityList()[0]
            )
        }
    }

    /**
     * A null selection also stores true.
     */
    private fun setDownloadQuality() {
        // True unless the selected quality has id 1
        setDownloadQualityUseCase(
            _pageState.value.selectedVideoQuality?.id?.equals(1) != true
        ).launchIn(viewModelScope)
    }

    /**
     * Persists the Wi-Fi flag from state; collection runs in viewModelScope and is cancelled when
     * the view model is cleared.
     */
    private fun setDownloadWifiQuality() {
        setDownloadWifiOnlyUseCase(
            _pageState.value.isDownloadWifiOnlySelected
        ).launchIn(viewModelScope)
    }
}
