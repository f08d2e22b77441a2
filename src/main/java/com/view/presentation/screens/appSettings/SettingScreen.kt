/*
 * Renders the app settings screen as a stateless Compose UI. It reads values from an optional
 * SettingPageState and reports user choices as SettingPageEvent instances through an optional
 * onEvent callback, so it never changes a setting itself. A BottomSheetScaffold hosts a video
 * quality picker sheet that stays out of view until the video quality row opens it. The back
 * button, or a tap on a transparent overlay drawn above the page, closes the sheet again. A local
 * flag drives the delete-all-downloads confirmation popup, link rows navigate to a web view route
 * through the NavHostController, and social buttons open external profile links.
 */
package com.view.presentation.screens.appSettings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.common.openWebLink
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.pelmebex.api.utils.getBottomSheetMaxWidth
import com.view.presentation.navigation.Route
import com.view.presentation.screens.appSettings.components.BottomSheetVideoQualityView
import com.view.presentation.screens.appSettings.components.DeleteDownloadConfirmationPopup
import com.view.presentation.screens.appSettings.components.SectionHeaderText
import com.view.presentation.screens.appSettings.components.SettingItemWithSwitch
import com.view.presentation.screens.appSettings.components.SettingListItem
import com.view.presentation.screens.appSettings.components.SocialButtons
import com.view.presentation.widgets.TopBarWithBackAndSearchButton
import com.view.ui.theme.AppTheme
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import kotlinx.coroutines.launch

