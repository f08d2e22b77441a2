/*
 * Shows the home screen's top banner carousel: a horizontal pager over the banner list, where each
 * page shows either the banner image with overlays or, on the current page, a trailer player. The
 * pager's current page picks the current `item`, and the `item` picks `trailerData`. Changes to
 * `item` restart auto-rotation, which uses a `java.util.Timer` kept in
 * `HomePageState.autoRotateJob` and shared by `HomeBannerView` and `autoScrollBanner`. The state
 * flags `isPlayerPrepared`, `shouldTrailerPlay`, `isVolumeOn` and `selectedRentalModel` choose
 * which layer is drawn. User actions and player callbacks go back to the caller as
 * `HomePageEvent`s through `onAction`, so the caller owns all state changes.
 */
package com.view.presentation.screens.home.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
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
import com.pelmebex.api.domain.models.BaseModel
import com.pelmebex.api.domain.models.HomeBannerModel
import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.api.utils.noRippleClickable
import com.pelmebex.player.models.PlayerMetaData
import com.pelmebex.player.player.CustomExoPlayer
import com.view.R
import com.view.common.GetImageLoader
import com.view.common.getTop10Image
import com.view.presentation.clicks.onBannerItemClick
import com.view.presentation.clicks.rentButtonClick
import com.view.presentation.screens.home.HomePageEvent
import com.view.presentation.screens.home.HomePageState
import com.view.presentation.screens.mainActivity.MainActivity
import com.view.presentation.widgets.ButtonWithLoading
import com.view.presentation.widgets.ExtraDetailDotSeparatedView
import com.view.presentation.widgets.HomeBannerRoundButton
import com.view.presentation.widgets.ShortTitleView
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Timer
import java.util.TimerTask

/**
 * Every parameter is nullable with a default, so the view can be called with no arguments. A null
 * `list` gives zero pages, a null `state` hides the image, the rent tag and all bottom buttons,
 * and a null `onAction` drops every event.
 */
