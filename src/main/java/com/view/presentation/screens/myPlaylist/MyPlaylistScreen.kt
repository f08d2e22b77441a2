package com.view.presentation.screens.myPlaylist

import android.widget.Toast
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
import androidx.compose.foundation.lazy.rememberLazyListState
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
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavHostController
import com.pelmebex.api.common.shareUrl
import com.pelmebex.api.domain.models.PlaylistModel
import com.pelmebex.api.utils.CommonBackgroundViewForBottomSheet
import com.pelmebex.api.utils.getBottomSheetMaxWidth
import com.view.R
import com.view.presentation.navigation.Route
import com.view.presentation.screens.myPlaylist.components.BottomSheetPlaylistView
import com.view.presentation.screens.myPlaylist.components.EditPlaylistDialog
import com.view.presentation.widgets.CircularProgressBar
import com.view.presentation.widgets.ErrorView
import com.view.presentation.widgets.InvalidTokenPopup
import com.view.presentation.widgets.ProgressDialog
import com.view.presentation.widgets.TVRadioTab
import com.view.presentation.widgets.TopBarWithBackAndSearchButton
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import com.view.ui.theme.LocalRootNavController
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * The user's playlists in TV and radio tabs. The list is fetched on every resume (the view model
 * has no init fetch), the next page is asked for once the last item is visible, and the item menu
 * opens a sheet to rename or delete the playlist.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyPlaylistScreen(
    navController: NavHostController,
    pageState: MyPlaylistPageState? = null,
    onEvent: ((MyPlaylistPageEvent) -> Unit)? = null
) {
    val dimens = LocalCustomDimensions.current
    val colors = LocalCustomColors.current
    val context = LocalContext.current
    val rootController = LocalRootNavController.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // skipHiddenState = false so that the sheet can be hidden entirely (peek height 0).
    val scaffoldState: BottomSheetScaffoldState =
        rememberBottomSheetScaffoldState(rememberStandardBottomSheetState(skipHiddenState = false))
    val selectedPlaylistModel: MutableState<PlaylistModel?> = remember { mutableStateOf(null) }

    BackHandler(scaffoldState.bottomSheetState.currentValue == SheetValue.Expanded) {
        coroutineScope.launch { scaffoldState.hideBottomSheet() }
    }

    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                onEvent?.invoke(MyPlaylistPageEvent.OnActivityResumed)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        MyPlaylistScreenDisposeEffect(lifecycleOwner, observer)
    }

    LaunchedEffect(listState, pageState?.listOfPlaylist) {
        MyPlaylistScreenIndexFlow(snapshotFlow { listState.layoutInfo.visibleItemsInfo })
            .distinctUntilChanged()
            .collect(MyPlaylistScreenPageCollector(pageState, onEvent))
    }

    LaunchedEffect(pageState?.shareModel) {
        pageState?.shareModel?.let {
            shareUrl(context, "${it.extraText}\n${it.fullShortenLink}")
        }
    }

    LaunchedEffect(pageState?.toastMessage) {
        pageState?.toastMessage?.let { toast ->
            Toast.makeText(
                context,
                if (toast is Int) context.getString(toast) else toast.toString(),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    BottomSheetScaffold(
        scaffoldState = scaffoldState,
        sheetPeekHeight = 0.dp,
        sheetContent = {
            BottomSheetPlaylistView(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimens.spacerFour)
                    .padding(bottom = dimens.spacerFour),
                navController = navController,
                model = selectedPlaylistModel.value,
                onEvent = onEvent,
                onDismiss = { coroutineScope.launch { scaffoldState.hideBottomSheet() } }
            )
        },
        sheetShape = RoundedCornerShape(topStart = dimens.double, topEnd = dimens.double),
        sheetContainerColor = colors.bottomSheetBackgroundColor,
        sheetMaxWidth = getBottomSheetMaxWidth(),
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                TopBarWithBackAndSearchButton(
                    controller = navController,
                    showBackButton = true,
                    onBackClick = { navController.popBackStack() },
                    title = "",
                    showSearchButton = true
                )

                Spacer(modifier = Modifier.height(dimens.four))

                Text(
                    text = stringResource(R.string.profile_my_playlist),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = colors.additionalTextColor,
                        fontSize = dimens.titleMediumTextSize,
                        fontWeight = FontWeight.W400
                    )
                )

                Spacer(modifier = Modifier.height(dimens.four))

                TVRadioTab(
                    onTabSelected = { tabName, _ ->
                        val isRadioSelected = tabName == context.getString(R.string.str_radio)
                        onEvent?.invoke(MyPlaylistPageEvent.OnRadioTVModeChanged(isRadioSelected))
                    },
                    isSecondTabSelected = pageState?.isRadioSelected == true
                )

                if (pageState?.isLoading == true) {
                    CircularProgressBar(Modifier.fillMaxSize())
                } else {
                    val playlists = pageState?.listOfPlaylist?.takeIf { it.isNotEmpty() }
                    if (playlists != null) {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            state = listState,
                            contentPadding = PaddingValues(dimens.spacerSeven),
                            verticalArrangement = Arrangement.spacedBy(dimens.double)
                        ) {
                            items(
                                count = playlists.size,
                                key = MyPlaylistScreenKeyedItem({ _, item -> (item as PlaylistModel).id }, playlists),
                                contentType = MyPlaylistScreenContentType(playlists)
                            ) { index ->
                                MyPlaylistItemContent(
                                    items = playlists,
                                    index = index,
                                    navController = navController,
                                    coroutineScope = coroutineScope,
                                    scaffoldState = scaffoldState,
                                    selectedPlaylistModel = selectedPlaylistModel,
                                )
                            }
                            if (pageState.isSubItemLoading) {
                                item { CircularProgressBar(Modifier.fillMaxWidth()) }
                            }
                        }
                    } else {
                        Text(
                            text = stringResource(R.string.str_no_data_found),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = dimens.spacerSix),
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = colors.white,
                                fontSize = dimens.bodyMediumTextSize,
                                textAlign = TextAlign.Center
                            )
                        )
                    }
                }
            }

            pageState?.error?.let { error ->
                ErrorView(
                    modifier = Modifier.align(Alignment.Center),
                    messageId = error.errorMessageId,
                    onRetry = { onEvent?.invoke(MyPlaylistPageEvent.OnRetryClick) },
                    controller = navController
                )
            }

            if (pageState?.showProgressDialog == true) {
                ProgressDialog()
            }
        }

        CommonBackgroundViewForBottomSheet(coroutineScope = coroutineScope, scaffoldState = scaffoldState)

        if (pageState?.showEditPlaylistDialog == true) {
            EditPlaylistDialog(
                model = selectedPlaylistModel.value,
                onSave = { newTitle ->
                    onEvent?.invoke(
                        MyPlaylistPageEvent.OnEditPlaylistDialogSaveClicked(newTitle, selectedPlaylistModel.value)
                    )
                },
                onCancel = { onEvent?.invoke(MyPlaylistPageEvent.OnEditPlaylistDialogCancelClicked) },
                isLoading = pageState.isPlaylistEditLoading,
                onDismiss = { onEvent?.invoke(MyPlaylistPageEvent.OnEditPlaylistDialogCancelClicked) },
            )
        }

        if (pageState?.showInvalidProfileTokenDialog == true) {
            InvalidTokenPopup(
                text = stringResource(R.string.error_invalid_profile_token),
                dismissable = false,
                onClose = { onEvent?.invoke(MyPlaylistPageEvent.OnInvalidProfileDialogCLicked) },
                onConfirm = {
                    onEvent?.invoke(MyPlaylistPageEvent.OnInvalidProfileDialogCLicked)
                    rootController?.navigate(
                        Route.NavigationStartFromLogin.route + "/" + Route.SelectSubProfile().withArgs(false)
                    )
                }
            )
        }
    }
}
