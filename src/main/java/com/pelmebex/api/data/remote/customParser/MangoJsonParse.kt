/*
 * Turns raw JSON response strings from the remote API into DTO lists, single DTOs or search
 * models, with DataUtil doing the actual JSON-to-class conversion. The block-list and dynamic
 * parsers read a carousel or block type string to choose the DTO class, then set isRadio to "1" on
 * audio and radio items. parseBlockList passes each block's embedded array to getItemDataList,
 * which fills that block's list. The search parsers map their DTOs to domain models and take the
 * result totals from the top-level counts, not from list sizes.
 */
package com.pelmebex.api.data.remote.customParser

import com.pelmebex.api.data.DataUtil
import com.pelmebex.api.data.mapper.toShowModel
import com.pelmebex.api.data.mapper.toVideoModel
import com.pelmebex.api.data.remote.dto.AppVersionDTO
import com.pelmebex.api.data.remote.dto.BaseDTO
import com.pelmebex.api.data.remote.dto.BlockListDTO
import com.pelmebex.api.data.remote.dto.CastDTO
import com.pelmebex.api.data.remote.dto.CastDetailDTO
import com.pelmebex.api.data.remote.dto.CategoryDTO
import com.pelmebex.api.data.remote.dto.DownloadDTO
import com.pelmebex.api.data.remote.dto.GenreDTO
import com.pelmebex.api.data.remote.dto.HomeAnnouncementDTO
import com.pelmebex.api.data.remote.dto.HomeBannerDTO
import com.pelmebex.api.data.remote.dto.LiveChannelDTO
import com.pelmebex.api.data.remote.dto.PlaylistDTO
import com.pelmebex.api.data.remote.dto.RecommendationDTO
import com.pelmebex.api.data.remote.dto.RentInfoDTO
import com.pelmebex.api.data.remote.dto.ShowDTO
import com.pelmebex.api.data.remote.dto.VideoDTO
import com.pelmebex.api.domain.models.SearchModel
import com.pelmebex.api.domain.models.ShowModel
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.api.utils.UtilMethods
import org.json.JSONObject

/**
 * Takes the "home_banners" value as raw text and converts that text to a list; the value is not
 * read as a JSON array first.
 */
fun parseHomeBanner(jsonStr: String): List<HomeBannerDTO> = JSONObject(jsonStr).optString("home_banners")
    ?.let { DataUtil.convertJsonArrayToList(it, HomeBannerDTO::class.java) } ?: emptyList()

/**
 * Returns every parsed block in its original order. For example, three blocks where one has a null
 * listStr still give three items; only the blocks with a listStr get a filled list.
 */
fun parseBlockList(jsonString: String): List<BlockListDTO> {
    val list = mutableListOf<BlockListDTO>()
    val blockList = DataUtil.convertJsonArrayToList(JSONObject(jsonString).optString("data"), BlockListDTO::class.java)
    UtilMethods.logMethod("liveList123_blockList", blockList)
    blockList.forEach { item ->
            UtilMethods.logMethod("liveList123_listStr", item.listStr)
            item.listStr?.let { jsonArray ->
                val itemDataList = getItemDataList(item.type ?: "", jsonArray.toString())
                UtilMethods.logMethod("liveList123_listStr", item.listStr)
                item.list = itemDataList
                list.add(item)
            } ?: run {
                // A block without an embedded array is kept with its list left as it came from
                // conversion.
                list.add(item)
            }
        }
    return list
}

/**
 * Picks the DTO class for an embedded carousel array from the block type. An empty array string
 * returns an empty list before any conversion is tried.
 */
private fun getItemDataList(carouselType: String, jsonArray: String): List<BaseDTO> {
    if (jsonArray.isNullOrEmpty()) return emptyList()
    // "custom_categories" always gives an empty list, even when the array holds items.
    when (carouselType) {
        "custom_categories" -> return emptyList()
        "custom_carousel" -> return DataUtil.convertJsonArrayToList(jsonArray, ShowDTO::class.java)
        "latest_videos_in_show", "latest_audios_in_show", "custom_audios", "custom_videos" ->
            return DataUtil.convertJsonArrayToList(jsonArray, VideoDTO::class.java).let {
                // Audio carousel types are flagged "1" and video types "0", so every item in these
                // four types gets an explicit value.
                it.forEach { item ->
                    item.isRadio = if (carouselType == "custom_audios" || carouselType == "latest_audios_in_show") "1" else "0"
                }
                it
            }
        "custom_cast_carousel" -> return DataUtil.convertJsonArrayToList(jsonArray, CastDTO::class.java)
    }
    // Any other carousel type holds shows
    return DataUtil.convertJsonArrayToList(jsonArray, ShowDTO::class.java).let { list ->
        list.forEach { item ->
            item.isRadio = if(carouselType=="custom_carousel_radio") "1" else "0"
        }
        // Only "custom_carousel_radio" reaches this branch with isRadio "1". "custom_carousel"
        // returns earlier and so never has isRadio assigned here.
        list
    }
}

