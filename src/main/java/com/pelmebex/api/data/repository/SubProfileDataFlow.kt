/*
 * Maps each DataStore preferences snapshot to an optional ProfileModel stored encrypted under
 * PROFILE_DATA. collect passes every upstream snapshot to Collector. Collector decrypts the stored
 * string, parses it as JSON and emits exactly one result per snapshot.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.Preferences

import com.pelmebex.api.common.DataStorePreferenceKeys
import com.pelmebex.api.data.DataUtil
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.security.CryptoManager

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SubProfileDataFlow(
    private val flow: Flow<Preferences>,
) : Flow<ProfileModel?> {
    override suspend fun collect(
        collector: FlowCollector<ProfileModel?>,
    ) {
        flow.collect(
            Collector(downstream = collector),
        )
    }

    private class Collector(
        private val downstream: FlowCollector<ProfileModel?>,
    ) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            val data = value[DataStorePreferenceKeys.PROFILE_DATA]

            // Stays null when the key is absent, the stored value is empty, decryption returns an
            // empty string, or parsing throws. Each of these cases emits null.
            var userData: ProfileModel? =
                null

            if (data != null) {
                // An empty stored value skips decryption entirely.
                if (data.isNotEmpty()) {
                    val dataString =
                        CryptoManager.decryptString(data)

                    // Unparseable stored profile data is treated as absent
                    try {
                        if (dataString.isNotEmpty()) {
                            userData = DataUtil.convertJsonArrayToObject(dataString, ProfileModel::class.java)

                        }
                    } catch (e: Exception) {
                    }
                }
            }

            // Null is emitted rather than skipped, so collectors see the profile disappear instead
            // of keeping a stale one.
            downstream.emit(userData)
        }
    }
}
