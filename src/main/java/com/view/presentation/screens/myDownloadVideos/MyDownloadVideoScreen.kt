/*
 * Shows a list of downloaded videos inside a bottom sheet scaffold whose sheet stays out of view
 * until an item's menu opens it. Page data comes in through the nullable state, and every user
 * action goes out through the function callback as a MyDownloadVideosPageEvent. The screen itself
 * keeps only the selected DownloadModel and the sheet state. A menu tap stores its model first and
 * then expands the sheet, so BottomSheetDownloadVideoView shows the item picked last. The sheet
 * closes through its own callback or the back button. With every parameter null, as in the
 * preview, only the top bar, header and no-data text appear.
 */
package com.view.presentation.screens.myDownloadVideos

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetScaffold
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.DownloadModel
import com.pelmebex.api.domain.models.DownloadStatus
import com.view.R
import com.pelmebex.api.utils.CommonBackgroundViewForBottomSheet
import com.pelmebex.api.utils.getBottomSheetMaxWidth
import com.view.presentation.navigation.Route
import com.view.presentation.screens.myDownloadVideos.components.BottomSheetDownloadVideoView
import com.view.presentation.screens.myDownloadVideos.components.MyDownloadVideoItemView
import com.view.presentation.widgets.CircularProgressBar
import com.view.presentation.widgets.ProgressDialog
import com.view.presentation.widgets.TVRadioTab
import com.view.presentation.widgets.TopBarWithBackAndSearchButton
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import kotlinx.coroutines.launch

