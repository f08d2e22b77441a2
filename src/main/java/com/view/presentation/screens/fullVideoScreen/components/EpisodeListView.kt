/*
 * Shows a full-screen panel that slides in over the video page, with show details on the left half
 * and the episode list on the right half. All content comes from an optional FullVideoPageState,
 * and every field read is null-guarded. With a null state the panel still draws the cancel icon,
 * empty title texts and the "no data found" message. User actions leave the composable only
 * through callbacks: season changes and load-more requests go to onEvent as FullVideoScreenEvent
 * values, episode taps go to onEpisodeClick and the cancel icon goes to onCancel. Besides a
 * lazy-list state and a coroutine scope, it keeps no state of its own.
 */
package com.view.presentation.screens.fullVideoScreen.components

import android.text.Html
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.api.utils.noRippleClickable
import com.view.common.GetImageLoader
import com.view.presentation.screens.fullVideoScreen.FullVideoPageState
import com.view.presentation.screens.fullVideoScreen.FullVideoScreenEvent
import com.view.presentation.widgets.ButtonWithLoading
import com.view.presentation.widgets.CircularProgressBar
import com.view.presentation.widgets.CustomDropDownField
import com.view.presentation.widgets.ExtraDetailDotSeparatedView
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import kotlinx.coroutines.launch

/**
 * Every parameter has a default, so callers such as the preview can pass only what they need.
 * visible drives the slide animation, selectedLiveModelIndex is read only by the launched effect
 * below, where -1 skips the scroll, and a null callback turns the matching action into a no-op
 * through ?.invoke.
 */
