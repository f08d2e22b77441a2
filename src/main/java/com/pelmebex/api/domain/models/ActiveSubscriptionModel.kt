/*
 * Holds one subscription record as string fields, with helpers that pick a display name and turn
 * createdAt and validUntil into date strings via changeDateFormat; subscriptionToken and
 * subscriptionTitleAr default to empty.
 */
package com.pelmebex.api.domain.models

import com.pelmebex.api.common.changeDateFormat

data class ActiveSubscriptionModel(
    val id: String,
    val nameAr: String,
    val nameEn: String,
    val description: String,
    val descriptionEn: String,
    val androidPackageId: String,
    val type: String,
    val subscriptionPrice: String,
    val subscriptionCurrency: String,
    val startDateFormatted: String,
    val activeUntilFormatted: String,
    val cancelSubscription: String,
    val createdAt: String,
    val validUntil: String,
    val totalPrice: String,
    val startedAt: String,
    val expiredAt: String,
    val channelUserId: String,
    val subscriptionGroupId: String,
    val subscriptionToken: String="",
    val subscriptionTitleAr: String="",
    val group: String,
    val grade: String
) {
    /**
     * Returns nameAr unconditionally; nameEn is not read here.
     */
    fun getNameBySelectedLanguage(): String {
            return nameAr
    }
    /**
     * An empty createdAt yields an empty string without calling changeDateFormat; otherwise
     * createdAt is passed with source pattern mm/dd/yy and target pattern dd/mm/yyyy.
     */
    fun getFormattedStartDate(): String {
        return createdAt.takeIf { it.isNotEmpty() }?.let { changeDateFormat(it, "mm/dd/yy","dd/mm/yyyy") } ?: ""
    }

    /**
     * Follows the same path as getFormattedStartDate, applied to validUntil.
     */
    fun getFormattedEndDate(): String {
        return validUntil.takeIf { it.isNotEmpty() }?.let { changeDateFormat(it, "mm/dd/yy","dd/mm/yyyy") } ?: ""
    }

}