/**
 * Uses DataUtil.getDataList on the whole response, not a pre-extracted array. Any type not listed
 * below gives an empty list. Unlike getItemDataList, the video and show cases here do not set
 * isRadio, and only the audio and radio-carousel cases set it to "1".
 */
fun parseDynamicApi(type: String, jsonStr: String): List<BaseDTO> {
    val dataList = mutableListOf<BaseDTO>()
    UtilMethods.logMethod("block123_type", type)
    when (type) {
        "live_channels", "custom_live_channels","tv_on_air","radio_on_air","all_channels" -> {
            val channels = DataUtil.getDataList(jsonStr, LiveChannelDTO::class.java)
            dataList.addAll(channels)
        }
        "films", "most_watched", "plays", "custom_kids_shows", "shows_by_cast",
        "most_in_country", "most_searched", "most_searched_in_country",
        "custom_carousel", "most_favorite_shows", "shows_by_category", "original_content"->{
            val show = DataUtil.getDataList(jsonStr, ShowDTO::class.java)
            dataList.addAll(show)
        }

        "resume_watching", "custom_videos", "latest_episode" -> {
            val video = DataUtil.getDataList(jsonStr, VideoDTO::class.java)
            dataList.addAll(video)
        }
        "latest_audios","resume_listening_audio" -> {
            val audio = DataUtil.getDataList(jsonStr, VideoDTO::class.java)
            // Audio items reuse VideoDTO and are told apart only by this flag.
            audio.forEach { item ->
                item.isRadio = "1"
            }
            dataList.addAll(audio)
        }
        "custom_carousel_radio" ->{
            val radio = DataUtil.getDataList(jsonStr, ShowDTO::class.java)
            radio.forEach { item ->
                item.isRadio = "1"
            }
            dataList.addAll(radio)
        }
        "categories" -> {
            val category = DataUtil.getDataList(jsonStr, CategoryDTO::class.java)
            dataList.addAll(category)
        }
    }
    // Logs only the count, which is 0 for an unknown type.
    UtilMethods.logMethod("block123_dataList2224444", dataList.size)
    return dataList
}

/**
 * Only the "recommendation_module" type is handled; any other type, a null string or a missing
 * "data" object returns an empty list.
 */
fun parseRecommendationAPI(type: String, jsonStr: String?): List<RecommendationDTO> =
    mutableListOf<RecommendationDTO>().apply {
        when (type) {
            "recommendation_module" -> {
                jsonStr?.let { json ->
                    JSONObject(json).optJSONObject("data")?.let { resultsObject ->
                        val iterator: Iterator<String> = resultsObject.keys()
                        // Each value under "data" becomes one RecommendationDTO, whatever its key,
                        // in the order keys() yields. For example, {"data":{"a":{},"b":{}}} gives
                        // two items.
                        while (iterator.hasNext()) {
                            // optString on a nested object returns that object's JSON text, which
                            // is then converted back into a DTO.
                            resultsObject.optString(iterator.next()).let { data ->
                                add(DataUtil.convertJsonArrayToObject(data, RecommendationDTO::class.java))
                            }
                        }
                    }
                }
            }
            else -> Unit
        }
    }

/**
 * Reads the totals from the top level and the lists from the "results" object. A missing "results"
 * object leaves all three lists empty but keeps the totals, and optInt gives 0 for any missing
 * count.
 */
fun parseSearch(jsonStr: String?): SearchModel {
    val list = mutableListOf<ShowModel>()
    val videolist = mutableListOf<VideoModel>()
    val audiolist = mutableListOf<VideoModel>()
    var totalCategories = 0
    var totalVideos = 0
    var totalAudios = 0
    jsonStr?.let {
        val json = JSONObject(jsonStr)
        totalCategories = json.optInt("total_categories")
        totalVideos = json.optInt("total_videos")
        totalAudios = json.optInt("total_audios")

        val resultObject = json.optJSONObject("results")
        val categories = resultObject?.optString("categories")
        val videos = resultObject?.optString("videos")
        val audios = resultObject?.optString("audios")

        // Categories parse as ShowDTO and map to ShowModel. Unlike videos and audios, an empty
        // string is not filtered out here before conversion.
        categories?.let { json ->
            DataUtil.convertJsonArrayToList(json, ShowDTO::class.java)?.let { categoryList ->
                list.addAll(categoryList.map { it.toShowModel() })
            }
        }

        videos?.takeIf { it.isNotEmpty() }?.let { json ->
            DataUtil.convertJsonArrayToList(json, VideoDTO::class.java)?.let { videoList ->
                videolist.addAll(videoList.map { it.toVideoModel() })
            }
        }

        audios?.takeIf { it.isNotEmpty() }?.let { json ->
            DataUtil.convertJsonArrayToList(json, VideoDTO::class.java)?.let { audioList ->
                audiolist.addAll(audioList.map { it.apply { isRadio = "1" }.toVideoModel() })
            }
        }
    }
    return SearchModel(list, videolist, audiolist, totalCategories, totalVideos, totalAudios)
}