@Composable
fun EpisodeListView(
    modifier: Modifier = Modifier,
    state: FullVideoPageState? = null,
    onEvent: ((FullVideoScreenEvent) -> Unit)? = null,
    selectedLiveModelIndex: Int = 0,
    onEpisodeClick: ((VideoModel) -> Unit)? = null,
    onCancel: (() -> Unit)? = null,
    visible: Boolean = false
) {
    // Spacing and colours come from composition locals, so sizes and colours follow whatever theme
    // provider wraps this composable.
    val dimens = LocalCustomDimensions.current
    val colors = LocalCustomColors.current
    val density = LocalDensity.current

    val lazyListState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // The key is Unit, so this effect runs once when the composable enters composition. Later
    // changes to selectedLiveModelIndex do not restart it.
    LaunchedEffect(Unit) {
        if (selectedLiveModelIndex != -1) {
            coroutineScope.launch {
                lazyListState.animateScrollToItem(index = selectedLiveModelIndex)
            }
        }
    }

    // Enter slides in from the left edge (offset -fullWidth) and exit slides out to the right
    // (offset +fullWidth). The exit duration is 200 ms.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = slideInHorizontally { fullWidth -> -fullWidth },
        exit = slideOutHorizontally(
            targetOffsetX = { fullWidth -> fullWidth }, animationSpec = tween(durationMillis = 200)
        )
    ) {
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            // The inner box paints the app background over the full area so the video underneath
            // is hidden while the panel is shown.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colors.appBg)
            ) {
                // Both columns use weight(1f), so each takes half of the width that remains after
                // the divider.
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                ) {
                    // The padding before verticalScroll insets the scroll viewport. The top
                    // padding after it belongs to the scrolled content, so it moves away as the
                    // user scrolls.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .padding(start = dimens.spacerSeven, end = dimens.five)
                            .verticalScroll(rememberScrollState())
                            .padding(top = dimens.five)
                    ) {
                        // The click handler is added after size and before background and padding,
                        // so the whole sized square, padding included, responds to taps.
                        Icon(
                            modifier = Modifier
                                .size(dimens.spacerSix)
                                .noRippleClickable {
                                    onCancel?.invoke()
                                }
                                .background(
                                    colors.white.copy(alpha = 0.45f),
                                    shape = RoundedCornerShape(dimens.quarter)
                                )
                                .padding(dimens.one),
                            painter = painterResource(com.view.R.drawable.home_banner_cancel),
                            contentDescription = stringResource(com.view.R.string.content_description_cancel),
                            tint = colors.white
                        )

                        Spacer(Modifier.height(dimens.spacerDouble))

                        // When state or showModel is null, both values fall back to "", so the
                        // loader is still composed and keeps its place in the layout.
                        val videoPageDetailImage = state?.showModel?.getVideoPageDetailImage() ?: ""
                        val imageTitle = state?.showModel?.cat?.titleAr ?: ""
                        // Only the height is fixed. The 16:9 aspect ratio derives the width, so if
                        // dimens.ten were 90.dp the image would be 160.dp wide, and Crop fills
                        // that box while trimming any overflow.
                        GetImageLoader(
                            modifier = Modifier
                                .then(other = Modifier.height(dimens.ten))
                                .aspectRatio(ratio = 16f / 9f)
                                .clip(RoundedCornerShape(dimens.half)),
                            imageUrl = videoPageDetailImage,
                            contentDescription = imageTitle,
                            contentScale = ContentScale.Crop
                        )

                        Spacer(Modifier.height(dimens.triple))

                        // The same titleAr field is used for the image's content description above
                        // and for this visible title.
                        val title = state?.showModel?.cat?.titleAr ?: ""
                        Text(
                            text = title,
                            style = MaterialTheme.typography.bodyLarge.copy(
                                color = colors.white,
                                fontSize = dimens.bodyLargeTextSize,
                                lineHeight = dimens.bodyLargeLineHeight
                            ),
                        )

                        // The detail list depends on the currently selected season. takeIf returns
                        // null for an empty list, so the spacer and the row are skipped together
                        // and no stray gap is left.
                        state?.showModel?.getExtraDetailList(selectedSeason = state.selectedSeasonModel)
                            ?.takeIf { it.isNotEmpty() }
                            ?.let {
                                Spacer(Modifier.height(dimens.triple))

                                ExtraDetailDotSeparatedView(
                                    list = it
                                )
                            }

                        // The description is treated as HTML: fromHtml in legacy mode parses the
                        // tags, and toString keeps only the plain text, dropping all styling
                        // spans. The result is capped at five justified lines, with an ellipsis
                        // when it is longer.
                        state?.showModel?.cat?.descriptionAr?.takeIf { it.isNotEmpty() }
                            ?.let { descriptionAr ->
                                Spacer(Modifier.height(dimens.triple))

                                val description = Html.fromHtml(
                                    descriptionAr,
                                    Html.FROM_HTML_MODE_LEGACY
                                ).toString()

                                Text(
                                    modifier = Modifier.fillMaxWidth(),
                                    text = description,
                                    style = MaterialTheme.typography.bodySmall.copy(
                                        color = colors.white.copy(alpha = 0.92f),
                                        fontSize = dimens.bodyMediumTextSize,
                                        lineHeight = dimens.bodyMediumLineHeight
                                    ),
                                    textAlign = TextAlign.Justify,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 5
                                )
                            }

                        // This bottom spacer keeps the last text clear of the bottom edge when the
                        // column is scrolled to its end.
                        Spacer(Modifier.height(dimens.spacerTriple))
                    }

                    // The divider is inset by dimens.four at top and bottom, so it does not run
                    // the full height of the row.
                    VerticalDivider(
                        modifier = Modifier.padding(vertical = dimens.four),
                        thickness = dimens.oneDP,
                        color = colors.commonDividerColor
                    )

                    // The right column does not scroll itself. Only the LazyColumn inside it
                    // scrolls, so the season dropdown stays pinned at the top.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .padding(start = dimens.five, top = dimens.five, end = dimens.six)
                    ) {
                        // The dropdown appears only when the show has at least one season. Its
                        // items are the season titles in list order, so the index reported by
                        // onItemSelected points back to the same position in showModel.seasons,
                        // and that season is sent in OnSeasonChanged.
                        state?.showModel?.seasons?.takeIf { it.isNotEmpty() }
                            ?.let { seasons ->
                                CustomDropDownField(
                                    modifier = Modifier
                                        .width(dimens.seasonDropdownWidth),
                                    selectedText = state.selectedSeasonModel?.titleAr ?: "",
                                    onItemSelected = { index, _ ->
                                        onEvent?.invoke(
                                            FullVideoScreenEvent.OnSeasonChanged(seasonModel = state.showModel?.seasons?.get(index))
                                        )
                                    },
                                    items = seasons.map { season ->
                                        season.titleAr
                                    }
                                )

                                Spacer(Modifier.height(dimens.spacerFour))
                            }

                        // Comparing with true treats a null state like not loading. While a season
                        // change is loading, a centred spinner replaces the whole episode list and
                        // the fallback text.
                        if (state?.isSeasonChangeLoading == true) {
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center
                            ) {
                                CircularProgressBar(
                                    modifier = Modifier
                                        .size(dimens.spacerTriple)
                                        .align(Alignment.Center),
                                    size = dimens.spacerTriple
                                )
                            }
                        } else {
                            // The elvis operator fires only when videos is null or empty, because
                            // a non-empty list makes let return the LazyColumn's Unit rather than
                            // null. An empty or missing list therefore shows the "no data found"
                            // text.
                            state?.showModel?.videos?.takeIf { it.isNotEmpty() }
                                ?.let { videos ->
                                    LazyColumn(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                    ) {
                                        // An episode is marked selected by matching its id against
                                        // state.videoModel, not by its position in the list. A tap
                                        // passes the whole VideoModel to onEpisodeClick.
                                        itemsIndexed(videos) { index, video ->
                                            val isSelected = video.id == state.videoModel?.id
                                            FullVideoEpisodeItemView(
                                                model = video,
                                                selected = isSelected,
                                                onClick = {
                                                    onEpisodeClick?.invoke(video)
                                                })
                                        }

                                        // This trailing item is always added to the list, but it
                                        // draws content only when showModel.videoNextPage is true.
                                        // It then shows the load-more button after the last
                                        // episode, framed by spacers.
                                        item {
                                            if (state?.showModel?.videoNextPage == true) {
                                                Spacer(Modifier.height(dimens.spacerFour))

                                                // isLoadMoreLoading switches the button into its
                                                // loading look. Each tap sends OnLoadMoreCLiked
                                                // through onEvent, which is where the next page is
                                                // expected to be requested.
                                                ButtonWithLoading(
                                                    isLoading = state.isLoadMoreLoading,
                                                    text = stringResource(com.view.R.string.str_load_more),
                                                    onClick = {
                                                        onEvent?.invoke(FullVideoScreenEvent.OnLoadMoreCLiked)
                                                    }
                                                )

                                                Spacer(Modifier.height(dimens.spacerFour))
                                            }
                                        }
                                    }
                                } ?: Text(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(
                                        vertical = dimens.spacerSix,
                                    ),
                                text = stringResource(id = com.view.`R`.string.str_no_data_found),
                                style = MaterialTheme.typography.bodySmall.copy(
                                    color = colors.white,
                                    fontSize = dimens.bodyMediumTextSize,
                                    textAlign = TextAlign.Center
                                )
                            )
                        }
                    }
                }

            }
        }
    }
}

/**
 * Passes only a modifier and an empty episode callback, so the preview runs with a null state and
 * the default visible value of false.
 */
@CombinePreviews
@Composable
private fun EpisodeListViewPreview() {
    EpisodeListView(modifier = Modifier.fillMaxHeight(), onEpisodeClick = {})
}
