/*
 * Renders the episode list of a show detail screen from a ShowDetailPageState and reports user
 * actions as ShowDetailPageEvent values through onEvent. When the show has seasons, a dropdown is
 * drawn first, and picking a season emits OnSeasonChanged. While isSeasonChangeLoading is true, a
 * spinner takes the place of the list. Otherwise each video becomes an EpisodeItemView. Its click
 * either navigates through onCarouselItemClick or opens the rent popup, depending on the rental
 * lock found on the episode, season, category or category genre.
 */
package com.view.presentation.screens.showDetail.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.UtilMethods
import com.view.R
import com.view.presentation.clicks.onCarouselItemClick
import com.view.presentation.screens.showDetail.ShowDetailPageEvent
import com.view.presentation.screens.showDetail.ShowDetailPageState
import com.view.presentation.widgets.ButtonWithLoading
import com.view.presentation.widgets.CircularProgressBar
import com.view.presentation.widgets.CustomDropDownField
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import com.pelmebex.api.domain.models.VideoModel

/**
 * Every parameter defaults to null and every read goes through safe calls. With a null state, the
 * season check and the list check both fail and the loading check is false, so only the no-data
 * text is drawn.
 */
@Composable
fun EpisodeTab(
    controller: NavHostController? = null,
    state: ShowDetailPageState? = null,
    onEvent: ((ShowDetailPageEvent) -> Unit)? = null,
    onVideoClick: ((VideoModel) -> Unit)? = null
) {
    val customColors = LocalCustomColors.current
    val customDimens = LocalCustomDimensions.current
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = customDimens.spacerFour),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Because of takeIf plus apply, an empty or missing season list draws neither the dropdown
        // nor its spacer.
        state?.showModel?.seasons?.takeIf { it.isNotEmpty() }?.apply {
            // The items and the selected label both come from titleAr, and the selected index is
            // mapped back to seasons by position. That mapping holds only while this list is built
            // from the same seasons list that get(index) reads.
            CustomDropDownField(
                modifier = Modifier.width(customDimens.seasonDropdownWidth),
                selectedText = state?.selectedSeasonModel?.titleAr
                    ?: "",
                items = state?.showModel?.seasons?.map { it.titleAr } ?: listOf(),
                onItemSelected = remember(onEvent, state) {
                    { index, _ ->
                        onEvent?.invoke(
                            ShowDetailPageEvent.OnSeasonChanged(
                                state?.showModel?.seasons?.get(index)
                            )
                        )
                    }
                },
            )
            Spacer(Modifier.height(customDimens.spacerSix))
        }
        // When this is true, the whole episode area is replaced, including the load-more button
        // and the no-data text.
        if (state?.isSeasonChangeLoading == true) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = customDimens.spacerSix),
                contentAlignment = Alignment.TopStart
            ) {
                CircularProgressBar(
                    modifier = Modifier
                        .size(customDimens.spacerTriple)
                        .align(Alignment.Center),
                    size = customDimens.spacerTriple
                )
            }

        } else {
            // apply returns the non-null list itself, so the run fallback below is reached only
            // when videos is null or empty, not after the list is rendered.
            state?.showModel?.videos?.takeIf { it.isNotEmpty() }?.apply {
                // The click handler is remembered per item, keyed on model, controller, state and
                // onEvent, so a new state rebuilds it and the rental lookup reads the current
                // season and category.
                forEachIndexed { index, model ->
                    EpisodeItemView(
                        model = model,
                        onItemClick = remember(model, controller, state, onEvent) {
                            { episodeModel ->
                                if (model.rentalConfig != null && model.rentalConfig?.lockLabel == false) {
                                    // This runs when the episode has a rental config whose
                                    // lockLabel is false. Such an episode is opened directly
                                    // without consulting the season or category configs.
                                    onCarouselItemClick(
                                        controller,
                                        model
                                    )
                                } else {
                                    // Locked rental config: episode first, then season, category and genre
                                    val rentConfig = (model.rentalConfig?.takeIf {
                                        // Each level is taken only if it is locked and its
                                        // rentInfo fits: the episode needs type "vod", the season
                                        // needs type "season", and category and genre accept any
                                        // non-null rentInfo. Example: the episode has no config
                                        // and the season config has lockLabel true with type
                                        // "season", so the season config is chosen.
                                        it.lockLabel && it.rentInfo?.type == "vod"
                                    } ?: state?.selectedSeasonModel?.rentalConfig.takeIf {
                                        it?.lockLabel == true && it.rentInfo?.type == "season"
                                    } ?: state?.showModel?.cat?.rentalConfig.takeIf {
                                        it?.lockLabel == true && it.rentInfo != null
                                    } ?: state?.showModel?.cat?.rentalConfigGenre.takeIf {
                                        it?.lockLabel == true && it.rentInfo != null
                                    })
                                    // Logs whichever config the fallback chain picked, including
                                    // null when no level matched.
                                    UtilMethods.logMethod("rentConfig123_", rentConfig)
                                    // A null result means no level was locked with usable rent
                                    // info, so the episode is opened as if free.
                                    if (rentConfig?.rentInfo != null) {
                                        // Only a "vod" config leads to navigation. Types "genre",
                                        // "season" and any other type all open the rent popup with
                                        // the chosen config attached.
                                        when (rentConfig.rentInfo?.type) {
                                            "vod" -> {
                                                onCarouselItemClick(
                                                    controller,
                                                    model
                                                )
                                            }

                                            "genre" -> {
                                                onEvent?.invoke(
                                                    ShowDetailPageEvent.OnRentNowPopupVisibilityChanged(
                                                        true,
                                                        rentConfig
                                                    )
                                                )
                                            }

                                            else -> {
                                                onEvent?.invoke(
                                                    ShowDetailPageEvent.OnRentNowPopupVisibilityChanged(
                                                        true,
                                                        rentConfig
                                                    )
                                                )
                                            }
                                        }
                                    } else {
                                        // This is the same navigation as the unlocked path, used
                                        // when the lookup found nothing.
                                        onCarouselItemClick(
                                            controller,
                                            model
                                        )
                                    }
                                }
                            }
                        },
                        onEvent = onEvent
                    )
                }
                // The load-more button sits inside the non-empty branch, so it needs at least one
                // video as well as videoNextPage being true.
                if (state?.showModel?.videoNextPage == true) {
                    Spacer(Modifier.height(customDimens.spacerTriple))
                    // isLoadMoreLoading drives the button's loading look. The click lambda is
                    // keyed only on onEvent, since it sends a fixed event that carries no state.
                    ButtonWithLoading(
                        isLoading = state?.isLoadMoreLoading == true,
                        text = stringResource(R.string.str_load_more),
                        onClick = remember(onEvent) {
                            {
                                // This only sends the event. Fetching the next page and setting
                                // isLoadMoreLoading are left to whoever handles onEvent.
                                onEvent?.invoke(ShowDetailPageEvent.OnLoadMoreCLiked)
                            }
                        }
                    )
                }
            } ?: run {
                // Shown when season loading is not active and videos is null or empty.
                Text(
                    text = stringResource(R.string.str_no_data_found),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = customDimens.spacerSix),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = customColors.white,
                        fontSize = customDimens.bodyMediumTextSize,
                        textAlign = TextAlign.Center
                    )
                )
            }
        }

    }

}

/**
 * Calls EpisodeTab with no arguments, so the preview shows only the no-data text.
 */
@CombinePreviews
@Composable
private fun EpisodeTabPreview() {
    EpisodeTab()
}
