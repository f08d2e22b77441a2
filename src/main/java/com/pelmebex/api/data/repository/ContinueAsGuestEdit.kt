/*
 * Sets the CONTINUE_AS_GUEST preference to the given flag, stored unencrypted as a Boolean.
 * Invoking the instance changes the preferences it is passed.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import com.pelmebex.api.common.DataStorePreferenceKeys

internal class ContinueAsGuestEdit(
    private val isContinueAsGuest: Boolean
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[DataStorePreferenceKeys.CONTINUE_AS_GUEST] = isContinueAsGuest
    }
}
