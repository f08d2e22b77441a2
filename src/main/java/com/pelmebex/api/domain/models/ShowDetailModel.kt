/*
 * Holds the data for a show's detail page and turns it into display strings. The image getters
 * take the first non-empty path from cat and add the configured image CDN URL in front of relative
 * paths. The per-season getters prefer the selected season's value and fall back to cat's value,
 * and getExtraDetailList gathers several of these into one label list.
 */
package com.pelmebex.api.domain.models

import com.pelmebex.api.MangoApplication
import com.pelmebex.api.utils.UtilMethods

data class ShowDetailModel(
    //Main Data of Show Detail Page
    var cat: ShowDetailCatModel?,
    val videos: List<VideoModel>,
    val audios: List<VideoModel>,
    val videosCount: String,
    val seasons: List<SeasonModel>,
    val defaultSeason: String,
    val relatedList: List<ShowModel>,
    val cast: List<CastModel>,
    val trailer: TrailerModel?,
    val seasonCountText: String,
    val latestWatchedVideo: VideoModel?,
    val latestWatchedVideoID : String,
    var videoNextPage: Boolean = false,
) : BaseModel() {
    //Main Banner Image

    override fun getImageUrl(imageAspectRation: String, carouselType: String): String {
        val imagePath = if (UtilMethods.isTablet()) {
            // On tablets a non-empty cover wins; otherwise thumbnail is used as is, and a null
            // thumbnail or null cat becomes "".
            cat?.run { cover?.takeIf { it.isNotEmpty() } ?: thumbnail } ?: ""
        } else {
            cat?.run {
                verticalThumbnail?.takeIf { it.isNotEmpty() } ?: thumbnail
            } ?: ""
        }

        // Only paths starting with "http" are returned unchanged, so an empty path returns just
        // the CDN URL.
        return if (imagePath.startsWith("http")) {
            imagePath
        } else {
            "${MangoApplication.configFiles.imageCdnUrl}$imagePath"
        }
    }

    //Main Icon Image
    fun getIconImage() = cat?.run {
        // This returns "" when neither icon is non-empty, because a null result skips the CDN
        // prefix step.
        catIcon?.takeIf { it.isNotEmpty() } ?: icon?.takeIf { it.isNotEmpty() }
    }?.let { imagePath ->
        if (imagePath.startsWith("http")) imagePath
        else "${MangoApplication.configFiles.imageCdnUrl}$imagePath"
    } ?: ""

    // Video Page Detail Image
    fun getVideoPageDetailImage(): String {
        val imagePath = cat?.run {
            // Device type is not checked here; if both cover and thumbnail are empty or null, the
            // result is just the CDN URL.
            cover?.takeIf { it.isNotEmpty() } ?: thumbnail?.takeIf { it.isNotEmpty() }
        } ?: ""

        return if (imagePath.startsWith("http")) {
            imagePath
        } else {
            "${MangoApplication.configFiles.imageCdnUrl}$imagePath"
        }
    }

    //Production Year from the selected season, falling back to the show
    fun getProductionYear(selectedSeason: SeasonModel?) =
        selectedSeason?.productionYear?.takeIf { it.isNotEmpty() } ?: cat?.productionYear ?: ""

    //Parental Guide from the selected season, falling back to the show
    fun getParentalGuide(selectedSeason: SeasonModel?) =
        selectedSeason?.parentalGuide?.takeIf { it.isNotEmpty() } ?: cat?.parentalGuide ?: ""


    fun getTotalSeasonEpisode(): String {
        // For example, seasonCountText "2 Seasons" and videosCount "16" give "2 Seasons | 16
        // Episodes".
        return "$seasonCountText | $videosCount Episodes"
    }

    fun getDisplayResolution(selectedSeason: SeasonModel?): String {
        return selectedSeason?.displayResolution?.takeIf { it.isNotEmpty() }
            ?: cat?.displayResolution.orEmpty()
    }


    fun getExtraDetailList(selectedSeason: SeasonModel?): MutableList<String> {
        val list = mutableListOf<String>()
        cat?.run {
            // Splitting does not trim, so "Drama, Comedy" adds "Drama" and " Comedy".
            val categories = categoriesNames?.takeIf { it.isNotEmpty() }
            categories?.split(",")?.forEach {
                list.add(it)
            }
        }

        // Labels follow a fixed order (categories, year, parental guide, resolution), and each is
        // added only if it is non-empty.
        getProductionYear(selectedSeason).run {
            if (this.isNotEmpty()) {
                list.add(this)
            }
        }

        getParentalGuide(selectedSeason).run {
            if (this.isNotEmpty()) {
                list.add(this)
            }
        }

        getDisplayResolution(selectedSeason).apply {
            if (this.isNotEmpty()){
                list.add(this)
            }

        }

        return list
    }

    fun getRentalModel(selectedSeason: SeasonModel?): RentalConfigModel? {
        // A season's rentalConfig is used only when its rentInfo is set; cat's rentalConfig is
        // returned without that check.
        selectedSeason?.rentalConfig?.takeIf {
            it.rentInfo != null
        }?.let {
            return it
        }

        cat?.rentalConfig?.let {
            return it
        }

        return null
    }
}
