package com.pelmebex.api.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * rental_remaining_time is in seconds.
 */
data class ChannelUserRentedItemDTO(
    @SerializedName("id") val id: String?,
    @SerializedName("user_id") val userId: String?,
    @SerializedName("app_id") val appId: String?,
    @SerializedName("channel_user_id") val channelUserId: String?,
    @SerializedName("rental_order_id") val rentalOrderId: String?,
    @SerializedName("rental_product_id") val rentalProductId: String?,
    @SerializedName("item_id") val itemId: String?,
    @SerializedName("item_type") val itemType: String?,
    @SerializedName("rental_start_at") val rentalStartAt: String?,
    @SerializedName("rental_end_at") val rentalEndAt: String?,
    @SerializedName("price") val price: String?,
    @SerializedName("currency") val currency: String?,
    @SerializedName("country_code") val countryCode: String?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("rental_remaining_time") val rentalRemainingTime: Int?
)
