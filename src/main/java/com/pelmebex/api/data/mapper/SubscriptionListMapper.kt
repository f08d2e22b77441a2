/*
 * Turns a subscription plan DTO into a domain model, replacing every missing field with an empty
 * string or an empty list. The displayed price and currency come only from the first entry of the
 * providers JSON array.
 */
package com.pelmebex.api.data.mapper

import com.pelmebex.api.data.remote.dto.SubscriptionPlanDTO
import com.pelmebex.api.domain.models.SubscriptionPlanModel
import org.json.JSONArray

fun SubscriptionPlanDTO.toSubscriptionPlanModel(): SubscriptionPlanModel {
    // Providers is used only when it is a JSON array, and it is re-parsed into an org.json array
    // from its string form; anything else leaves it null.
    val provider = this.providers?.takeIf { it.isJsonArray }?.let { JSONArray(it.toString()) }

    var currency = ""
    var price = ""

    // A missing or empty array leaves price and currency as empty strings.
    provider?.let { jsonArray ->
        if (jsonArray.length() > 0) {
            val providerJSON = jsonArray.getJSONObject(0)
            currency = providerJSON?.getString("display_desired_currency") ?: ""
            price = providerJSON?.getString("display_desired_price") ?: ""
        }
    }

    return SubscriptionPlanModel(
        id = this.id ?: "",
        nameAr = this.nameAr ?: "",
        nameEn = this.nameEn ?: "",
        shortNameAr = this.shortNameAr ?: "",
        shortNameEn = this.shortNameEn ?: "",
        durationInterval = this.durationInterval ?: "",
        androidPackageID = this.androidPackageId ?: "",
        huaweiPackageID = this.huaweiPackageId ?: "",
        descriptionEn = this.splitedDescriptionEn ?: listOf(),
        descriptionAr = this.splitedDescriptionAr ?: listOf(),
        displayDesiredPrice = price,
        displayDesiredCurrency = currency,
        type = this.type ?: "",
        group = this.group ?: "",
        groupUI = this.groupUI ?: "",
        grade = this.grade ?: ""
    )
}
