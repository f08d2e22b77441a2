package com.pelmebex.api.data.repository

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences
import com.pelmebex.api.common.DataStorePreferenceKeys

/**
 * Collector used by [HomePageDialogMapFlow] to convert each preferences value.
 */
class HomePageDialogMapCollector(
    private val collector: FlowCollector<Set<String>>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val homePageDialog = value[DataStorePreferenceKeys.HOME_PAGE_DIALOG]

        // falls back to an empty set when nothing is stored
        val stringSet = homePageDialog?.toMutableSet() ?: mutableSetOf()

        // The emitted set is a fresh copy made by toMutableSet, so changing it downstream leaves
        // the preferences' own set untouched.
        collector.emit(stringSet)
    }
}
