/*
 * Converts the show-detail response DTOs into domain models. toShowDetailModel is the entry point:
 * it parses the loosely typed cat, latestWatchedVideo and cast elements only when they have the
 * expected JSON shape. It then hands nested parts to toShowDetailCatModel, toSeasonModel,
 * getCastList and other mapper extensions. Missing strings become "", missing booleans false and
 * missing lists empty, while a few nested objects stay nullable.
 */
package com.pelmebex.api.data.mapper

import com.pelmebex.api.data.DataUtil
import com.pelmebex.api.data.remote.dto.CastDTO
import com.pelmebex.api.data.remote.dto.CategoryDTO
import com.pelmebex.api.data.remote.dto.GenreDTO
import com.pelmebex.api.data.remote.dto.SeasonDTO
import com.pelmebex.api.data.remote.dto.ShowDetailCatDTO
import com.pelmebex.api.data.remote.dto.ShowDetailDTO
import com.pelmebex.api.data.remote.dto.VideoDTO
import com.pelmebex.api.domain.models.CastModel
import com.pelmebex.api.domain.models.SeasonModel
import com.pelmebex.api.domain.models.ShowDetailCatModel
import com.pelmebex.api.domain.models.ShowDetailModel

import org.json.JSONObject

fun ShowDetailDTO.toShowDetailModel(): ShowDetailModel {
    // cat is kept only when it is a JSON object; its text goes to
    // DataUtil.convertJsonArrayToObject with ShowDetailCatDTO, and any other shape leaves the
    // model's cat null.
    val showDetailCatDTO = cat
        ?.takeIf { it.isJsonObject }
        ?.let {
            DataUtil.convertJsonArrayToObject(
                it.toString(),
                ShowDetailCatDTO::class.java
            )
        }

    // A latestWatchedVideo that is not a JSON object gives a null latestWatchedVideo and an empty
    // latestWatchedVideoID.
    val latestVideoDTO = latestWatchedVideo
        ?.takeIf { it.isJsonObject }
        ?.let {
            DataUtil.convertJsonArrayToObject(
                it.toString(),
                VideoDTO::class.java
            )
        }

    // cast is passed on as raw JSON text rather than a DTO; a null or non-object cast gives null
    // here, which getCastList turns into an empty list.
    val castJson = cast
        ?.takeIf { it.isJsonObject }
        ?.toString()

    // Only videos and audios are built as mutable lists; seasons, relatedList and cast are
    // read-only. A null videosNextPage becomes false, so a missing flag looks the same as an
    // explicit false.
    return ShowDetailModel(
        cat = showDetailCatDTO?.toShowDetailCatModel(),
        videos = videos?.map { it.toVideoModel() }?.toMutableList() ?: mutableListOf(),
        videosCount = videosCount ?: "",
        seasons = seasons?.map { it.toSeasonModel() } ?: emptyList(),
        defaultSeason = defaultSeason ?: "",
        relatedList = also?.map { it.toShowModel() } ?: emptyList(),
        cast = getCastList(castJson),
        trailer = trailer?.toTrailerModel(),
        seasonCountText = seasonCountText ?: "",
        latestWatchedVideo = latestVideoDTO?.toVideoModel(),
        latestWatchedVideoID = latestVideoDTO?.id ?: "",
        videoNextPage = videosNextPage ?: false,
        audios = audio?.map { it.toVideoModel() }?.toMutableList() ?: mutableListOf()
    )
}


