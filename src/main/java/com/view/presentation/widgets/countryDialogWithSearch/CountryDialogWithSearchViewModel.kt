/*
 * Backs a searchable country picker built the same way as the city one, but over Country objects.
 * The caller supplies the full list through setCountryList, typed text arrives through
 * onSearchTextChange, and countryListState combines the latest of both into the filtered list.
 * isSearching goes true when text changes and false once a filtered result is emitted, and sharing
 * stops five seconds after the last subscriber leaves.
 */
package com.view.presentation.widgets.countryDialogWithSearch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelmebex.api.domain.models.Country
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class CountryDialogWithSearchViewModel : ViewModel() {

    private val _searchText = MutableStateFlow("")
    val searchText = _searchText.asStateFlow()

    private val _isSearching = MutableStateFlow(false)
    val isSearching = _isSearching.asStateFlow()

    /**
     * Starts empty, so the shared state's initial value is an empty list.
     */
    private var defaultCountryList: List<Country> = mutableListOf()
    private val _countryListState = MutableStateFlow(defaultCountryList)

    // Filters the list by the search text, flagging isSearching while it runs
    val countryListState = searchText
        .onEach { _isSearching.update { true } }
        .combine(_countryListState) { text, countryList ->
            if (text.isEmpty()){
                // Empty search text shows every country.
                countryList
            }else{
                countryList.filter {
                    // Each Country decides through doesMatchSearchQuery whether it matches, so the
                    // matching rules live on that type rather than here.
                    it.doesMatchSearchQuery(text)
                }
            }
        }
        .onEach { _isSearching.update { false } }
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            _countryListState.value
        )

    fun setCountryList(list: List<Country>){
        defaultCountryList = list
        // A new list re-triggers filtering against the text already entered.
        _countryListState.value = list
    }

    fun onSearchTextChange(text:String){
        _searchText.value = text
    }
}
