/*
 * Maps each DataStore preferences snapshot to an optional UserModel stored encrypted under
 * USER_DATA, emitting once per snapshot. collect hands every upstream snapshot to Collector, which
 * decrypts and parses the stored JSON.
 */
package com.pelmebex.api.data.repository

import androidx.datastore.preferences.core.Preferences

import com.pelmebex.api.common.DataStorePreferenceKeys
import com.pelmebex.api.data.DataUtil
import com.pelmebex.api.domain.models.UserModel
import com.pelmebex.api.security.CryptoManager
import com.pelmebex.api.utils.UtilMethods

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UserDataFlow(
    private val flow: Flow<Preferences>,
) : Flow<UserModel?> {

    override suspend fun collect(
        collector: FlowCollector<UserModel?>,
    ) {
        flow.collect(
            Collector(downstream = collector),
        )
    }

    private class Collector(
        private val downstream: FlowCollector<UserModel?>
    ) : FlowCollector<Preferences> {

        override suspend fun emit(value: Preferences) {
            val data = value[DataStorePreferenceKeys.USER_DATA]
            var userData: UserModel? = null

            // A missing key, an empty stored value or an empty decryption result all leave
            // userData null.
            if (data != null) {
                UtilMethods.logMethod("login1234_it", data)
                if (data.isNotEmpty()) {
                    val dataString =
                        CryptoManager.decryptString(data)
                    if (dataString.isNotEmpty()) {
                        // Unlike the profile flow, no exception from decryption or parsing is
                        // caught here. Any such exception propagates out of emit to whoever is
                        // collecting.
                        userData =
                            DataUtil.convertJsonArrayToObject(dataString, UserModel::class.java)
                    }
                }
            }

            // Null is emitted too, so each upstream snapshot yields exactly one downstream value.
            downstream.emit(userData)
        }

    }
}
