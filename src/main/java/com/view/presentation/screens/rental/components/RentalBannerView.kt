/*
 * Renders a rental page's hero banner: a horizontal pager of banner items with artwork, an
 * optional inline trailer player, and an overlay of labels, rental details and action buttons. The
 * page the pager settles on picks the single current item, and that item drives both the overlay
 * and whether a trailer can play. Playback state comes in through RentalPageState
 * (isPlayerPrepared, shouldTrailerPlay, isVolumeOn), and user actions go out as RentalPageEvent
 * values through onEvent. Automatic rotation uses a java.util.Timer stored in the state's
 * autoRotateJob, and every new current item, playback end or cancel first cancels the old timer
 * before a new one is created, so a non-null state holds at most one pending advance.
 */
package com.view.presentation.screens.rental.components

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.common.MangoAnalyticsUtils
import com.pelmebex.api.domain.models.HomeBannerModel
import com.pelmebex.api.utils.noRippleClickable
import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.player.models.PlayerMetaData
import com.pelmebex.player.player.CustomExoPlayer
import com.view.R
import com.view.R.drawable
import com.view.R.string
import com.view.common.getTop10Image
import com.view.common.GetImageLoader
import com.view.presentation.clicks.onBannerItemClick
import com.view.presentation.clicks.rentButtonClick
import com.view.presentation.screens.home.components.HomeBannerIndicator
import com.view.presentation.screens.mainActivity.MainActivity
import com.view.presentation.screens.rental.RentalPageEvent
import com.view.presentation.screens.rental.RentalPageState
import com.view.presentation.widgets.ButtonWithLoading
import com.view.presentation.widgets.ExtraDetailDotSeparatedView
import com.view.presentation.widgets.HomeBannerRoundButton
import com.view.presentation.widgets.ShortTitleView
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Every parameter defaults to null, so the banner can be composed with no data, as the preview
 * does. With a null state, neither artwork nor player is shown, because those branches test
 * isPlayerPrepared == false or shouldTrailerPlay == true, and a null state matches neither.
 */
