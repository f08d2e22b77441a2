/*
 * Maps each preferences snapshot to the continue-as-guest flag and forwards it to the wrapped
 * collector.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.Preferences

import com.pelmebex.api.common.DataStorePreferenceKeys

import kotlinx.coroutines.flow.FlowCollector

/**
 * Continue as guest collector implementation
 */
class ContinueAsGuestCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    
    override suspend fun emit(value: Preferences) {
        // A missing key is read as false, meaning not continuing as guest.
        val isGuest = value[DataStorePreferenceKeys.CONTINUE_AS_GUEST] ?: false
        downstream.emit(isGuest)
    }
}
