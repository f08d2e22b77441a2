/*
 * Converts a block response from remote DTOs into domain models. toBlockListModel builds the block
 * and hands its item list to toBaseModelList, which sends each polymorphic BaseDTO by runtime type
 * to the matching per-type mapper. RecommendationDTO reuses that same dispatch for its show list.
 * Video items map their nested show and parent show through toShowModel, and shows map their
 * labels through toLabelModel. Missing scalar values become empty defaults, whereas nested objects
 * such as rental config, last season or banner stay null.
 */
package com.pelmebex.api.data.mapper

import com.pelmebex.api.data.remote.dto.BaseDTO
import com.pelmebex.api.data.remote.dto.BlockBannerDetailDTO
import com.pelmebex.api.data.remote.dto.BlockListDTO
import com.pelmebex.api.data.remote.dto.CastDTO
import com.pelmebex.api.data.remote.dto.CategoryDTO
import com.pelmebex.api.data.remote.dto.LabelDTO
import com.pelmebex.api.data.remote.dto.LastSeasonDTO
import com.pelmebex.api.data.remote.dto.LiveChannelDTO
import com.pelmebex.api.data.remote.dto.RecommendationDTO
import com.pelmebex.api.data.remote.dto.ShowDTO
import com.pelmebex.api.data.remote.dto.VideoDTO
import com.pelmebex.api.domain.models.BaseModel
import com.pelmebex.api.domain.models.BlockBannerDetailModel
import com.pelmebex.api.domain.models.BlockListModel
import com.pelmebex.api.domain.models.CastModel
import com.pelmebex.api.domain.models.CategoryModel
import com.pelmebex.api.domain.models.LabelModel
import com.pelmebex.api.domain.models.LastSeasonModel
import com.pelmebex.api.domain.models.RecommendationModel
import com.pelmebex.api.domain.models.ShowModel
import com.pelmebex.api.domain.models.VideoModel

/**
 * Strings default to "", but lastSeason and banner stay null when absent, so callers must
 * null-check them. list goes through toBaseModelList and may be shorter than the DTO's list.
 */
fun BlockListDTO.toBlockListModel(): BlockListModel {
    return BlockListModel(
        id = id.orEmpty(),
        titleAr = titleAr.orEmpty(),
        titleEn = titleEn.orEmpty(),
        type = type.orEmpty(),
        itemOrder = itemOrder.orEmpty(),
        loadMore = loadMore.orEmpty(),
        imageAspectRatioApp = imageAspectRatioApp.orEmpty(),
        externalLink = externalLink.orEmpty(),
        api = api.orEmpty(),
        lastSeasonModel = lastSeason?.let { it.toLastSeasonModel() },
        blockBannerDetailModel = blockBannerDetail?.let { it.toBlockBannerModel() },
        list = list.toBaseModelList()
    )
}

/**
 * Walks the list in order and keeps only items whose runtime type is one of the five handled DTOs;
 * any other BaseDTO subtype is dropped silently, and a null receiver returns an empty list. For
 * [VideoDTO, ShowDTO, X], where X matches no branch, the result holds two models in the same
 * order.
 */
fun List<BaseDTO>?.toBaseModelList(): List<BaseModel> {
    val tmpList = mutableListOf<BaseModel>()
    this?.forEach {
        // The when is used as a statement, so it needs no else branch and unmatched items fall
        // through without error. A new BaseDTO subtype must get its own branch here to appear in
        // block or recommendation lists.
        when (it) {
            is VideoDTO -> tmpList.add(it.toVideoModel())
            is ShowDTO -> tmpList.add(it.toShowModel())
            is CastDTO -> tmpList.add(it.toCastModel())
            is LiveChannelDTO -> tmpList.add(it.toLiveChannelModel())
            is CategoryDTO -> tmpList.add(it.toCategoryModel())
        }
    }
    return tmpList
}

fun CastDTO.toCastModel(): CastModel {
    return CastModel(
        id = id.orEmpty(),
        icon = icon.orEmpty(),
        url = url.orEmpty(),
        fullName = fullName.orEmpty(),
        fullNameEn = fullNameEn.orEmpty(),
        description = description.orEmpty(),
        descriptionEn = descriptionEn.orEmpty(),
        shortDescAr = shortDescAr.orEmpty()
    )
}

