/*
 * Reads the rental visibility flag from each Preferences snapshot and forwards it downstream
 * without any decryption.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.Preferences
import com.pelmebex.api.common.DataStorePreferenceKeys
import kotlinx.coroutines.flow.FlowCollector

class RentalPagesVisibilityCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key emits false.
        downstream.emit(value[DataStorePreferenceKeys.RENTAL_VISIBILITY] ?: false)
    }
}
