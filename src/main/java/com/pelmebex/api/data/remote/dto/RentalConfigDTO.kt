/*
 * Carries a rental configuration that Gson reads from JSON keys in snake_case; every property is
 * nullable, so a missing key leaves null.
 */
package com.pelmebex.api.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Rent info can come from two keys of the same shape, and the watch-now and description texts come
 * in primary and secondary language pairs.
 */
data class RentalConfigDTO(
    @SerializedName("lock_label") val lockLabel: Boolean?,
    @SerializedName("rent_info") val rentInfo: RentInfoDTO?,
    @SerializedName("rent_info_top_level") val rentInfoTopLevel: RentInfoDTO?,
    @SerializedName("channel_user_rented_item") val channelUserRentedItem: ChannelUserRentedItemDTO?,
    @SerializedName("watch_now_primary_lang") val watchNowPrimaryLang: String?,
    @SerializedName("watch_now_secondary_lang") val watchNowSecondaryLang: String?,
    @SerializedName("primary_description") val primaryDescription: String?,
    @SerializedName("secondary_description") val secondaryDescription: String?
)
