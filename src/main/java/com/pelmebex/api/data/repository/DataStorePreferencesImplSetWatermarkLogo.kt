/*
 * Stores the watermark logo string, replacing any prior value, as the result of
 * CryptoManager.encryptString.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.MutablePreferences

import com.pelmebex.api.common.DataStorePreferenceKeys
import com.pelmebex.api.security.CryptoManager

internal inline fun MutablePreferences.setWatermarkLogo(watermarkLogo: String) {
    this[DataStorePreferenceKeys.WATERMARK_LOGO] = CryptoManager.encryptString(watermarkLogo)
}