fun VideoDTO.toVideoModel(): VideoModel {
    // position prefers the DTO's position, falls back to completionPosition, and then to an empty
    // string: a null position with completionPosition "120" gives "120". Several fields are
    // renamed on the way: showName comes from showTitleAr, seasonName from seasonTitleAr,
    // isDownloadEnable from enableDownloadVideo, and the showParent thumbnails from
    // parentThumbnail and parentVerticalThumbnail. A null playlistList becomes a fresh empty
    // mutable list, whereas subscriptionConfig, rentalConfig, show and showParent stay null when
    // absent.
    return VideoModel(
        id = id.orEmpty(),
        img = img.orEmpty(),
        vImage = vImage.orEmpty(),
        hImage = hImage.orEmpty(),
        vImageEn = vImageEn.orEmpty(),
        hImageEn = hImageEn.orEmpty(),
        titleEn = titleEn.orEmpty(),
        titleAr = titleAr.orEmpty(),
        position = position ?: completionPosition.orEmpty(),
        duration = duration.orEmpty(),
        isRadio = isRadio.orEmpty(),
        catThumbnail = catThumbnail.orEmpty(),
        catVerticalThumbnail = catVerticalThumbnail.orEmpty(),
        showParentThumbnail = parentThumbnail.orEmpty(),
        showParentVerticalThumbnail = parentVerticalThumbnail.orEmpty(),
        descriptionAr = descriptionAr.orEmpty(),
        favID = favID.orEmpty(),
        favType = favType.orEmpty(),
        formattedTime = formattedTime.orEmpty(),
        geoStatus = geoStatus.orEmpty(),
        geoCountries = geoCountries.orEmpty(),
        showName = showTitleAr.orEmpty(),
        seasonName = seasonTitleAr.orEmpty(),
        watchedAt = watchedAt.orEmpty(),
        parentId = parentId.orEmpty(),
        categoryId = categoryId.orEmpty(),
        showThumbnail = showThumbnail.orEmpty(),
        isDownloadEnable = enableDownloadVideo.orEmpty(),
        subscriptionConfig = subscriptionConfig?.toSubscriptionConfigModel(),
        rentalConfig = rentalConfig?.toRentalConfigModel(),
        playlistList = playlistList?.map { it.toPlaylistModel() }?.toMutableList() ?: mutableListOf(),
        videoShowModel = show?.toShowModel(),
        videoShowParentModel = showParent?.toShowModel()
    )
}

/**
 * top10Order defaults to 0 and labels default to an empty list, so rentalConfig is the only field
 * that can be null in the result. The show and parent-show models nested in VideoModel go through
 * this same function.
 */
fun ShowDTO.toShowModel(): ShowModel {
    return ShowModel(
        id = id.orEmpty(),
        vImage = vImage.orEmpty(),
        hImage = hImage.orEmpty(),
        vImageEn = vImageEn.orEmpty(),
        hImageEn = hImageEn.orEmpty(),
        titleAr = titleAr.orEmpty(),
        titleEn = titleEn.orEmpty(),
        descriptionAr = descriptionAr.orEmpty(),
        descriptionEn = descriptionEn.orEmpty(),
        thumbnail = thumbnail.orEmpty(),
        isRadio = isRadio.orEmpty(),
        verticalThumbnail = verticalThumbnail.orEmpty(),
        top10 = top10.orEmpty(),
        top10Order = top10Order ?: 0,
        rentalConfig = rentalConfig?.toRentalConfigModel(),
        labelList = labels?.map { it.toLabelModel() } ?: emptyList(),
    )
}

/**
 * rentalConfig is the only field that may stay null; the geo fields and theme color default to
 * empty like the titles.
 */
fun CategoryDTO.toCategoryModel(): CategoryModel {
    return CategoryModel(
        id = id.orEmpty(),
        titleAr = titleAr.orEmpty(),
        titleEn = titleEn.orEmpty(),
        thumbnail = thumbnail.orEmpty(),
        verticalThumbnail = verticalThumbnail.orEmpty(),
        isRadio = isRadio.orEmpty(),
        themeColor = themeColor.orEmpty(),
        geoCountries = geoCountries.orEmpty(),
        geoStatus = geoStatus.orEmpty(),
        rentalConfig = rentalConfig?.toRentalConfigModel(),
    )
}

/**
 * Reached from toBlockListModel when the block carries a last season; each of the eight fields
 * becomes an empty string when missing.
 */
fun LastSeasonDTO.toLastSeasonModel(): LastSeasonModel {
    return LastSeasonModel(
        id = id.orEmpty(),
        titleAr = titleAr.orEmpty(),
        titleEn = titleEn.orEmpty(),
        parentId = parentId.orEmpty(),
        exclusive = exclusive.orEmpty(),
        showTitleAr = showTitleAr.orEmpty(),
       showTitleEn = showTitleEn.orEmpty(),
       thumbnail = thumbnail.orEmpty(),
    )
}

/**
 * Used for a block's banner; all six fields default to empty when the DTO leaves them out.
 */
fun BlockBannerDetailDTO.toBlockBannerModel(): BlockBannerDetailModel {
    return BlockBannerDetailModel(
        id = id.orEmpty(),
        titleAr = titleAr.orEmpty(),
        titleEn = titleEn.orEmpty(),
        type = type.orEmpty(),
        externalLink = externalLink.orEmpty(),
        image = image.orEmpty(),
    )
}

/**
 * showList goes through toBaseModelList, so it drops unhandled item types and returns an empty
 * list when the DTO's list is null.
 */
fun RecommendationDTO.toRecommendationModel(): RecommendationModel {
    return RecommendationModel(
        sectionTitle = sectionTitle.orEmpty(),
        sectionTitleEn = sectionTitleEn.orEmpty(),
        showList = showList.toBaseModelList()
    )
}

/**
 * Applied by toShowModel to each label; a missing name, image or categoryId becomes empty.
 */
fun LabelDTO.toLabelModel(): LabelModel {
    return LabelModel(
        name = name.orEmpty(),
        image = image.orEmpty(),
        categoryId = categoryId.orEmpty()
    )
}
