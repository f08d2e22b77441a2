/*
 * Shows a paged grid of catalog cards for one content block, laid out as a LazyColumn of Rows
 * because the column count depends on the block's image aspect ratio and whether the device is a
 * tablet. Card pixel sizes come from the display width minus the gaps and side padding, and then
 * become dp for each card. Scrolling is watched through the list state, and reaching the last row
 * sends a load-more event to the caller. Loading, empty, paging, login, progress and error states
 * are all read from the nullable page state and drawn over or below the grid.
 */
package com.view.presentation.screens.loadMore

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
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
import com.pelmebex.api.domain.models.LiveChannelModel
import com.pelmebex.api.domain.models.ShowModel
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.api.utils.UtilMethods
import com.view.R
import com.view.common.getTop10Image
import com.view.presentation.clicks.onCarouselItemClick
import com.view.presentation.widgets.CircularProgressBar
import com.view.presentation.widgets.ErrorView
import com.view.presentation.widgets.ListItemCard
import com.view.presentation.widgets.NotLoggedInPopup
import com.view.presentation.widgets.ProgressDialog
import com.view.presentation.widgets.TopBarWithBackAndSearchButton
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Every parameter is nullable with a default so the preview can call it bare; with a null onEvent,
 * load-more, hide, retry and dialog events are silently dropped.
 */
