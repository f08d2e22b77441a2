/*
 * Renders the header of a radio show detail page: a cover image sized by a device-dependent aspect
 * ratio, with a gradient, badges, labels, metadata, description and an action bar stacked over its
 * bottom edge. All content is read from an optional RadioDetailPageState, and most taps are sent
 * back as RadioDetailPageEvent values through onEvent; the resume button instead navigates through
 * onCarouselItemClick with the controller. Sizes of the cover and of the rotated lock badge are
 * stored in remembered int state written from onGloballyPositioned, so offsets that depend on them
 * settle on the recomposition after the first layout. Two rental sources drive the lock badge,
 * lock icon and primary button: the show or season config from getRentalModel, and the genre
 * config on cat.
 */
package com.view.presentation.screens.radioDetail.components

import android.text.Html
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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.data.remote.query.AddReactionQuery
import com.pelmebex.api.utils.UtilMethods
import com.view.R
import com.view.common.GetImageLoader
import com.view.common.LabelItem
import com.view.common.getTop10Image
import com.view.presentation.clicks.onCarouselItemClick
import com.view.presentation.screens.radioDetail.RadioDetailPageEvent
import com.view.presentation.screens.radioDetail.RadioDetailPageState
import com.view.presentation.widgets.ExtraDetailDotSeparatedView
import com.view.presentation.widgets.HomeBannerRoundButton
import com.view.presentation.widgets.ShortTitleView
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Every parameter defaults to null, so the composable can be called with no arguments. With a null
 * state, every optional block is skipped and only the fallback play button, the outline star,
 * share and the three reaction buttons are drawn; their click handlers do nothing because each one
 * starts from state?.showModel.
 */
