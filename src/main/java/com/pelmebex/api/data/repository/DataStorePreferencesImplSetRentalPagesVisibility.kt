/*
 * Stores whether rental pages should show, as a plain boolean that is not passed through
 * CryptoManager.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.MutablePreferences

import com.pelmebex.api.common.DataStorePreferenceKeys

internal inline fun MutablePreferences.setRentalPagesVisibility(shouldVisible: Boolean) {
    this[DataStorePreferenceKeys.RENTAL_VISIBILITY] = shouldVisible
}
