/*
 * Fetches the country list from the repository as a raw string, saves it to preferences and reads
 * the mobile login flag from it, emitting Loading and then Success; errors passed to the helper's
 * onError are emitted as Error.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.common.Resource
import com.pelmebex.api.common.useCaseHelper
import com.pelmebex.api.domain.repository.DataStorePreferences
import com.pelmebex.api.domain.repository.MangoRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.json.JSONObject

class CountryListUseCase(
    private val repository: MangoRepository,
    private val dataStore: DataStorePreferences
) {

    operator fun invoke(): Flow<Resource<Unit>> = flow {
        useCaseHelper({
            emit(Resource.Loading())

            val result = repository.fetchCountryList()
            // A null response skips both storing and parsing, but Success is still emitted.
            result?.let { dataStore.setCountryList(it) }
            result?.let { parseJson(it) }

            emit(Resource.Success(Unit))
        }, onError = {
            emit(Resource.Error(it))
        })
    }


    // Stores the mobile login flag carried in the country list response
    suspend fun parseJson(jsonString: String) {
        try {
            jsonString?.takeIf { it.isNotEmpty() }?.let {
                val jsonObject = JSONObject(it)
                // optBoolean yields false when the key is absent, so a response without it turns
                // mobile login off.
                val enableLoginViaMobile = jsonObject.optBoolean("enable_login_via_mobile")

                dataStore.setMobileLoginMode(enableLoginViaMobile)
            }
        } catch (e: Exception) {
            // Malformed responses are ignored
        }

    }

}
