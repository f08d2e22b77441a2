/*
 * Holds one home-screen banner item and turns its raw fields into display values. Image and icon
 * paths that do not start with "http" get the CDN base from MangoApplication.configFiles added in
 * front. Title and description come from the live-channel fields or the category fields, depending
 * on bannerType.
 */
package com.pelmebex.api.domain.models

import com.pelmebex.api.MangoApplication

data class HomeBannerModel(
    val id: String,
    val img: String,
    val bannerType: String,
    val liveChannelTitleAR: String,
    val liveChannelDescriptionAR: String,
    val seasonCountText: String,
    val categoryTitleAR: String,
    val catProductionYear: String,
    val catParentalGuide: String,
    val showResolution: String,
    val catTitleAR: String,
    val catDescriptionAR: String,
    val catIsRadio: String = "0",
    val catShortTitleAr: String,
    val catShortTitleEn: String,
    var favID: String,
    val channelID: String,
    val channelIsRadio: String = "0",
    val url: String,
    val icon: String,
    val catIcon: String,
    val top10: String,
    val top10Order: Int,
    val categoriesNames: String,
    val categoriesNamesEnglish: String,
    val labelList: List<LabelModel> = emptyList(),
    val trailerModel: TrailerModel? = null,
    var rentalConfig: RentalConfigModel? = null
) : BaseModel() {

    /**
     * A relative path like "a.jpg" becomes the CDN base plus "a.jpg". Both arguments are ignored,
     * and an empty img gives an empty string.
     */
    override fun getImageUrl(imageAspectRation: String, carouselType: String): String {
        if (img.isNotEmpty()) {
            return if (img.startsWith("http")) {
                img
            } else {
                MangoApplication.configFiles.imageCdnUrl + img
            }
        }
        return ""
    }

    // Prefers the category icon, falls back to the channel icon.
    fun getIconImage(): String {
        return (catIcon.takeIf { it.isNotEmpty() } ?: icon.takeIf { it.isNotEmpty() })
            ?.let {
                if (it.startsWith("http")) it else MangoApplication.configFiles.imageCdnUrl + it
            } ?: ""
    }

    fun getTitle(): String {
        // Any bannerType other than exactly "live" falls back to the category title.
        return if (bannerType == "live") liveChannelTitleAR else catTitleAR
    }

    fun getDescription(): String {
        return if (bannerType == "live") liveChannelDescriptionAR else catDescriptionAR
    }

    fun getExtraDetailArray(): List<String> {
        var list = mutableListOf<String>()
        // Example: "Drama,Comedy" with year "2020" and guide "PG" gives [Drama, Comedy, 2020, PG];
        // split keeps empty pieces and surrounding spaces.
        categoriesNames.takeIf { it.isNotEmpty() }
            ?.split(",")
            ?.forEach { list.add(it) }
        if (catProductionYear.isNotEmpty()) {
            list.add(catProductionYear)
        }
        if (catParentalGuide.isNotEmpty()) {
            list.add(catParentalGuide)
        }
        return list
    }
}
