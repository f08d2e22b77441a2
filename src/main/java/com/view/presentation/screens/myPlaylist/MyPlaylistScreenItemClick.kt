/*
 * Click handler bound to one playlist: whatever model the caller passes, it sends the stored item
 * and the navigation controller to onCarouselItemClick.
 */
package com.view.presentation.screens.myPlaylist

import androidx.navigation.NavHostController
import com.pelmebex.api.domain.models.PlaylistModel
import com.view.presentation.clicks.onCarouselItemClick

internal class MyPlaylistScreenItemClick(
    private val navController: NavHostController,
    private val item: PlaylistModel
) : (PlaylistModel?) -> Unit {
    override fun invoke(model: PlaylistModel?) {
        onCarouselItemClick(navController, item)
    }
}
