/*
 * Loads the radio genre list through the genre use case into Compose state and applies page events
 * to it. Loading runs at construction and on each retry, and only the newest request's flow writes
 * the state.
 */
package com.view.presentation.screens.radio

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.AllGenreQuery
import com.pelmebex.api.domain.useCases.GenreUseCase

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class RadioViewModel(private val genreUseCase: GenreUseCase) : ViewModel() {
    private val _pageState: MutableState<RadioPageState> = mutableStateOf(RadioPageState())
    val pageState: State<RadioPageState> = _pageState

    private var dataJob: Job? = null

    init {
        getGenreList()
    }

    fun onEvent(event: RadioPageEvent){
        when(event){
            is RadioPageEvent.OnRetryClick -> {
                getGenreList()
            }
            is RadioPageEvent.OnCategoryClicked -> {
                // Copying the current state keeps the loaded genres, error and loading flag, and
                // the index is stored without checking it against the list size.
                _pageState.value = _pageState.value.copy(selectedIndex = event.index)
            }
        }
    }
    private fun getGenreList() {
        // Cancelling the previous collection stops a stale request from overwriting the state
        // after a retry.
        dataJob?.cancel()
        // Only the third query argument is set; the first two keep their defaults
        dataJob = genreUseCase(AllGenreQuery.build(isRadio = "1")).onEach { resource ->
            when (resource) {
                is Resource.Success -> {
                    // Each branch builds a fresh state, so any field not passed falls back to its
                    // default: a selected index goes back to -1, and null data gives an empty
                    // list.
                    _pageState.value = RadioPageState(genreList = resource.data?.toMutableList()?: mutableListOf())
                }

                is Resource.Error -> {
                    _pageState.value = RadioPageState(error = resource.errorHandler)
                }

                is Resource.Loading -> {
                    _pageState.value = RadioPageState(isLoading = true)
                }
            }
        }.launchIn(viewModelScope)
    }

}