@Composable
fun RadioDetailTopView(
    controller: NavHostController? = null,
    state: RadioDetailPageState? = null,
    onEvent: ((RadioDetailPageEvent) -> Unit)? = null
) {
    val customColors = LocalCustomColors.current
    val dimensions = LocalCustomDimensions.current
    val density = LocalDensity.current
    // Wide ratio on tablets, tall poster ratio on phones
    val showRatio: Float = remember { if (UtilMethods.isTablet()) 1.7777778f else 0.56284153f }
    // Holds the cover box's measured height in pixels, updated each time that box is positioned.
    var padaddingBottomHeight by remember { mutableIntStateOf(0) }
    // Measured pixel width of the lock badge wrapper; it starts at 0, so on the first frame the
    // badge offset is only minus spacerTriple on each axis until the measured size triggers a
    // recomposition.
    var topRightBadge_width by remember { mutableIntStateOf(0) }
    // Measured pixel height of the same wrapper, used for the vertical half of the badge offset.
    var topRightBadge_height by remember { mutableIntStateOf(0) }
    val context = LocalContext.current
    // The remember key is showModel alone, so getRentalModel is re-run only when that reference
    // changes, and the cached value is what the lock icon and primary button read.
    val rentalConfig = remember(state?.showModel) { state?.showModel?.getRentalModel(state?.selectedSeasonModel) }


    // The outer box only sets full width; its height comes from the cover box inside it.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // aspectRatio makes the height equal to the width divided by showRatio, so a ratio below 1
        // gives a cover taller than it is wide, and a ratio above 1 gives a wider one.
        Box(modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(showRatio)
            .onGloballyPositioned {
                // it.size is in pixels.
                padaddingBottomHeight = it.size.height
            },
            contentAlignment = Alignment.TopStart
        ) {
            // Draws the show image cropped to fill the whole cover; with no model the URL and the
            // content description are both empty strings.
            GetImageLoader(
                modifier = Modifier
                    .fillMaxSize(),
                imageUrl = state?.showModel?.getImageUrl() ?: "",
                contentDescription = state?.showModel?.cat?.titleAr ?: "",
                contentScale = ContentScale.Crop,
                showPlaceHolder = false
            )

            // The lock badge is considered only when the genre rental config has a non-empty
            // watchNowPrimaryLang; a null config or null text gives isNullOrEmpty true, so nothing
            // is drawn.
            if (state?.showModel?.cat?.rentalConfigGenre?.watchNowPrimaryLang.isNullOrEmpty().not()) {
                // The badge also needs no rented item and lockLabel exactly true; comparing with
                // == true treats a null lockLabel as false.
                if (state?.showModel?.cat?.rentalConfigGenre?.channelUserRentedItem == null &&
                    state?.showModel?.cat?.rentalConfigGenre?.lockLabel == true
                ) {
                    // String + concatenates nullable parts as text, so any null part prints as
                    // null; for example, "Rent", currency null and price 5 give "Rent null 5".
                    var lockLabel =
                        state?.showModel?.cat?.rentalConfigGenre?.watchNowPrimaryLang + " " +
                                state?.showModel?.cat?.rentalConfigGenre?.rentInfo?.rentalCurrency + " " +
                                state?.showModel?.cat?.rentalConfigGenre?.rentInfo?.rentalPrice
                    // The bottom padding of spacerThirty shrinks the area the badge centers in, so
                    // the badge sits half that amount above the cover's true vertical middle.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(bottom = dimensions.spacerThirty),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Pins the badge wrapper to the vertical center of the right edge and
                        // records its pixel size, which feeds the offset of the text inside it.
                        Box(
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .onGloballyPositioned {
                                    topRightBadge_height = it.size.height
                                    topRightBadge_width = it.size.width
                                }
                        ) {

                            // rotate does not change the measured layout size, so the wrapper size
                            // is that of the unrotated text; the offset moves the text by half
                            // that size minus spacerTriple. For example, a 200 by 60 pixel wrapper
                            // at density 2 gives x = 50.dp minus spacerTriple and y = 15.dp minus
                            // spacerTriple, then the text is turned 90 degrees around its center.
                            Text(
                                text = lockLabel,
                                modifier = Modifier
                                    .offset(
                                        x = with(density) { (topRightBadge_width / 2).toDp() } - dimensions.spacerTriple,
                                        y = with(density) { (topRightBadge_height / 2).toDp() } - dimensions.spacerTriple
                                    )
                                    .rotate(90f)
                                    .clickable {
                                        // Tapping the badge asks for the rent popup to be shown,
                                        // passing the genre rental config the badge text was built
                                        // from.
                                        onEvent?.invoke(
                                            RadioDetailPageEvent.OnRentNowPopupVisibilityChanged(
                                                true,
                                                state?.showModel?.cat?.rentalConfigGenre
                                            )
                                        )
                                    }
                                    .background(
                                        customColors.accentColor, shape = RoundedCornerShape(
                                            topStart = dimensions.spacerDouble,
                                            topEnd = dimensions.spacerDouble
                                        )
                                    )
                                    .padding(
                                        horizontal = dimensions.spacerDouble,
                                        vertical = dimensions.spacerDouble
                                    ),
                                style = MaterialTheme.typography.bodyLarge.copy(
                                    color = customColors.black,
                                    fontSize = dimensions.bodyMediumTextSize,
                                    fontWeight = FontWeight.W700
                                )
                            )
                        }
                    }
                }
            }

            // Its gradient child uses fillMaxSize within the fixed-size cover, so this box takes
            // the cover's full height and the text column can be pinned to the cover's bottom.
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                // The gradient runs from transparent at the top to the app background at the
                // bottom, so the image fades into the page behind the text.
                Box(modifier = Modifier
                    .fillMaxSize()
                    .align(Alignment.BottomStart)
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                customColors.transparentColor, customColors.appBg
                            )
                        )
                    ))

                // Aligned to BottomCenter, so the column's content grows upward from the bottom of
                // the cover as more optional rows appear.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimensions.double)
                        .align(Alignment.BottomCenter),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Top,
                ) {
                    // Holds the top 10 badge and the label list side by side.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {

                        // Top 10 badge when the show is marked as a top 10 entry
                        if (state?.showModel?.cat?.top10.isNullOrEmpty().not() && state?.showModel?.cat?.top10 == "yes") {
                            // Get the image resource for Top 10
                            val top10Image = getTop10Image(10)

                            // The value from getTop10Image is used only as a non-null check; the
                            // painter drawn is always R.drawable.top_10_new.
                            top10Image?.let {
                                Box(
                                    modifier = Modifier
                                ) {
                                    Image(
                                        painter = painterResource(id = R.drawable.top_10_new),
                                        contentDescription = "", // Content description can be left empty
                                        modifier = Modifier
                                            .height(dimensions.spacerSix)
                                            .align(Alignment.TopStart)
                                    )
                                }
                            }
                        }

                        // Label list - horizontally scrollable row of label items, shown only if labels are available
                        state?.showModel?.cat?.labelList?.takeIf { it.isNotEmpty() }?.let { labelList ->
                            Spacer(modifier = Modifier.width(dimensions.double))
                            // Labels are laid out lazily and spaced by spacerDouble; each
                            // LabelItem receives its position in the list along with the label.
                            LazyRow(
                                modifier = Modifier,
                                horizontalArrangement = Arrangement.spacedBy(dimensions.spacerDouble)
                            ) {
                                itemsIndexed(labelList) { index, label ->
                                    LabelItem(label, index, dimensions)
                                }
                            }
                            Spacer(modifier = Modifier.height(dimensions.spacerDouble))
                        }
                    }

                    // Fixed gap between the badge and label row and the details row.
                    Spacer(modifier = Modifier.height(dimensions.spacerDouble))

                    // Holds the optional lock icon and the dot-separated detail list, centered
                    // vertically against each other.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ){
                        rentalConfig?.let {
                            // The icon appears only when the show or season rental config exists
                            // and has lockLabel set; the genre config does not affect this icon.
                            if (it.lockLabel) {
                                Image(
                                    painter = painterResource(id = R.drawable.rental_lock),
                                    contentDescription = "", // Content description can be left empty
                                    modifier = Modifier
                                        .width(dimensions.spacerFour)
                                        .height(dimensions.spacerFour)
                                )
                            }
                        }

                        // This spacer is added even when no lock icon is drawn, so the details
                        // then start spacerDouble in from the start edge.
                        Spacer(modifier = Modifier.width(dimensions.spacerDouble))
                        // Extra Detail List - Shows a dot-separated list of extra details if the list is available
                        state?.showModel?.getExtraDetailList(state?.selectedSeasonModel)
                            ?.takeIf { it.isNotEmpty() }?.let { data ->
                                Spacer(modifier = Modifier.height(dimensions.double))

                                // The details come from getExtraDetailList for the selected
                                // season; a null or empty list hides the whole block.
                                ExtraDetailDotSeparatedView(list = data)
                            }
                    }

                    // Short Title - Shows the short title in Arabic if available
                    state?.showModel?.cat?.shortTitleAr.takeIf { !it.isNullOrEmpty() }?.let { shortTitle ->
                        Spacer(modifier = Modifier.height(dimensions.double))

                        // A null or empty shortTitleAr hides the block, including its spacer.
                        ShortTitleView(text = shortTitle)
                    }

                    // Description - Shows the formatted description in Arabic if available
                    state?.showModel?.cat?.descriptionAr.takeIf { !it.isNullOrEmpty() }?.let { descriptionAr ->
                            Spacer(modifier = Modifier.height(dimensions.double))
                            // FROM_HTML_MODE_LEGACY parses tags and entities, and toString drops
                            // all spans. For example, "<b>Hi</b> &amp; bye" becomes plain "Hi &
                            // bye", and block elements become blank-line breaks.
                            val formattedDescription = Html.fromHtml(descriptionAr, Html.FROM_HTML_MODE_LEGACY).toString()
                            // Justified text capped at five lines with an ellipsis, drawn in white
                            // at 92 percent opacity.
                            Text(
                                text = formattedDescription,
                                modifier = Modifier
                                    .fillMaxWidth(),
                                style = MaterialTheme.typography.bodySmall.copy(
                                    color = customColors.white.copy(0.92f),
                                    fontSize = dimensions.bodyMediumTextSize,
                                    lineHeight = dimensions.bodyMediumLineHeight
                                ),
                                textAlign = TextAlign.Justify,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 5
                            )
                        }

                    // Gap of dimensions.five between the description area and the action bar.
                    Spacer(modifier = Modifier.height(dimensions.five))

                    // SpaceBetween pushes the primary, favorite and share buttons to the start and
                    // the reaction buttons to the end.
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
                            // An unlocked show or season rental shows a play button; tapping sends
                            // the first audio, and a null or empty audio list makes the tap do
                            // nothing. A null rentalConfig goes to the else branch instead.
                            if (rentalConfig != null && !rentalConfig.lockLabel) {
                                HomeBannerRoundButton(
                                    icon = R.drawable.ic_play_svg,
                                    contentDescription = R.string.str_listen_now,
                                    onClick = {
                                        state?.showModel?.audios?.firstOrNull()?.let { audio ->
                                            onEvent?.invoke(RadioDetailPageEvent.OnAudioClicked(audio))
                                        }
                                    },
                                    withText = true
                                )
                            } else {
                                // Locked content: use the show/season rental, otherwise the genre rental
                                val rentalModel = rentalConfig?.takeIf {
                                    // The show or season config is used only when it is locked and
                                    // its rentInfo type is "show" or "season"; for example, a
                                    // locked config of type "episode" falls through to the genre
                                    // config.
                                    it.lockLabel && (it.rentInfo?.type == "show" || it.rentInfo?.type == "season")
                                } ?: state?.showModel?.cat?.rentalConfigGenre?.takeIf {
                                    // The genre fallback also needs lockLabel set and a non-null
                                    // rentInfo.
                                    it.lockLabel && it.rentInfo != null
                                }

                                // With a usable locked rental, the primary button becomes a price
                                // button.
                                if (rentalModel?.rentInfo != null) {
                                    Box(modifier = Modifier) {
                                        // Built as currency, a space, then price, for example "USD
                                        // 4.99"; a null part prints as null inside the template.
                                        val buttonText = if (rentalModel.rentInfo != null) {
                                            "${rentalModel.rentInfo?.rentalCurrency} ${rentalModel.rentInfo?.rentalPrice}"
                                        } else {
                                            rentalModel.watchNowPrimaryLang
                                        }
                                        // Sends a purchase event with the package id and the full
                                        // rentInfo.
                                        HomeBannerRoundButton(
                                            text = buttonText,
                                            onClick = {
                                                onEvent?.invoke(
                                                    RadioDetailPageEvent.OnPurchaseItemButtonCLick(
                                                        rentalModel.rentInfo?.androidPackageId,
                                                        rentalModel.rentInfo
                                                    )
                                                )
                                            },
                                            withText = true
                                        )
                                    }
                                } else if (state?.showModel?.latestWatchedVideo?.rentalConfig?.watchNowPrimaryLang.isNullOrEmpty().not()) {
                                    // With no usable rental but watch-now text on the latest
                                    // watched video's rental config, the button shows that text
                                    // and tapping opens that video through onCarouselItemClick.
                                    Box(modifier = Modifier) {
                                        HomeBannerRoundButton(
                                            text = state?.showModel?.latestWatchedVideo?.rentalConfig?.watchNowPrimaryLang ?: "",
                                            onClick = {
                                                state?.showModel?.latestWatchedVideo?.let { video ->
                                                    onCarouselItemClick(controller, video)
                                                }
                                            },
                                            withText = true
                                        )
                                    }
                                } else {
                                    // Last fallback, also reached when rentalConfig is null, for
                                    // example with no state; it behaves like the unlocked play
                                    // button above.
                                    HomeBannerRoundButton(
                                        icon = R.drawable.ic_play_svg,
                                        contentDescription = R.string.str_listen_now,
                                        onClick = {
                                            state?.showModel?.audios?.firstOrNull()?.let { audio ->
                                                onEvent?.invoke(RadioDetailPageEvent.OnAudioClicked(audio))
                                            }
                                        },
                                        withText = true
                                    )
                                }
                            }

                            // Spacing between the primary button and the favorite button.
                            Spacer(modifier = Modifier.width(dimensions.spacerDouble))
                            // Favorite ID and Icon
                            // Determine the icon based on whether the favID is not empty
                            val favIcon = if (state?.showModel?.cat?.favID.isNullOrEmpty()
                                    .not()
                            ) {
                                // Any non-empty favID shows the filled star; a null or empty favID
                                // shows the outline star.
                                R.drawable.ic_star_filled
                            } else {
                                R.drawable.ic_star
                            }
                            // Sends the whole show model with the favorite event; nothing is sent
                            // when there is no model.
                            HomeBannerRoundButton(
                                icon = favIcon,
                                contentDescription = R.string.content_description_favorite_button,
                                backgroundColor = customColors.appBg,
                                iconTint = customColors.accentColor,
                                onClick = {
                                    state?.showModel?.let { model ->
                                        onEvent?.invoke(RadioDetailPageEvent.OnFavoriteClicked(model))
                                    }

                                }
                            )
                            // Spacing between the favorite button and the share button.
                            Spacer(modifier = Modifier.width(dimensions.spacerDouble))
                            // Share Icon
                            HomeBannerRoundButton(
                                icon = R.drawable.ic_share_icon_svg,
                                contentDescription = R.string.content_description_share,
                                onClick = { onEvent?.invoke(RadioDetailPageEvent.OnShowShareClicked(state?.showModel)) }
                            )
                        }

                        // Reactions are hidden for shows that are coming soon
                        if (state?.showModel?.cat?.comingSoon != "yes") {
                            // Shown unless comingSoon is exactly "yes"; a null or other value
                            // keeps the reactions.
                            Row(modifier = Modifier) {
                                // Each reaction button compares showReaction with its own reaction
                                // type; the matching one gets the filled icon, the app background
                                // and the accent tint, the others an outline icon, a white
                                // background and a transparent tint. For example, if showReaction
                                // equals the LIKE type, only like is filled.
                                HomeBannerRoundButton(
                                    icon = if (state?.showModel?.cat?.showReaction == AddReactionQuery.ReactionType.DISLIKE.type) {
                                        R.drawable.ic_dislike_filled
                                    } else {
                                        R.drawable.ic_dislike
                                    },
                                    contentDescription = R.string.content_description_dislike_button,
                                    backgroundColor = if (state?.showModel?.cat?.showReaction == AddReactionQuery.ReactionType.DISLIKE.type) {
                                        customColors.appBg
                                    } else {
                                        customColors.white
                                    },
                                    iconTint = if (state?.showModel?.cat?.showReaction == AddReactionQuery.ReactionType.DISLIKE.type) {
                                        customColors.accentColor
                                    } else {
                                        customColors.transparentColor
                                    },
                                    onClick = {
                                        state?.showModel?.let { model ->
                                            onEvent?.invoke(
                                                RadioDetailPageEvent.OnReactionClicked(
                                                    model,
                                                    AddReactionQuery.ReactionType.DISLIKE
                                                )
                                            )
                                        }
                                    }
                                )
                                // Same pattern as the dislike button, checked against the LIKE
                                // type and sending LIKE.
                                HomeBannerRoundButton(
                                    icon = if (state?.showModel?.cat?.showReaction == AddReactionQuery.ReactionType.LIKE.type) {
                                        R.drawable.ic_like_filled
                                    } else {
                                        R.drawable.ic_like
                                    },
                                    contentDescription = R.string.content_description_like_button,
                                    backgroundColor = if (state?.showModel?.cat?.showReaction == AddReactionQuery.ReactionType.LIKE.type) {
                                        customColors.appBg
                                    } else {
                                        customColors.white
                                    },
                                    iconTint = if (state?.showModel?.cat?.showReaction == AddReactionQuery.ReactionType.LIKE.type) {
                                        customColors.accentColor
                                    } else {
                                        customColors.transparentColor
                                    },
                                    onClick = {
                                        state?.showModel?.let { model ->
                                            onEvent?.invoke(
                                                RadioDetailPageEvent.OnReactionClicked(
                                                    model,
                                                    AddReactionQuery.ReactionType.LIKE
                                                )
                                            )
                                        }
                                    }
                                )
                                // Same pattern again, checked against the LOVE type and sending
                                // LOVE.
                                HomeBannerRoundButton(
                                    icon = if (state?.showModel?.cat?.showReaction == AddReactionQuery.ReactionType.LOVE.type) {
                                        R.drawable.ic_love_filled
                                    } else {
                                        R.drawable.ic_love
                                    },
                                    contentDescription = R.string.content_description_like_button,
                                    backgroundColor = if (state?.showModel?.cat?.showReaction == AddReactionQuery.ReactionType.LOVE.type) {
                                        customColors.appBg
                                    } else {
                                        customColors.white
                                    },
                                    iconTint = if (state?.showModel?.cat?.showReaction == AddReactionQuery.ReactionType.LOVE.type) {
                                        customColors.accentColor
                                    } else {
                                        customColors.transparentColor
                                    },
                                    onClick = {
                                        state?.showModel?.let { model ->
                                            onEvent?.invoke(
                                                RadioDetailPageEvent.OnReactionClicked(
                                                    model,
                                                    AddReactionQuery.ReactionType.LOVE
                                                )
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

/**
 * Preview with every parameter left null, so it shows the fallback play button, the outline star,
 * share and the three reaction buttons over an empty image.
 */
@CombinePreviews
@Composable
private fun RadioDetailTopViewPreview() {
    RadioDetailTopView()
}
