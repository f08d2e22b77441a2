/*
 * Builds the string map for a home banner query, where every parameter has a default so callers
 * override only what they need. The map starts empty and is filled in one apply block. Most flags
 * default to "yes", page to "1" and limit to "10". Genre, country, kids mode and token default to
 * empty but are still put.
 */
package com.pelmebex.api.data.remote.query

import com.pelmebex.api.utils.UtilMethods

class HomeBannerQuery : HashMap<String, String>() {

    companion object {
        /**
         * The type default is evaluated on each call through UtilMethods.isTablet(): "home_banner"
         * when it reports a tablet, otherwise "home_banner_mobile".
         */
        fun build(
            type: String = if (UtilMethods.isTablet()) "home_banner" else "home_banner_mobile",
            p: String = "1",
            limit: String = "10",
            genreID: String = "",
            needTrailer: String = "yes",
            needCategory: String = "yes",
            needPlayback: String = "yes",
            isChannelIdNull: String = "yes",
            isGenreIdNull: String = "yes",
            needAllBannerType: String = "yes",
            countryCode: String = "",
            needFullInfo: String = "yes",
            kidsMode: String = "",
            needLabels: String = "yes",
            needTop10: String = "yes",
            needCategories: String = "yes",
            token: String = ""
        ): HomeBannerQuery {
            return HomeBannerQuery().apply {
                put("type", type)
                put("p", p)
                put("limit", limit)
                put("genre_id", genreID)
                put("need_trailer", needTrailer)
                put("need_category", needCategory)
                put("need_playback", needPlayback)
                put("is_channel_id_null", isChannelIdNull)
                put("is_genre_id_null", isGenreIdNull)
                put("need_all_banner_type", needAllBannerType)
                put("country_code", countryCode)
                put("need_full_info", needFullInfo)
                put("need_top_10", needTop10)
                put("kids_mode", kidsMode)
                put("need_labels", needLabels)
                put("need_categories", needCategories)
                put("X-API-KEY", token)
            }
        }
    }
}