@Composable
fun HomeBannerView(
    modifier: Modifier = Modifier,
    list: List<BaseModel>? = null,
    state: HomePageState? = null,
    onAction: ((event: HomePageEvent) -> Unit)? = null,
    navController: NavHostController? = null
) {
    val localContext = LocalContext.current
    val customColors = LocalCustomColors.current
    val customDimens = LocalCustomDimensions.current
    val configuration = LocalConfiguration.current
    val orientation = remember(configuration) {
        configuration.orientation
    }

    val density = LocalDensity.current

    val scope = rememberCoroutineScope()
    // The page count is a lambda the pager reads again as needed, so it follows the current size
    // of `list`. A null list gives 0 pages, which `autoScrollBanner` checks before computing the
    // next page.
    val bannerPagerState = rememberPagerState(
        pageCount = {
            list?.size ?: 0
        }
    )

    // Recomputed only when the settled page changes. The element at that index is cast to
    // `HomeBannerModel`, and any other `BaseModel` type gives null. Before it is used, `favID` is
    // set to its own `id` whenever the id is in `MainActivity.mutableLikedIDList`. That mutates
    // the shared model, and it is what later makes the favourite button show the filled star.
    val item: HomeBannerModel? = remember(key1 = bannerPagerState.currentPage) {
        (list?.getOrNull(bannerPagerState.currentPage) as? HomeBannerModel)?.apply {
            if (MainActivity.mutableLikedIDList.contains(id)) {
                favID = id
            }
        }
    }

    // Keyed on `item`, so this runs once per newly selected banner. When the banner has a
    // `trailerModel`, it reports `OnSelectedBannerChanged` and builds player metadata with a fresh
    // analytics session id. Returning to a page therefore produces a new session. A banner without
    // a trailer yields null, and no player is shown.
    val trailerData = remember(key1 = item) {
        item?.trailerModel?.let { trailer ->
            onAction?.invoke(
                HomePageEvent.OnSelectedBannerChanged(homeBannerModel = item)
            )
            PlayerMetaData(
                videoId = trailer.id,
                channelId = trailer.channelID,
                sessionId = MangoAnalyticsUtils.generateSessionUUID(),
                mediaUrl = trailer.playbackUrl,
            )
        }
    }

    var bannerImagesHeight by remember {
        mutableIntStateOf(value = 0)
    }
    var bannerPlayBtnWidth by remember {
        mutableIntStateOf(value = 0)
    }
    var bannerPlayBtnHeight by remember {
        mutableIntStateOf(value = 0)
    }

    // Each new `item` cancels the previous page's timer and installs a fresh one. A cancelled
    // `java.util.Timer` cannot schedule again, so a new instance is needed. This
    // cancel-and-replace also runs for trailer banners: it stops any pending scroll left over from
    // the previous page, and rotation then waits for `onPlaybackEnded` or the cancel button.
    LaunchedEffect(key1 = item) {
        state?.autoRotateJob?.cancel()
        state?.autoRotateJob = Timer()

        // Banners with a trailer rotate once the trailer ends
        if (item?.trailerModel == null) {
            autoScrollBanner(
                pagerState = bannerPagerState,
                scope = scope,
                startDelay = true,
                pageState = state
            )
        }
    }

    // The value is width divided by height for the banner box, and it is re-evaluated only when
    // `isPlayerPrepared` flips. Example on a phone 360dp wide: before the player is prepared, the
    // ratio 0.56284153 gives a height of about 639.6dp, taller than wide. Once the player is
    // prepared, 16/9 gives 202.5dp, so the banner shrinks to video shape while the trailer plays.
    val aspectRatioHeight = remember(key1 = state?.isPlayerPrepared) {
        if (state?.isPlayerPrepared == true) {
            if (UtilMethods.isTablet()) 1.7582417f
            else 16f / 9f
        } else {
            if (UtilMethods.isTablet()) 16f / 9f
            else 0.56284153f
        }
    }

    Column(modifier = modifier) {
        Box(modifier = Modifier.fillMaxWidth()) {

            // This box defines the banner's size. The pager, the rent tag and the bottom overlay
            // are stacked inside it, so the overlays are drawn over the image or video rather than
            // below it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(ratio = aspectRatioHeight)
                    .onGloballyPositioned {
                        bannerImagesHeight = it.size.height
                    }
            ) {
                // Each page checks on its own whether to draw the image layer, the player layer,
                // or both. Which one appears depends on `state`, not just on the page content.
                HorizontalPager(
                    state = bannerPagerState,
                    modifier = Modifier.fillMaxSize()
                ) { page ->
                    // Display banner image or trailer player
                    Box(modifier = Modifier.fillMaxSize()) {

                        // Show Banner Image
                        if (state != null && !state.isPlayerPrepared) {
                            // The image URL comes from this page's own list entry. The click
                            // handler and the content description use `item`, the banner of the
                            // current page. The image layer is drawn only while the player is not
                            // prepared, so it stays visible while the trailer loads and is removed
                            // once playback is ready.
                            GetImageLoader(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .noRippleClickable {
                                        onBannerItemClick(localContext, navController, item)
                                    },
                                imageUrl = (list?.get(index = page) as? HomeBannerModel)?.getImageUrl()
                                    .orEmpty(),
                                contentDescription = item?.catTitleAR.orEmpty(),
                                contentScale = ContentScale.Crop
                            )

                            // Tablet: banner icon, or the title when there is no icon
                            if (UtilMethods.isTablet()) {
                                (list?.get(index = page) as? HomeBannerModel)
                                    ?.let { bannerItem ->
                                        if (bannerItem.getIconImage().isNotEmpty()) {
                                            // Width is capped at `spacerThirty` and height at
                                            // `thirteen`, and the icon is pinned to the start
                                            // edge, vertically centred. `showPlaceHolder = false`
                                            // means nothing is drawn while the icon loads.
                                            GetImageLoader(
                                                modifier = Modifier
                                                    .padding(horizontal = customDimens.eight)
                                                    .widthIn(
                                                        min = customDimens.zeroDP,
                                                        max = customDimens.spacerThirty
                                                    )
                                                    .heightIn(
                                                        min = customDimens.zeroDP,
                                                        max = customDimens.thirteen
                                                    )
                                                    .align(alignment = Alignment.CenterStart),
                                                imageUrl = bannerItem.getIconImage(),
                                                contentDescription = item?.catTitleAR.orEmpty(),
                                                showPlaceHolder = false
                                            )
                                        } else {
                                            // Used on tablets when the banner has no icon image.
                                            // The title is limited to two lines with an ellipsis.
                                            Text(
                                                modifier = Modifier
                                                    .padding(horizontal = customDimens.eight)
                                                    .align(alignment = Alignment.CenterStart),
                                                text = bannerItem.getTitle().orEmpty(),
                                                style = MaterialTheme.typography.bodyLarge.copy(
                                                    color = customColors.white,
                                                    fontSize = customDimens.superHeaderTextSize,
                                                    fontWeight = FontWeight.W900,
                                                    lineHeight = customDimens.superHeaderLineHeight
                                                ),
                                                overflow = TextOverflow.Ellipsis,
                                                maxLines = 2
                                            )
                                        }
                                    }
                            }
                        }

                        // Show Trailer Player
                        if (trailerData != null &&
                            page == bannerPagerState.currentPage &&
                            state != null && state.shouldTrailerPlay
                        ) {
                            // Only the current page hosts a player, so nearby pages that the pager
                            // composes never create their own. When the player is ready, the
                            // caller gets `OnPreparedPlayer`, which is expected to set
                            // `isPlayerPrepared` and switch the layout. Position updates are
                            // forwarded as they arrive. When playback ends, the media is stopped
                            // and the pager advances with no delay (`startDelay = false`).
                            CustomExoPlayer(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .aspectRatio(
                                        ratio = 16f / 9f
                                    ),
                                playerMetaData = trailerData,
                                isTrailer = true,
                                isVolumeEnabled = state.isVolumeOn,
                                onPlayerReady = { _, it ->
                                    onAction?.invoke(
                                        HomePageEvent.OnPreparedPlayer(it)
                                    )
                                },
                                onPlayerPositionUpdate = { position, duration ->
                                    onAction?.invoke(
                                        HomePageEvent.OnPlayerPositionUpdate(
                                            position, duration
                                        )
                                    )
                                },
                                onPlaybackEnded = {
                                    onAction?.invoke(
                                        HomePageEvent.OnStopMedia(trailerData)
                                    )
                                    autoScrollBanner(
                                        pagerState = bannerPagerState,
                                        scope = scope,
                                        startDelay = false,
                                        pageState = state
                                    )
                                }
                            )
                        }
                    }
                }

                // Rotated rent tag on the right edge of the banner
                if (state != null && !state.isPlayerPrepared) {
                    // The vertical rent tag depends on `state.selectedRentalModel`, not on `item`.
                    // It is shown only when there is a non-empty label text, nothing has been
                    // rented yet (`channelUserRentedItem` is null) and `lockLabel` is true. It
                    // also needs `rentInfo` to be non-null.
                    state.selectedRentalModel?.let { selectedRental ->
                        selectedRental.rentInfo?.let { rentInfo ->
                            if (selectedRental.watchNowPrimaryLang.isNotEmpty() &&
                                selectedRental.channelUserRentedItem == null &&
                                selectedRental.lockLabel
                            ) {
                                // The label, currency and price are joined with single spaces. For
                                // example, "X", "Y" and "Z" become "X Y Z".
                                val rentText =
                                    selectedRental.watchNowPrimaryLang + " " + rentInfo.rentalCurrency + " " + rentInfo.rentalPrice
                                // The bottom padding is smaller on tablets (`eight`) than on
                                // phones (`spacerThirty`). This lifts the tag's box above the
                                // bottom overlay by a different amount on each.
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .padding(
                                            bottom = if (UtilMethods.isTablet()) customDimens.eight
                                            else customDimens.spacerThirty
                                        )
                                ) {
                                    // Records the tag's measured size on each layout. The values
                                    // are in pixels, and `rotate` does not change layout bounds,
                                    // so they are the unrotated width and height of the text.
                                    Box(
                                        modifier = Modifier
                                            .align(alignment = Alignment.CenterEnd)
                                            .onGloballyPositioned {
                                                bannerPlayBtnHeight = it.size.height
                                                bannerPlayBtnWidth = it.size.width
                                            }
                                    ) {
                                        // The offset moves the text by half its measured pixel
                                        // size, converted to dp, minus `spacerTriple`, and is
                                        // applied before the 90° rotation, so the rotated tag sits
                                        // against the end edge. On the first frame the size is
                                        // still 0. Until it is measured, the background and text
                                        // are drawn transparent, so the tag never shows at an
                                        // unadjusted position.
                                        Text(
                                            modifier = Modifier
                                                .offset(
                                                    x = with(density) { (bannerPlayBtnWidth / 2).toDp() } - customDimens.spacerTriple,
                                                    y = with(density) { (bannerPlayBtnHeight / 2).toDp() } - customDimens.spacerTriple
                                                )
                                                .rotate(degrees = 90f)
                                                .clickable {
                                                    // Asks the caller to open the rent popup for the
                                                    // selected rental model rather than starting the
                                                    // rent flow directly.
                                                    onAction?.invoke(
                                                        HomePageEvent.OnRentNowPopupVisibilityChanged(
                                                            true,
                                                            state.selectedRentalModel
                                                        )
                                                    )
                                                }
                                                .background(
                                                    color = if (bannerPlayBtnWidth != 0) customColors.accentColor
                                                    else customColors.transparentColor,
                                                    shape = RoundedCornerShape(
                                                        topStart = customDimens.spacerDouble,
                                                        topEnd = customDimens.spacerDouble
                                                    )
                                                )
                                                .padding(
                                                    horizontal = customDimens.spacerDouble,
                                                    vertical = customDimens.spacerDouble
                                                ),
                                            text = rentText,
                                            style = MaterialTheme.typography.bodyLarge.copy(
                                                color = if (bannerPlayBtnWidth != 0) customColors.black
                                                else customColors.transparentColor,
                                                fontSize = customDimens.bodyMediumTextSize,
                                                fontWeight = FontWeight.W700
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

                // A bottom-aligned overlay. The gradient and the content column both size
                // themselves to this box, whose height comes from the column's content.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(alignment = Alignment.BottomStart)
                ) {
                    // The gradient runs from transparent at the top to `appBg` at the bottom.
                    // `endY` is infinite, so the gradient spans the box's full height, and the
                    // image blends into the page background.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .align(alignment = Alignment.BottomStart)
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

                    // The side padding is wider (`triple`) while the image layer shows and
                    // narrower (`spacerDouble`) once the player is prepared.
                    Column(
                        modifier = Modifier
                            .padding(
                                horizontal = if (state != null && !state.isPlayerPrepared) customDimens.triple
                                else customDimens.spacerDouble
                            )
                            .align(alignment = Alignment.BottomCenter)
                    ) {
                        // While the image layer is showing, this column holds the banner's
                        // details, action buttons and page indicators. Otherwise, including when
                        // `state` is null, only the player controls in the else branch are
                        // composed.
                        if (state != null && !state.isPlayerPrepared) {
                            // The labels row, and the spacer under it, appear only when the banner
                            // has at least one label. An empty or null list adds no vertical
                            // space.
                            item?.labelList?.takeIf { it.isNotEmpty() }?.let { labels ->
                                LazyRow(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(
                                        space = customDimens.spacerDouble,
                                        alignment = Alignment.CenterHorizontally
                                    )
                                ) {
                                    // Each label shows only its `name`. The index from
                                    // `itemsIndexed` is not used.
                                    itemsIndexed(items = labels) { _, label ->
                                        Text(
                                            modifier = Modifier.padding(horizontal = customDimens.spacerDouble),
                                            text = label.name,
                                            style = MaterialTheme.typography.bodyMedium
                                        )
                                    }
                                }
                                Spacer(modifier = Modifier.height(height = customDimens.spacerFour))
                            }

                            // A centred row with an optional lock icon followed by the
                            // dot-separated extra details. The spacer between them is always
                            // added, even when both sides are absent.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The lock icon follows `item.rentalConfig.lockLabel`,
                                // independently of whether a rental model is selected in `state`.
                                item?.rentalConfig?.let { rentalConfig ->
                                    if (rentalConfig.lockLabel) {
                                        Image(
                                            painter = painterResource(id = R.drawable.rental_lock),
                                            contentDescription = "",
                                            modifier = Modifier
                                                .width(width = customDimens.spacerFour)
                                                .height(height = customDimens.spacerFour)
                                        )
                                    }
                                }
                                Spacer(modifier = Modifier.width(width = customDimens.spacerDouble))
                                // `ExtraDetailDotSeparatedView` is skipped when the array is null
                                // or empty.
                                item?.getExtraDetailArray()?.takeIf { it.isNotEmpty() }?.let { extraDetails ->
                                    ExtraDetailDotSeparatedView(Modifier, extraDetails)
                                }
                            }

                            Spacer(modifier = Modifier.height(height = customDimens.spacerFour))

                            Row(
                                modifier = Modifier.padding(bottom = customDimens.spacerFour),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Passes only when `top10` is exactly "yes". The empty check comes
                                // first, but for "yes" it is redundant.
                                item?.top10?.takeIf { it.isNotEmpty() && it == "yes" }?.let {
                                    // `getTop10Image(10)` only decides whether the badge appears.
                                    // The drawn image is always `R.drawable.top_10_new`.
                                    getTop10Image(10)?.let {
                                        Box(
                                            modifier = Modifier.padding(bottom = customDimens.zeroDP),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            Image(
                                                painter = painterResource(id = R.drawable.top_10_new),
                                                contentDescription = "",
                                                modifier = Modifier.height(height = customDimens.spacerTwelve)
                                            )
                                        }
                                    }
                                }
                                Spacer(modifier = Modifier.width(width = customDimens.spacerFour))
                                // The short title is centred in the remaining width of the row. It
                                // is followed by its own spacer, but only when the title is
                                // non-empty.
                                item?.catShortTitleAr?.takeIf { it.isNotEmpty() }?.let { shortTitle ->
                                    Box(
                                        modifier = Modifier.fillMaxWidth(),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        ShortTitleView(Modifier, shortTitle)
                                    }
                                    Spacer(modifier = Modifier.height(height = customDimens.spacerFour))
                                }
                            }

                            // Banners of type "external_link" show no action row at all: no rent,
                            // play, favourite or info buttons.
                            if (item?.bannerType != "external_link") {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // `state` is known to be non-null here through the check at
                                    // the start of this branch. When a rental model is already
                                    // selected, the side rent tag takes the place of the rent
                                    // button, and a weighted empty box keeps the right-hand
                                    // buttons at the end.
                                    if (state.selectedRentalModel == null) {
                                        // Uses the same rent conditions as the side tag, but reads
                                        // them from `item.rentalConfig`. Failing any of them,
                                        // including a null item, falls through to the play button.
                                        if (!item?.rentalConfig?.watchNowPrimaryLang.isNullOrEmpty() &&
                                            item?.rentalConfig?.channelUserRentedItem == null &&
                                            item != null && item.rentalConfig?.lockLabel == true
                                        ) {
                                            Box(
                                                modifier = Modifier
                                                    .weight(1f)
                                                    .padding(end = customDimens.spacerDouble)
                                            ) {
                                                // The same joined text as the side tag, built from
                                                // the banner's own rental config.
                                                val rentText =
                                                    "${item.rentalConfig?.watchNowPrimaryLang} ${item.rentalConfig?.rentInfo?.rentalCurrency} ${item.rentalConfig?.rentInfo?.rentalPrice}"
                                                // The button takes the remaining row width through
                                                // `weight(1f)`. It branches on the rental type:
                                                // "live" rentals call `rentButtonClick` directly,
                                                // and any other type asks the caller to show the
                                                // rent popup with this banner's config.
                                                ButtonWithLoading(
                                                    text = rentText,
                                                    onClick = {
                                                        UtilMethods.logMethod("onClick1234_", "onClick")
                                                        // Live rentals go straight to the rent flow
                                                        if (item.rentalConfig?.rentInfo?.type == "live") {
                                                            rentButtonClick(localContext, item.rentalConfig)
                                                        } else {
                                                            onAction?.invoke(
                                                                HomePageEvent.OnRentNowPopupVisibilityChanged(
                                                                    true,
                                                                    item.rentalConfig
                                                                )
                                                            )
                                                        }
                                                    }
                                                )
                                            }
                                        } else {
                                            Box(modifier = Modifier) {
                                                // When neither `catIsRadio` nor `channelIsRadio` is
                                                // "1", the label is "watch now"; if either is "1",
                                                // it is "listen now". Clicking goes to the current
                                                // banner's target in the same way as tapping the
                                                // image.
                                                HomeBannerRoundButton(
                                                    icon = R.drawable.ic_play_svg,
                                                    contentDescription = if (item?.catIsRadio != "1" && item?.channelIsRadio != "1") {
                                                        R.string.str_watch_now
                                                    } else {
                                                        R.string.str_listen_now
                                                    },
                                                    onClick = {
                                                        onBannerItemClick(localContext, navController, item)
                                                    },
                                                    withText = true
                                                )
                                            }
                                        }
                                    } else {
                                        // An empty weighted box fills the space the rent button
                                        // would take, so the row's `SpaceBetween` layout still
                                        // puts the remaining buttons at the end.
                                        Box(modifier = Modifier.weight(1f)) {}
                                    }

                                    Row(modifier = Modifier) {
                                        // The favourite button appears only for banners of type
                                        // "show".
                                        if (item != null && item.bannerType == "show") {
                                            HomeBannerRoundButton(
                                                icon = if (item.favID.isNotEmpty()) {
                                                    R.drawable.ic_star_filled
                                                } else {
                                                    R.drawable.ic_star
                                                },
                                                contentDescription = R.string.content_description_favorite_button,
                                                backgroundColor = customColors.appBg,
                                                iconTint = customColors.accentColor,
                                                onClick = {
                                                    onAction?.invoke(HomePageEvent.OnFavoriteClicked(item))
                                                }
                                            )
                                            Spacer(modifier = Modifier.width(width = customDimens.spacer))
                                        }
                                        // This button is always present in the action row. It
                                        // opens the current banner's target through
                                        // `onBannerItemClick`, like the play button.
                                        HomeBannerRoundButton(
                                            icon = R.drawable.info,
                                            contentDescription = R.string.content_description_share,
                                            onClick = {
                                                onBannerItemClick(localContext, navController, item)
                                            }
                                        )
                                    }
                                }
                            }

                            // Page indicators for banner images
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = customDimens.spacerTriple)
                                    .padding(top = customDimens.spacerFour),
                                contentAlignment = Alignment.Center
                            ) {
                                // Gets the total page count and the settled current page, so the
                                // indicator updates when a swipe or an auto-scroll completes.
                                HomeBannerIndicator(
                                    Modifier,
                                    bannerPagerState.pageCount,
                                    bannerPagerState.currentPage
                                )
                            }
                        } else {
                            // Shown while the trailer player is prepared: the player controls,
                            // aligned to the start edge.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(top = customDimens.spacerDouble),
                                horizontalArrangement = Arrangement.Start
                            ) {
                                // Checked again because the else branch is also reached when
                                // `state` is null. In that case the row stays empty.
                                if (state != null && state.isPlayerPrepared) {
                                    HomeBannerRoundButton(
                                        icon = if (state.isVolumeOn) R.drawable.ic_volume_on
                                        else R.drawable.ic_volume_off,
                                        contentDescription = R.string.content_description_volume_button,
                                        onClick = {
                                            onAction?.invoke(HomePageEvent.OnVolumeClicked)
                                        }
                                    )
                                    Spacer(modifier = Modifier.width(width = customDimens.spacerDouble))
                                    // Does nothing for banners without trailer data. Otherwise it
                                    // stops the trailer and schedules the next page.
                                    HomeBannerRoundButton(
                                        icon = R.drawable.ic_cancel,
                                        contentDescription = R.string.content_description_cancel,
                                        onClick = {
                                            if (trailerData != null) {
                                                onAction?.invoke(HomePageEvent.OnStopMedia(trailerData))
                                                // `startDelay` keeps its default of true here, so
                                                // after a manual cancel the pager waits 8000 ms
                                                // before advancing. After a natural end in
                                                // `onPlaybackEnded`, it advances immediately.
                                                autoScrollBanner(
                                                    pagerState = bannerPagerState,
                                                    scope = scope,
                                                    pageState = state
                                                )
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

/**
 * Schedules one advance to the next page on a fresh `Timer` stored in `pageState.autoRotateJob`.
 * It does not repeat by itself: each page change re-runs the `LaunchedEffect`, which schedules the
 * next advance for banners without a trailer. If `pageState` is null, nothing is scheduled.
 */
private fun autoScrollBanner(
    pagerState: PagerState,
    scope: CoroutineScope,
    startDelay: Boolean = true,
    pageState: HomePageState?
) {
    // Replacing the timer drops any advance still pending, so two scheduled scrolls can never both
    // fire and skip a page.
    pageState?.autoRotateJob?.cancel()
    pageState?.autoRotateJob = Timer()
    val task = object : TimerTask() {
        override fun run() {
            // `TimerTask.run` runs on the timer's own thread, so the scroll is launched in the
            // composition's coroutine scope, where the pager animation can run.
            scope.launch {
                // Stops the scroll when the pager has no pages. This also avoids calling `mod`
                // with zero, which would throw an `ArithmeticException`.
                if (pagerState.pageCount == 0) return@launch
                // Wraps around at the end of the list. With 5 pages and the current page at 4, (4
                // + 1).mod(5) = 0, so the pager returns to the first banner.
                pagerState.animateScrollToPage(
                    page = (pagerState.currentPage + 1).mod(pagerState.pageCount)
                )
            }
        }
    }
    // The delay is in milliseconds: 8000 when `startDelay` is true, otherwise 0 for an immediate
    // advance.
    pageState?.autoRotateJob?.schedule(
        task,
        if (startDelay) {
            8000L
        } else {
            0L
        }
    )
}

@CombinePreviews
@Composable
private fun HomeBannerViewPreview() {
    // With every default, the view has zero pages and no state, so the preview shows only the
    // empty banner box and its bottom gradient.
    HomeBannerView()
}
