/*
 * Loads the current sub-profile's downloads through a fixed chain: profile lookup, active-download
 * request, quota request, then the local video list. Each remote stage runs as a flow collected in
 * viewModelScope, and both its error and success results move on to the next stage, so the list
 * still loads when a remote call fails. Only the final stage clears isLoading.
 */
package com.view.presentation.screens.myDownloadShows

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.ActiveDownloadQuery
import com.pelmebex.api.data.remote.query.DownloadQuotaQuery
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.useCases.ActiveDownloadUseCase
import com.pelmebex.api.domain.useCases.GetDownloadQuotaUseCase
import com.pelmebex.api.domain.useCases.GetSubProfileDataUseCase
import com.pelmebex.api.domain.useCases.downloadFeature.GetAllDownloadVideoUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class MyDownloadShowViewModel (
    private val getSubProfileDataUseCase: GetSubProfileDataUseCase,
    private val getAllDownloadVideoUseCase: GetAllDownloadVideoUseCase,
    private val getDownloadQuotaUseCase: GetDownloadQuotaUseCase,
    private val activeDownloadUseCase: ActiveDownloadUseCase
): ViewModel() {
    /**
     * Holds the most recent video-list load so a newer request can cancel it.
     */
    private var dataJob: Job? = null
    var selectedProfile: ProfileModel? = null
    private val _pageState = mutableStateOf(MyDownloadShowPageState())
    val pageState: State<MyDownloadShowPageState> = _pageState

    /**
     * Starts the chain as soon as the view model is created.
     */
    init {
        getData()
    }

    override fun onCleared() {
        super.onCleared()
    }

    private fun getData() {
        viewModelScope.launch {
            // first() reads the profile once, so later profile changes do not restart the chain.
            // If the profile is null, no further stage runs and isLoading stays false.
            selectedProfile = getSubProfileDataUseCase.invoke().first()
            getActiveDownload()

        }

    }



    private fun getActiveDownload() {
        selectedProfile?.let {
            val query = ActiveDownloadQuery(it.profileToken)

            // Each emission is handled on its own. Loading only sets the spinner flag, and either
            // outcome triggers the quota request.
            activeDownloadUseCase.invoke(query,it.id).onEach {
                when(it){
                    is Resource.Error -> {
                        getDownloadQuota()
                    }
                    is Resource.Loading -> {
                        _pageState.value = _pageState.value.copy(
                            isLoading = true,
                        )
                    }
                    is Resource.Success -> {
                        getDownloadQuota()
                    }
                }
            }.launchIn(viewModelScope)

        }

    }

    /**
     * Fetches the quota. On success it stores the quota figures, and on either outcome it
     * continues to the video list.
     */
    private fun getDownloadQuota() {
        selectedProfile?.let {
            val query = DownloadQuotaQuery(it.profileToken)
            getDownloadQuotaUseCase.invoke(query).onEach {
                when(it){
                    is Resource.Error -> {
                        getDownloadedVideo()
                    }
                    is Resource.Loading -> {
                        _pageState.value = _pageState.value.copy(
                            isLoading = true,
                        )
                    }
                    is Resource.Success -> {
                        // A success with null data leaves the quota fields as they were but still
                        // loads the videos.
                        it.data?.let { result ->
                            _pageState.value = _pageState.value.copy(
                                totalEpisodes = result.maxQuota,
                                downloadedEpisode = result.usedQuota
                            )
                        }
                        getDownloadedVideo()
                    }
                }
            }.launchIn(viewModelScope)

        }

    }

    private fun getDownloadedVideo() {
        // If the quota flow emits more than once, each emission reaches this point, and cancelling
        // the earlier job leaves only the latest load running.
        dataJob?.cancel()
        dataJob = viewModelScope.launch(Dispatchers.IO){
            selectedProfile?.let {
                val list = getAllDownloadVideoUseCase.invoke(it.id)
                // Downloads grouped by show, keeping first-seen order
                val map = list.groupByTo(mutableMapOf()){it.showID}
                withContext(Dispatchers.Main){
                    _pageState.value = pageState.value.copy(
                        videoList = list.toMutableList(),
                        groupList = map,
                        isLoading = false
                    )
                }
            }
        }
    }

    /**
     * No event is handled yet, so calls to this method have no effect.
     */
    fun onEvent(event: MyDownloadShowPageEvent) {


    }

}
