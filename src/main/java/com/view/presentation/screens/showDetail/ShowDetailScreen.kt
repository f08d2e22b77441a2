package com.view.presentation.screens.showDetail

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.common.shareUrl
import com.pelmebex.api.domain.models.PlaylistModel
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.api.utils.getBottomSheetMaxWidth
import com.view.R
import com.view.presentation.navigation.Route
import com.view.presentation.screens.showDetail.components.AddToPlaylistDialog
import com.view.presentation.screens.showDetail.components.BottomSheetDetailView
import com.view.presentation.screens.showDetail.components.CastTab
import com.view.presentation.screens.showDetail.components.EpisodeCastTab
import com.view.presentation.screens.showDetail.components.EpisodeTab
import com.view.presentation.screens.showDetail.components.RelatedShowTab
import com.view.presentation.screens.showDetail.components.TopView
import com.view.presentation.screens.showDetail.components.WifiOnlyDialog
import com.view.presentation.widgets.CircularProgressBar
import com.view.presentation.widgets.ErrorView
import com.view.presentation.widgets.InvalidTokenPopup
import com.view.presentation.widgets.NotAllowedInCountryPopup
import com.view.presentation.widgets.NotLoggedInPopup
import com.view.presentation.widgets.ProgressDialog
import com.view.presentation.widgets.RandomErrorPopup
import com.view.presentation.widgets.RentNowPopup
import com.view.presentation.widgets.TopBarWithBackAndSearchButton
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import com.view.ui.theme.LocalRootNavController
import kotlinx.coroutines.launch

