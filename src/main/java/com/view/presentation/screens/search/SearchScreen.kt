/*
 * Renders a search page with a top bar for typed or spoken queries, a tab strip that picks show,
 * video or audio results, and a grid of result cards laid out row by row inside a LazyColumn. The
 * caller supplies all data as SearchPageState and receives every user action through onEvent as a
 * SearchPageEvents value. The screen itself keeps only UI-local state: scroll position, the voice
 * parser and a permission-request flag. A mic tap leads to a RECORD_AUDIO request and then to
 * VoiceToTextParser, whose recognised text is sent on as a search-text change. Scrolling to the
 * last row emits a load-more event, and the loading, paging, error and minimum-character flags
 * each draw their own overlay or toast.
 */
package com.view.presentation.screens.search

import android.Manifest
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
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
import com.pelmebex.api.domain.models.BaseModel
import com.pelmebex.api.domain.models.ShowModel
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.api.utils.UtilMethods.logMethod
import com.view.R
import com.view.presentation.clicks.onCarouselItemClick
import com.view.presentation.screens.search.components.SearchPageTopBar
import com.view.presentation.screens.search.components.VoiceSearchDialog
import com.view.presentation.widgets.CircularProgressBar
import com.view.presentation.widgets.ErrorView
import com.view.presentation.widgets.ListItemCard
import com.view.presentation.widgets.TVRadioTab
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Every parameter is nullable with a default so the preview can call it bare. With a null state
 * the tab ID is null, finalList becomes an empty list, the results section is skipped and only the
 * top bar is drawn.
 */