@Composable
fun RentalBannerView(
    modifier: Modifier = Modifier,
    list: List<HomeBannerModel>? = null,
    state: RentalPageState? = null,
    onEvent: ((RentalPageEvent) -> Unit)? = null,
    onHeightChange: ((Boolean) -> Unit)? = null,
    controller: NavHostController? = null,
) {
    val context = LocalContext.current
    val customColors = LocalCustomColors.current
    val customDimensions = LocalCustomDimensions.current
    val config = LocalConfiguration.current
    val orientation = remember(config) { config.orientation }
    val density = LocalDensity.current
    val coroutineScope = rememberCoroutineScope()
    // The page count is read through a lambda, so it follows the current list size. A null list
    // gives zero pages, and the pager draws nothing.
    val pagerState = rememberPagerState(pageCount = { list?.size ?: 0 })
    // Reading currentPage here makes this composable recompose when the pager settles on another
    // page. That re-keys currentItem and everything remembered from it.
    val currentPage = pagerState.currentPage
    // Keyed on currentPage and list, so the item is re-read on page changes and when the list
    // changes. apply edits the shared model in place: an item whose id is in the liked list gets
    // favID set, which drives the filled star below.
    val currentItem =
        remember(currentPage, list) {
            // getOrNull yields null instead of throwing when the list has shrunk below the current
            // page, and every later use of currentItem is null-safe.
            list?.getOrNull(currentPage)?.apply {
                // The liked ids come from a static list on MainActivity, so the favorite mark
                // reflects whatever that shared list holds when the item is remembered. This check
                // only ever sets favID and never clears it.
                if (MainActivity.mutableLikedIDList.contains(this.id)) {
                    this.favID = this.id
                }
            }
        }
    val mHeight = remember { mutableIntStateOf(0) }
    // Recomputed only when the current item changes, so each selection of a trailer item gets a
    // fresh session UUID. The computation also sends OnSelectedBannerChanged as a side effect, but
    // only for items with a trailer; an item without trailerModel produces null metadata and no
    // event.
    val playerMetaData = remember(currentItem) {
        val tVideo = currentItem?.trailerModel

        if (currentItem != null && tVideo != null) {
            onEvent?.invoke(RentalPageEvent.OnSelectedBannerChanged(currentItem))
            PlayerMetaData(
                tVideo.id,
                tVideo.channelID,
                MangoAnalyticsUtils.generateSessionUUID(),
                mediaUrl = tVideo.playbackUrl
            )
        } else null
    }

    // Runs on every change of current item and cancels and replaces the previous timer. For an
    // item without a trailer, the next page is scheduled after the default 8000 ms delay. For an
    // item with a trailer, the fresh timer is left empty, so rotation waits until playback ends or
    // the user cancels it.
    LaunchedEffect(currentItem) {
        state?.autoRotateJob?.cancel()
        state?.autoRotateJob = Timer()
        val tVideo = currentItem?.trailerModel
        if (tVideo == null) autoScrollBanner(pagerState, coroutineScope, pageState = state)
    }

    val condition = state?.isPlayerPrepared
    // Keyed on isPlayerPrepared, so the ratio switches when the trailer becomes ready. A prepared
    // player or a tablet gets 16:9, so 360 dp of width gives 202.5 dp of height. Otherwise the
    // ratio is below 1, which makes the banner taller than it is wide.
    val aspectRatio = remember(condition) {
        if (state?.isPlayerPrepared == true || UtilMethods.isTablet()) 16f / 9f else 0.56284153f
    }

    Column(
        modifier = modifier
    ) {
        Box(modifier = Modifier.fillMaxWidth()) {
            Box(
                modifier = Modifier.fillMaxWidth().aspectRatio(aspectRatio).onGloballyPositioned {
                    mHeight.intValue = it.size.height
                    onHeightChange?.invoke(true)
                },
            ) {
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxSize(),
                ) { page ->
                    Box(
                        modifier = Modifier.fillMaxSize(),
                    ) {
                        // Artwork renders only while the state says the player is not prepared.
                        // Once the trailer is ready, the image is dropped and only the player
                        // remains in the page.
                        if (state?.isPlayerPrepared == false) {
                            // page is always below pageCount, which equals the list size, so get
                            // stays in range for a non-null list.
                            val item = list?.get(page)
                            GetImageLoader(
                                imageUrl = item?.getImageUrl() ?: "",
                                contentDescription = currentItem?.catTitleAR ?: "",
                                modifier = Modifier.fillMaxSize()
                                    .noRippleClickable {
                                        // The tap reads currentItem, not this page's own item.
                                        // Only external_link banners react to a tap on the image;
                                        // every other type is opened through the overlay buttons.
                                        if (currentItem?.bannerType == "external_link") {
                                            onBannerItemClick(
                                                context,
                                                controller,
                                                currentItem
                                            )
                                        }
                                    },
                                contentScale = ContentScale.Crop
                            )
                            // On tablets, the page's logo is laid over the artwork at the start
                            // edge, capped in width and height. When the item has no icon image,
                            // its title is shown instead, in at most two lines with an ellipsis.
                            if (UtilMethods.isTablet()) {
                                if (item != null) {
                                    if (item.getIconImage().isNotEmpty()) {
                                        GetImageLoader(
                                            imageUrl = item.getIconImage(),
                                            contentDescription = currentItem?.catTitleAR ?: "",
                                            modifier = Modifier
                                                .padding(horizontal = customDimensions.eight)
                                                .widthIn(min = customDimensions.zeroDP, max = customDimensions.spacerThirty)
                                                .heightIn(min = customDimensions.zeroDP, max = customDimensions.thirteen)
                                                .align(Alignment.CenterStart),
                                            showPlaceHolder = false
                                        )
                                    } else {
                                        Text(
                                            text = item.getTitle() ?: "",
                                            style = MaterialTheme.typography.bodyLarge.copy(
                                                color = customColors.white,
                                                fontSize = customDimensions.superHeaderTextSize,
                                                fontWeight = FontWeight.W900,
                                                lineHeight = customDimensions.superHeaderLineHeight,
                                            ),
                                            modifier = Modifier
                                                .padding(
                                                    horizontal = customDimensions.eight
                                                )
                                                .align(Alignment.CenterStart),
                                            maxLines = 2,
                                            overflow = TextOverflow.Ellipsis
                                        )
                                    }
                                }
                            }
                        }
                        // Only the settled page plays, and only when the current item has trailer
                        // metadata and the state asks for playback. The player is stacked over the
                        // artwork in the same Box. The state?.shouldTrailerPlay == true test also
                        // lets state be used as non-null inside this block.
                        if (playerMetaData != null && page == pagerState.currentPage && state?.shouldTrailerPlay == true) {
                                    // Player callbacks are forwarded as events. When playback
                                    // ends, the media is reported stopped and autoScrollBanner
                                    // runs with includeDelay false, so the pager advances at once
                                    // instead of after 8000 ms.
                                    CustomExoPlayer(
                                        modifier = Modifier.fillMaxWidth()
                                            .aspectRatio(16f / 9f),
                                        playerMetaData = playerMetaData,
                                        isVolumeEnabled = state.isVolumeOn,
                                        onPlayerReady = { _, it -> onEvent?.invoke(RentalPageEvent.OnPreparedPlayer(it)) },
                                        onPlayerPositionUpdate = { pos, duration ->
                                            onEvent?.invoke(
                                                RentalPageEvent.OnPlayerPositionUpdate(
                                                    pos,
                                                    duration
                                                )
                                            )
                                        },
                                        onPlaybackEnded = {
                                            onEvent?.invoke(
                                                RentalPageEvent.OnStopMedia(
                                                    playerMetaData
                                                )
                                            )
                                            autoScrollBanner(pagerState, coroutineScope, false, state)
                                        },
                                    )

                        }
                    }
                }
                // This overlay is aligned to the bottom of the aspect-ratio box and drawn above
                // the pager, so its gradient, text and buttons sit on top of the artwork or
                // player.
                Box(
                    modifier = Modifier.fillMaxWidth().align(Alignment.BottomStart),
                ) {
                    // The gradient runs from transparent at the top to the app background at the
                    // bottom, which keeps the overlay readable. An endY of infinity stretches it
                    // over the box's full height.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .align(Alignment.BottomStart)
                            .background(
                                brush = Brush.verticalGradient(
                                    colors = listOf(
                                        customColors.transparentColor,
                                        customColors.appBg
                                    ),
                                    startY = 0f,
                                    endY = Float.POSITIVE_INFINITY
                                )
                            )
                    )
                    if (state?.isPlayerPrepared == false) {
                        // The badge needs top10 to equal "yes" and getTop10Image(10) to return
                        // non-null. That result only gates the badge; the image drawn is the fixed
                        // top_10_new resource.
                        currentItem?.top10?.run {
                            if (isNotEmpty() && this == "yes") {
                                getTop10Image(10)?.let {
                                    Box(
                                        contentAlignment = Alignment.Center,
                                        modifier = Modifier.align(Alignment.BottomStart)
                                            .padding(bottom = customDimensions.eleven)
                                    ) {
                                        Image(
                                            painter = painterResource(id = R.drawable.top_10_new),
                                            contentDescription = "",
                                            modifier = Modifier.height(customDimensions.spacerTwelve)
                                        )
                                    }
                                    Spacer(modifier = Modifier.height(customDimensions.spacerFour))
                                }
                            }
                        }
                    }
                    // Horizontal padding depends on the same prepared flag that picks the content
                    // below: triple for the metadata overlay, spacerDouble for the player
                    // controls.
                    Column(
                        modifier = Modifier.padding(
                            horizontal = if (state?.isPlayerPrepared == false) customDimensions.triple else customDimensions.spacerDouble
                        ).align(Alignment.BottomCenter)
                    ) {
                        // Before the player is ready, the overlay shows labels, rental details,
                        // action buttons and the page indicator. Otherwise it shows only the
                        // volume and cancel controls.
                        if (state?.isPlayerPrepared == false) {
                            // Labels appear as a centred horizontal row only when the list has
                            // entries, each on a single line.
                            currentItem?.labelList?.takeIf { it.isNotEmpty() }?.let {
                                LazyRow(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(
                                        customDimensions.spacerDouble, Alignment.CenterHorizontally
                                    ),
                                ) {
                                    itemsIndexed(it) { _, label ->
                                        Text(
                                            text = label.name,
                                            style = MaterialTheme.typography.bodyMedium.copy(
                                                fontSize = customDimensions.fivePointFiveTextSize,
                                                lineHeight = customDimensions.smallTextLineHeight,
                                                fontWeight = FontWeight.W500
                                            ),
                                            maxLines = 1,
                                            modifier = Modifier
                                                .padding(
                                                    vertical = customDimensions.one,
                                                    horizontal = customDimensions.six
                                                )
                                        )
                                    }
                                }
                                Spacer(modifier = Modifier.height(customDimensions.spacerFour))
                            }
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Center
                            ) {
                                currentItem?.rentalConfig?.let {
                                    // The lock icon appears only when the rental config sets
                                    // lockLabel. The same flag, together with the rented-item
                                    // check, also decides between the rent and play buttons below.
                                    if (it.lockLabel) {
                                        Image(
                                            painter = painterResource(id = R.drawable.rental_lock),
                                            contentDescription = "",
                                            modifier = Modifier
                                                .width(customDimensions.spacerFour)
                                                .height(customDimensions.spacerFour)
                                        )
                                    }
                                }
                                Spacer(modifier = Modifier.width(customDimensions.spacerDouble))
                                // takeIf runs on a possibly null array, so both a null and an
                                // empty array skip the dot-separated details.
                                currentItem?.getExtraDetailArray().takeIf { it?.isNotEmpty() == true }
                                    ?.let { array ->
                                        ExtraDetailDotSeparatedView(
                                            modifier = Modifier,
                                            list = array
                                        )
                                    }
                            }
                            Spacer(modifier = Modifier.height(customDimensions.spacerFour))
                            // The short title and its trailing spacer appear only for a non-empty
                            // catShortTitleAr.
                            currentItem?.catShortTitleAr?.takeIf { it.isNotEmpty() }?.let {
                                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                                    ShortTitleView(text = it)
                                }
                                Spacer(modifier = Modifier.height(customDimensions.spacerFour))
                            }
                            // External-link banners get no action row at all; tapping their
                            // artwork opens them instead.
                            if (currentItem?.bannerType != "external_link") {
                                Box(modifier = Modifier.fillMaxWidth()) {
                                    Row(
                                        verticalAlignment = Alignment.CenterVertically,
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.SpaceBetween
                                    ) {
                                        // Locked, not yet rented items get the rent button; everything else gets play
                                        if (currentItem?.rentalConfig?.watchNowPrimaryLang?.isNotEmpty() == true &&
                                            currentItem?.rentalConfig?.channelUserRentedItem == null &&
                                            currentItem?.rentalConfig?.lockLabel == true
                                        ) {
                                            // weight gives the rent button all width the trailing
                                            // favorite and info buttons leave over, and the end
                                            // padding keeps it apart from them.
                                            Box(
                                                modifier = Modifier
                                                    .weight(1f)
                                                    .padding(end = customDimensions.spacerDouble)
                                            ) {
                                                ButtonWithLoading(
                                                    text = "${currentItem?.rentalConfig?.watchNowPrimaryLang} ${currentItem?.rentalConfig?.rentInfo?.rentalCurrency} ${currentItem?.rentalConfig?.rentInfo?.rentalPrice}",
                                                    onClick = {
                                                        if (currentItem?.rentalConfig?.rentInfo?.type ==
                                                            "live"
                                                        ) {
                                                            rentButtonClick(
                                                                context,
                                                                currentItem?.rentalConfig,
                                                            )
                                                        } else {
                                                            onEvent?.invoke(
                                                                RentalPageEvent.OnPurchaseItemButtonCLick(
                                                                    productID = currentItem?.rentalConfig?.rentInfo?.androidPackageId,
                                                                    model = currentItem?.rentalConfig?.rentInfo
                                                                )
                                                            )
                                                        }
                                                    },
                                                )
                                            }
                                        } else {
                                            Box(modifier = Modifier) {
                                                HomeBannerRoundButton(
                                                    icon = drawable.ic_play_svg,
                                                    contentDescription =
                                                        if (currentItem?.catIsRadio == "1") {
                                                            string.str_listen_now
                                                        } else {
                                                            string.str_watch_now
                                                        },
                                                    onClick = {
                                                        onBannerItemClick(
                                                            context,
                                                            controller,
                                                            currentItem
                                                        )
                                                    },
                                                    withText = true,
                                                )
                                            }
                                        }
                                        Row {
                                            // The favorite button exists only for "show" banners,
                                            // and its filled star follows favID, which the
                                            // liked-id check above sets. After the bannerType
                                            // test, currentItem is smart-cast to non-null.
                                            if (currentItem?.bannerType == "show") {
                                                HomeBannerRoundButton(
                                                    if (currentItem.favID.isNotEmpty()) drawable.ic_star_filled else drawable.ic_star,
                                                    contentDescription = string.content_description_favorite_button,
                                                    backgroundColor = customColors.appBg,
                                                    iconTint = customColors.accentColor,
                                                    onClick = {
                                                        onEvent?.invoke(
                                                            RentalPageEvent.OnFavoriteClicked(
                                                                currentItem
                                                            )
                                                        )
                                                    }
                                                )
                                                Spacer(modifier = Modifier.width(customDimensions.spacer))
                                            }
                                            // The info button opens the item through the same
                                            // onBannerItemClick that the play button uses.
                                            HomeBannerRoundButton(
                                                drawable.info,
                                                contentDescription = string.content_description_share,
                                                onClick = {
                                                    onBannerItemClick(
                                                        context,
                                                        controller,
                                                        currentItem
                                                    )
                                                }
                                            )
                                        }
                                    }
                                }
                            }
                            Box(
                                contentAlignment = Alignment.Center,
                                modifier = Modifier.fillMaxWidth()
                                    .padding(horizontal = customDimensions.spacerTriple)
                                    .padding(top = customDimensions.spacerFour)
                            ) {
                                // The indicator uses the pager's own count and current page, so it
                                // stays in step with both swipes and timer-driven scrolls.
                                HomeBannerIndicator(
                                    count = pagerState.pageCount,
                                    selectedIndex = pagerState.currentPage
                                )
                            }
                        } else {
                            Row(
                                verticalAlignment = Alignment.Top,
                                modifier = Modifier.fillMaxWidth()
                                    .padding(top = customDimensions.spacerDouble),
                                horizontalArrangement = Arrangement.Start
                            ) {
                                // The flag is checked again because the outer else covers both
                                // true and a null state. A null state therefore renders an empty
                                // row here.
                                if (state?.isPlayerPrepared == true) {
                                    HomeBannerRoundButton(
                                        if (state.isVolumeOn) drawable.ic_volume_on else drawable.ic_volume_off,
                                        contentDescription = string.content_description_volume_button,
                                        onClick = { onEvent?.invoke(RentalPageEvent.OnVolumeClicked) }
                                    )
                                    Spacer(modifier = Modifier.width(customDimensions.spacerDouble))
                                    // Cancel acts only when trailer metadata exists. It reports
                                    // the media stopped and restarts rotation with the default
                                    // 8000 ms delay, instead of advancing at once as playback end
                                    // does.
                                    HomeBannerRoundButton(
                                        drawable.ic_cancel,
                                        contentDescription = string.content_description_cancel,
                                        onClick = {
                                            playerMetaData?.let { metaData ->
                                                onEvent?.invoke(
                                                    RentalPageEvent.OnStopMedia(
                                                        metaData
                                                    )
                                                )
                                                autoScrollBanner(pagerState, coroutineScope, pageState = state)
                                            }
                                        }
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

    }
}

// Restarts the banner rotation timer and moves to the next page after the optional delay.
private fun autoScrollBanner(pagerState: PagerState, coroutineScope: CoroutineScope, includeDelay: Boolean = true, pageState: RentalPageState?) {
    // Cancelling before replacing ensures that a timer started earlier, by the effect or by a
    // previous call, cannot fire a second advance. With a null pageState, no timer exists and
    // nothing is ever scheduled.
    pageState?.autoRotateJob?.cancel()
    pageState?.autoRotateJob = Timer()
    // The task runs on the Timer's own thread, so it does not scroll directly; it launches the
    // scroll in the coroutine scope remembered by the banner.
    val task = object : TimerTask() {
        override fun run() {
            coroutineScope.launch {
                // The page count is read when the task fires, so list changes since scheduling are
                // respected. The pageCount > 0 check avoids a modulo by zero, and the modulo wraps
                // the last page to the first: page 4 of 5 goes to (4 + 1) % 5 = 0.
                val pageCount = pagerState.pageCount
                if (pageCount > 0) {
                    pagerState.animateScrollToPage((pagerState.currentPage + 1) % pageCount)
                }
            }
        }
    }
    // Each call schedules a single run, after 8000 ms when includeDelay is true and after 0 ms
    // otherwise. Rotation continues because the page change re-keys currentItem, and its
    // LaunchedEffect schedules the next advance when the new item has no trailer.
    pageState?.autoRotateJob?.schedule(task, if (includeDelay) 8000 else 0)
}

/**
 * Composes the banner with every argument at its default. The preview therefore shows an empty
 * pager and an overlay with only the gradient, without artwork, player or buttons.
 */
@Composable
@CombinePreviews
private fun RentalBannerViewPreview() {
    RentalBannerView()
}
