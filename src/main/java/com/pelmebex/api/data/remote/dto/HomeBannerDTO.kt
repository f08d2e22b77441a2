/*
 * Describes one home-screen banner entry as Gson parses it from JSON. Gson matches each property
 * by the serialized name given beside it, not by the Kotlin property name. Besides its own fields,
 * the entry carries flattened copies of its category, channel, live channel and genre data in one
 * object. Only the last season, the labels and the rental config are parsed into nested objects.
 * The trailer is kept as a raw JsonElement for the caller to read. Every property is nullable, so
 * a key that is absent from the JSON leaves null instead of failing the parse.
 */
package com.pelmebex.api.data.remote.dto

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Properties typed Any? accept whatever JSON shape arrives: Gson gives a String for text, a Double
 * for any number, an ArrayList for an array and a LinkedTreeMap for an object, so readers must
 * check the runtime type before use. String properties also accept JSON numbers and booleans,
 * turning 5 into "5", but an object or array in one of them fails the parse. top10Order is the
 * only Int property: a quoted "3" still reads as 3, while a non-numeric string or a value like 3.5
 * fails the parse. Equality and hashing cover every property, including the nested lists and maps.
 */
data class HomeBannerDTO(
    @SerializedName("id") val id: String?,
    @SerializedName("img") val img: String?,
    @SerializedName("ltr_img") val ltrImg: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("title_en") val titleEn: String?,
    @SerializedName("description_en") val descriptionEn: String?,
    @SerializedName("icon") val icon: String?,
    @SerializedName("small_image") val smallImage: Any?,
    @SerializedName("vertical_image") val verticalImage: Any?,
    @SerializedName("type") val type: String?,
    @SerializedName("banner_type") val bannerType: String?,
    @SerializedName("order") val order: String?,
    @SerializedName("user_id") val userId: String?,
    @SerializedName("category_id") val categoryId: String?,
    @SerializedName("video_id") val videoId: String?,
    @SerializedName("app_id") val appId: Any?,
    @SerializedName("channel_id") val channelId: String?,
    @SerializedName("genre_id") val genreId: Any?,
    @SerializedName("kids") val kids: String?,

    // Category flat fields
    @SerializedName("cat_title_ar") val catTitleAr: String?,
    @SerializedName("cat_title_en") val catTitleEn: String?,
    @SerializedName("cat_short_title_ar") val catShortTitleAr: String?,
    @SerializedName("cat_short_title_en") val catShortTitleEn: String?,
    @SerializedName("cat_thumbnail") val catThumbnail: String?,
    @SerializedName("cat_atv_thumbnail") val catAtvThumbnail: String?,
    @SerializedName("cat_cover") val catCover: String?,
    @SerializedName("cat_bg") val catBg: String?,
    @SerializedName("cat_vertical_thumbnail") val catVerticalThumbnail: String?,
    @SerializedName("cat_description_ar") val catDescriptionAr: String?,
    @SerializedName("cat_description_en") val catDescriptionEn: String?,
    @SerializedName("geo_countries") val geoCountries: Any?,
    @SerializedName("geo_status") val geoStatus: String?,
    @SerializedName("geo_zone") val geoZone: String?,
    @SerializedName("cat_exclusive") val catExclusive: String?,
    @SerializedName("cat_coming_soon") val catComingSoon: String?,
    @SerializedName("cat_icon") val catIcon: String?,
    @SerializedName("cat_genre_id") val catGenreId: String?,
    @SerializedName("cat_smart_tv_img") val catSmartTvImg: String?,
    @SerializedName("cat_production_year") val catProductionYear: String?,
    @SerializedName("cat_parental_guide") val catParentalGuide: String?,
    @SerializedName("cat_is_radio") val catIsRadio: String?,
    @SerializedName("cat_theme_color") val catThemeColor: Any?,

    // Channel flat fields
    @SerializedName("ch_id") val chId: String?,
    @SerializedName("channel_icon") val channelIcon: String?,
    @SerializedName("channel_thumbnail") val channelThumbnail: String?,

    @SerializedName("category_title_ar") val categoryTitleAr: String?,
    @SerializedName("category_title_en") val categoryTitleEn: String?,
    @SerializedName("category_theme_color") val categoryThemeColor: Any?,
    @SerializedName("show_parent_id") val showParentId: String?,
    @SerializedName("show_resolution") val showResolution: String?,
    @SerializedName("season_count") val seasonCount: String?,

    // Live channel flat fields
    @SerializedName("live_channel_icon") val liveChannelIcon: Any?,
    @SerializedName("live_channel_thumbnail") val liveChannelThumbnail: Any?,
    @SerializedName("live_channel_transparent_logo") val liveChannelTransparentLogo: Any?,
    @SerializedName("live_channel_title_ar") val liveChannelTitleAr: String?,
    @SerializedName("live_channel_title_en") val liveChannelTitleEn: Any?,
    @SerializedName("live_channel_description_ar") val liveChannelDescriptionAr: String?,
    @SerializedName("live_channel_description_en") val liveChannelDescriptionEn: Any?,
    @SerializedName("channel_geo_countries") val channelGeoCountries: Any?,
    @SerializedName("channel_geo_status") val channelGeoStatus: Any?,
    @SerializedName("channel_geo_zone") val channelGeoZone: Any?,

    @SerializedName("channel_is_radio") val channelIsRadio: String?,

    // Genre flat fields
    @SerializedName("genre_title_ar") val genreTitleAr: String?,
    @SerializedName("genre_title_en") val genreTitleEn: String?,

    // Misc flat fields
    @SerializedName("top10") val top10: String?,
    @SerializedName("top10_order") val top10Order: Int?,
    @SerializedName("season_count_text") val seasonCountText: String?,
    @SerializedName("season_count_text_en") val seasonCountTextEn: String?,
    @SerializedName("faved_id") val favID: String?,
    @SerializedName("fav_type") val favType: String?,

    @SerializedName("last_season") val lastSeason: HomeBannerLastSeasonDTO?,
    @SerializedName("trailer") val trailer: JsonElement?,
    @SerializedName("labels") val labels: List<LabelDTO>?,
    @SerializedName("categories_names") val categoriesNames: String?,
    @SerializedName("categories_names_english") val categoriesNamesEnglish: String?,
    @SerializedName("rental_config") val rentalConfig: RentalConfigDTO?
)
