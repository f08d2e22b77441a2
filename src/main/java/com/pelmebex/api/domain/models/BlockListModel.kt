/*
 * Holds one content block with its type, titles and nested BaseModel items; the load-more value,
 * image aspect ratio and item list stay reassignable after construction.
 */
package com.pelmebex.api.domain.models

/**
 * Only id, both titles and type are required; every other property defaults to an empty string,
 * null or an empty list.
 */
data class BlockListModel(
    val id: String,
    val titleAr: String,
    val titleEn: String,
    val type: String,
    val itemOrder: String = "",
    var loadMore: String = "",
    var imageAspectRatioApp:String="",
    val externalLink: String = "",
    val api: String = "",
    val lastSeasonModel: LastSeasonModel? = null,
    val blockBannerDetailModel: BlockBannerDetailModel? = null,
    var list: List<BaseModel> = listOf(),
) : BaseModel()
