/*
 * Handles a tap on a carousel item by checking which subtype of BaseModel it is, then sends it to
 * the matching screen with the ids that screen takes. Shows and videos split on isRadio, live
 * channels pass the radio flag along, and casts and playlists each go to a single screen.
 */
package com.view.presentation.clicks

import androidx.navigation.NavHostController
import com.pelmebex.api.domain.models.BaseModel
import com.pelmebex.api.domain.models.CastModel
import com.pelmebex.api.domain.models.LiveChannelModel
import com.pelmebex.api.domain.models.PlaylistModel
import com.pelmebex.api.domain.models.ShowModel
import com.pelmebex.api.domain.models.VideoModel
import com.view.presentation.navigation.Route

/**
 * this is Carousel Item Click Event
 * */
fun onCarouselItemClick(navController: NavHostController?, baseModel: BaseModel? = null) {
    // Null and any subtype not listed reach the else branch and are ignored.
    when (baseModel) {
        is ShowModel -> {
            if (baseModel.isRadio == "1") navController?.navigate(
                Route.RadioDetailScreen().withArgs(baseModel.id)
            ) else {
                navController?.navigate(
                    Route.ShowDetailScreen().withArgs(baseModel.id)
                )
            }
        }
        is VideoModel -> {
            baseModel.let { videoModel ->
            if (videoModel.isRadio != "1") {
                // An empty playListUUID becomes null, so the video screen gets no playlist instead
                // of an empty id.
                navController?.navigate(
                    Route.FullVideoScreen().withArgs(
                        videoModel.id, videoModel.playListUUID.takeIf { it.isNotEmpty() })
                )
            } else {
                // For radio videos, the parent show id comes from parentId if it is non-empty,
                // else from videoShowParentModel, else the literal "a"; categoryId and the video
                // id follow.
                navController?.navigate(
                    Route.RadioDetailScreen().withArgs(
                        videoModel.parentId.takeIf { it.isNotEmpty() } ?: videoModel.videoShowParentModel?.id ?: "a", videoModel.categoryId, videoModel.id
                    )
                )
            }}
        }
        is LiveChannelModel -> {
            navController?.navigate(
                Route.LiveScreen().withArgs(
                    baseModel.isRadio == "1", baseModel.id
                )
            )
        }
        is CastModel ->  navController?.navigate(
            Route.CastDetailScreen().withArgs(baseModel.id)
        )
        is PlaylistModel -> {
            // A playlist passes both its id and its uuid.
            baseModel.let { playlistModel ->
                navController?.navigate(
                    Route.MyPlaylistVideoScreen().withArgs(
                        playlistModel.id, playlistModel.uuid
                    )
                )
            }
        }
        else               -> Unit
    }
}