/**
 * Same output shape as parseSearch, but "shows", "videos" and "audios" are read straight from the
 * top level rather than from a "results" object.
 */
fun parseSearchShowVideoAudioSeason(jsonStr: String?): SearchModel {
    val list = mutableListOf<ShowModel>()
    val videolist = mutableListOf<VideoModel>()
    val audiolist = mutableListOf<VideoModel>()
    var totalCategories = 0
    var totalVideos = 0
    var totalAudios = 0
    jsonStr?.let {
        val json = JSONObject(jsonStr)
        totalCategories = json.optInt("total_categories")
        totalVideos = json.optInt("total_videos")
        totalAudios = json.optInt("total_audios")

        val shows = json.optString("shows")
        val videos = json.optString("videos")
        json.optString("season")
        val audios = json.optString("audios")

        shows?.takeIf { it.isNotEmpty() }?.let { json ->
            DataUtil.convertJsonArrayToList(json, ShowDTO::class.java)?.let { categoryList ->
                list.addAll(categoryList.map { it.toShowModel() })
            }
        }

        videos?.takeIf { it.isNotEmpty() }?.let { json ->
            DataUtil.convertJsonArrayToList(json, VideoDTO::class.java)?.let { videoList ->
                videolist.addAll(videoList.map { it.toVideoModel() })
            }
        }

        audios?.takeIf { it.isNotEmpty() }?.let { json ->
            DataUtil.convertJsonArrayToList(json, VideoDTO::class.java)?.let { audioList ->
                audiolist.addAll(audioList.map { it.apply { isRadio = "1" }.toVideoModel() })
            }
        }
    }
    return SearchModel(list, videolist, audiolist, totalCategories, totalVideos, totalAudios)
}

/**
 * Returns null for a null input. Otherwise it converts the "data" value into a single
 * CastDetailDTO through convertJsonArrayToObject.
 */
fun parseCastDetail(jsonStr: String?) = jsonStr?.let {
    JSONObject(it).optString("data")?.let { data ->
        DataUtil.convertJsonArrayToObject(data, CastDetailDTO::class.java)
    }
}

/**
 * Same single-object pattern as parseCastDetail, targeting PlaylistDTO.
 */
fun parsePlaylistDetail(jsonStr: String?) = jsonStr?.let {
    JSONObject(it).optString("data")?.let { data ->
        DataUtil.convertJsonArrayToObject(data, PlaylistDTO::class.java)
    }
}

/**
 * Each top-level key becomes a map entry holding that key's video list. The LinkedHashMap keeps
 * the order in which keys() returns them, and a null input gives an empty map.
 */
fun parseCatchup(jsonStr: String?) = linkedMapOf<String, List<VideoDTO>>().apply {
    jsonStr?.let {
        val json = JSONObject(it)
        json.keys().forEach { outerKey ->
            DataUtil.convertJsonArrayToList(json.optString(outerKey), VideoDTO::class.java)?.let { videoList ->
                this[outerKey] = videoList
            }
        }
    }
}

/**
 * Same single-object pattern, returning null for a null input.
 */
fun parseHomeAnnouncement(jsonStr: String?) = jsonStr?.let {
    JSONObject(it).optString("data")?.let { data ->
        DataUtil.convertJsonArrayToObject(data, HomeAnnouncementDTO::class.java)
    }
}

/**
 * Same single-object pattern, for the app version data.
 */
fun parseAppVersion(jsonStr: String?) = jsonStr?.let {
    JSONObject(it).optString("data")?.let { data ->
        DataUtil.convertJsonArrayToObject(data, AppVersionDTO::class.java)
    }
}

/**
 * The elvis operator makes a null input return an empty list instead of null.
 */
fun parseActiveDownloads(jsonStr: String?) = jsonStr?.let{
    JSONObject(it).optString("active_downloads")?.let { data ->
        DataUtil.convertJsonArrayToList(data,DownloadDTO::class.java)
    }
} ?: emptyList()

/**
 * Rentals sit under data.rentals. A missing "data" object makes the safe call yield null, which
 * also ends in an empty list.
 */
fun parseRentalList(jsonStr: String?) = jsonStr?.let{
    JSONObject(it).optJSONObject("data")?.optString("rentals")?.let { data ->
        DataUtil.convertJsonArrayToList(data,RentInfoDTO::class.java)
    }
} ?: emptyList()

/**
 * Same single-object pattern; the result is nullable, unlike the two list parsers above.
 */
fun parseGenreDetail(jsonStr: String?) = jsonStr?.let{
    JSONObject(it).optString("data")?.let { data ->
        DataUtil.convertJsonArrayToObject(data,GenreDTO::class.java)
    }
}