/**
 * Show detail page: the hero with its trailer, then the episodes (season picker, load more) or the
 * related shows, and the popups the state asks for. Every parameter defaults to null so the
 * preview can call it with none; a null onEvent makes every interaction a no-op.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShowDetailScreen(
    controller: NavHostController? = null,
    state: ShowDetailPageState? = null,
    onEvent: ((ShowDetailPageEvent) -> Unit)? = null,
) {
    val dimens = LocalCustomDimensions.current
    val colors = LocalCustomColors.current
    val context = LocalContext.current
    val rootController = LocalRootNavController.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val coroutineScope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // The episode whose menu (share, download) the bottom sheet shows.
    var selectedVideoModel by remember { mutableStateOf<VideoModel?>(null) }
    val relatedShowTitle = stringResource(R.string.str_related_show)
    var selectedTabTitle by remember { mutableStateOf("") }
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberStandardBottomSheetState(skipHiddenState = false)
    )
    // Fades the top bar in over the first item, capped at 1.
    val scrollProgress = minOf(
        1f, listState.firstVisibleItemIndex + listState.firstVisibleItemScrollOffset / 1000f
    )

    // Back hides the sheet while it is expanded instead of leaving the screen.
    BackHandler(enabled = scaffoldState.bottomSheetState.currentValue == SheetValue.Expanded) {
        coroutineScope.launch { hideBottomSheet(scaffoldState) }
    }

    // Pause stops the trailer; resume drops a share already handed out.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> onEvent?.invoke(ShowDetailPageEvent.OnActivityPaused)
                Lifecycle.Event.ON_RESUME -> onEvent?.invoke(ShowDetailPageEvent.OnActivityResumed)
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }

    // A share sheet opens each time shareModel changes to a non-null value.
    LaunchedEffect(state?.shareModel) {
        state?.shareModel?.let {
            shareUrl(context, "${it.extraText}\n${it.fullShortenLink}")
        }
    }

    // The store purchase starts once the view model has fetched the product.
    LaunchedEffect(state?.openPurchaseDialog) {
        startPurchase(state, context, onEvent)
    }

    BottomSheetScaffold(
        sheetContent = {
            BottomSheetDetailView(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimens.spacerFour)
                    .padding(bottom = dimens.spacerFour),
                navController_ = controller,
                selectedShow = selectedVideoModel,
                onShowMenuListener = onEvent,
                closeBottomSheet = {
                    coroutineScope.launch { hideBottomSheetOnClose(scaffoldState) }
                }
            )
        },
        scaffoldState = scaffoldState,
        sheetPeekHeight = 0.dp,
        sheetMaxWidth = getBottomSheetMaxWidth(),
        sheetShape = RoundedCornerShape(topStart = dimens.double, topEnd = dimens.double),
        sheetContainerColor = colors.bottomSheetBackgroundColor
    ) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // The page renders only once a show model exists. Until then only the top bar and
            // any overlays below are drawn.
            if (state?.showModel != null) {
                LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
                    item {
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            TopView(controller, state, onEvent)
                            EpisodeCastTab(
                                onTabSelected = { selectedTabTitle = it },
                                model = state.showModel
                            )
                            Spacer(modifier = Modifier.height(dimens.spacerFour))
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = dimens.double),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                if (selectedTabTitle == relatedShowTitle) {
                                    RelatedShowTab(controller, state, onEvent)
                                } else {
                                    EpisodeTab(
                                        controller = controller,
                                        state = state,
                                        onEvent = onEvent,
                                        onVideoClick = { videoModel ->
                                            selectedVideoModel = videoModel
                                            coroutineScope.launch { expandBottomSheet(scaffoldState) }
                                        }
                                    )
                                    // The cast follows the episodes when the show lists any.
                                    if (state.showModel?.cast?.isNotEmpty() == true) {
                                        CastTab(controller, state, onEvent)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Drawn after the list, so it sits on top of the content.
            TopBarWithBackAndSearchButton(
                controller = controller,
                onBackClick = {
                    controller?.popBackStack()
                    Unit
                },
                backgroundAlpha = scrollProgress
            )

            if (state?.isLoading == true) {
                CircularProgressBar(modifier = Modifier.fillMaxSize())
            }

            state?.error?.let {
                ErrorView(
                    modifier = Modifier.align(Alignment.Center),
                    messageId = it.errorMessageId,
                    onRetry = { onEvent?.invoke(ShowDetailPageEvent.OnRetryClick) },
                    controller = controller
                )
            }
        }
    }

    if (state?.showNotLoggedInDialog == true) {
        NotLoggedInPopup(
            onCancel = { onEvent?.invoke(ShowDetailPageEvent.OnNotLoggedInDialogClicked) },
            onSignIn = { onEvent?.invoke(ShowDetailPageEvent.OnNotLoggedInDialogClicked) },
            onCreateAccount = { onEvent?.invoke(ShowDetailPageEvent.OnNotLoggedInDialogClicked) },
            onDismiss = { onEvent?.invoke(ShowDetailPageEvent.OnNotLoggedInDialogClicked) }
        )
    }

    if (state?.showInvalidProfileTokenDialog == true) {
        InvalidTokenPopup(
            text = stringResource(R.string.error_invalid_profile_token),
            dismissable = false,
            onClose = { onEvent?.invoke(ShowDetailPageEvent.OnInvalidProfileDialogCLicked) },
            onConfirm = {
                onEvent?.invoke(ShowDetailPageEvent.OnInvalidProfileDialogCLicked)
                rootController?.navigate(
                    Route.NavigationStartFromLogin.route + "/" + Route.SelectSubProfile().withArgs(false)
                )
            }
        )
    }

    if (state?.showNotAllowedInCountryDialog == true) {
        NotAllowedInCountryPopup(
            onOkay = { onEvent?.invoke(ShowDetailPageEvent.OnNotAllowedInCountryDialogClosed) },
            onDismiss = { onEvent?.invoke(ShowDetailPageEvent.OnNotAllowedInCountryDialogClosed) },
            onClose = { onEvent?.invoke(ShowDetailPageEvent.OnNotAllowedInCountryDialogClosed) },
            text = stringResource(id = R.string.str_no_allow_in_your_country_live)
        )
    }

    if (state?.showWifiOnlyDialog == true) {
        WifiOnlyDialog(
            onDownloadAnyway = { onEvent?.invoke(ShowDetailPageEvent.OnWifiOnlyDialogClicked(true)) },
            onCancel = { onEvent?.invoke(ShowDetailPageEvent.OnWifiOnlyDialogClicked(false)) },
            onDismissRequest = { onEvent?.invoke(ShowDetailPageEvent.OnWifiOnlyDialogClicked(false)) }
        )
    }

    if (state?.showPlaylistDialog == true) {
        AddToPlaylistDialog(
            playlists = state.playlistItems ?: emptyList(),
            onPlaylistSelected = { playlistModel: PlaylistModel, checked: Boolean ->
                onEvent?.invoke(
                    ShowDetailPageEvent.OnPlaylistItemClicked(state.selectedPlaylistModel, playlistModel, checked)
                )
            },
            onCreatePlaylist = { playlistName: String ->
                onEvent?.invoke(ShowDetailPageEvent.OnCreatePlaylistClicked(state.selectedPlaylistModel, playlistName))
            },
            onCancel = { onEvent?.invoke(ShowDetailPageEvent.OnClosePlaylistDialog) },
            isSelectable = state.isSavePlaylistLoading,
            onDismiss = { onEvent?.invoke(ShowDetailPageEvent.OnClosePlaylistDialog) },
            onSuccess = { onEvent?.invoke(ShowDetailPageEvent.OnLoadMorePlaylist) },
            isEnabled = state.isPlaylistLoadMoreLoading
        )
    }

    if (state?.showRentNowPopup == true) {
        RentNowPopup(
            onDismissRequest = {
                onEvent?.invoke(ShowDetailPageEvent.OnRentNowPopupVisibilityChanged(false, null))
            },
            onSubscribeClick = {
                // The purchase event is sent before the popup is hidden.
                onEvent?.invoke(
                    ShowDetailPageEvent.OnPurchaseItemButtonCLick(
                        state.selectedRentNowModel?.rentInfo?.androidPackageId,
                        state.selectedRentNowModel?.rentInfo
                    )
                )
                onEvent?.invoke(ShowDetailPageEvent.OnRentNowPopupVisibilityChanged(false, null))
            },
            onCancelClick = {
                onEvent?.invoke(ShowDetailPageEvent.OnRentNowPopupVisibilityChanged(false, null))
            },
            watchNowFallback = state.selectedRentNowModel?.watchNowPrimaryLang + " " + state.selectedRentNowModel?.rentInfo?.rentalPrice + state.selectedRentNowModel?.rentInfo?.rentalCurrency,
            htmlText = state.selectedRentNowModel?.rentInfo?.description ?: "",
            isVisible = true,
            isCancelable = state.selectedRentNowModel?.rentInfo != null,
            rentalConfig = state.selectedRentNowModel
        )
    }

    // An Int is a string resource id; anything else is shown through toString.
    LaunchedEffect(state?.toastMessage) {
        state?.toastMessage?.let {
            Toast.makeText(
                context, if (it is Int) context.getString(it) else it.toString(), Toast.LENGTH_SHORT
            ).show()
        }
    }

    if (state?.showProgressDialog == true) {
        ProgressDialog()
    }

    // The purchase answer: a payment-successful message, after which the page reloads.
    state?.showIAPResultDialog?.let { messageId ->
        RandomErrorPopup(
            onCancel = {
                onEvent?.invoke(ShowDetailPageEvent.OnPurchaseSuccessDialogVisibilityChange(false, true))
            },
            onButtonClick = {
                onEvent?.invoke(ShowDetailPageEvent.OnPurchaseSuccessDialogVisibilityChange(false, true))
            },
            onDismiss = {
                onEvent?.invoke(ShowDetailPageEvent.OnPurchaseSuccessDialogVisibilityChange(false, true))
            },
            message = stringResource(messageId),
            buttonText = stringResource(R.string.str_ok),
            showErrorIcon = false,
            openDeviceManagementLink = false
        )
    }
}

@CombinePreviews
@Composable
private fun ShowDetailScreenPreview() {
    ShowDetailScreen()
}
