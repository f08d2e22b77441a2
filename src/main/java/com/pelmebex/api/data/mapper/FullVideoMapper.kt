/*
 * Converts a full video response DTO into the domain FullVideoModel, turning missing strings into
 * empty strings and missing lists into empty lists. Four loosely typed JSON fields are turned back
 * into text and parsed into typed DTOs through DataUtil before mapping. Nested objects are passed
 * to other mapper extensions such as toCategoryModel, toShowModel and toVideoModel. The helpers
 * below handle subtitles, player info and animated ads.
 */
package com.pelmebex.api.data.mapper

import com.pelmebex.api.data.DataUtil
import com.pelmebex.api.data.remote.dto.AnimatedAdsDTO
import com.pelmebex.api.data.remote.dto.FullVideoDTO
import com.pelmebex.api.data.remote.dto.PlayerInfoDTO
import com.pelmebex.api.data.remote.dto.SubtitleDTO
import com.pelmebex.api.data.remote.dto.VideoDTO
import com.pelmebex.api.domain.models.AnimatedAdsModel
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.FullVideoModel
import com.pelmebex.api.domain.models.PlayerInfoModel
import com.pelmebex.player.models.SubtitleModel

/**
 * position is the only value read from resumeVideo, so it becomes an empty string when
 * resumePosition is null or not a JSON object. skipOutro, skipDuration, catSkipDuration and
 * catSkipOutro pass through with no default, while isLastVideo falls back to false.
 */
fun FullVideoDTO.toFullVideoModel(): FullVideoModel {
    // Loosely typed JSON fields are only parsed when they have the expected shape.
    val resumeVideo = resumePosition.takeIf { it?.isJsonObject == true }?.let {
        // The element is turned back into JSON text with toString so DataUtil can parse it into
        // the given class.
        DataUtil.convertJsonArrayToObject(it.toString(), VideoDTO::class.java)
    }
    // A subtitleTracks value that is a JSON object or primitive is skipped, so subtitleList ends
    // up empty.
    val subtitles = subtitleTracks.takeIf { it?.isJsonArray == true }?.let {
        DataUtil.convertJsonArrayToList(it.toString(), SubtitleDTO::class.java)
    }
    // this. selects the DTO property. From here on, the bare name playerInfo means this parsed
    // local, as in the constructor call below.
    val playerInfo = this.playerInfo.takeIf { it?.isJsonObject == true }?.let {
        DataUtil.convertJsonArrayToObject(it.toString(), PlayerInfoDTO::class.java)
    }
    // animatedAds works the same way: this. reads the raw DTO field, and later uses of the name
    // refer to the parsed list.
    val animatedAds = this.animatedAds.takeIf { it?.isJsonArray == true }?.let {
        DataUtil.convertJsonArrayToList(it.toString(), AnimatedAdsDTO::class.java)
    }

    // nextVideoList takes next whenever it is non-null, even if empty; nextAudio is used only when
    // next is null.
    return FullVideoModel(
        id = id.orEmpty(),
        img = img.orEmpty(),
        titleEn = titleEn.orEmpty(),
        titleAr = titleAr.orEmpty(),
        position = resumeVideo?.position.orEmpty(),
        duration = duration.orEmpty(),
        premium = premium.orEmpty(),
        vip = vip.orEmpty(),
        catchup = catchup.orEmpty(),
        geoStatus = geoStatus.orEmpty(),
        geoCountries = geoCountries.orEmpty(),
        genreId = genreId.orEmpty(),
        skipOutro = skipOutro,
        skipDuration = skipDuration,
        catId = catId.orEmpty(),
        catEn = catEn.orEmpty(),
        catAr = catAr.orEmpty(),
        catSkipDuration = catSkipDuration,
        catPremium = catPremium.orEmpty(),
        catSkipOutro = catSkipOutro,
        channelIcon = channelIcon.orEmpty(),

        playbackURL = playbackURL.orEmpty(),
        mediaURL = mediaURL.orEmpty(),
        extraAdsTag = extraAdsTag.orEmpty(),
        testExtraAdsTag = testExtraAdsTag.orEmpty(),
        favID = favID.orEmpty(),
        favType = favType.orEmpty(),
        parent = parent?.toCategoryModel(),
        parentCat = parentCat?.toShowModel(),
        channelID = channelId.orEmpty(),
        channelPremium = channelPremium.orEmpty(),
        channelTitleEn = channelTitleEn.orEmpty(),
        channelTitleAr = channelTitleAr.orEmpty(),
        isLastVideo = isLastVideo ?: false,
        showReaction = showReaction.orEmpty(),
        playerInfo = playerInfo?.toPlayerInfoModel(),
        playlistList = playlistList?.map { it.toPlaylistModel() }?.toMutableList() ?: mutableListOf(),
        rentalConfig = rentalConfigModel?.toRentalConfigModel(),
        subscriptionModel = subscriptionConfig?.toSubscriptionConfigModel(),
        conCurrentWatch = concurrentWatch?.let {
            // successful is true only for the exact string "yes"; any other value, including null,
            // gives false.
            AuthResult(
                successful = it.success == "yes",
                errorMessage = it.message
            )
        },
        nextVideoList = next?.map { it.toVideoModel() } ?: nextAudio?.map { it.toVideoModel() } ?: emptyList(),
        subtitleList = subtitles?.map { it.toSubtitleModel() } ?: emptyList(),
        animatedAdsList = animatedAds?.map { it.toAnimatedAdsModel() } ?: emptyList(),
    )
}

/**
 * Missing text fields become empty strings and a missing default becomes false, so a track is
 * marked default only when the DTO says so.
 */
private fun SubtitleDTO.toSubtitleModel(): SubtitleModel {
    return SubtitleModel(
        kind = kind.orEmpty(),
        label = label.orEmpty(),
        srcLang = srclang.orEmpty(),
        src = src.orEmpty(),
        default = default ?: false
    )
}

/**
 * logo and position are renamed to watermark fields. All four values stay strings and default to
 * empty.
 */
private fun PlayerInfoDTO.toPlayerInfoModel(): PlayerInfoModel {
    return PlayerInfoModel(
        watermarkLogo = logo.orEmpty(),
        watermarkPosition = position.orEmpty(),
        nextEpisodePercent = nextEpisodePercent.orEmpty(),
        skipIntroAfter = skipIntroAfter.orEmpty()
    )
}

/**
 * Unlike the two helpers above, this one is public. Each of its six fields falls back to an empty
 * string, and startTime and duration stay as text.
 */
fun AnimatedAdsDTO.toAnimatedAdsModel(): AnimatedAdsModel {
    return AnimatedAdsModel(
        imageUrl = imageUrl.orEmpty(),
        externalUrl = externalUrl.orEmpty(),
        startTime = startTime.orEmpty(),
        duration = duration.orEmpty(),
        countries = countries.orEmpty(),
        position = position.orEmpty()
    )
}
