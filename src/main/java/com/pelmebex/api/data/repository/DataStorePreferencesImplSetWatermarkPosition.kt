/*
 * Stores the watermark position text through CryptoManager.encryptString; call it only within a
 * DataStore edit, which owns the MutablePreferences.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.MutablePreferences

import com.pelmebex.api.common.DataStorePreferenceKeys
import com.pelmebex.api.security.CryptoManager

internal inline fun MutablePreferences.setWatermarkPosition(watermarkPosition: String) {
    this[DataStorePreferenceKeys.WATERMARK_POSITION] =
        CryptoManager.encryptString(watermarkPosition)
}
