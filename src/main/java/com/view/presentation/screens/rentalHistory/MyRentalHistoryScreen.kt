/*
 * Draws the rental history screen entirely from a state object the caller supplies, and reports
 * each user action back as a MyRentalHistoryPageEvent through onEvent. The screen is a column with
 * a top bar, a title, a tab row built from state.rentalItemList, then one of three bodies: a
 * spinner, a subscription table, or the rental list. An error view and a progress dialog can be
 * drawn over that column. One LazyListState is shared by both lists, and an effect watches it to
 * ask for the next rental page when the last rental row comes into view.
 */
package com.view.presentation.screens.rentalHistory

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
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
import com.view.presentation.clicks.onRentalItemClick
import com.view.presentation.screens.activeSubscription.components.SubscriptionHistoryItemView
import com.view.presentation.screens.rentalHistory.components.RentalHistoryItemView
import com.view.presentation.widgets.CircularProgressBar
import com.view.presentation.widgets.ErrorView
import com.view.presentation.widgets.ProgressDialog
import com.view.presentation.widgets.ScrollableTabView
import com.view.presentation.widgets.TopBarWithBackAndSearchButton
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Every parameter defaults to null so the preview can call this with no arguments; with a null
 * state each check below falls to its false or empty branch, so the rentals empty message is what
 * shows.
 */