/**
 * All three parameters default to null so the screen can be composed without navigation or state,
 * as the preview does. A null navController turns every navigation click into a no-op, a null
 * onEvent drops every event, and a null state leaves the quality subtitle empty and shows the
 * Wi-Fi switch as on.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingScreen(
    navController: NavHostController? = null,
    state: SettingPageState? = null,
    onEvent: ((SettingPageEvent) -> Unit)? = null
) {
    // Dimensions and colors come from composition locals, so every size and color below follows
    // whatever the enclosing theme provides.
    val dimension = LocalCustomDimensions.current
    val color = LocalCustomColors.current
    val context = LocalContext.current
    // Uses remember rather than rememberSaveable, so an open confirmation popup is closed again
    // after a configuration change such as rotation.
    val showDeleteDialog = remember { mutableStateOf(false) }
    // skipHiddenState = false is required because the sheet is closed with hide(); with hidden
    // state skipped, the material3 sheet state refuses to animate to Hidden and throws.
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberStandardBottomSheetState(skipHiddenState = false)
    )
    val scope = rememberCoroutineScope()

    // Recomputed on every recomposition from the sheet's current value, so the back handler below
    // is enabled only while the sheet is fully expanded and not during a drag or a settle.
    val isExpanded = scaffoldState.bottomSheetState.currentValue == SheetValue.Expanded

    // While the sheet is open, the system back press closes the sheet instead of leaving the
    // screen; once the sheet is hidden the handler is disabled and back falls through to normal
    // navigation.
    BackHandler(enabled = isExpanded) {
        // hide() is a suspend animation, so it needs a coroutine; the scope from
        // rememberCoroutineScope is tied to this composition and is cancelled when the screen
        // leaves it.
        scope.launch {
            scaffoldState.bottomSheetState.hide()
        }
    }

    // A peek height of 0.dp means the sheet has no visible collapsed strip, so it is either fully
    // shown after expand() or out of sight.
    BottomSheetScaffold(
        scaffoldState = scaffoldState,
        sheetPeekHeight = 0.dp,
        sheetMaxWidth = getBottomSheetMaxWidth(),
        sheetShape = RoundedCornerShape(topStart = dimension.double, topEnd = dimension.double),
        sheetContainerColor = color.bottomSheetBackgroundColor,
        sheetContent = {
            BottomSheetVideoQualityView(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimension.spacerFour)
                    .padding(bottom = dimension.spacerFour),
                state = state,
                onVideoQualitySelected = { quality ->
                    onEvent?.invoke(SettingPageEvent.OnDownloadQualityChanged(quality))
                }
            )
        }
    ) {

        // A Box is used so the confirmation popup and the tap-catching overlay, declared after the
        // Column, are stacked on top of the page content.
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start

            ) {
                // The title is passed as an empty string, and back pops the navigation stack
                // directly; with a null controller the click does nothing.
                TopBarWithBackAndSearchButton(
                    controller = navController,
                    showBackButton = true,
                    showSearchButton = true,
                    showProfileButton = true,
                    onBackClick = {
                        navController?.popBackStack()
                    },
                    title = ""
                )
                Spacer(modifier = Modifier.height(dimension.four))
                // The bottom padding comes after verticalScroll, so it pads the scrolled content
                // and leaves space after the last item, rather than shrinking the visible
                // viewport.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = dimension.spacerSix)
                        .verticalScroll(rememberScrollState())
                        .padding(bottom = dimension.spacerTriple),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start

                ) {
                    SectionHeaderText(
                        textResId = R.string.setting_downloads,
                    )
                    Spacer(modifier = Modifier.height(dimension.spacerDouble))

                    // Video quality: the selected quality as subtitle; opens the quality sheet
                    SettingListItem(
                        icon = R.drawable.ic_video_quality,
                        title = R.string.setting_video_quality,
                        subtitle = state?.selectedVideoQuality?.let { stringResource(it.mainTextID) },
                        onClick = {
                            scope.launch {
                                // expand() is also a suspend animation, so it runs in the same
                                // remembered scope; click callbacks cannot suspend.
                                scaffoldState.bottomSheetState.expand()
                            }
                        }
                    )

                    // Wifi Only Setting with Switch
                    Spacer(modifier = Modifier.height(dimension.spacerDouble))
                    // The switch holds no local state: its position is whatever the state reports,
                    // and a toggle only emits OnDownloadWifiOnlyChanged. If the caller never
                    // updates state, the switch snaps back on the next recomposition.
                    SettingItemWithSwitch(
                        modifier = Modifier.padding(
                            start = dimension.zeroDP,
                            end = dimension.zeroDP
                        ),
                        icon = R.drawable.ic_wifi,
                        title = R.string.setting_wifi_only,
                        checked = state?.isDownloadWifiOnlySelected ?: true,
                        onCheckedChange = { isOnlyWifi ->
                            onEvent?.invoke(SettingPageEvent.OnDownloadWifiOnlyChanged(isOnlyWifi))
                        }
                    )
                    // The delete row only raises the local flag; no event reaches the caller until
                    // the user confirms in the popup.
                    Spacer(modifier = Modifier.height(dimension.spacerDouble))
                    // Delete all downloads: asks for confirmation first
                    SettingListItem(
                        icon = R.drawable.ic_delete,
                        title = R.string.setting_delete_all_downloads,
                        showArrow = false,
                        onClick = { showDeleteDialog.value = true }
                    )
                    // Same divider spacing as the divider after the link rows, so both sections
                    // have matching gaps.
                    HorizontalDivider(
                        modifier = Modifier
                            .padding(top = dimension.spacerFour, bottom = dimension.spacerSeven)
                            .padding(horizontal = dimension.zeroDP),
                        color = color.commonDividerColor
                    )

                    // Useful Links Section
                    SectionHeaderText(
                        textResId = R.string.setting_useful_links,
                    )
                    // Each of the following link rows pushes the web view route with a page
                    // address built in as its argument; nothing happens if navController is null.
                    Spacer(modifier = Modifier.height(dimension.spacerDouble))

                    // Privacy Policy
                    SettingListItem(
                        icon = R.drawable.ic_about,
                        title = R.string.setting_privacy_policy,
                        onClick = {
                            navController?.navigate(Route.WebViewScreen().withArgs("https://media.example/privacy-policy/no_layout"))
                        }
                    )

                    // FAQs
                    SettingListItem(
                        icon = R.drawable.ic_about,
                        title = R.string.setting_faq,
                        onClick = {
                            navController?.navigate(Route.WebViewScreen().withArgs("https://media.example/faq/no_layout"))
                        }
                    )

                    // About
                    SettingListItem(
                        icon = R.drawable.ic_about,
                        title = R.string.setting_about,
                        onClick = {
                            navController?.navigate(Route.WebViewScreen().withArgs("https://media.example/about-us/no_layout"))
                        }
                    )

                    // Call us
                    SettingListItem(
                        icon = R.drawable.ic_about,
                        title = R.string.setting_call_us,
                        onClick = {
                            navController?.navigate(Route.WebViewScreen().withArgs("https://media.example/contact-us/no_layout"))
                        }
                    )
                    // Separates the link rows from the social buttons with the same padding as the
                    // earlier divider.
                    HorizontalDivider(
                        modifier = Modifier
                            .padding(top = dimension.spacerFour, bottom = dimension.spacerSeven)
                            .padding(horizontal = dimension.zeroDP),
                        color = color.commonDividerColor
                    )
                    // The social buttons sit in a plain Row without scrolling, so all six
                    // fixed-size icons plus five spacers must fit within the padded screen width.
                    SectionHeaderText(
                        textResId = R.string.setting_our_socials,
                    )
                    Spacer(modifier = Modifier.height(dimension.spacerFive))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Each social button passes the composition's Context and a fixed profile
                        // address to openWebLink rather than navigating inside the app.
                        SocialButtons(
                            modifier = Modifier.size(dimension.five),
                            iconRes = R.drawable.ic_snapchat,
                            descriptionRes = R.string.setting_snapchat,
                            onClick = {
                                openWebLink(context, "https://www.snapchat.com/add/sampleaccount")
                            }
                        )
                        // Spacers of spacerDouble width go between buttons only, so there is no
                        // trailing gap after the last icon.
                        Spacer(modifier = Modifier.width(dimension.spacerDouble))
                        SocialButtons(
                            modifier = Modifier.size(dimension.five),
                            iconRes = R.drawable.ic_facebook,
                            descriptionRes = R.string.setting_facebook,
                            onClick = {
                                openWebLink(
                                    context,
                                    "https://www.facebook.com/profile.php?id=100000000000000"
                                )
                            }
                        )
                        Spacer(modifier = Modifier.width(dimension.spacerDouble))
                        SocialButtons(
                            modifier = Modifier.size(dimension.five),
                            iconRes = R.drawable.ic_x,
                            descriptionRes = R.string.setting_twitter,
                            onClick = {
                                openWebLink(context, "https://twitter.com/sampleaccount/")
                            }
                        )
                        Spacer(modifier = Modifier.width(dimension.spacerDouble))
                        SocialButtons(
                            modifier = Modifier.size(dimension.five),
                            iconRes = R.drawable.ic_insta,
                            descriptionRes = R.string.setting_instagram,
                            onClick = {
                                openWebLink(context, "https://www.instagram.com/sampleaccount/")
                            }
                        )
                        Spacer(modifier = Modifier.width(dimension.spacerDouble))
                        SocialButtons(
                            modifier = Modifier.size(dimension.five),
                            iconRes = R.drawable.ic_tiktok,
                            descriptionRes = R.string.setting_tiktok,
                            onClick = {
                                openWebLink(context, "https://www.tiktok.com/@sampleaccount")
                            }
                        )
                        Spacer(modifier = Modifier.width(dimension.spacerDouble))
                        SocialButtons(
                            modifier = Modifier.size(dimension.five),
                            iconRes = R.drawable.ic_youtube,
                            descriptionRes = R.string.setting_youtube,
                            onClick = {
                                openWebLink(context, "https://www.youtube.com/@sampleaccount")
                            }
                        )
                    }

                    // The two centered texts below are dimmed to half-opacity white so they read
                    // as secondary footer information.
                    Spacer(modifier = Modifier.height(dimension.spacerFour))
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        // The text comes from the str_test_documents string resource, so it is
                        // localized like the rest of the screen.
                        Text(
                            text = stringResource(R.string.str_test_documents),
                            modifier = Modifier,
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = color.white.copy(alpha = 0.5f),
                                fontSize = dimension.bodySmallTextSize
                            )
                        )
                    }
                    // The last footer box adds its own bottom padding on top of the scroll
                    // column's spacerTriple padding.
                    Spacer(modifier = Modifier.height(dimension.spacerDouble))
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = dimension.spacerFour),
                        contentAlignment = Alignment.Center
                    ) {
                        // The footer string is a literal in code, not a resource or a value read
                        // at runtime, so it changes only when this line is edited.
                        Text(
                            text = "(194) 2.0.104",
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = color.white.copy(alpha = 0.5f),
                                fontSize = dimension.bodySmallTextSize
                            )
                        )
                    }
                }
            }

            //-------------------------- Delete Download Confirmation Screen --------------------------
            if (showDeleteDialog.value) {
                // Every exit path, whether close, no or dismiss, only clears the flag. Only onYes
                // sends OnDeleteAllDownloadsConfirmed, and it clears the flag first so the popup
                // is gone before the caller handles the deletion.
                DeleteDownloadConfirmationPopup(
                    onClose = { showDeleteDialog.value = false },
                    onYes = {
                        showDeleteDialog.value = false
                        onEvent?.invoke(SettingPageEvent.OnDeleteAllDownloadsConfirmed)
                    },
                    onNo = { showDeleteDialog.value = false },
                    onDismiss = { showDeleteDialog.value = false },
                )
            }

            // This overlay is composed only while the sheet is expanded. It fills the page beneath
            // the sheet, so a tap anywhere outside the sheet hides it, and page rows cannot be
            // clicked while the picker is open.
            if (scaffoldState.bottomSheetState.currentValue == SheetValue.Expanded) {
                // Declared last in the Box, so it sits above both the page Column and the
                // confirmation popup and takes taps meant for them.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(color.transparentColor)
                        .noRippleClickable {
                            // Hides the sheet with the same animation the back handler uses, so
                            // both ways of closing leave the sheet in the same Hidden value.
                            scope.launch {
                                scaffoldState.bottomSheetState.hide()
                            }
                        }
                )
            }
        }
    }
}

/**
 * Composes the screen with every parameter left null, so the preview shows an empty quality
 * subtitle and the Wi-Fi switch on. Only the local bottom sheet and the popup flag react to
 * clicks.
 */
@CombinePreviews
@Composable
private fun SettingScreenPreview() {
    // AppTheme wraps the screen so the LocalCustomDimensions and LocalCustomColors it reads
    // resolve in the preview.
    AppTheme {
        SettingScreen()
    }
}
