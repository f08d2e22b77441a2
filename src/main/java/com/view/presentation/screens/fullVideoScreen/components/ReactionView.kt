/*
 * Draws a row of three round reaction buttons (dislike, like, love) for the full video page and
 * reports taps back through the screen's event callback. Each button compares the same value,
 * state.showModel.cat.showReaction, with its own reaction type's type field to pick a filled or
 * outlined icon, background and tint. A tap sends OnReactionClicked carrying the current showModel
 * and that button's reaction type. The composable holds no state of its own, so the highlight
 * changes only when a new FullVideoPageState arrives.
 */
package com.view.presentation.screens.fullVideoScreen.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.data.remote.query.AddReactionQuery
import com.view.R
import com.view.presentation.screens.fullVideoScreen.FullVideoPageState
import com.view.presentation.screens.fullVideoScreen.FullVideoScreenEvent
import com.view.presentation.widgets.HomeBannerRoundButton
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Both parameters default to null so the view can render without a screen; any null in the state
 * chain makes every button unselected.
 */
@Composable
fun ReactionView(
    state: FullVideoPageState? = null,
    onEvent: ((FullVideoScreenEvent) -> Unit)? = null,
) {
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    // Only vertical padding is applied, so the row lines up with the parent's horizontal edges.
    Column(
        modifier = Modifier
            .padding(horizontal = 0.dp, vertical = dimens.spacerFour),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {

            // Dislike button. For example, when showReaction equals DISLIKE.type, it shows
            // ic_dislike_filled on appBg with accentColor tint; otherwise it shows ic_dislike on
            // white with a transparent tint. Its click lambda is remembered against state and
            // onEvent, so a new state gives a new lambda. It sends nothing if state, showModel or
            // onEvent is null.
            HomeBannerRoundButton(
              icon = if (state?.showModel?.cat?.showReaction == AddReactionQuery.ReactionType.DISLIKE.type) {
                  R.drawable.ic_dislike_filled
              } else {
                  R.drawable.ic_dislike
              },
                contentDescription = R.string.content_description_dislike_button,
                backgroundColor = if(state?.showModel?.cat?.showReaction == AddReactionQuery.ReactionType.DISLIKE.type ){
                    color.appBg
                }else{
                    color.white

                },
                iconTint = if (state?.showModel?.cat?.showReaction == AddReactionQuery.ReactionType.DISLIKE.type) {
                    color.accentColor
                } else {
                    color.transparentColor
                },
                onClick = remember(state,onEvent) { { state?.showModel?.let { onEvent?.invoke(
                    FullVideoScreenEvent.OnReactionClicked(it,AddReactionQuery.ReactionType.DISLIKE)) }} },
            )

            // Like button, using the same selection check and click rule with ReactionType.LIKE.
            HomeBannerRoundButton(
                icon = if (state?.showModel?.cat?.showReaction == AddReactionQuery.ReactionType.LIKE.type) {
                    R.drawable.ic_like_filled
                } else {
                    R.drawable.ic_like
                },
                contentDescription = R.string.content_description_like_button,
                backgroundColor = if(state?.showModel?.cat?.showReaction == AddReactionQuery.ReactionType.LIKE.type ){
                    color.appBg
                }else{
                    color.white

                },
                iconTint = if (state?.showModel?.cat?.showReaction == AddReactionQuery.ReactionType.LIKE.type) {
                    color.accentColor
                } else {
                    color.transparentColor
                },
                onClick = remember(state,onEvent) { { state?.showModel?.let { onEvent?.invoke(
                    FullVideoScreenEvent.OnReactionClicked(it,AddReactionQuery.ReactionType.LIKE)) }} },
            )

            // Love button, using the same selection check and click rule with ReactionType.LOVE.
            HomeBannerRoundButton(
                icon = if (state?.showModel?.cat?.showReaction == AddReactionQuery.ReactionType.LOVE.type) {
                    R.drawable.ic_love_filled
                } else {
                    R.drawable.ic_love
                },
                contentDescription = R.string.content_description_like_button,
                backgroundColor = if(state?.showModel?.cat?.showReaction == AddReactionQuery.ReactionType.LOVE.type ){
                    color.appBg
                }else{
                    color.white

                },
                iconTint = if (state?.showModel?.cat?.showReaction == AddReactionQuery.ReactionType.LOVE.type) {
                    color.accentColor
                } else {
                    color.transparentColor
                },

                onClick = remember(state,onEvent) { { state?.showModel?.let { onEvent?.invoke(
                    FullVideoScreenEvent.OnReactionClicked(it,AddReactionQuery.ReactionType.LOVE)) }} },
            )
        }
    }
}
/**
 * The preview passes no arguments, so all three buttons appear unselected and taps do nothing.
 */
@CombinePreviews
@Composable
private fun ReactionViewPreview() {
    ReactionView()
}
