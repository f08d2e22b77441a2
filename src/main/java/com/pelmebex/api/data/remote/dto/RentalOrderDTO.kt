package com.pelmebex.api.data.remote.dto

import com.google.gson.annotations.SerializedName

data class RentalOrderDTO(
    @SerializedName("rental_order_id") val rentalOrderId: String?,
    @SerializedName("country_code") val countryCode: String?,
    @SerializedName("firstname") val firstname: String?,
    @SerializedName("lastname") val lastname: String?,
    @SerializedName("price") val price: String?,
    @SerializedName("currency") val currency: String?,
    @SerializedName("correlator_id") val correlatorId: String?,
    @SerializedName("payment_gateway") val paymentGateway: String?,
    @SerializedName("payment_method") val paymentMethod: String?,
    @SerializedName("rental_product_id") val rentalProductId: String?,
    @SerializedName("rental_item_id") val rentalItemId: String?,
    @SerializedName("item_id") val itemId: String?,
    @SerializedName("item_type") val itemType: String?,
    @SerializedName("rental_start_at") val rentalStartAt: String?,
    @SerializedName("rental_end_at") val rentalEndAt: String?,
    @SerializedName("title_ar") val titleAr: String?,
    @SerializedName("title_en") val titleEn: String?,
    @SerializedName("thumbnail") val thumbnail: String?,
    @SerializedName("season_id") val seasonId: String?,
    @SerializedName("season_title_ar") val seasonTitleAr: String?,
    @SerializedName("season_title_en") val seasonTitleEn: String?,
    @SerializedName("show_id") val showId: String?,
    @SerializedName("show_title_ar") val showTitleAr: String?,
    @SerializedName("show_title_en") val showTitleEn: String?,
    @SerializedName("show_thumbnail") val showThumbnail: String?,
    @SerializedName("show_is_radio") val showIsRadio: String?,
    @SerializedName("channel_is_radio") val channelIsRadio: String?,
    @SerializedName("genre_id") val genreId: String?,
    @SerializedName("genre_title") val genreTitle: String?
)
