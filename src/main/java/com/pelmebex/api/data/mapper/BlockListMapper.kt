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
 * null-check them. data goes through toBaseModelList and may be shorter than list.
 */
fun BlockListDTO.toBlockListModel(): BlockListModel {
    return BlockListModel(
        id = id.orEmpty(),
        titleAr = titleAr.orEmpty(),
        titleEn = titleEn.orEmpty(),
        type = type.orEmpty(),
        order = itemOrder.orEmpty(),
        loadMore = loadMore.orEmpty(),
        aspectRatioApp = imageAspectRatioApp.orEmpty(),
        externalLink = externalLink.orEmpty(),
        api = api.orEmpty(),
        lastSeason = lastSeason?.let { it.toLastSeasonModel() },
        banner = blockBannerDetail?.let { it.toBlockBannerModel() },
        data = list.toBaseModelList()
    )
}

/**
 * Keeps only video, show, cast, live channel and category items, in input order. Any other BaseDTO
 * subtype is dropped without notice, and a null list yields an empty list.
 */
fun List<BaseDTO>?.toBaseModelList(): List<BaseModel> {
    val tmpList = mutableListOf<BaseModel>()
    this?.forEach {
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

/**
 * image is filled from icon, not from an image field.
 */
fun CastDTO.toCastModel(): CastModel {
    return CastModel(
        id = id.orEmpty(),
        image = icon.orEmpty(),
        url = url.orEmpty(),
        fullName = fullName.orEmpty(),
        fullNameEn = fullNameEn.orEmpty(),
        description = description.orEmpty(),
        descriptionEn = descriptionEn.orEmpty(),
        shortDescAr = shortDescAr.orEmpty()
    )
}

/**
 * position is used whenever it is non-null, even if empty; completionPosition is read only when
 * position is null. For example, position "" with completionPosition "120" gives "". A missing
 * playlist becomes a new mutable list, never null.
 */
fun VideoDTO.toVideoModel(): VideoModel {
    return VideoModel(
        id = id.orEmpty(),
        image = img.orEmpty(),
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
        parentThumbnail = parentThumbnail.orEmpty(),
        parentVerticalThumbnail = parentVerticalThumbnail.orEmpty(),
        descriptionAr = descriptionAr.orEmpty(),
        favID = favID.orEmpty(),
        favType = favType.orEmpty(),
        formattedPosition = formattedTime.orEmpty(),
        geoStatus = geoStatus.orEmpty(),
        geoCountries = geoCountries.orEmpty(),
        showTitleAr = showTitleAr.orEmpty(),
        seasonTitleAr = seasonTitleAr.orEmpty(),
        watchedAt = watchedAt.orEmpty(),
        parentId = parentId.orEmpty(),
        categoryId = categoryId.orEmpty(),
        showThumbnail = showThumbnail.orEmpty(),
        enableDownloadVideo = enableDownloadVideo.orEmpty(),
        subscriptionConfig = subscriptionConfig?.toSubscriptionConfigModel(),
        rentalConfig = rentalConfig?.toRentalConfigModel(),
        playlist = playlistList?.map { it.toPlaylistModel() }?.toMutableList() ?: mutableListOf(),
        show = show?.toShowModel(),
        showParent = showParent?.toShowModel()
    )
}

/**
 * A missing top10Order becomes 0 and missing labels become an empty list. An absent rank therefore
 * cannot be told apart from an explicit rank of 0.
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
        labelsList = labels?.map { it.toLabelModel() } ?: emptyList(),
    )
}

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
 * exclusiveIcon is filled from the DTO field exclusive.
 */
fun LastSeasonDTO.toLastSeasonModel(): LastSeasonModel {
    return LastSeasonModel(
        id = id.orEmpty(),
        titleAr = titleAr.orEmpty(),
        titleEn = titleEn.orEmpty(),
        parentId = parentId.orEmpty(),
        exclusiveIcon = exclusive.orEmpty(),
        showTitleAr = showTitleAr.orEmpty(),
       showTitleEn = showTitleEn.orEmpty(),
       thumbnail = thumbnail.orEmpty(),
    )
}

/**
 * The model's nameAr and nameEn take the DTO's titleAr and titleEn.
 */
fun BlockBannerDetailDTO.toBlockBannerModel(): BlockBannerDetailModel {
    return BlockBannerDetailModel(
        id = id.orEmpty(),
        nameAr = titleAr.orEmpty(),
        nameEn = titleEn.orEmpty(),
        type = type.orEmpty(),
        externalLink = externalLink.orEmpty(),
        image = image.orEmpty(),
    )
}

/**
 * The Arabic title comes from sectionTitle, which has no suffix. Items go through toBaseModelList,
 * so unsupported types are dropped.
 */
fun RecommendationDTO.toRecommendationModel(): RecommendationModel {
    return RecommendationModel(
        sectionTitleAr = sectionTitle.orEmpty(),
        sectionTitleEn = sectionTitleEn.orEmpty(),
        data = showList.toBaseModelList()
    )
}

fun LabelDTO.toLabelModel(): LabelModel {
    return LabelModel(
        labelName = name.orEmpty(),
        labelImage = image.orEmpty(),
        labelCategoryId = categoryId.orEmpty()
    )
}
