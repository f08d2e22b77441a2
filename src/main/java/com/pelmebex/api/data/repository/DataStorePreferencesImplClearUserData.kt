/*
 * Blanks the stored user entry while DataStore preferences are being edited.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.MutablePreferences

import com.pelmebex.api.common.DataStorePreferenceKeys

internal inline fun MutablePreferences.clearUserData() {
    // This overwrites the entry with an empty string instead of removing the key.
    this[DataStorePreferenceKeys.USER_DATA] = ""
}
