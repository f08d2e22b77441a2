/*
 * Renders a profile bottom sheet: a horizontal row of the user's sub-profiles, then a spacer and a
 * menu item for managing profiles. The sheet holds no state of its own. Which profile is
 * highlighted comes from the passed state, and taps are only reported through onEvent, so the
 * highlight moves only after the caller updates state and the sheet recomposes.
 */
package com.view.presentation.screens.profile.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.view.R
import com.view.presentation.navigation.Route
import com.view.presentation.screens.profile.ProfilePageEvents
import com.view.presentation.screens.profile.ProfilePageState
import com.view.presentation.widgets.BottomSheetMenuItem
import com.view.ui.theme.LocalCustomDimensions
import com.view.ui.theme.LocalRootNavController

@Composable
fun BottomSheetView(
    modifier: Modifier = Modifier,
    controller: NavHostController? = null,
    state: ProfilePageState? = null,
    onEvent: ((ProfilePageEvents) -> Unit)? = null
) {
    val dimens = LocalCustomDimensions.current
    // Navigation goes through the root controller, not the one passed in
    val rootNavController = LocalRootNavController.current
    Column(
        modifier = modifier
    ) {
        // If the state, its user model or its profiles list is null, the row is skipped and only
        // the spacer and menu item render.
        state?.mainUserModel?.profiles?.let {
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(dimens.spacerDouble)
            ) {
                itemsIndexed(it) { index, value ->
                    SubProfileItem(
                        selected = state.selectedProfileModel?.id == value.id,
                        model = value
                    ) {
                        // With a null onEvent the tap is ignored, and the selection stays as it
                        // was.
                        onEvent?.invoke(ProfilePageEvents.OnProfileChanged(value))
                    }
                }
            }
        }
        Spacer(modifier = Modifier.height(dimens.spacerFour))
        BottomSheetMenuItem(
            textRes = R.string.settings_manage_profiles,
            iconRes = R.drawable.ic_pen
        ) {
            // The sub-profile route of the login graph with a false argument (the graph's route
            // as a prefix matches no route); with no root controller, the tap does nothing.
            rootNavController?.navigate(Route.SelectSubProfile().withArgs(false))
        }
    }
}

@CombinePreviews
@Composable
private fun BottomSheetViewPreview() {
    // Every argument takes its default, so the null state hides the profile row and only the menu
    // item appears.
    BottomSheetView()
}
