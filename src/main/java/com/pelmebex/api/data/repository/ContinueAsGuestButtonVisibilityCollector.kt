/*
 * Maps each preferences snapshot to the continue-as-guest button visibility flag and forwards it
 * downstream.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.Preferences

import com.pelmebex.api.common.DataStorePreferenceKeys

import kotlinx.coroutines.flow.FlowCollector

/**
 * Continue as guest button visibility collector implementation
 */
class ContinueAsGuestButtonVisibilityCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    
    override suspend fun emit(value: Preferences) {
        // An unset key counts as hidden, so downstream gets false until the flag is first stored.
        val isVisible = value[DataStorePreferenceKeys.CONTINUE_AS_GUEST_VISIBILITY] ?: false
        downstream.emit(isVisible)
    }
}
