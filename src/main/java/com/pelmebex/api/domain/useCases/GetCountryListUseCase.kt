/*
 * Reads the stored country list JSON once and turns its "data" field into Country objects, falling
 * back to an empty list whenever the stored value is missing, empty or cannot be parsed.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.data.DataUtil
import com.pelmebex.api.domain.models.Country
import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.first
import org.json.JSONObject

class GetCountryListUseCase (
    private val dataPreferences: DataStorePreferences,
) {

    suspend operator fun invoke(): List<Country> {
        // first() takes only the value stored now, with no later updates.
        val jsonString = dataPreferences.countryList.first() ?: ""
        return parseJson(jsonString)
    }

    @Suppress("TooGenericExceptionCaught")
    private fun parseJson(jsonString: String): List<Country> {
        return try {
            jsonString.takeIf { it.isNotEmpty() }?.let {
                JSONObject(it).optString("data")?.let { data ->
                    DataUtil.convertJsonArrayToList(data, Country::class.java)
                } ?: emptyList()
            } ?: emptyList()
        } catch (e: Exception) {
            // Malformed JSON or a failed conversion yields an empty list rather than an exception.
            emptyList()
        }
    }

}
