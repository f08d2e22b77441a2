/*
 * Renders a favorites screen: a top bar, a TV/radio tab switch, then a loading spinner, a grid of
 * show cards or a no-data message, with an error view and a deleting dialog drawn over them. Data
 * comes in only through the passed page state, and every user action goes out as a
 * MyFavoritePageEvent through the function callback. Tapping a card stores that show in
 * selectedShowModel and expands a bottom sheet that renders it. The sheet closes on dismiss, on
 * watch, or on back. Scrolling to the last card asks for the next page, and card sizes are
 * computed from the screen width so a full row fits without overflow.
 */
package com.view.presentation.screens.myFavorite

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.ShowModel
import com.pelmebex.api.utils.UtilMethods
import com.view.R
import com.pelmebex.api.utils.CommonBackgroundViewForBottomSheet
import com.pelmebex.api.utils.getBottomSheetMaxWidth
import com.view.presentation.clicks.onCarouselItemClick
import com.view.presentation.screens.myFavorite.components.BottomSheetFavoriteView
import com.view.presentation.widgets.CircularProgressBar
import com.view.presentation.widgets.ErrorView
import com.view.presentation.widgets.ListItemCard
import com.view.presentation.widgets.ProgressDialog
import com.view.presentation.widgets.TVRadioTab
import com.view.presentation.widgets.TopBarWithBackAndSearchButton
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import kotlinx.coroutines.launch

