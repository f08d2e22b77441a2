/*
 * Handles a tap on a video, acting on the item given at construction. Radio items with a locked
 * rental label show a long "not available" toast. Unlocked radio items send OnAudioClicked to
 * onEvent, and nothing happens when onEvent is null. Every other item is handed to
 * onCarouselItemClick to navigate.
 */
package com.view.presentation.screens.myPlaylistVideos

import android.content.Context
import android.widget.Toast

import androidx.navigation.NavHostController

import com.pelmebex.api.domain.models.VideoModel
import com.view.R
import com.view.presentation.clicks.onCarouselItemClick

class VideoClickHandler(
    private val item: VideoModel,
    private val context: Context,
    private val onEvent: ((MyPlaylistVideoPageEvent) -> Unit)?,
    private val navController: NavHostController,
) : (VideoModel) -> Unit {
    override fun invoke(item: VideoModel) {
        // isRadio is compared as a string, so only the exact value "1" counts as radio.
        if (this.item.isRadio == "1") {
            if (this.item.rentalConfig?.lockLabel == true) {
                Toast.makeText(
                    context,
                    context.getString(R.string.str_content_not_available),
                    Toast.LENGTH_LONG
                ).show()
            } else {
                if (onEvent != null) {
                    onEvent(MyPlaylistVideoPageEvent.OnAudioClicked(this.item))
                }
            }
        } else {
            onCarouselItemClick(navController, this.item)
        }

    }
}
