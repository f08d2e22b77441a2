/*
 * Loads one saved download by its ID and exposes it as Compose state for a playback screen. init
 * starts the load: a loading state is set, the use case runs on the IO dispatcher, and the result
 * comes back on the main dispatcher as a fresh state. A back press only raises shouldExitScreen on
 * the current state.
 */
package com.view.presentation.screens.fullDownloadedVideoScreen

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelmebex.api.domain.useCases.downloadFeature.GetDownloadModelByIDUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FullDownloadedVideoScreenViewModel(
    private var downloadID: String,
    private val getDownloadModelByIDUseCase: GetDownloadModelByIDUseCase
) : ViewModel() {

    private val _pageState = mutableStateOf(FullDownloadedVideoPageState())
    val pageState: State<FullDownloadedVideoPageState> = _pageState

    init {
        getUserData()
    }

    private fun getUserData() {
        // Replaces the whole state rather than copying it, so flags such as shouldExitScreen from an
        // earlier state are reset while loading.
        _pageState.value = FullDownloadedVideoPageState(isLoading = true)
        // The lookup runs off the main thread, and the nested launch on Main then writes the
        // result.
        viewModelScope.launch(Dispatchers.IO) {
            val downloadedModel = getDownloadModelByIDUseCase(downloadID)
            viewModelScope.launch(Dispatchers.Main) {
                // The result state replaces the loading state, and downloadModel is set to
                // whatever the use case returned.
                _pageState.value = FullDownloadedVideoPageState(
                    downloadModel = downloadedModel
                )
            }
        }
    }

    fun onEvent(event: FullDownloadedVideoScreenEvent) {
        when (event) {
            FullDownloadedVideoScreenEvent.OnBackPressed -> {
                _pageState.value = pageState.value.copy(shouldExitScreen = true)
            }
            is FullDownloadedVideoScreenEvent.OnPlayerPositionUpdate -> {}
            is FullDownloadedVideoScreenEvent.OnPreparedPlayer -> {}
            is FullDownloadedVideoScreenEvent.OnStopMedia -> {}
        }
    }
}