/**
 * Composable function to render the "My Download Video" screen.
 *
 * @param controller A NavHostController instance to manage navigation.
 * @param state The current state of the screen.
 * @param function A function to handle events triggered by the user.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyDownloadVideoScreen(
    controller: NavHostController? = null,
    state: MyDownloadVideosPageState? = null,
    function: ((MyDownloadVideosPageEvent) -> Unit)? = null,
) {
    // Spacing, text sizes and colors come from the theme's composition locals, not from fixed
    // values, so every size below follows the custom dimension set.
    val dimens = LocalCustomDimensions.current
    val color = LocalCustomColors.current
    // Remembered so the list keeps its scroll position across recompositions, for example when the
    // loading flag or selected tab changes.
    val listState = rememberLazyListState()
    // Used only to read the tab labels as plain strings, because TVRadioTab takes a list of
    // strings and reports the selected label back.
    val context = LocalContext.current
    // skipHiddenState = false lets the sheet reach the Hidden value that hide() moves to. With
    // sheetPeekHeight at 0 dp, the sheet cannot be seen until expand() is called.
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberStandardBottomSheetState(skipHiddenState = false),
    )
    // Sheet expand and hide are suspend functions, so they run in this scope. Jobs still running
    // are cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // Back press hides the bottom sheet while it is expanded
    val sheetExpanded = scaffoldState.bottomSheetState.currentValue == SheetValue.Expanded

    // Enabled only while the sheet is fully expanded. In any other state the back press passes to
    // other handlers, such as navigation.
    BackHandler(enabled = sheetExpanded) {
        coroutineScope.launch {
            scaffoldState.bottomSheetState.hide()
        }
    }

    // Store selected video
    var selectedVideoModel by remember { mutableStateOf<DownloadModel?>(null) }

    // The sheet content is composed even while hidden. It gets the same controller, state and
    // event callback as the screen, plus the model picked from the list.
    BottomSheetScaffold(
        sheetContent = {
            BottomSheetDownloadVideoView(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimens.spacerFour)
                    .padding(bottom = dimens.spacerFour),
                navController = controller,
                pageState = state,
                downloadModel = selectedVideoModel,
                pageEvent = function,
                closeBottomSheet = {
                    coroutineScope.launch {
                        // Hiding leaves selectedVideoModel unchanged, so the last picked model
                        // stays in place until another menu tap replaces it.
                        scaffoldState.bottomSheetState.hide()
                    }
                },
            )
        },
        scaffoldState = scaffoldState,
        sheetPeekHeight = 0.dp,
        sheetMaxWidth = getBottomSheetMaxWidth(),
        sheetShape = RoundedCornerShape(
            topStart = dimens.double,
            topEnd = dimens.double,
        ),
        sheetContainerColor = color.bottomSheetBackgroundColor,
        content = { innerPadding ->

            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart,
            ) {
                // The column holds the header, the optional tabs and the list. The Box around it
                // lets the progress dialog below draw on top.
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Top bar
                    TopBarWithBackAndSearchButton(
                        controller,
                        showBackButton = true,
                        onBackClick = { controller?.popBackStack() },
                        title = "",
                        showSearchButton = true,
                    )
                    Spacer(modifier = Modifier.height(dimens.triple))

                    // Header
                    Text(
                        text = stringResource(R.string.profile_my_download),
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = color.additionalTextColor,
                            fontSize = dimens.titleMediumTextSize,
                            fontWeight = FontWeight.W400,
                        ),
                    )
                    // Falls back to an empty string when state or showName is null, so the layout
                    // keeps its spacing before data arrives.
                    Text(
                        text = state?.showName ?: "",
                        modifier = Modifier
                            .padding(horizontal = dimens.four)
                            .padding(top = dimens.spacerSix),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = color.grayScaleTextColor,
                            fontSize = dimens.bodyMediumTextSize,
                            textAlign = TextAlign.Center,
                        ),
                    )

                    // Comparing with true treats a null state as false. This also smart-casts
                    // state to non-null inside the block, which is why state.isRentedSelected
                    // needs no safe call.
                    if (state?.shouldShowRentalPage == true) {
                        Spacer(modifier = Modifier.height(dimens.double))
                        // The chosen tab is found by comparing its label with the localized rented
                        // string, so the labels and this check must use the same resource. For
                        // example, picking the first tab sends
                        // OnDownloadModeChanged(isRentedSelected = false). The highlighted tab
                        // comes back from state, not from local state.
                        TVRadioTab(
                            onTabSelected = { selectedTab, _ ->
                                val isRented = selectedTab == context.getString(R.string.str_rented_download)
                                function?.invoke(
                                    MyDownloadVideosPageEvent.OnDownloadModeChanged(
                                        isRentedSelected = isRented,
                                    ),
                                )
                            },
                            tabs = listOf(
                                context.getString(R.string.str_free_download),
                                context.getString(R.string.str_rented_download),
                            ),
                            isSecondTabSelected = state.isRentedSelected,
                        )
                    }

                    // Video list
                    if (state?.isLoading == true) {
                        // While loading, the spinner takes the whole list area and no list or
                        // no-data text is shown.
                        CircularProgressBar(modifier = Modifier.fillMaxSize())
                    } else {
                        // takeIf turns an empty list into null, so a null state, a null list and
                        // an empty list all reach the Elvis branch and show the no-data text. Only
                        // a non-empty list builds the LazyColumn.
                        state?.videoList?.takeIf { it.isNotEmpty() }?.let { videoList ->
                            LazyColumn(
                                modifier = Modifier.fillMaxSize(),
                                state = listState,
                                contentPadding = PaddingValues(
                                    horizontal = dimens.four,
                                    vertical = dimens.double,
                                ),
                                verticalArrangement = Arrangement.spacedBy(dimens.double),
                            ) {
                                // The index is ignored and no key is given, so rows are matched by
                                // position when the list changes.
                                itemsIndexed(videoList) { _, model ->
                                    MyDownloadVideoItemView(
                                        model = model,
                                        onClick = { clickModel ->
                                            if (model.downloadStatus == DownloadStatus.FINISHED.type) {
                                                // Only a download whose status equals the FINISHED
                                                // type opens the full video screen, with downloadID
                                                // passed as the route argument. A click on a row in
                                                // any other status does nothing here.
                                                controller?.navigate(
                                                    Route.FullDownloadedVideoScreen().withArgs(model.downloadID),
                                                )
                                            }
                                        },
                                        onMenuClick = { threeDotModel ->
                                            selectedVideoModel = model
                                            coroutineScope.launch {
                                                // The selection is written before the expand is
                                                // launched, so the sheet recomposes with the new
                                                // model as it opens.
                                                scaffoldState.bottomSheetState.expand()
                                            }
                                        },
                                    )
                                }
                            }
                        } ?: Text(
                            stringResource(R.string.str_no_data_found),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = dimens.spacerSix),
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = color.white,
                                fontSize = dimens.bodyMediumTextSize,
                                textAlign = TextAlign.Center,
                            ),
                        )
                    }
                }
                // Drawn after the column inside the Box, so the dialog sits above the list
                // whenever the state asks for it.
                if (state?.showProgressDialog == true) {
                    // Show progress dialog if needed
                    ProgressDialog()
                }
            }
            CommonBackgroundViewForBottomSheet(
                coroutineScope = coroutineScope,
                scaffoldState = scaffoldState,
            )
        },
    )
}

@CombinePreviews
@Composable
private fun MyDownloadVideoScreenPreview() {
    // Calls the screen with every parameter defaulted to null, which renders the empty-data path
    // without navigation or events.
    MyDownloadVideoScreen()
}
