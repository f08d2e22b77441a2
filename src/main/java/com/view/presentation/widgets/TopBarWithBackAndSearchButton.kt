/*
 * Draws a fixed-height top bar with three layers: the app icon at the start edge, a one-line
 * centered title, and a row of optional actions at the end edge (subscription pill, search,
 * profile, back). Colors and sizes come from the theme composition locals. The current user comes
 * from LocalMainPageState and decides both the pill's label and where the profile icon leads.
 * Screen navigation goes through the passed controller, so taps that use it do nothing while it is
 * null. The login flow is opened on the root nav controller instead.
 */
package com.view.presentation.widgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.presentation.navigation.Route
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import com.view.ui.theme.LocalMainPageState
import com.view.ui.theme.LocalRootNavController

/**
 * Each show flag toggles one action on its own, so with the defaults only the subscription pill
 * and back button appear. A backgroundAlpha of 0 leaves the bar transparent over the content
 * behind it, and 1 gives the opaque app background.
 */
@Composable
fun TopBarWithBackAndSearchButton(
    controller: NavHostController? = null,
    showBackButton: Boolean = true,
    showSearchButton: Boolean = false,
    showProfileButton: Boolean = false,
    showSubscription: Boolean = true,
    onBackClick: (() -> Unit)? = null,
    onClose: (() -> Unit)? = null,
    title: String = "",
    titleSize: TextUnit = LocalCustomDimensions.current.titleMediumTextSize,
    backgroundAlpha: Float = 0f,
    isProfileSelected: Boolean = false,
) {
    val colors = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    val context = LocalContext.current
    // Both of these locals are read with safe calls. A null main page state makes the pill read
    // subscribe-now and sends the profile icon to login.
    val rootNavController = LocalRootNavController.current
    val mainPageDataClass = LocalMainPageState.current
    // Padding comes after background, so the tint spans the full width while the children are
    // inset from both edges.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimens.nine)
            .background(colors.appBg.copy(alpha = backgroundAlpha))
            .padding(horizontal = dimens.spacerTriple),
        contentAlignment = Alignment.CenterStart
    ) {
        Image(
            painter = painterResource(id = R.drawable.app_icon),
            contentDescription = "",
            modifier = Modifier.size(dimens.six)
        )
        // This box fills the whole bar, so the title centers on the bar's full width rather than
        // on the space left beside the icon. Side padding of dimens.six matches the icon's size,
        // so the text stays clear of the icon.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // With softWrap off and one line at most, a long title is cut with an ellipsis instead
            // of growing past the bar's fixed height.
            Text(
                text = title,
                style = MaterialTheme.typography.bodySmall.copy(
                    fontSize = titleSize,
                    color = colors.white,
                    textAlign = TextAlign.Center
                ),
                modifier = Modifier
                    .padding(horizontal = dimens.six),
                softWrap = false,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        // Items are laid out in order: pill, search, profile, back. The back arrow therefore sits
        // at the very end edge, which is the left side in right-to-left layouts. The pill's spacer
        // follows it, while profile and back put their spacers before themselves. So when the back
        // arrow shows alone, a spacer still sits at the row's start.
        Row(modifier = Modifier.align(Alignment.CenterEnd)) {
            if (showSubscription) {
                Box(
                    modifier = Modifier
                        .height(dimens.four)
                        .noRippleClickable {}
                        .background(
                            color = colors.buttonBackgroundColor,
                            shape = RoundedCornerShape(dimens.spacer)
                        )
                        .padding(horizontal = dimens.double),
                    contentAlignment = Alignment.Center
                ) {
                    // Only an explicit true counts as subscribed. A null model or null flag shows
                    // the subscribe-now text.
                    Text(
                        text = if (mainPageDataClass?.mainUserModel?.isSubscribed == true) {
                            stringResource(id = R.string.profile_my_subscription)
                        } else {
                            stringResource(R.string.str_subscribe_now)
                        },
                        modifier = Modifier
                            .noRippleClickable {
                                // Either label sends the tap to the subscription route on
                                // controller.
                                if (mainPageDataClass?.mainUserModel?.isSubscribed == true) {
                                    controller?.navigate(Route.SubscriptionScreen.route)
                                } else {
                                    controller?.navigate(Route.SubscriptionScreen.route)
                                }
                            },
                        style = MaterialTheme.typography.bodyLarge.copy(
                            fontSize = dimens.bodySmallTextSize,
                            color = colors.appBg
                        )
                    )
                }
                Spacer(modifier = Modifier.width(dimens.spacerDouble))
            }
            if (showSearchButton) {
                // The modifier order is size, then click, then padding. The touch area is
                // therefore the whole triple-sized box, while the drawn icon is inset by a
                // quarter.
                Image(
                    painter = painterResource(R.drawable.ic_search),
                    contentDescription = stringResource(R.string.content_description_search_button),
                    modifier = Modifier
                        .size(dimens.triple)
                        .noRippleClickable {
                            controller?.navigate(Route.SearchScreen.route)
                        }
                        .padding(dimens.quarter)
                )
            }
            if (showProfileButton) {
                Spacer(modifier = Modifier.width(dimens.spacerDouble))
                // The tint is selectedColor while isProfileSelected is true and white otherwise.
                // Size, click and padding follow the same order as the search icon.
                Icon(
                    painter = painterResource(id = R.drawable.top_bar_profile),
                    contentDescription = stringResource(R.string.content_description_profile_button),
                    modifier = Modifier
                        .size(dimens.triple)
                        .noRippleClickable {
                            // A non-null user model opens the own-profile screen on controller.
                            // Without one, the login start route is pushed on the root controller.
                            if (mainPageDataClass?.mainUserModel != null) {
                                controller?.navigate(Route.MyProfileScreen.route)
                            } else {
                                rootNavController?.navigate(Route.NavigationStartFromLogin.route)
                            }
                        }
                        .padding(dimens.quarter),
                    tint = if (isProfileSelected) colors.selectedColor else colors.white
                )
            }
            if (showBackButton) {
                Spacer(modifier = Modifier.width(dimens.spacerDouble))
                Image(
                    painter = painterResource(id = R.drawable.ic_arrow_left),
                    contentDescription = stringResource(R.string.content_description_back_button),
                    modifier = Modifier
                        .size(dimens.triple)
                        .noRippleClickable {
                            // Tapping only invokes onBackClick and never pops controller itself,
                            // so with no callback the arrow does nothing.
                            onBackClick?.invoke()
                        }
                        .padding(dimens.quarter)
                )
            }
        }
    }
}

@CombinePreviews
@Composable
private fun TopBarWithBackAndSearchButtonPreview() {
    // The preview forces right-to-left layout so the start and end alignments are seen mirrored.
    // With all defaults it shows an empty title, the pill and the back arrow.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        TopBarWithBackAndSearchButton()
    }
}
