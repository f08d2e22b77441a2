/*
 * Reads the stored province JSON once and returns the key names of its "data" object.
 */
package com.pelmebex.api.domain.useCases

import com.pelmebex.api.domain.repository.DataStorePreferences
import kotlinx.coroutines.flow.first
import org.json.JSONObject

class GetProvinceListUseCase(
    private val dataPreferences: DataStorePreferences
) {
    suspend operator fun invoke(): List<String> {
        return try {
            parseJson(dataPreferences.provinceList.first() ?: "")
        } catch (e: Exception) {
            // Any exception, such as from malformed JSON, gives an empty list instead of
            // propagating to the caller.
            emptyList()
        }
    }

    private fun parseJson(jsonString: String): List<String> {
        // optJSONObject returns null when "data" is missing or not an object, which leaves the
        // list empty.
        val data = JSONObject(jsonString).optJSONObject("data")
        val dataList = mutableListOf<String>()
        data?.let {
            data.keys().forEach {
                dataList.add(it)
            }
        }
        return dataList
    }
}
