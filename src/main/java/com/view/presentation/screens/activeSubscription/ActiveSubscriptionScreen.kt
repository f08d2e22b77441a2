/*
 * Draws the active-subscription page from an ActiveSubscriptionPageState: a top bar, a title, then
 * either a full-size loader or the current plan cards followed by a four-column history table or a
 * no-data message. The screen keeps no state of its own except the history list's scroll position.
 * Data arrives only through `state`, and the only event sent back is a retry request through
 * `onEvent`. System back and the top bar's back action both go to the subscription route. Every
 * parameter is nullable with a default, so with nothing passed the screen shows the title and the
 * no-data text, and its navigation does nothing.
 */
package com.view.presentation.screens.activeSubscription

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.view.R
import com.view.presentation.navigation.Route
import com.view.presentation.screens.activeSubscription.components.ActivePlanItemView
import com.view.presentation.screens.activeSubscription.components.SubscriptionHistoryItemView
import com.view.presentation.widgets.CircularProgressBar
import com.view.presentation.widgets.ErrorView
import com.view.presentation.widgets.ProgressDialog
import com.view.presentation.widgets.TopBarWithBackAndSearchButton
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Each read of `state` uses safe calls, so a null state is drawn the same as a loaded state with
 * no plans and no history.
 */
@Composable
fun ActiveSubscriptionScreen(
    controller: NavHostController? = null,
    state: ActiveSubscriptionPageState? = null,
    onEvent: ((ActiveSubscriptionPageEvent) -> Unit)? = null
) {
    val context: Context = LocalContext.current
    val dimensions = LocalCustomDimensions.current
    val customColors = LocalCustomColors.current
    val lazyListState = rememberLazyListState()

    // Detect orientation change
    val config = LocalConfiguration.current
    val density = LocalDensity.current
    val orientation = remember(config) { config.orientation }

    // Navigate back to subscription screen
    val onBack = remember(controller) {
        {
            // Navigates to the subscription route and pops back to the existing entry for that
            // route, including it. The new entry therefore takes its place instead of stacking a
            // second copy. With a null controller the call is skipped.
            controller?.navigate(Route.SubscriptionScreen.route) {
                popUpTo(Route.SubscriptionScreen.route) {
                    inclusive = true
                }
            }
        }
    }

    // Intercept system back press
    BackHandler(enabled = true) {
        // With `enabled = true` this handler catches every system back press on this screen, so
        // the default pop never runs and back always goes through `onBack`.
        onBack()
    }

    // Later children of this Box are drawn over earlier ones. The error view is centred over the
    // column, and the progress dialog is drawn last, above both. The error view's retry lambda is
    // remembered per `onEvent`, and with a null `onEvent` a retry tap does nothing.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The lambda repeats `onBack`'s navigation, so the top bar's back action and the
            // system back press end on the same screen and back stack.
            TopBarWithBackAndSearchButton(
                controller,
                true,
                false,
                false,
                false,
                {
                    controller?.navigate(Route.SubscriptionScreen.route) {
                        popUpTo(Route.SubscriptionScreen.route) {
                            inclusive = true
                        }
                    }
                },
                title = ""
            )

            Spacer(Modifier.height(dimensions.spacerFour))

            Text(
                text = stringResource(R.string.str_my_subscription_plan_title),
                modifier = Modifier.padding(
                    horizontal = dimensions.double
                ),
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = customColors.white,
                    fontSize = dimensions.headerSmallTextSize,
                    fontWeight = FontWeight.W500,
                    lineHeight = dimensions.headerSmallLineHeight
                ),
            )

            Spacer(Modifier.height(dimensions.spacerFour))

            // `== true` treats a null state or a null flag as not loading. When not loading, the
            // history list goes through `takeIf`, which turns an empty list into null. A null or
            // empty history then falls to the elvis branch and shows the no-data text instead of
            // the header row.
            if (state?.isLoading == true) {
                // Show loader
                CircularProgressBar(modifier = Modifier.fillMaxSize())
            } else {
                // Current plans, each on its card, above the history
                state?.activeSubscriptionList?.forEach { plan ->
                    Box(modifier = Modifier.padding(horizontal = dimensions.double)) {
                        // Plans are laid out with a plain `forEach` inside the non-scrolling
                        // Column. All of them are composed at once and do not scroll, and only the
                        // history LazyColumn below them scrolls. Many plans leave it less height.
                        ActivePlanItemView(model = plan)
                    }
                    Spacer(Modifier.height(dimensions.spacerFour))
                }
                // Show subscription history
                state?.subscriptionHistoryList
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { streamList ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The four header cells each carry `weight(1f)`, so they split the row
                            // width equally. For example, a 400dp row gives each cell 100dp, with
                            // the label centred in it.
                            Text(
                                text = stringResource(R.string.str_subscription_plan_nmae),
                                modifier = Modifier.weight(1f),
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    color = customColors.white.copy(alpha = .5f),
                                    fontSize = dimensions.bodyMediumTextSize,
                                    lineHeight = dimensions.bodyMediumLineHeight
                                ),
                            )
                            // Start-date header, styled like the other headers: white at half
                            // alpha.
                            Text(
                                text = stringResource(R.string.str_start_date),
                                modifier = Modifier.weight(1f),
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    color = customColors.white.copy(alpha = .5f),
                                    fontSize = dimensions.bodyMediumTextSize,
                                    lineHeight = dimensions.bodyMediumLineHeight
                                ),
                            )
                            Text(
                                text = stringResource(R.string.str_end_date),
                                modifier = Modifier.weight(1f),
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    color = customColors.white.copy(alpha = .5f),
                                    fontSize = dimensions.bodyMediumTextSize,
                                    lineHeight = dimensions.bodyMediumLineHeight
                                ),
                            )
                            Text(
                                text = stringResource(R.string.str_amount),
                                modifier = Modifier.weight(1f),
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    color = customColors.white.copy(alpha = .5f),
                                    fontSize = dimensions.bodyMediumTextSize,
                                    lineHeight = dimensions.bodyMediumLineHeight
                                ),
                            )
                        }

                        // Gap between the header row and the first history row, the same size as
                        // the gap between rows.
                        Spacer(Modifier.height(dimensions.spacerFour))

                        // Show list
                        LazyColumn(
                            modifier = Modifier.fillMaxWidth(),
                            state = lazyListState,
                            verticalArrangement = Arrangement.spacedBy(dimensions.spacerFour)
                        ) {
                            // Rows have no explicit keys, so Compose tracks them by position.
                            // `lazyListState` is remembered in this composable, which keeps the
                            // scroll offset across recompositions while the list stays in
                            // composition.
                            itemsIndexed(streamList) { index, subscriptionHistoryUiModel ->

                                // Subscription history item view
                                SubscriptionHistoryItemView(
                                    model = subscriptionHistoryUiModel
                                )
                            }
                        }
                    } ?: Text(
                    text = stringResource(R.string.str_no_data_found),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = dimensions.spacerSix),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = customColors.white,
                        fontSize = dimensions.bodyMediumTextSize,
                        textAlign = TextAlign.Center
                    ),
                )
            }
        }

        // Handle errors
        state?.error?.let { error ->
            ErrorView(
                modifier = Modifier.align(Alignment.Center),
                messageId = error.errorMessageId,
                onRetry = remember(onEvent) {
                    { onEvent?.invoke(ActiveSubscriptionPageEvent.OnRetryClick) }
                },
                controller = controller
            )
        }

        // Handle progress dialog
        state?.showProgressDialog?.let { value ->
            if (value) {
                // The dialog appears only when `showProgressDialog` is true. A null value or false
                // draws nothing, and the flag is checked whether or not the page is loading or
                // showing an error.
                ProgressDialog()
            }
        }
    }
}

/**
 * [ActiveSubscriptionScreenPreview] shown for subscription Screens
 *
 * */
@Suppress("FunctionNaming")
@CombinePreviews
@Composable
private fun ActiveSubscriptionScreenPreview() {
    // Called with every default: the controller, state and event callback are all null. The
    // preview therefore shows the top bar, the title and the no-data message, with no plan cards.
    ActiveSubscriptionScreen()
}