@Composable
fun SearchScreen(
    controller: NavHostController? = null,
    state: SearchPageState? = null,
    onEvent: ((SearchPageEvents) -> Unit)? = null
) {
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    // Labels are resolved once and listed in show, video, audio order. onModeChanged matches a
    // tapped label back to its string ID by text, so these strings must stay the same resources
    // checked there.
    val mTabs =  remember { listOf(
        context.getString(R.string.search_show),
        context.getString(R.string.search_video),
        context.getString(R.string.search_audio)
    ) }
    val lazyListState = rememberLazyListState()
    // Recomputed only when orientation changes, so the grid width follows a rotation. Its first
    // value is used below as the screen width in pixels.
    val displayWidthHeight =
        remember(configuration.orientation) { UtilMethods.getDisplayWidthHeight(context) }

    val selectedTabTextId = state?.selectedTabTextID

    // A null or unrecognised tab ID gives an empty list. That list fails the isNotEmpty check
    // further down, so the no-result text appears once loading has finished.
    val finalList: List<BaseModel>? = when (selectedTabTextId) {
        R.string.search_video -> {
            state?.searchModel?.videoList
        }
        R.string.search_audio -> {
            state?.searchModel?.audioList
        }
        R.string.search_show -> {
            state?.searchModel?.showList
        }
        else -> {
            ArrayList()
        }
    }
    logMethod("finalList123_", finalList)

    // Calculate column count based on selected tab and device type
    val columnCount = remember(selectedTabTextId) {
        if ((selectedTabTextId == R.string.search_video) || (selectedTabTextId == R.string.search_audio)) {
            // Video and Audio: different columns for phone and tablet
            if (UtilMethods.isTablet()) 3 else 2
        } else {
            // Show: different columns for phone and tablet
            if (UtilMethods.isTablet()) 4 else 3
        }
    }

    // Calculate constant item dimensions
    val screenWidthPx = displayWidthHeight.first

    // Sums the gaps between columns and the padding on both sides, then converts to whole pixels.
    // For example, if spacerDouble were 8dp, spacerSeven 16dp and density 2 with 3 columns, this
    // gives (8·2 + 16·2)dp = 48dp = 96px. The LazyColumn padding and the Row spacedBy use the same
    // dimensions, so the cards fill the width exactly.
    val horizontalSpacingPx = remember(screenWidthPx, columnCount) {
        // spacerDouble between columns, spacerSeven padding on each side
        with(density) {
            (dimens.spacerDouble * (columnCount - 1) + dimens.spacerSeven * 2).toPx()
        }.toInt()
    }

    // Integer division drops leftover pixels. For example, (1080 − 96) / 3 = 328px per card.
    val itemWidthPx = remember(screenWidthPx, columnCount) {
        (screenWidthPx - horizontalSpacingPx) / columnCount
    }

    // Continuing that example, a 328px card is 328 × 0.5625 = 184.5px tall on the video or audio
    // tabs and about 582.76px tall on the show tab.
    val itemHeightPx = remember(itemWidthPx) {
        // Video and audio cards are landscape, show cards are portrait
        if ((selectedTabTextId == R.string.search_video) || (selectedTabTextId == R.string.search_audio)) itemWidthPx * 0.5625f
        else itemWidthPx * 1.7766991f
    }

    // Ceiling division of item count by columns. For example, 10 items in 3 columns gives 3 + 1 =
    // 4 rows, and a null list gives 0 rows, which also turns off the load-more trigger.
    val rowCount = remember(finalList?.size, columnCount) {
        finalList?.size?.let { (it / columnCount) + if (it % columnCount != 0) 1 else 0 } ?: 0
    }

    // Created once and kept across recompositions. Its state flow is collected into speak, and
    // that value drives the error toast, the voice query and the listening dialog.
    val parser = remember { VoiceToTextParser(mContext = context) }
    val speak = parser.state.collectAsState()

    logMethod("speak12312_", speak.value)

    // A mic tap sets this to true, which restarts the effect below and launches the permission
    // request. The result callback sets it back to false, so the next tap changes the key again
    // and triggers a new request.
    val openVoicePermissionDialog = remember { mutableStateOf(false) }
    val launcher = rememberLauncherForActivityResult(contract = ActivityResultContracts.RequestPermission(),
        onResult = remember(parser) {
            { isGranted: Boolean ->
                logMethod("isGranted1234_", isGranted)
                openVoicePermissionDialog.value = false
                if (isGranted) {
                    parser.startListening()
                }
            }
        })

    // Only a change to true launches the request. The reset to false also restarts this effect,
    // but it does nothing in that case.
    LaunchedEffect(openVoicePermissionDialog.value) {
        if (openVoicePermissionDialog.value) {
            launcher.launch(Manifest.permission.RECORD_AUDIO)
        }
    }
    // An error the recogniser reports (for example, none available) is shown as a toast.
    LaunchedEffect(speak.value.errorID) {
        // Keyed on the error ID, so the same ID reported twice in a row shows the toast only once.
        speak.value.errorID?.let {
            Toast.makeText(context, context.getString(it), Toast.LENGTH_LONG).show()
        }
    }
    // Watch voice input and trigger search
    LaunchedEffect(speak.value.spokenText) {
        // Empty text is ignored. Because the effect is keyed on the text, speaking the same phrase
        // twice in a row does not send a second search.
        val voiceQuery = speak.value.spokenText.takeIf { it.isNotEmpty() }
        if (voiceQuery != null) {
            onEvent?.invoke(
                SearchPageEvents.OnSearchTextChanged(voiceQuery)
            )
        }
    }

    logMethod("more1234_", rowCount)

    // Infinite scroll trigger
    LaunchedEffect(lazyListState, rowCount) {
        // Tracks the index of the last visible lazy item and emits only when it changes. The list
        // holds rowCount row items plus one trailing footer item. For example, with 4 rows,
        // load-more fires once index 3 or the footer at index 4 comes into view. The effect
        // restarts when rowCount grows, so the check runs again after each new page.
        snapshotFlow { lazyListState.layoutInfo.visibleItemsInfo }
            .map { visibleItems -> visibleItems.lastOrNull()?.index }
            .distinctUntilChanged()
            .collect { lastVisibleIndex ->
                if (lastVisibleIndex != null && rowCount >= 1 && lastVisibleIndex >= rowCount - 1
                ) {
                    onEvent?.invoke(SearchPageEvents.OnLoadMore)
                }
            }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // Safe Area With TopAppbar
        Column(modifier = Modifier.fillMaxSize()) {

            val hintText = stringResource(R.string.search_hint)
            val text = state?.searchText ?: ""
            // Remembered per controller so the top bar receives a stable lambda. With a null
            // controller the tap does nothing.
            val onBack: () -> Unit = remember(controller) {
                { controller?.popBackStack() }
            }
            // Only raises the permission flag. The permission result decides whether listening
            // actually starts.
            val onVoiceClick: () -> Unit = { openVoicePermissionDialog.value = true }
            val onTextChanged: (String) -> Unit = remember(onEvent) {
                { txt: String -> onEvent?.invoke(SearchPageEvents.OnSearchTextChanged(txt)) }
            }

            SearchPageTopBar(
                controller = controller,
                onBackClick = onBack,
                onVoiceSearchClick = onVoiceClick,
                onValueChanged = onTextChanged,
                initialQuery = text,
                placeholder = hintText
            )

            // Searched result
            if (state?.searchModel != null) {
                Spacer(modifier = Modifier.height(dimens.spacerFour))

                Text(
                    text = stringResource(id = R.string.str_search_result),
                    modifier = Modifier.padding(horizontal = dimens.spacerSeven),
                    style = MaterialTheme.typography.bodySmall.copy(
                        fontSize = dimens.titleMediumTextSize,
                        fontWeight = FontWeight.W400,
                        color = color.additionalTextColor
                    )
                )

                Spacer(modifier = Modifier.height(dimens.spacerFour))

                // TV and Radio Channel view
                val tabTitle =
                    (selectedTabTextId)?.let { stringResource(id = it) }
                // Converts the tapped label back to its string resource ID by comparing text. An
                // unmatched label sends 0, which finalList treats as the empty else case.
                val onModeChanged: (String, Int) -> Unit = remember(context, onEvent) {
                    { selectedTabText: String, _: Int ->
                        val selectedTabTextId = when (selectedTabText) {
                            context.getString(R.string.search_video) -> R.string.search_video
                            context.getString(R.string.search_audio) -> R.string.search_audio
                            context.getString(R.string.search_show) -> R.string.search_show
                            else -> 0
                        }
                        onEvent?.invoke(SearchPageEvents.OnRadioTVModeChanged(selectedTabTextId))
                    }
                }
                TVRadioTab(
                    onTabSelected = onModeChanged,
                    tabs = mTabs,
                    selectedTab = tabTitle,
                )

                Spacer(modifier = Modifier.height(dimens.spacerFour))

                // Grid View for Show, Video and Audio
                finalList?.takeIf { it.isNotEmpty() }?.let { list ->
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = dimens.spacerSeven),
                        state = lazyListState
                    ) {
                        // Each lazy item is one full row. Columns are placed by hand inside it, so
                        // lazy indexes count rows, not results.
                        items(rowCount) { rowIndex ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(bottom = dimens.spacerDouble),
                                horizontalArrangement = Arrangement.spacedBy(dimens.spacerDouble),
                                verticalAlignment = Alignment.Top
                            ) {
                                for (colIndex in 0 until columnCount) {
                                    // Row-major position in the flat list. For example, row 2,
                                    // column 1 with 3 columns gives 2·3 + 1 = 7.
                                    val itemIndex = rowIndex * columnCount + colIndex
                                    logMethod("itemIdex1234_", itemIndex)
                                    // Positions past the end of the list get an empty box of the
                                    // same size, so a partly filled last row keeps its column
                                    // alignment.
                                    if (itemIndex < list.size) {
                                        val item = list[itemIndex]
                                        // Show cards request the "v" image and video cards the "h"
                                        // image for "search". Any other model type gets an empty
                                        // URL.
                                        val imageUrl = when (item) {
                                            is ShowModel -> item.getImageUrl("v")
                                            is VideoModel -> item.getImageUrl("h","search")
                                            else -> ""
                                        }
                                        val title = when(item){
                                            is VideoModel -> item.titleAr
                                            else ->  ""
                                        }
                                        val itemLabelList = when(item){
                                            is ShowModel -> item.labelList
                                            is VideoModel -> {
                                                null
                                            } else -> null}
                                        // Both model types pass their own rentalConfig to the
                                        // card. Any other type passes null.
                                        val isApplyRentOrPremium = when(item){
                                            is ShowModel -> {
                                                item.rentalConfig
                                            }
                                            is VideoModel -> {
                                                item.rentalConfig
                                            } else -> null}

                                        // Only VideoModel cards show a title. For every other type
                                        // the title is empty and hidden.
                                        ListItemCard(
                                            width = with(density) { itemWidthPx.toDp() },
                                            height = with(density) { itemHeightPx.toDp() },
                                            imageUrl = imageUrl,
                                            title = title,
                                            labels = itemLabelList,
                                            showTitle = item is VideoModel,
                                            rentalConfig = isApplyRentOrPremium,
                                            onClick = remember(controller, item) {
                                                { onCarouselItemClick(controller, item) }
                                            }
                                        )
                                    } else {
                                        // Empty space for incomplete rows
                                        Box(
                                            modifier = Modifier
                                                .width(with(density) { itemWidthPx.toDp() })
                                                .height(with(density) { itemHeightPx.toDp() })
                                        )
                                    }
                                }
                            }
                        }
                        // The footer slot always exists, even while it is empty. This keeps its
                        // index at rowCount, which the load-more check relies on.
                        item {
                            // The outer searchModel check has already confirmed that state is
                            // non-null here.
                            if (state.isPagingLoading) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(vertical = dimens.zeroDP),
                                    contentAlignment = Alignment.Center
                                ) {
                                    CircularProgressBar(
                                        modifier = Modifier.size(dimens.spacerFive)
                                    )
                                }
                            }
                        }
                    }
                } ?: run {
                    // The no-result message appears only when isLoading is explicitly false. A
                    // null state or a load in progress leaves this area blank.
                    if (state?.isLoading == false) {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(horizontal = dimens.spacerSeven)
                        ) {
                            Text(
                                text = stringResource(id = R.string.search_no_result),
                                modifier = Modifier.align(Alignment.Center),
                                style = MaterialTheme.typography.bodySmall.copy(
                                    fontSize = dimens.superHeaderTextSize,
                                    fontWeight = FontWeight.W500,
                                    textAlign = TextAlign.Center,
                                    lineHeight = dimens.superHeaderLineHeight,
                                    color = color.searchNoResultFoundTextColor
                                )
                            )
                        }
                    }
                }
            }
            // Drawn below the results column whenever paging is loading, independently of the
            // footer loader inside the list.
            if (state?.isPagingLoading == true) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = dimens.six),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressBar(
                        modifier = Modifier.size(dimens.spacerFive)
                    )
                }
            }
        }
        // Placed after the column inside the Box, so the full-screen loader is drawn on top of the
        // page content.
        if (state?.isLoading == true) { // Loader View
            CircularProgressBar(Modifier.fillMaxSize())
        }

        state?.error?.let { error ->
            val onRetry: () -> Unit = remember(onEvent) {
                { onEvent?.invoke(SearchPageEvents.OnRetryClick) }
            }
            // Retry is sent through onEvent. The error view also receives the controller for its
            // own use.
            ErrorView(
                modifier = Modifier.align(Alignment.Center),
                messageId = error.errorMessageId,
                onRetry = onRetry,
                controller = controller
            )
        }

        // The toast is shown during composition, so the handler for
        // AfterMinimumCharacterToastShown must clear the flag. Otherwise every recomposition would
        // show the toast again.
        if (state?.showMinimumCharacterToast == true) {
            Toast.makeText(
                context,
                context.getString(R.string.search_minimum_character),
                Toast.LENGTH_LONG
            ).show()
            onEvent?.invoke(SearchPageEvents.AfterMinimumCharacterToastShown)
        }
        // The dialog stays open while the parser reports speaking. Both dismiss and cancel only
        // stop the parser, and its state change then removes the dialog.
        if (speak.value.isSpeaking) {
            VoiceSearchDialog(onDismiss = { parser.stopListening() },
            onCancel = { parser.stopListening() })
        }
    }
}

/**
 * Calls the screen with no arguments, so the preview shows only the top bar.
 */
@CombinePreviews
@Composable
private fun SearchScreenPreview() {
    SearchScreen()
}