fun ShowDetailCatDTO.toShowDetailCatModel(): ShowDetailCatModel {
    // The genre title and genreModel both come from this one parse; a non-object genre leaves
    // genre "" and genreModel null.
    val gerneDetailsDTO = genreDetails
        ?.takeIf { it.isJsonObject }
        ?.let {
            DataUtil.convertJsonArrayToObject(
                it.toString(),
                GenreDTO::class.java
            )
        }

    // categories is parsed only when it is a JSON array, unlike the object checks elsewhere; any
    // other shape yields an empty categories list.
    val categoriesDTO = categories
        ?.takeIf { it.isJsonArray }
        ?.let {
            DataUtil.convertJsonArrayToList(
                it.toString(),
                CategoryDTO::class.java
            )
        }

    // top10Order is the one numeric field here and defaults to 0; hasRentalItem defaults to false,
    // and the three nested models stay null when their source is null.
    return ShowDetailCatModel(
        id = id ?: "",
        titleAr = titleAr ?: "",
        titleEn = titleEn ?: "",
        shortTitleAr = shortTitleAr ?: "",
        shortTitleEn = shortTitleEn ?: "",
        descriptionAr = descriptionAr ?: "",
        descriptionEn = descriptionEn ?: "",
        parentId = parentId ?: "",
        genre = gerneDetailsDTO?.title ?: "",
        genreID = genreId ?: "",
        cover = cover ?: "",
        appCover = appCover ?: "",
        thumbnail = thumbnail ?: "",
        verticalThumbnail = verticalThumbnail ?: "",
        appThumbnail = appThumbnail ?: "",
        atvThumbnail = atvThumbnail ?: "",
        atvSquare = atvSquare ?: "",
        premium = premium ?: "",
        vip = vip ?: "",
        featured = featured ?: "",
        geoCountries = geoCountries ?: "",
        geoStatus = geoStatus ?: "",
        channelId = channelId ?: "",
        productionYear = productionYear ?: "",
        isRadio = isRadio ?: "",
        parentalGuide = parentalGuide ?: "",
        displayResolution = displayResolution ?: "",
        channelTitle = channelTitle ?: "",
        catTitleEn = catTitleEn ?: "",
        catTitleAr = catTitleAr ?: "",
        favID = favID ?: "",
        favType = favType ?: "",
        icon = icon ?: "",
        catIcon = iconCat ?: "",
        metaKeywords = metaKeywords ?: "",
        top10 = top10 ?: "",
        top10Order = top10Order ?: 0,
        top10In = top10In ?: "",
        top10InEn = top10InEn ?: "",
        comingSoon = comingSoon ?: "",
        showReaction = showReaction ?: "",
        labelList = labels?.map { it.toLabelModel() } ?: emptyList(),
        categories = categoriesDTO?.map { it.toCategoryModel() } ?: emptyList(),
        categoriesNames = categoriesNames ?: "",
        categoriesNamesEnglish = categoriesNamesEnglish ?: "",
        hasRentalItem = hasRentalItems ?: false,
        genreModel = gerneDetailsDTO?.toGenreModel(),
        rentalConfig = rentalConfig?.toRentalConfigModel(),
        rentalConfigGenre = rentalConfigGenre?.toRentalConfigModel(),
    )
}


/**
 * Flattens a season DTO with the same null-to-empty-string rule; only rentalConfig may remain
 * null.
 */
fun SeasonDTO.toSeasonModel(): SeasonModel {
    return SeasonModel(
        id = id ?: "",
        titleAr = titleAr ?: "",
        titleEn = titleEn ?: "",
        shortTitleAr = shortTitleAr ?: "",
        shortTitleEn = shortTitleEn ?: "",
        descriptionAr = descriptionAr ?: "",
        descriptionEn = descriptionEn ?: "",
        alias = alias ?: "",
        tags = tags ?: "",
        parentId = parentId ?: "",
        parentalGuide = parentalGuide ?: "",
        displayResolution = displayResolution ?: "",
        productionYear = productionYear ?: "",
        rentalConfig = rentalConfig?.toRentalConfigModel(),
    )
}


/**
 * Builds the cast from a JSON object's actor and director arrays; a null jsonStr returns an empty
 * list without parsing, while text that is not a JSON object makes the JSONObject constructor
 * throw.
 */
fun getCastList(jsonStr: String?): List<CastModel> {
    val castList = mutableListOf<CastModel>()
    if (jsonStr != null) {
        val jsonObject = JSONObject(jsonStr)

        // optJSONArray yields null when a key is absent or not an array, so either group may be
        // missing on its own and then adds nothing.
        val actorArray = jsonObject.optJSONArray("actor")
        val directorArray = jsonObject.optJSONArray("director")

        val actors = actorArray?.let {
            DataUtil.convertJsonArrayToList(
                it.toString(),
                CastDTO::class.java
            )
        }?.map { it.toCastModel() } ?: emptyList()

        val directors = directorArray?.let {
            DataUtil.convertJsonArrayToList(
                it.toString(),
                CastDTO::class.java
            )
        }?.map { it.toCastModel() } ?: emptyList()

        // Actors come first, then directors, with no role marker added; two actors and one
        // director give three entries, with the director at index 2.
        castList.addAll(actors + directors)
    }
    return castList
}
