package com.view.presentation.screens.showDetail.components

import android.text.Html
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.common.MangoAnalyticsUtils
import com.pelmebex.api.data.remote.query.AddReactionQuery
import com.pelmebex.api.domain.models.RentalConfigModel
import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.player.models.PlayerMetaData
import com.pelmebex.player.player.CustomExoPlayer
import com.view.R
import com.view.common.GetImageLoader
import com.view.common.LabelItem
import com.view.common.getTop10Image
import com.pelmebex.api.utils.isTablet
import com.view.presentation.clicks.onCarouselItemClick
import com.view.presentation.screens.showDetail.ShowDetailPageEvent
import com.view.presentation.screens.showDetail.ShowDetailPageState
import com.view.presentation.widgets.ExtraDetailDotSeparatedView
import com.view.presentation.widgets.HomeBannerRoundButton
import com.view.presentation.widgets.ShortTitleView
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Draws the top banner of the show detail screen from the optional state and sends user actions
 * back through the optional event callback. The banner shows either artwork with title, labels,
 * description and action buttons, or, once a trailer is playing, a player on top of it. All three
 * parameters default to null for the preview; with a null state the banner box still takes its
 * size, but nothing is drawn inside it.
 */
@Composable
fun TopView(
    controller: NavHostController? = null,
    state: ShowDetailPageState? = null,
    function: ((ShowDetailPageEvent) -> Unit)? = null
) {
    val colors = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    val context = LocalContext.current
    val density = LocalDensity.current
    // Holds the banner box's measured pixel height. onGloballyPositioned rewrites it on every
    // layout pass, and it starts at 0 before the first layout.
    val heightState = remember { mutableIntStateOf(0) }

    // remember has no keys, so this block runs once, when TopView first enters composition, and
    // later state changes never recompute it. If the trailer is present at that moment,
    // OnTrailerShouldPlay is sent once and player metadata is built with a fresh analytics session
    // id. If showModel or its trailer arrives only in a later state, the value stays null and the
    // player below is never shown.
    val playerMetaData: PlayerMetaData? = remember {
        val video = state?.showModel?.trailer
        if (video != null) {
            function?.invoke(ShowDetailPageEvent.OnTrailerShouldPlay)
            PlayerMetaData(
                videoId = video.id,
                mediaUrl = video.playbackUrl,
                channelId = video.channelID,
                sessionId = MangoAnalyticsUtils.generateSessionUUID(),
            )
        } else {
            null
        }
    }

    // These hold the measured pixel size of the vertical rent label's box. They are written from
    // onGloballyPositioned and read by the label's offset. Writing them causes a recomposition, so
    // the offset follows the size one frame later.
    val badgeWidthPx = remember { mutableIntStateOf(0) }
    val badgeHeightPx = remember { mutableIntStateOf(0) }
    // Recomputed only when isPlayerPrepared changes. The aspectRatio modifier sets the box height
    // to width divided by this ratio. On a 360dp-wide phone, 0.56284153 gives about 639.6dp of
    // tall banner, while 16f / 9f gives 202.5dp. A tablet always uses 16:9, and so does a phone
    // once the player is prepared.
    val aspectRatio = remember(state?.isPlayerPrepared) {
        if ((state != null && state.isPlayerPrepared) || UtilMethods.isTablet())
            16f / 9f
        else
            0.56284153f
    }

    // Keyed on showModel and selectedSeasonModel, so changing either recomputes this value. The
    // value is null whenever there is no state or no showModel.
    val rentalModel = remember(
        state?.showModel,
        state?.selectedSeasonModel
    ) {
        // getRentalModel receives the selected season, so the lock icon and the watch or rent
        // choice below follow the current season selection.
        var temp: RentalConfigModel? = null
        if (state != null && state.showModel != null) {
            temp = state.showModel?.getRentalModel(state.selectedSeasonModel)
        }
        temp
    }

    // Stacks two layers at the top start. First comes the artwork banner, then the trailer player,
    // which is drawn above the banner because it is the later child.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart

    ) {


        // The banner takes the full width, and its height follows aspectRatio. The player further
        // down uses its own fixed 16:9 box instead.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(aspectRatio)
                .onGloballyPositioned {
                    heightState.intValue = it.size.height
                },
            contentAlignment = Alignment.TopStart
        ) {

            // The artwork, title, labels and buttons are drawn only while the player is not
            // prepared. After preparation this box keeps its size but stays empty, and only the
            // player layer shows.
            if (state != null && !state.isPlayerPrepared) {

                // The artwork fills the banner and is cropped to it. Tablets are given the
                // landscape placeholder resource and phones the vertical one, though
                // showPlaceHolder is false here.
                GetImageLoader(
                    modifier = Modifier.fillMaxSize(),
                    imageUrl = state.showModel?.getImageUrl() ?: "",
                    placeHolderRes = if (isTablet()) R.drawable.placeholder else R.drawable.placeholder_vertical,
                    contentDescription = state.showModel?.cat?.titleAr ?: "",
                    contentScale = ContentScale.Crop,
                    showPlaceHolder = false,
                )

                // The title only appears on tablets. The icon image is preferred whenever
                // getIconImage returns a non-empty string. Otherwise the plain title text is shown
                // in at most two lines, ellipsized. Both are aligned to the vertical centre at the
                // start edge.
                if (UtilMethods.isTablet()) {
                    if (state.showModel?.getIconImage().isNullOrEmpty().not()) {
                        GetImageLoader(
                            modifier = Modifier
                                .padding(horizontal = dimens.eight)
                                .padding(bottom = dimens.five)
                                .widthIn(dimens.zeroDP, dimens.spacerThirty)
                                .heightIn(dimens.zeroDP, dimens.thirteen)
                                .align(Alignment.CenterStart),
                            imageUrl = state.showModel?.getIconImage() ?: "",
                            contentDescription = state.showModel?.cat?.titleAr ?: "",
                            showPlaceHolder = false,
                        )
                    } else {
                        Text(
                            state.showModel?.cat?.titleAr ?: "",
                            modifier = Modifier
                                .padding(horizontal = dimens.eight)
                                .padding(bottom = dimens.five)
                                .align(Alignment.CenterStart),
                            style = MaterialTheme.typography.bodyLarge.copy(
                                color = colors.white,
                                fontSize = dimens.superHeaderTextSize,
                                fontWeight = FontWeight.W900,
                                lineHeight = dimens.superHeaderLineHeight,
                            ),
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }

                // The vertical rent label needs three things: a non-empty watchNowPrimaryLang on
                // the genre rental config, no channelUserRentedItem, and lockLabel exactly true. A
                // null lockLabel counts as false.
                if (state.showModel
                    ?.cat?.rentalConfigGenre?.watchNowPrimaryLang.isNullOrEmpty().not()) {

                    // Vertical rent label, shown only while the item is locked and not rented yet
                    if (state.showModel?.cat?.rentalConfigGenre?.channelUserRentedItem == null
                        && state.showModel?.cat?.rentalConfigGenre?.lockLabel == true) {
                        // The label joins three parts with single spaces. For example, "Rent",
                        // "USD" and "4.99" become "Rent USD 4.99". Kotlin string templates render
                        // a null part as the text null.
                        val label = "${state.showModel?.cat?.rentalConfigGenre?.watchNowPrimaryLang} " +
                                "${state.showModel?.cat?.rentalConfigGenre?.rentInfo?.rentalCurrency} " +
                                "${state.showModel?.cat?.rentalConfigGenre?.rentInfo?.rentalPrice}"

                        // The bottom padding of spacerThirty keeps the centred label clear of the
                        // lower part of the banner, where the gradient and action rows sit.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(bottom = dimens.spacerThirty),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // This records the label box's measured height and width in pixels.
                            // Both are 0 on the first frame, so the offset below starts at minus
                            // spacerTriple on each axis and moves after the next recomposition.
                            Modifier.align(Alignment.CenterEnd).onGloballyPositioned {
                                badgeHeightPx.intValue = it.size.height
                                badgeWidthPx.intValue = it.size.width
                            }.let { modifier ->
                                Box(
                                    modifier = modifier,
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    // The offset uses half the measured box size, from integer
                                    // pixel division converted to dp, minus spacerTriple on each
                                    // axis. With a 201x40 px box at density 2, x is 100px, which
                                    // is 50dp minus spacerTriple, and y is 20px, which is 10dp
                                    // minus spacerTriple. The rotation is applied after the offset
                                    // and does not change the measured layout size, so the box
                                    // keeps the unrotated text size.
                                    Text(
                                        label, modifier = Modifier
                                            .offset(
                                                x = with(density) { (badgeWidthPx.intValue / 2).toDp() }
                                                    .minus(dimens.spacerTriple),
                                                y = with(density) { (badgeHeightPx.intValue / 2).toDp() }
                                                    .minus(dimens.spacerTriple)
                                            )
                                            .rotate(90f)
                                            .clickable {
                                                // A tap sends true together with the genre rental
                                                // config, the same object the label text was read
                                                // from.
                                                function?.invoke(
                                                    ShowDetailPageEvent.OnRentNowPopupVisibilityChanged(
                                                        true,
                                                        state.showModel?.cat?.rentalConfigGenre
                                                    )
                                                )
                                            }
                                            .background(
                                                colors.accentColor,
                                                RoundedCornerShape(
                                                    dimens.spacerDouble,
                                                    dimens.spacerDouble,
                                                    0.dp,
                                                    0.dp
                                                )
                                            )
                                            .padding(
                                                horizontal = dimens.spacerDouble,
                                                vertical = dimens.spacerDouble
                                            ),
                                        style = MaterialTheme.typography.bodyLarge.copy(
                                            color = colors.black,
                                            fontSize = dimens.bodyMediumTextSize,
                                            fontWeight = FontWeight.W700
                                        ),
                                    )
                                }
                            }
                        }
                    }
                }



                // An overlay fills the banner's width. It holds a bottom fade and the info column,
                // which sits on top of the fade.
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The fade runs from transparentColor at the top to appBg at the bottom. An
                    // endY of Float.POSITIVE_INFINITY stretches the gradient to the box's bottom
                    // edge, so the artwork blends into the page background below it.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .align(Alignment.BottomStart)
                            .background(
                                brush = Brush.verticalGradient(
                                    colors = listOf(
                                        colors.transparentColor,
                                        colors.appBg
                                    ),
                                    startY = 0f,
                                    endY = Float.POSITIVE_INFINITY
                                )
                            )
                    )

                    // The column is aligned to the bottom of the overlay, so its rows stack upward
                    // from the banner's lower edge over the faded part of the artwork.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = dimens.double)
                            .align(Alignment.BottomCenter),
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.Top
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {

                            // The badge appears only when top10 is exactly the string yes. The
                            // call to getTop10Image(10) decides whether anything is drawn here.
                            // The painter itself always comes from R.drawable.top_10_new at
                            // spacerSix height.
                            if (state.showModel?.cat?.top10.isNullOrEmpty().not() && state.showModel?.cat?.top10 == "yes") {
                                getTop10Image(10)?.let {
                                    Box(
                                        modifier = Modifier,
                                        contentAlignment = Alignment.TopStart
                                    ) {
                                        Image(
                                            painter = painterResource(R.drawable.top_10_new),
                                            contentDescription = "",
                                            modifier = Modifier
                                                .height(dimens.spacerSix)
                                                .align(Alignment.TopStart),
                                        )
                                    }
                                }
                            }

                            // takeIf turns an empty list into null, so an empty label list adds
                            // neither the spacers nor the scrolling row.
                            val labelList = state.showModel?.cat?.labelList?.takeIf { it.isNotEmpty() }
                            if (labelList != null) {
                                // LabelList
                                Spacer(Modifier.width(dimens.double))
                                // The labels scroll horizontally with spacerDouble between items.
                                // The index that itemsIndexed provides is ignored.
                                LazyRow(
                                    horizontalArrangement = Arrangement.spacedBy(dimens.spacerDouble)
                                ) {
                                    itemsIndexed(labelList) { _, item ->
                                        LabelItem(item = item, dimens = dimens)
                                    }
                                }
                                Spacer(Modifier.height(dimens.spacerDouble))
                            }

                        }

                        Spacer(Modifier.height(dimens.spacerDouble))


                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {

                            // The lock icon is drawn only for a season-aware rental model whose
                            // lockLabel is true. With no rental model, the row starts straight
                            // with the spacer.
                            if (rentalModel != null) {
                                if (rentalModel.lockLabel) {
                                    Image(
                                        painter = painterResource(R.drawable.rental_lock),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .width(dimens.spacerFour)
                                            .height(dimens.spacerFour)
                                    )
                                }
                            }
                            // The spacer is added in every case, so the detail text keeps the same
                            // leading gap whether or not the lock icon is present.
                            Spacer(modifier = Modifier.width(dimens.spacerDouble))
                            // getExtraDetailList receives the selected season, so the
                            // dot-separated details change with the season. An empty result
                            // becomes null and draws nothing.
                            val serialDetailsList = state.showModel
                                ?.getExtraDetailList(state.selectedSeasonModel)
                                ?.takeIf { it.isNotEmpty() }

                            if (serialDetailsList != null) {
                                Spacer(modifier = Modifier.height(dimens.double))
                                ExtraDetailDotSeparatedView(list = serialDetailsList)
                            }
                        }

                        // The short title is drawn only for a non-empty shortTitleAr, and a height
                        // spacer comes before it.
                        state.showModel
                            ?.cat?.shortTitleAr?.takeIf { it.isNotEmpty() }
                            ?.let { shortTitle ->
                                Spacer(modifier = Modifier.height(dimens.double))
                                ShortTitleView(text = shortTitle)
                            }

                        // Html.fromHtml in legacy mode parses the markup, and toString drops the
                        // styling spans. What remains is plain justified text, cut to five lines
                        // with an ellipsis.
                        state.showModel
                            ?.cat?.descriptionAr?.takeIf { it.isNotEmpty() }
                            ?.let { description ->
                                Spacer(modifier = Modifier.height(dimens.double))
                                Text(
                                    modifier = Modifier.fillMaxWidth(),
                                    text = Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY).toString(),
                                    style = MaterialTheme.typography.bodySmall.copy(
                                        color = colors.white.copy(alpha = 0.92f),
                                        fontSize = dimens.bodyMediumTextSize,
                                        lineHeight = dimens.bodyMediumLineHeight,
                                    ),
                                    textAlign = TextAlign.Justify,
                                    maxLines = 5,
                                    overflow = TextOverflow.Ellipsis
                                )
                            }

                        Spacer(Modifier.height(dimens.five))

                        // SpaceBetween splits the actions into two groups. The play or rent
                        // button, favourite and share sit on the left, and the reaction buttons
                        // sit on the right.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Row(
                                modifier = Modifier,
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                // The plain watch-now button appears only when a rental model
                                // exists and is unlocked. A null rental model goes to the else
                                // branch, where the rent buttons are considered before watch-now
                                // is used as a fallback.
                                if (rentalModel != null && rentalModel.lockLabel.not()) {

                                    HomeBannerRoundButton(
                                        icon = R.drawable.ic_play_svg,
                                        contentDescription = R.string.str_watch_now,
                                        onClick = {
                                            state.showModel?.videos?.firstOrNull()?.let {
                                                // Opens the first entry of videos. Nothing happens
                                                // when the list is empty or null.
                                                onCarouselItemClick(
                                                    controller,
                                                    it
                                                )
                                            }
                                        },
                                        withText = true,
                                    )

                                } else {
                                    // Show Rent now button if Rental is on and lock is on
                                    val stateRentalModel = if ((rentalModel != null && rentalModel.lockLabel && (rentalModel.rentInfo?.type == "show" || rentalModel.rentInfo?.type == "season"))){
                                        // The season-aware model is chosen when it is locked and
                                        // its rentInfo type is show or season. Otherwise the
                                        // genre-level config is used if it has lockLabel true and
                                        // a rentInfo. If neither holds, the result is null. For
                                        // example, a locked model whose type is neither show nor
                                        // season, with an unlocked genre config, gives null and
                                        // falls through to the video-level check.
                                        rentalModel
                                    } else {
                                        // Show Rent now button on show/season level if Rental is on and lock is on
                                        if (state.showModel
                                                ?.cat?.rentalConfigGenre?.lockLabel == true
                                            && state.showModel
                                                ?.cat?.rentalConfigGenre?.rentInfo != null) {
                                            state.showModel?.cat?.rentalConfigGenre
                                        } else {
                                            null
                                        }
                                    }

                                    // stateRentalModel is a local val, so after this check its
                                    // rentInfo can be read in the click lambda without another
                                    // null check.
                                    if (stateRentalModel?.rentInfo != null) {

                                        Box(
                                            modifier = Modifier,
                                            contentAlignment = Alignment.TopStart
                                        ) {

                                            // The label is the currency and the trimmed price
                                            // joined by a space. For example, currency USD with
                                            // price " 4.99 " gives "USD 4.99".
                                            val label = if (stateRentalModel.rentInfo != null) {
                                                "${stateRentalModel.rentInfo?.rentalCurrency} ${stateRentalModel.rentInfo?.rentalPrice?.trim()}"
                                                ?: stateRentalModel.watchNowPrimaryLang
                                            } else {
                                                stateRentalModel.watchNowPrimaryLang
                                            }
                                            UtilMethods.logMethod("button123_", label)
                                            // The purchase event carries the Android package id
                                            // from rentInfo as the product id, along with the full
                                            // rentInfo.
                                            HomeBannerRoundButton(
                                                text = label,

                                                onClick = {
                                                    function?.invoke(
                                                        ShowDetailPageEvent.OnPurchaseItemButtonCLick(
                                                            productID = stateRentalModel.rentInfo?.androidPackageId,
                                                            model = stateRentalModel.rentInfo
                                                        )
                                                    )
                                                },
                                                withText = true,
                                            )
                                        }
                                    } else {
                                        // Show Rent now button on video level if Rental is on and lock is on
                                        if (state
                                                .showModel
                                                ?.latestWatchedVideo?.rentalConfig?.watchNowPrimaryLang.isNullOrEmpty().not()) {

                                            // This applies when neither rental model qualified.
                                            // The latest watched video's rentalConfig then
                                            // supplies the button text if its watchNowPrimaryLang
                                            // is non-empty.
                                            Box(
                                                modifier = Modifier,
                                                contentAlignment = Alignment.TopStart
                                            ) {

                                                val label = state.showModel
                                                    ?.latestWatchedVideo
                                                    ?.rentalConfig?.watchNowPrimaryLang
                                                    ?: ""

                                                HomeBannerRoundButton(
                                                    text = label,

                                                    onClick = {
                                                        state.showModel?.latestWatchedVideo?.let {
                                                            // Opens the latest watched video itself, not the
                                                            // first video, because that video is the one whose
                                                            // rental text is on the button.
                                                            onCarouselItemClick(
                                                                controller,
                                                                it
                                                            )
                                                        }
                                                    },
                                                    withText = true,
                                                )
                                            }
                                        } else {
                                            // Watch now button for all other cases
                                            HomeBannerRoundButton(
                                                icon = R.drawable.ic_play_svg,
                                                contentDescription = R.string.str_watch_now,
                                                onClick = {
                                                    state.showModel?.videos?.firstOrNull()?.let {
                                                        // This is the final fallback, shared with the
                                                        // unlocked case. It opens the first video when one
                                                        // exists.
                                                        onCarouselItemClick(
                                                            controller,
                                                            it
                                                        )
                                                    }
                                                },
                                                withText = true,
                                            )
                                        }

                                    }

                                }

                                Spacer(modifier = Modifier.width(dimens.spacer))
                                // A non-empty favID shows the filled star. The icon only reflects
                                // favID from state, so it changes only after the event handler
                                // delivers a new state.
                                HomeBannerRoundButton(
                                    icon = if (state.showModel?.cat?.favID.isNullOrEmpty().not()) R.drawable.ic_star_filled else R.drawable.ic_star,
                                    contentDescription = R.string.content_description_favorite_button,
                                    backgroundColor = colors.appBg,
                                    iconTint = colors.accentColor,
                                    onClick = {
                                        state.showModel?.let {
                                            // Sends the event only when showModel is non-null, so
                                            // a tap without a model does nothing.
                                            function?.invoke(ShowDetailPageEvent.OnFavoriteClicked(it))
                                        }
                                    },
                                )
                                Spacer(modifier = Modifier.width(dimens.spacer))
                                // Share sends the current showModel even when it is null, because
                                // this event is not guarded by a let.
                                HomeBannerRoundButton(
                                    icon = R.drawable.ic_share_icon_svg,
                                    contentDescription = R.string.content_description_share,
                                    onClick = {
                                        function?.invoke(ShowDetailPageEvent.OnShowShareClicked(state.showModel))
                                    },
                                )
                            }
                            // The reactions are hidden only when comingSoon is exactly yes. A null
                            // value or any other value shows all three buttons.
                            if (state.showModel?.cat?.comingSoon != "yes") {
                                Row(
                                    modifier = Modifier,
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // A reaction counts as selected when showReaction equals that
                                    // reaction type's type value. A selected button gets the
                                    // filled icon, an appBg background and accentColor tint. An
                                    // unselected one gets a white background and transparentColor
                                    // tint. Since one value is compared, at most one of the three
                                    // can be selected.
                                    HomeBannerRoundButton(
                                        icon = if (state.showModel?.cat?.showReaction == AddReactionQuery.ReactionType.DISLIKE.type) R.drawable.ic_dislike_filled else R.drawable.ic_dislike,
                                        contentDescription = R.string.content_description_dislike_button,
                                        backgroundColor = if (state.showModel?.cat?.showReaction == AddReactionQuery.ReactionType.DISLIKE.type) colors.appBg else colors.white,
                                        iconTint = if (state.showModel?.cat?.showReaction == AddReactionQuery.ReactionType.DISLIKE.type) colors.accentColor else colors.transparentColor,
                                        onClick = {
                                            state.showModel?.let {
                                                // The event carries the show and the tapped reaction
                                                // type. Choosing what to add or remove is left to
                                                // the handler, which then updates showReaction.
                                                function?.invoke(
                                                    ShowDetailPageEvent.OnReactionClicked(
                                                        it,
                                                        AddReactionQuery.ReactionType.DISLIKE
                                                    )
                                                )
                                            }
                                        },
                                    )

                                    HomeBannerRoundButton(
                                        icon = if (state.showModel?.cat?.showReaction == AddReactionQuery.ReactionType.LIKE.type) R.drawable.ic_like_filled else R.drawable.ic_like,
                                        contentDescription = R.string.content_description_like_button,
                                        backgroundColor = if (state.showModel?.cat?.showReaction == AddReactionQuery.ReactionType.LIKE.type) colors.appBg else colors.white,
                                        iconTint = if (state.showModel?.cat?.showReaction == AddReactionQuery.ReactionType.LIKE.type) colors.accentColor else colors.transparentColor,
                                        onClick = {
                                            state.showModel?.let {
                                                function?.invoke(
                                                    ShowDetailPageEvent.OnReactionClicked(
                                                        it,
                                                        AddReactionQuery.ReactionType.LIKE,
                                                    )
                                                )
                                            }
                                        },
                                    )


                                    HomeBannerRoundButton(
                                        icon = if (state.showModel?.cat?.showReaction == AddReactionQuery.ReactionType.LOVE.type) R.drawable.ic_love_filled else R.drawable.ic_love,
                                        contentDescription = R.string.content_description_like_button,
                                        backgroundColor = if (state.showModel?.cat?.showReaction == AddReactionQuery.ReactionType.LOVE.type) colors.appBg else colors.white,
                                        iconTint = if (state.showModel?.cat?.showReaction == AddReactionQuery.ReactionType.LOVE.type) colors.accentColor else colors.transparentColor,
                                        onClick = {
                                            state.showModel?.let {
                                                function?.invoke(
                                                    ShowDetailPageEvent.OnReactionClicked(
                                                        it,
                                                        AddReactionQuery.ReactionType.LOVE,
                                                    )
                                                )
                                            }
                                        },
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }


        // The player appears only if trailer metadata was built on first composition and the state
        // currently asks for playback. It is a 16:9 box centred over the banner, so it covers the
        // banner's middle band on a tall phone layout.
        if (playerMetaData != null && state != null && state.shouldTrailerPlay) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(16f / 9f)
                    .align(Alignment.Center),
                contentAlignment = Alignment.TopStart
            ) {

                // Volume follows state.isVolumeOn. In onPlayerReady the lambda's playerMetaData
                // parameter shadows the outer value, so OnPreparedPlayer carries the metadata the
                // player reports.
                CustomExoPlayer(
                    modifier = Modifier.fillMaxSize(),
                    playerMetaData = playerMetaData,
                    isVolumeEnabled = state.isVolumeOn,
                    onPlayerReady = { _, playerMetaData ->
                        function?.invoke(ShowDetailPageEvent.OnPreparedPlayer(playerMetaData))
                    },

                    onPlayerPositionUpdate = { totalDuration, currentTime ->
                        function?.invoke(
                            ShowDetailPageEvent.OnPlayerPositionUpdate(
                                totalDuration,
                                currentTime
                            )
                        )
                    }, onFullScreenClicked = {
                        function?.invoke(ShowDetailPageEvent.OnStopMedia(playerMetaData))
                    }
                )

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomStart),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The volume and cancel controls appear only after the player is prepared.
                    // Before that, the player box has no overlay controls.
                    if (state.isPlayerPrepared) {
                        Spacer(modifier = Modifier.width(dimens.spacerDouble))
                        // The icon shows whether volume is on. The tap only sends OnVolumeClicked,
                        // and the icon changes once state.isVolumeOn changes.
                        HomeBannerRoundButton(
                            icon = if (state.isVolumeOn) R.drawable.ic_volume_on else R.drawable.ic_volume_off,
                            contentDescription = R.string.content_description_volume_button,
                            onClick = {
                                function?.invoke(ShowDetailPageEvent.OnVolumeClicked)
                            },
                        )
                        Spacer(modifier = Modifier.width(dimens.spacerDouble))

                        // Cancel sends OnStopMedia with the metadata captured on first
                        // composition.
                        HomeBannerRoundButton(
                            icon = R.drawable.ic_cancel,
                            contentDescription = R.string.content_description_cancel,
                            onClick = {
                                function?.invoke(
                                    ShowDetailPageEvent.OnStopMedia(
                                        playerMetaData
                                    )
                                )
                            },
                        )
                    }
                }
            }
        }
    }
}



@CombinePreviews
@Composable
private fun TopViewPreview() {
    // Every argument is left at its null default. No trailer metadata exists and the state is
    // null, so only the empty banner box is sized, at 16:9 on a tablet and at the tall ratio
    // otherwise.
    TopView()
}
