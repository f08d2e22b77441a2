/*
 * Writes the continue-as-guest button visibility flag as a plain Boolean. The instance is a
 * suspend transform over MutablePreferences that can be handed to a DataStore edit.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import com.pelmebex.api.common.DataStorePreferenceKeys

internal class ContinueAsGuestButtonVisibilityEdit(
    private val shouldVisible: Boolean
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[DataStorePreferenceKeys.CONTINUE_AS_GUEST_VISIBILITY] = shouldVisible
    }
}