/**
 * Every parameter is nullable with a null default, so the screen can be called bare. A null state
 * reads as not loading, with no list and no error, which shows the no-data text. A null function
 * silently drops every event.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyFavoriteScreen(
    controller: NavHostController? = null,
    state: MyFavoritePageState? = null,
    function: ((MyFavoritePageEvent) -> Unit)? = null
) {
    val context = LocalContext.current
    val dimens = LocalCustomDimensions.current
    val color = LocalCustomColors.current
    val scrollableState = rememberLazyGridState()
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    // Keyed on the configuration so that a rotation yields a new value, which in turn invalidates
    // the remembered screen width below.
    val orientation = remember(configuration) { configuration.orientation }

    //bottomsheet
    val bottomSheetState: BottomSheetScaffoldState =
        rememberBottomSheetScaffoldState(
            bottomSheetState = rememberStandardBottomSheetState(skipHiddenState = false)
        )
    // Sheet show and hide are suspend calls, so clicks and back presses launch them in this scope,
    // which is tied to the composition.
    val coroutineScope = rememberCoroutineScope()

    // Read during composition, so the screen recomposes when the sheet settles and the BackHandler
    // below is enabled or disabled to match.
    val isBottomSheetExpanded = (bottomSheetState.bottomSheetState.currentValue == SheetValue.Expanded)

    // Active only while the sheet is expanded, so back first closes the sheet; otherwise back
    // falls through to normal navigation.
    BackHandler(enabled = isBottomSheetExpanded) {
        coroutineScope.launch { bottomSheetState.bottomSheetState.hide() }
    }
    // The next page is asked for once the last card shows; the view model's guard stops repeats.
    val showCount = state?.showList?.size ?: 0
    // Restarting on showCount rebuilds the flow, so distinctUntilChanged starts fresh for each
    // list size. Example: with 12 shows, a last visible index of 11 emits true and sends one
    // OnLoadMore. When the list grows to 24, index 11 maps to false. If the new list still fits on
    // screen, true is emitted again at once. A null index, meaning no grid is shown, always maps
    // to false.
    LaunchedEffect(scrollableState, showCount) {
        snapshotFlow { scrollableState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
            .map { it != null && it >= showCount - 1 }
            .distinctUntilChanged()
            .collect { atEnd -> if (atEnd) function?.invoke(MyFavoritePageEvent.OnLoadMore) }
    }
    // State to track the selected item for the sheetContent
    var selectedShowModel by remember { mutableStateOf<ShowModel?>(null) }

    // Unkeyed, so it is decided once for this composition. The same count drives GridCells.Fixed
    // and the width math, so the two always agree.
    val gridColumnCount = remember { //(in case of tablet -> 1 extra item in 1 row)
        if (UtilMethods.isTablet()) {
            4
        } else {
            3
        }
    }
    // The pair's first value is used as the width. It is subtracted from a pixel total below, so
    // it is treated as pixels.
    val screenWidth = remember(orientation) { UtilMethods.getDisplayWidthHeight(context).first }

    // Calculate item width for a perfect fit without overflow
    val gridPadding = dimens.spacerSeven
    val itemSpacing = dimens.spacerDouble
    // Adds the gaps between columns to the padding on both sides, then converts to pixels.
    // Example: 3 columns, 8dp spacing and 16dp padding give 8×2 + 32 = 48dp, which is 96px at
    // density 2. It is keyed only on screenWidth.
    val totalSpacing =
        remember(screenWidth) {
            with(density) {
                (itemSpacing * (gridColumnCount - 1) + (gridPadding * 2)).toPx().toInt()
            }
        }

    // Integer division drops leftover pixels, so a row never exceeds the width. Example: (1080 −
    // 96) / 3 = 328px per card, and the height below becomes 328 × 1.7766991 ≈ 582.8px.
    val calculatedItemWidth =
        remember(screenWidth) { (screenWidth - totalSpacing) / gridColumnCount }

    // Vertical cards are taller than they are wide
    val calculatedItemHeight = remember(calculatedItemWidth) { calculatedItemWidth * 1.7766991f }

    val sheetBackgroundColor = color.bottomSheetBackgroundColor
    // Caps the sheet width, so the sheet does not stretch across wide screens.
    val sheetWidth = getBottomSheetMaxWidth()

    // A peek height of 0 keeps the sheet fully out of view until a card expands it. Its content is
    // composed even before any tap, when the model is still null.
    androidx.compose.material3.BottomSheetScaffold(
        sheetContent = {

            BottomSheetFavoriteView(
                modifier = Modifier
                    .fillMaxWidth().padding(horizontal = dimens.spacerFour).padding(bottom = dimens.spacerFour),
                controller = controller,
                model = selectedShowModel,
                onEvent = function,
                onDismiss = {
                    coroutineScope.launch {
                        // Only hides the sheet; selectedShowModel keeps the last show until
                        // another card is tapped.
                        bottomSheetState.bottomSheetState.hide()
                    }
                },
                onWatchClick = { clickEvent ->
                    coroutineScope.launch {
                        // Hiding suspends until the animation ends, so navigation starts only
                        // after the sheet has closed.
                        bottomSheetState.bottomSheetState.hide()
                        // Runs after the hide call inside the same coroutine, in that order.
                        onCarouselItemClick(controller, clickEvent)
                    }
                })
        },
        scaffoldState = bottomSheetState,
        sheetPeekHeight = 0.dp,
        sheetMaxWidth = sheetWidth,
        sheetShape = RoundedCornerShape(
            topStart = dimens.double,
            topEnd = dimens.double
        ),
        sheetContainerColor = sheetBackgroundColor,
        content = {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                // The title is left empty because the screen's heading is drawn as separate text
                // below.
                TopBarWithBackAndSearchButton(
                    controller,
                    showBackButton = true,
                    showSubscription = true,
                    onBackClick = {
                        controller?.popBackStack()
                    },
                    title = "",
                    showSearchButton = true)

                Spacer(modifier = Modifier.height(dimens.four))

                val title: String = stringResource(R.string.profile_my_favorites)

                Text(
                    text = (title),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = color.additionalTextColor,
                        fontSize = dimens.titleMediumTextSize,
                        fontWeight = FontWeight.W400
                    )
                )

                Spacer(modifier = Modifier.height(dimens.four))

                // Any tab whose name differs from the localized radio string counts as TV. The
                // highlighted tab is driven back from state.isRadioSelected, not kept locally.
                TVRadioTab(
                    onTabSelected = { tabName, _ ->
                        val isRadioSelected = tabName == context.getString(R.string.str_radio)
                        function?.invoke(MyFavoritePageEvent.OnRadioTVModeChanged(isRadioSelected))
                    },
                    isSecondTabSelected = state?.isRadioSelected == true
                )

                // While loading, the spinner replaces the whole grid or empty message instead of
                // drawing over it.
                if (state?.isLoading == true) {
                    CircularProgressBar(Modifier.fillMaxSize())
                } else {
                    // takeIf turns an empty list into null, so both a missing list and an empty
                    // list lead to the no-data text.
                    val mediaList = state?.showList?.takeIf { it.isNotEmpty() }

                    if (mediaList != null) {
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(gridColumnCount),
                            state = scrollableState,
                            contentPadding = PaddingValues(gridPadding),
                            verticalArrangement = Arrangement.spacedBy(itemSpacing),
                            horizontalArrangement = Arrangement.spacedBy(itemSpacing),
                        ) {
                            // The index is unused. Pixel sizes are converted back to dp for each
                            // card. A click sets the selected show before expanding, so the sheet
                            // opens with that show.
                            itemsIndexed(items = mediaList) { _, item ->
                                ListItemCard(
                                    width = with(density) { calculatedItemWidth.toDp() },
                                    height = with(density) { calculatedItemHeight.toDp() },
                                    imageUrl = item.getImageUrl("v"),
                                    labels = item.labelList,
                                    onClick = {
                                        selectedShowModel = item
                                        coroutineScope.launch { bottomSheetState.bottomSheetState.expand() }

                                    },
                                    rentalConfig = item.rentalConfig
                                )
                            }

                        }
                    } else {
                        // Show "No Data Found" when list is null or empty
                        Text(
                            text = stringResource(R.string.str_no_data_found),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = dimens.spacerSix),
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = color.white,
                                fontSize = dimens.bodyMediumTextSize,
                                textAlign = TextAlign.Center
                            )
                        )
                    }
                }
                }

                // Placed in the Box after the Column, so the error view is centered on top of
                // whatever the Column shows, including the grid.
                state?.errorHandler?.let { error ->
                    ErrorView(
                        modifier = Modifier.align(Alignment.Center),
                        messageId = error.errorMessageId,
                        onRetry = {
                            function?.invoke(MyFavoritePageEvent.OnRetryClick)
                        },
                        controller = controller
                    )
                }
                // Drawn while a delete is in progress, over the rest of the content.
                if (state?.isDeleting == true) {
                    ProgressDialog()
                }
            }
            CommonBackgroundViewForBottomSheet(coroutineScope = coroutineScope, scaffoldState = bottomSheetState)
        }
    )

}


/**
 * Calls the screen with every default, so the preview shows the no-data state with no sheet model.
 */
@CombinePreviews
@Composable
private fun MyFavoriteScreenPreview() {
    MyFavoriteScreen()
}
