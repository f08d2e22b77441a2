/*
 * Country record that Gson fills from the snake_case keys named in SerializedName, plus a method
 * that tests a search string against its fields.
 */
package com.pelmebex.api.domain.models

import com.google.gson.annotations.SerializedName

data class Country(
    @SerializedName("country_code")
    val countryCode: String,
    @SerializedName("country_name_en")
    val countryNameEn: String,
    @SerializedName("country_name_ar")
    val countryNameAr: String,
    @SerializedName("phone_code")
    var phoneCode: String,
    @SerializedName("flag")
    val flag: String,
) {
    /**
     * Empty query matches every country, since contains("") is true; both names must be non-empty,
     * as first() throws NoSuchElementException otherwise.
     */
    fun doesMatchSearchQuery(query: String): Boolean {
        // For example, with countryCode "EG" and phoneCode "+20", the query "eg" matches the code
        // and "20" matches the phone code.
        val matchingCombinations = listOf(
            countryNameEn,
            countryNameAr,
            countryCode,
            phoneCode,
            countryNameAr.first().toString(),
            countryNameEn.first().toString()
        )

        // case-insensitive match against the names, codes and the first letter of each name
        return matchingCombinations.any { matchingCombination ->
            matchingCombination.contains(query, true)
        }
    }
}
