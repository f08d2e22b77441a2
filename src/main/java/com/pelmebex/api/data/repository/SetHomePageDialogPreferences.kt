/*
 * Saves a set of strings under HOME_PAGE_DIALOG as given, without encryption.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import com.pelmebex.api.common.DataStorePreferenceKeys

internal class SetHomePageDialogPreferences(private val homePageDialog: Set<String>) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        // Replaces the whole stored set, so entries are not merged with older ones.
        preferences[DataStorePreferenceKeys.HOME_PAGE_DIALOG] = homePageDialog
    }
}
