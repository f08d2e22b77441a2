/*
 * Loads one cast member's details and exposes them to the screen as Compose state. On creation and
 * on each retry, it reads the first emitted sub-profile. It then builds a query from the cast ID
 * and that profile's token and collects the use case's Resource flow in viewModelScope. Each
 * emission replaces the whole page state.
 */
package com.view.presentation.screens.castDetail

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.CastDetailQuery
import com.pelmebex.api.domain.models.CastDetailModel
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.useCases.CastDetailUseCase
import com.pelmebex.api.domain.useCases.GetSubProfileDataUseCase

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class CastDetailViewModel(
    private val castID: String,
    private val castDetailUseCase: CastDetailUseCase,
    private val getSubProfileDataUseCase: GetSubProfileDataUseCase

): ViewModel() {

    //profile model
    private var selectedProfile: ProfileModel? = null

    // job for the running cast detail request
    private var dataJob: Job? = null


    /**
     * Only this class writes the state; the screen reads it through the read-only pageState.
     */
    private val _pageState: MutableState<CastDetailPageState> = mutableStateOf(CastDetailPageState())
    val pageState: State<CastDetailPageState> = _pageState


    /**
     * Loading starts as soon as the ViewModel is created, with no call needed from the screen.
     */
    init {
        getUserData()
    }

    fun onEvent(event: CastDetailPageEvent) {
        when (event) {
            is CastDetailPageEvent.OnRetryClick -> getUserData()
        }
    }

    private fun getUserData() {
        viewModelScope.launch {
            // Only the first profile emission is used, so later profile changes don't trigger a
            // reload.
            selectedProfile = getSubProfileDataUseCase().first()
            getHomeBannerData()
        }
    }

    private fun getHomeBannerData(){
        // Cancelling the previous collection keeps an older request's late emission from
        // overwriting the state of a retry.
        dataJob?.cancel()

        dataJob = castDetailUseCase(
            CastDetailQuery.build(
                castId = castID,
                token = selectedProfile?.profileToken ?: ""
            )
        ).onEach { response: Resource<CastDetailModel?> ->
            when (response) {
                is Resource.Success -> {
                    val data = response.data
                    _pageState.value = CastDetailPageState( error = null,isLoading = false , detailModel = data)
                }

                is Resource.Loading -> {
                    // Loading clears any earlier details and error, so a retry starts from an
                    // empty page.
                    _pageState.value = CastDetailPageState( error = null,isLoading = true , detailModel = null)
                }

                is Resource.Error -> {
                    val error = response.errorHandler
                    _pageState.value = CastDetailPageState( error = error, isLoading = false , detailModel = null)

                }
            }
        }.launchIn(viewModelScope)


    }

}
