/*
 * Holds one content block as parsed by Gson: bilingual titles, layout hints such as per-platform
 * image aspect ratios, links, and optional banner and last-season details. Every field is
 * nullable, so a missing JSON key becomes null.
 */
package com.pelmebex.api.data.remote.dto

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class BlockListDTO(

    @SerializedName("id")
    val id: String?,

    @SerializedName("title_ar")
    val titleAr: String?,

    @SerializedName("title_en")
    val titleEn: String?,

    @SerializedName("type")
    val type: String?,

    @SerializedName("item_order")
    val itemOrder: String?,

    @SerializedName("load_more")
    val loadMore: String?,

    @SerializedName("image_aspect_ratio_web")
    val imageAspectRatioWeb: String?,

    @SerializedName("image_aspect_ratio_app")
    val imageAspectRatioApp: String?,

    @SerializedName("image_aspect_ratio_tvapp")
    val imageAspectRatioTvApp: String?,

    @SerializedName("external_link")
    val externalLink: String?,

    @SerializedName("api")
    val api: String?,

    @SerializedName("banner_detail")
    val blockBannerDetail: BlockBannerDetailDTO?,

    @SerializedName("last_season")
    val lastSeason: LastSeasonDTO?,

    @SerializedName("items")
    val listStr: JsonElement?,

    var list: List<BaseDTO>?
)
