/*
 * Renders the downloaded-shows screen: a top bar with back and search buttons, a title, and then
 * one of three bodies chosen from the optional page state. While the state is loading it shows a
 * progress indicator. Otherwise it shows a download count line, then either a lazy list with one
 * row per group key or a no-data message. Tapping a row navigates to the video screen, passing
 * that group key as the argument. On entering composition it also adjusts the system bars and the
 * orientation of the host activity.
 */
package com.view.presentation.screens.myDownloadShows

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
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
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.UtilMethods
import com.view.R
import com.view.presentation.navigation.Route
import com.view.presentation.screens.myDownloadShows.components.MyDownloadShowItemView
import com.view.presentation.widgets.CircularProgressBar
import com.view.presentation.widgets.TopBarWithBackAndSearchButton
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Every parameter defaults to null, so the screen can be called with no arguments. With a null
 * state, the loading check is false, so the count line renders with blank values and the no-data
 * message appears below it.
 */
@Composable
fun MyDownloadShowScreen(
    controller: NavHostController? = null,
    state: MyDownloadShowPageState? = null,
    function: ((MyDownloadShowPageEvent) -> Unit)? = null,
) {
    val dimens = LocalCustomDimensions.current
    val color = LocalCustomColors.current

    val mContext: Context = LocalContext.current

    // Keyed on Unit, this effect runs once when the screen enters composition, not on each
    // recomposition. The changes apply only when the composition context is an Activity.
    LaunchedEffect(Unit) {
        if (mContext is Activity) {
            UtilMethods.hideShowAppBarStatusBar(mContext, true)
            if (UtilMethods.isTablet()) {
                // If it's a tablet, allow all orientations
                mContext.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            } else {
                // If it's not a tablet, lock to portrait
                mContext.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    Box(contentAlignment = Alignment.TopStart, modifier = Modifier.fillMaxSize()) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.fillMaxSize(),
        ) {
            TopBarWithBackAndSearchButton(
                controller,
                showBackButton = true,
                onBackClick = {
                    controller?.popBackStack()
                },
                title = "",
                showSearchButton = true,
            )

            Spacer(Modifier.height(dimens.four))

            Text(
                text = stringResource(R.string.profile_my_download),
                style = MaterialTheme.typography.bodySmall.copy(
                    color = color.additionalTextColor,
                    fontSize = dimens.titleMediumTextSize,
                    fontWeight = FontWeight.W400
                )
            )
            // Comparing the nullable flag with == true treats a null state and a false flag the
            // same way: both fall through to the content branch.
            if (state?.isLoading == true) {
                CircularProgressBar(Modifier.fillMaxSize())
            } else {

                // The count string receives downloadedEpisode and totalEpisodes. If either is
                // null, an empty string is passed in its place, so that slot renders blank.
                Text(
                    text = stringResource(R.string.str_count_videos_downloaded, state?.downloadedEpisode ?: "", state?.totalEpisodes ?: ""),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimens.four)
                        .padding(top = dimens.spacerFour),

                    style = MaterialTheme.typography.bodySmall.copy(
                        color = color.additionalTextColor,
                        fontSize = dimens.bodySmallTextSize,
                        textAlign = TextAlign.Center
                    )
                )

                (state?.groupList?.keys?.takeIf { it.isNotEmpty() })?.apply {
                    // The apply receiver is the group map's key set, and takeIf passes it on only
                    // when it is non-empty. The apply block returns that non-null set, so the ?:
                    // run branch is taken only when the state or map is null or the map is empty.
                    LazyColumn(
                        contentPadding = PaddingValues(vertical = dimens.four, horizontal = dimens.four),
                        verticalArrangement = Arrangement.spacedBy(dimens.double),
                        modifier = Modifier.fillMaxSize()
                    ) {
                        // Keys are copied to a list for indexed items. Each row takes the first
                        // entry of its group as the representative item and the group's size as
                        // its count. For example, a key mapped to three episodes shows its first
                        // episode with a count of 3. A missing group yields null and 0.
                        itemsIndexed(this@apply.toList()) { _, item ->
                            MyDownloadShowItemView(
                                state?.groupList?.get(item)?.firstOrNull(),
                                state?.groupList?.get(item)?.size ?: 0,
                                onClick = {
                                    controller?.navigate(
                                        Route.MyDownloadVideoScreen()
                                            .withArgs(item)
                                    )
                                }, onMoreClick = {

                                }
                            )
                        }
                    }
                } ?: run {
                    // Shown when there are no group keys at all.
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
    }

}

@CombinePreviews
@Composable
private fun MyDownloadShowScreenPreview() {
    // The preview calls the screen with all defaults. Because controller is null, the back and row
    // navigation calls do nothing.
    MyDownloadShowScreen()
}