@Composable
fun MyRentalHistoryScreen(
    controller: NavHostController? = null,
    state: MyRentalHistoryPageState? = null,
    onEvent: ((MyRentalHistoryPageEvent) -> Unit)? = null,
) {
    val context = LocalContext.current
    val dimen = LocalCustomDimensions.current
    val colors = LocalCustomColors.current
    // The same list state is passed to whichever LazyColumn is on screen, so the load-more effect
    // below always reads the list that is currently shown.
    val listState = rememberLazyListState()
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    val orientation = remember(configuration) { configuration.orientation }

    // The next page of rentals is asked for once their last row shows; the view model's guard stops
    // repeats. The subscription table has no pages.
    val rentalCount = state?.showList?.size ?: 0
    val isSubscriptionShown = state?.shouldLoadSubscription == true
    // The keys restart the collector whenever the rental count or the mode changes. For example,
    // with 20 rentals the flag turns true when the last visible index reaches 19, and OnLoadMore
    // is sent once. When 20 more arrive the count becomes 40, the collector restarts, and index 39
    // is the new trigger. If a short page leaves the last row still visible after a restart, the
    // first value is already true and OnLoadMore is sent again at once.
    LaunchedEffect(listState, rentalCount, isSubscriptionShown) {
        // A null index means no rows are laid out, and that maps to false. distinctUntilChanged
        // passes on only a change of the flag, so scrolling about at the bottom does not repeat
        // the event.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
            .map { it != null && !isSubscriptionShown && rentalCount > 0 && it >= rentalCount - 1 }
            .distinctUntilChanged()
            .collect { atEnd -> if (atEnd) onEvent?.invoke(MyRentalHistoryPageEvent.OnLoadMore) }
    }


    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            TopBarWithBackAndSearchButton(
                controller = controller,
                showBackButton = true,
                showSearchButton = true,
                title = "",
                onBackClick = { controller?.popBackStack() },
            )

            Spacer(modifier = Modifier.height(dimen.four))

            Text(
                text = stringResource(R.string.profile_my_str_rental_history_profile_page),
                style = MaterialTheme.typography.bodySmall.copy(
                    color = colors.additionalTextColor,
                    fontSize = dimen.titleMediumTextSize,
                    fontWeight = FontWeight.W400
                )
            )

            Spacer(modifier = Modifier.height(dimen.four))

            // Tab labels are resolved from resource ids on each recomposition; the list is null
            // when there is no state.
            val tabItemsList = state?.rentalItemList?.map { stringResource(it.nameID) }

            // The event carries both the label and the index of the chosen tab; deciding what to
            // load, and whether to switch to subscriptions, is left to the receiver of onEvent.
            ScrollableTabView(
                initialIndex = state?.selectedTabIndex,
                onTabSelected = { selectedTab, index ->
                    val tab = selectedTab == context.getString(R.string.str_radio)
                    onEvent?.invoke(MyRentalHistoryPageEvent.OnTypeChanged(selectedTab,index))
                },
                tabs = tabItemsList,
            )

            // While loading, the spinner takes the place of the whole body below the tabs, not
            // just the list.
            if (state?.isLoading == true) {
                CircularProgressBar(
                    modifier = Modifier.fillMaxSize(),
                )
            }else{
                // Subscription mode is picked by this flag from the state, not by the selected tab
                // index.
                if (state?.shouldLoadSubscription == true){
                    // A null list and an empty list both fall through to the "no data" text.
                    state.subscriptionHistoryList?.takeIf { it.isNotEmpty()}?.let { list ->
                        Spacer(modifier = Modifier.height(dimen.spacerFour))

                        // The header has three equal-weight centred columns: start date, end date
                        // and amount.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = stringResource(R.string.str_start_date),
                                modifier = Modifier.weight(weight = 1f),
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    color = colors.white.copy(alpha = 0.5f),
                                    fontSize = dimen.bodyMediumTextSize,
                                    lineHeight = dimen.bodyMediumLineHeight
                                ),
                            )

                            Text(
                                text = stringResource(R.string.str_end_date),
                                modifier = Modifier.weight(weight = 1f),
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    color = colors.white.copy(alpha = 0.5f),
                                    fontSize = dimen.bodyMediumTextSize,
                                    lineHeight = dimen.bodyMediumLineHeight
                                ),
                            )

                            Text(
                                text = stringResource(R.string.str_amount),
                                modifier = Modifier.weight(weight = 1f),
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    color = colors.white.copy(alpha = 0.5f),
                                    fontSize = dimen.bodyMediumTextSize,
                                    lineHeight = dimen.bodyMediumLineHeight
                                ),
                            )
                        }

                        Spacer(modifier = Modifier.height(dimen.spacerFour))

                        // This list is not paged: the load-more effect is switched off while
                        // subscriptions are shown, even though it shares the list state.
                        LazyColumn(
                            modifier = Modifier.fillMaxWidth(),
                            state = listState,
                            verticalArrangement = Arrangement.spacedBy(dimen.spacerFour)
                        ) {
                            itemsIndexed(list) { position, model ->
                                SubscriptionHistoryItemView(model)
                            }
                        }
                    } ?: run {
                        Text(
                            text = stringResource(R.string.str_no_data_found),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = dimen.spacerSix),
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = colors.white,
                                fontSize = dimen.bodyMediumTextSize,
                                textAlign = TextAlign.Center
                            )
                        )
                    }
                }else{
                    // A null or empty rental list shows the "no result" text instead. Paging only
                    // starts once at least one rental row exists.
                    state?.showList?.takeIf { it.isNotEmpty() }?.let { list ->
                        LazyColumn(
                            state = listState,
                            contentPadding = PaddingValues(dimen.spacerTriple),
                            verticalArrangement = Arrangement.spacedBy(dimen.spacerDouble)
                        ) {
                            // A row click opens the rental through onRentalItemClick with this
                            // screen's context and navigation controller. The row also gets
                            // onEvent, so it can send page events of its own.
                            itemsIndexed(list) { position, model ->
                                RentalHistoryItemView(
                                    onItemClick = {
                                        onRentalItemClick(
                                            mContext = context, navController = controller, baseModel = model
                                        )
                                    },
                                    model = model,
                                    onEvent = onEvent
                                )
                            }
                        }
                    } ?: run {
                        Text(
                            text = stringResource(R.string.str_no_result_for_rentals),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = dimen.twelve),
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = colors.white,
                                fontSize = dimen.bodyMediumTextSize,
                                textAlign = TextAlign.Center
                            )
                        )
                    }
                }
            }
        }

        // Drawn after the column in the same Box, so the error view is centred on top of whatever
        // body is showing rather than replacing it. Retry only sends OnRetryClick; clearing the
        // error is left to whoever updates the state.
        state?.error?.let {
            ErrorView(
                modifier = Modifier.align(Alignment.Center),
                messageId = it.errorMessageId,
                onRetry = {
                    onEvent?.invoke(MyRentalHistoryPageEvent.OnRetryClick)
                },
                controller = controller
            )
        }

        // Drawn last, so it sits above both the content and any error view. It is driven by its
        // own flag, separate from isLoading.
        if (state?.showProgressDialog == true){
            ProgressDialog()
        }
    }
}

@CombinePreviews
@Composable
private fun MyRentalHistoryScreenPreview() {
    // Renders with no state, controller or callback, so it shows the top bar, the title, the tab
    // row with a null tab list, and the empty-rentals message.
    MyRentalHistoryScreen()
}
