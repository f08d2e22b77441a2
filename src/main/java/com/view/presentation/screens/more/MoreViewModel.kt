/*
 * Loads genres for the more page and exposes them as one Compose state that the page reads.
 * Loading starts on construction and again on each retry event, and each load cancels the previous
 * collection. Every success or error result becomes a list with Rental (only when the visibility
 * flow's first value is true) and Kids ahead of any fetched genres, and it replaces the whole
 * state, so the selected index goes back to -1. Category clicks only copy the current state with a
 * new index.
 */
package com.view.presentation.screens.more

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.AllGenreQuery
import com.pelmebex.api.domain.models.GenreModel
import com.pelmebex.api.domain.useCases.GenreUseCase
import com.pelmebex.api.domain.useCases.GetRentalVisibilityUseCase

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import com.pelmebex.api.utils.Constants

/**
 * A ViewModel for managing the state and interactions of the more page.
 *
 * @param genreUseCase The use case for fetching genre data.
 * @param getRentalVisibilityUseCase The use case telling whether the rental category is shown.
 */
class MoreViewModel constructor(
    private val genreUseCase: GenreUseCase,
    private val getRentalVisibilityUseCase: GetRentalVisibilityUseCase
) : ViewModel() {
    /**
     * Only this class writes the state; the page sees the read-only view below.
     */
    private val _pageState: MutableState<MorePageState> = mutableStateOf(MorePageState())
    val pageState: State<MorePageState> = _pageState

    /**
     * Holds the running genre collection so a retry can cancel it first.
     */
    private var dataJob: Job? = null

    init {
        getGenreList()
    }
    /**
     * Handles user interactions with the more page.
     *
     * @param event The event triggered by user interaction.
     */
    fun onEvent(event: MorePageEvent){
        when(event){
            MorePageEvent.OnRetryClick -> {
                getGenreList()
            }
            is MorePageEvent.OnCategoryClicked -> {
                // The index is stored as given; the list, loading flag and error are kept.
                _pageState.value = pageState.value.copy(
                    selectedIndex = event.index
                )
            }
        }
    }
    /**
     * Fetches the list of available genre on the platform.
     */
    private fun getGenreList(){
        // Without this cancel, a retry during a load would leave two collectors writing the state,
        // and the older one could overwrite the newer result.
        dataJob?.cancel()
        // Each emission of the use case's flow runs the when below; launchIn ties the collection
        // to viewModelScope, so it ends when the view model is cleared.
        dataJob = genreUseCase(AllGenreQuery.build()).onEach {
            when(it){
                is Resource.Success -> {
                    val data = it.data
                    val list = ArrayList<GenreModel>()

                    // Suspends until the visibility flow emits once, then stops listening, so a
                    // later visibility change only shows on the next load.
                    val isRentalVisible = getRentalVisibilityUseCase().first()
                    if (isRentalVisible)
                        list.add(
                            GenreModel(
                                id = "11335",
                                title = "الإشتراكات الذهبية",
                                titleEn = "Rental",
                                featured = "",
                                kids = ""
                            )
                        )

                    list.add(
                        GenreModel(
                            id = Constants.KIDS_GENRE_ID,
                            title = "أطفال",
                            titleEn = "Kids",
                            featured = "",
                            kids = ""
                        )
                    )

                    // Fetched genres follow the fixed entries: with Rental visible and two fetched
                    // genres the list is Rental, Kids, then both genres, four items.
                    if (data != null)
                        list.addAll(data)
                    // A fresh state, not a copy: isLoading returns to false and selectedIndex to
                    // -1.
                    _pageState.value = MorePageState(
                        genreList = list
                    )
                }
                is Resource.Error -> {
                    // On error the list holds just the fixed entries, Rental only when visibility
                    // is on, and no error is stored.
                    val list = ArrayList<GenreModel>()
                    if (getRentalVisibilityUseCase().first())
                    list.add(
                        GenreModel(
                            id = "11335",
                            title = "الإشتراكات الذهبية",
                            titleEn = "Rental",
                            featured = "",
                            kids = ""
                        )
                    )
                    list.add(
                        GenreModel(
                            id = Constants.KIDS_GENRE_ID,
                            title = "أطفال",
                            titleEn = "Kids",
                            featured = "",
                            kids = ""
                        )
                    )
                    _pageState.value = MorePageState(
                        genreList = list
                    )
                }
                is Resource.Loading -> _pageState.value = MorePageState(
                    isLoading = true
                )
            }
        }.launchIn(viewModelScope)
    }
}