@Composable
fun LoadMoreScreen(
    controller: NavHostController? = null,
    state: LoadMorePageState? = null,
    onEvent: ((LoadMorePageEvents) -> Unit)? = null
) {
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    val listState = rememberLazyListState()
    
    // Orientation is only used as a key, so a rotation makes the display dimensions below get read
    // again.
    val orientation = remember(configuration) {
        configuration.orientation
    }
    
    // Null when the state or its block is missing, which falls into the non-"v" branches below.
    val imageAspectRatioApp = state?.blockListModel?.imageAspectRatioApp
    UtilMethods.logMethod("card12121_imageAspectRatioApp", imageAspectRatioApp.toString())
    
    // Calculate number of columns based on screen size and aspect ratio
    val columnsCount = remember(imageAspectRatioApp) {
        // "v" blocks get one more column than the rest: 4 or 3 for "v" on tablet or phone,
        // otherwise 3 on tablet and 2 on phone.
        when {
            imageAspectRatioApp == "v" -> if (UtilMethods.isTablet()) 4 else 3
            UtilMethods.isTablet() -> 3
            else -> 2
        }
    }
    
    // Cache display dimensions
    val displayDimensions = remember(orientation, columnsCount) {
        // Returns a pair whose first value is used as the screen width in pixels.
        UtilMethods.getDisplayWidthHeight(context)
    }
    val screenWidth = displayDimensions.first
    
    // Calculate card dimensions - memoized
    val totalSpacing = remember(screenWidth, columnsCount) {
        // Sums the same gaps the grid draws: spacerDouble between each pair of columns (Row
        // spacedBy) plus spacerSeven on both sides (LazyColumn horizontal padding), converted to
        // whole pixels.
        with(density) {
            (dimens.spacerDouble * (columnsCount - 1) + dimens.spacerSeven * 2).toPx().toInt()
        }
    }
    
    // Integer division, so any leftover pixels are dropped; e.g. 1080 px wide with 60 px of
    // spacing and 3 columns gives (1080 - 60) / 3 = 340 px per card.
    val cardWidth = remember(screenWidth, columnsCount) {
        (screenWidth - totalSpacing) / columnsCount
    }
    
    // Height scales with width; with cardWidth 340 a non-"v" card is 340 * 0.5625 = 191.25 px
    // tall, while a "v" card comes out taller than it is wide.
    val cardHeight = remember(cardWidth, columnsCount) {
        cardWidth * (if (imageAspectRatioApp == "v") 1.7766991f else 0.5625f)
    }
    
    // Store list size in a variable to avoid multiple calls
    val mListSize = state?.mList?.size
    
    // Calculate number of rows based on columns
    val totalRows = remember(mListSize) {
        // Ceiling division of item count by columns; 7 items in 3 columns give 2 full rows plus 1
        // partial row, so 3 rows, and an empty or null list gives 0.
        state?.mList?.takeIf { it.isNotEmpty() }?.let { 
            val fullRows = it.size / columnsCount
            val remainder = it.size % columnsCount
            fullRows + if (remainder > 0) 1 else 0
        } ?: 0
    }
    
    UtilMethods.logMethod("more1234_", totalRows)
    
    // Track last visible item for pagination
    LaunchedEffect(listState, totalRows) {
        // The indices seen here are row indices, since each LazyColumn item is a whole Row, which
        // is why they are compared against totalRows rather than the item count.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo }
            .map { it.lastOrNull()?.index }
            .distinctUntilChanged()
            .collect { lastVisibleIndex ->
                UtilMethods.logMethod("more1234_lastIndex", lastVisibleIndex)
                // Null when nothing is laid out yet, for example while the loading or empty branch
                // replaces the list, so no event is sent.
                lastVisibleIndex?.let { lastIndex ->
                    if (lastIndex >= totalRows - 1) {
                        // If every row fits on screen, the first emission already reaches the last
                        // row and asks for the next page; when totalRows changes the effect
                        // restarts and checks the current last row against the new count.
                        onEvent?.invoke(LoadMorePageEvents.OnLoadMore)
                    }
                }
            }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The back action just pops the back stack, and the title here is left empty because
            // the block title is drawn separately just below.
            TopBarWithBackAndSearchButton(
                controller = controller,
                showBackButton = true,
                showSearchButton = true,
                onBackClick = { controller?.popBackStack() },
                title = ""
            )

            Spacer(modifier = Modifier.height(dimens.one))
            
            // Falls back to an empty string so the Text still renders when there is no state or
            // block.
            val titleAr = state?.blockListModel?.titleAr ?: ""
            
            Text(
                text = titleAr,
                modifier = Modifier.padding(horizontal = dimens.spacerSeven),
                style = MaterialTheme.typography.bodySmall.copy(
                    color = color.grayScaleTextColor,
                    fontSize = dimens.bodyLargeTextSize,
                    fontWeight = FontWeight.W500,
                    textAlign = TextAlign.Start
                )
            )

            // Null both for a missing list and an empty one, so either case shows the "no data"
            // message.
            val list = state?.mList?.takeIf { it.isNotEmpty() }

            // Loading takes precedence over the list, so a full-screen spinner hides any items
            // already held in state.
            if (state?.isLoading == true) {
                CircularProgressBar(
                    modifier = Modifier.fillMaxSize(),
                )
            } else if (list == null) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = dimens.spacerSeven),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = stringResource(R.string.str_no_data_found),
                        modifier = Modifier.align(Alignment.TopStart),
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = color.grayScaleTextColor,
                            fontSize = dimens.bodyMediumTextSize,
                            fontWeight = FontWeight.W500,
                            textAlign = TextAlign.Start
                        )
                    )
                }
            } else {
                // Always use LazyColumn with multiple columns using Row approach
        LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .padding(horizontal = dimens.spacerSeven),
            state = listState,
                    contentPadding = PaddingValues(vertical = dimens.spacerDouble)
                ) {
                    // Render rows with multiple columns
                    items(totalRows) { rowIndex ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = dimens.spacerDouble),
                            horizontalArrangement = Arrangement.spacedBy(dimens.spacerDouble),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Pixel sizes are turned into dp once per row so every card and filler
                            // box in the row shares the same size.
                            val itemWidth = with(density) { cardWidth.toDp() }
                            val itemHeight = with(density) { cardHeight.toDp() }
                            
                            for (columnIndex in 0 until columnsCount) {
                                // Maps a grid cell to the flat list; row 2, column 1 with 3
                                // columns reads item 2 * 3 + 1 = 7.
                                val currentIndex = rowIndex * columnsCount + columnIndex
                                UtilMethods.logMethod("itemIdex1234_", currentIndex)
                                // Cells past the end of the list in the last row get an empty box
                                // of card size instead, so the remaining cards keep their width
                                // and position.
                                if (currentIndex < list.size) {
                                    val model = list[currentIndex]
                                    val showModel = model as? ShowModel
                                    // Only ShowModels flagged "yes" get a top-10 badge;
                                    // "most_in_country" blocks use the show's own order, every
                                    // other block uses the badge for 10.
                                    val top10ImageRes = if (showModel?.top10 == "yes") {
                                        if (state.blockListModel?.type == "most_in_country") {
                                            getTop10Image(
                                                showModel.top10Order
                                            )
                                        } else {
                                            getTop10Image(10)
                                        }
                                    } else null
                                    
                                    // Defaults to "h" here, while the column and height logic
                                    // above only distinguish "v" from everything else.
                                    val imgApp = state.blockListModel?.imageAspectRatioApp ?: "h"
                                    val imageUrl = model.getImageUrl(
                                        imgApp,
                                        state.blockListModel?.type ?: ""
                                    )
                                    
                                    // showClose requires an exact "resume_watching" match,
                                    // while showProgressRow on the next line ignores case.
                                    val showClose = state.blockListModel?.type == "resume_watching"
                                    val showProgressRow = state.blockListModel?.type?.equals("resume_watching", ignoreCase = true) == true
                                    val labels = showModel?.labelList
                                    // Each of the three model types carries its own rentalConfig,
                                    // so the type decides which field is read; other models pass
                                    // null.
                                    val rentalConfig = when (model) {
                                        is ShowModel -> model.rentalConfig
                                        is VideoModel -> model.rentalConfig
                                        is LiveChannelModel -> model.rentalConfig
                                        else -> null
                                    }
                                    // Title, progress and duration come only from VideoModel;
                                    // other models show an empty title and 0 for both progress
                                    // values.
                                    val titleAr = (model as? VideoModel)?.titleAr ?: ""
                                    val progress = (model as? VideoModel)?.getProgress() ?: 0
                                    val duration = (model as? VideoModel)?.getDuration_2() ?: 0
                                    
                                    // Create itemClick lambda
                                    val itemClickLambda = remember(controller, model) {
                                        { onCarouselItemClick(controller, model) }
                                    }
                                    
                                    // Create onHideClick lambda
                                    val onHideClickLambda = remember(model, onEvent) {
                                        {
                                            // Only videos can be hidden from resume watching;
                                            // tapping close on any other model type does nothing.
                                            if (model is VideoModel) {
                                                onEvent?.invoke(
                                                    LoadMorePageEvents.OnHideResumeWatchingClicked(
                                                        model
                                                    )
                                                )
                                            }
                                        }
                                    }
                                    
                                    // showSpacer is driven by the case-insensitive resume_watching
                                    // check, while showClose uses the exact match.
                                    ListItemCard(
                                        width = itemWidth,
                                        height = itemHeight,
                                        imageUrl = imageUrl,
                                        title = titleAr,
                                        iconRes = top10ImageRes,
                                        labels = labels,
                                        showSpacer = showProgressRow,
                                        showClose = showClose,
                                        progressTotal = duration,
                                        progress = progress,
                                        rentalConfig = rentalConfig,
                                        onClick = itemClickLambda,
                                        onCloseClick = onHideClickLambda
                                    )
                                } else {
                                    // Empty space for alignment
                                    Box(
                                        modifier = Modifier
                                            .width(itemWidth)
                                            .height(itemHeight)
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // Show loading indicator while the pagination is working
            if (state?.isPagingLoading == true) {
                // The grid takes weight(1f) inside the Column, which leaves room for this paging
                // spinner under it instead of pushing it off screen.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = dimens.six),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressBar(
                        modifier = Modifier.size(dimens.spacerFive),
                    )
                }
            }
        }


        // Sign in, dismiss, cancel and create account all send the same event, so the screen
        // cannot tell which choice was made.
        if (state?.showNotLoggedInDialog == true) {
            NotLoggedInPopup(
                onSignIn = {
                    onEvent?.invoke(LoadMorePageEvents.OnNotLoggedInDialogClicked)
                },
                onDismiss = {
                    onEvent?.invoke(LoadMorePageEvents.OnNotLoggedInDialogClicked)                },
                onCancel = {
                    onEvent?.invoke(LoadMorePageEvents.OnNotLoggedInDialogClicked)                },
                onCreateAccount = {
                    onEvent?.invoke(LoadMorePageEvents.OnNotLoggedInDialogClicked)
                }
            )
        }

        // Show progress dialog
        if (state?.showProgressDialog == true) {
            // Drawn after the Column inside the Box, so it sits above the grid; a non-null error
            // afterwards adds an ErrorView centred on top whose retry sends OnRetryClick.
            ProgressDialog()
        }

        // Show error view if there's an error
        state?.error?.let { error ->
            ErrorView(
                modifier = Modifier.align(Alignment.Center),
                messageId = error.errorMessageId,
                onRetry = {
                    onEvent?.invoke(LoadMorePageEvents.OnRetryClick)
                },
                controller = controller
            )
        }
    }
}

@CombinePreviews
@Composable
private fun LoadMoreScreenPreview() {
    // With no state, isLoading is not true and the list is null, so the preview shows the top bar,
    // an empty title and the "no data" text.
    LoadMoreScreen()
}
