/*
 * Backs a searchable city picker. The caller supplies the full list through setCityList, typed
 * text arrives through onSearchTextChange, and countryListState combines the latest of both into
 * the filtered list. Each text change sets isSearching to true before filtering, and each emitted
 * result sets it back to false. The combined flow is shared in viewModelScope and kept running for
 * five seconds after its last subscriber leaves.
 */
package com.view.presentation.widgets.cityDialogWithSearch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class CityDialogWithSearchViewModel : ViewModel() {
    
    private val _searchText = MutableStateFlow("")
    val searchText = _searchText.asStateFlow()

    private val _isSearching = MutableStateFlow(false)
    val isSearching = _isSearching.asStateFlow()

    /**
     * Starts empty, so countryListState also starts as an empty list until setCityList is called.
     */
    private var defaultCountryList: List<String> = mutableListOf()
    private val _countryListState = MutableStateFlow(defaultCountryList)

    // Filters the list by the search text, flagging isSearching while it runs
    val countryListState = searchText
        .onEach { _isSearching.update { true } }
        .combine(_countryListState) { text, countryList ->
            if (text.isEmpty()){
                // Empty search text passes the whole list through unfiltered.
                countryList
            }else{
                countryList.filter {
                    // This is a case-insensitive substring match, so the text "par" keeps "Paris".
                    it.contains(text,ignoreCase = true)
                }
            }
        }
        .onEach { _isSearching.update { false } }
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            _countryListState.value
        )

    fun setCityList(list: List<String>){
        // Setting the list re-runs the combine with the current search text, so any active filter
        // applies to the new list at once.
        defaultCountryList = list
        _countryListState.value = list
    }

    fun onSearchTextChange(text:String){
        _searchText.value = text
    }
}
