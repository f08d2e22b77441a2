/*
 * Builds the account screen, which either runs the mobile/email OTP verification flow or shows a
 * tabbed page with personal information and password change. Everything is driven by the nullable
 * PersonalInfoPageState: openVerifyOTPPage hands the whole screen to EditMobileVerifyOTP,
 * isPageLoading shows only a spinner, and otherwise tabList supplies the tab labels. The selected
 * tab is local Compose state rather than part of either page state. Index 0 renders
 * PersonalInformation with state and onEvent. Index 1 renders ChangePassword with its own
 * ChangePasswordPageState and event callback.
 */
package com.view.presentation.screens.myAccount

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.navigation.NavHostController

import com.pelmebex.api.common.CombinePreviews
import com.view.R
import com.view.presentation.screens.editMobileVerifyOTP.EditMobileVerifyOTP
import com.view.presentation.screens.myAccount.components.ChangePassword
import com.view.presentation.screens.myAccount.components.PersonalInformation
import com.view.presentation.widgets.CircularProgressBar
import com.view.presentation.widgets.TopBarWithBackAndSearchButton
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Every parameter defaults to null so the preview can call it bare. With a null state, each `==
 * true` check fails and `state?.tabList` is null, so only an empty full-size Box is drawn.
 */
@Composable
fun MyAccountScreen(
    controller: NavHostController? = null,
    state: PersonalInfoPageState? = null,
    onEvent: ((PersonalInfoPageEvents) -> Unit)? = null,
    changePasswordState: ChangePasswordPageState? = null,
    onChangePasswordEvent: ((ChangePasswordPageEvents) -> Unit)? = null
) {
    val dimens = LocalCustomDimensions.current
    val color = LocalCustomColors.current
    val context = LocalContext.current
    // Remembered above the OTP branch, so the chosen tab survives switching to the OTP page and
    // back while this composable stays in composition. It starts at 0, the personal information
    // tab.
    val selectedTab = remember { mutableIntStateOf(0) }

    // The comparison with true is needed because state is nullable, and a null state or flag
    // counts as false. When true, none of the tab UI below is composed.
    if (state?.openVerifyOTPPage == true) {
        // Arguments are positional, so their order must match the parameter order of
        // EditMobileVerifyOTP. The edited email, mobile number, phone code and method type are
        // read from the state at this point.
        EditMobileVerifyOTP(
            controller,
            state.isLoginWithMobileSelected,
            state.editedEmail,
            state.editedMobileNumber,
            state.editedPhoneCode,
            state.methodType,
            onEvent
        )
    } else {
        Box(modifier = Modifier.fillMaxSize()) {
            // While loading, the spinner replaces everything, including the top bar, so the user
            // has no back button until loading ends.
            if (state?.isPageLoading == true) {
                Box(modifier = Modifier.fillMaxSize()) {
                    CircularProgressBar(
                        modifier = Modifier
                            .fillMaxSize()
                            .align(Alignment.Center)
                    )
                }
            } else {
                // The tab UI is only drawn for a non-empty tabList. A null or empty list leaves
                // the Box blank, even after loading has finished.
                state?.tabList?.takeIf { it.isNotEmpty() }?.let { tabList ->
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        TopBarWithBackAndSearchButton(
                            controller = controller,
                            showSearchButton = true,
                            onBackClick = {
                                when {
                                    // An empty country string routes back through the
                                    // OnBackCLicked event, so the event handler decides what
                                    // happens. A non-empty or null country pops the nav back stack
                                    // directly, because `null == true` is false.
                                    state?.country?.isEmpty() == true -> onEvent?.invoke(PersonalInfoPageEvents.OnBackCLicked)
                                    else -> controller?.popBackStack()
                                }
                            },
                            title = ""
                        )

                        Spacer(modifier = Modifier.height(dimens.four))

                        Text(
                            text = stringResource(id = R.string.str_my_account),
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = color.additionalTextColor,
                                fontSize = dimens.titleMediumTextSize,
                                fontWeight = FontWeight.W900
                            )
                        )

                        Spacer(modifier = Modifier.height(dimens.four))

                        // The selected index drives both the indicator position and the tab
                        // styling. The indicator looks up tabPositions at that index, so it must
                        // stay within tabList's bounds.
                        TabRow(
                            selectedTabIndex = selectedTab.intValue,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = dimens.four)
                                .padding(top = dimens.spacerDouble),
                            containerColor = color.transparentColor,
                            indicator = { tabPositions ->
                                TabRowDefaults.SecondaryIndicator(
                                    modifier = Modifier
                                        .tabIndicatorOffset(tabPositions[selectedTab.intValue])
                                        .background(
                                            color.white,
                                            shape = RoundedCornerShape(dimens.one)
                                        ),
                                    height = dimens.quarter,
                                    color = color.white
                                )
                            },
                            divider = {
                                HorizontalDivider(
                                    color = color.commonDividerColor
                                )
                            }
                        ) {
                            // Each element is a string resource id that is passed to
                            // stringResource for the label. Clicking a tab writes its index into
                            // selectedTab, which recomposes the row and the content area below.
                            // The selected tab shows white W500 text, and the others use
                            // myAccountTabTextColor with W400.
                            tabList.forEachIndexed { index, isActive ->
                                Tab(
                                    selected = (index == selectedTab.intValue),
                                    onClick = { selectedTab.intValue = index },
                                    content = {
                                        Text(
                                            text = stringResource(id = isActive),
                                            modifier = Modifier.padding(bottom = dimens.spacerTriple),
                                            color = if (index == selectedTab.intValue) color.white else color.myAccountTabTextColor,
                                            overflow = TextOverflow.Ellipsis,
                                            maxLines = 1,
                                            style = if (index == selectedTab.intValue) MaterialTheme.typography.bodySmall.copy(
                                                fontSize = dimens.bodySmallTextSize,
                                                fontWeight = FontWeight.W500
                                            ) else MaterialTheme.typography.bodySmall.copy(
                                                fontSize = dimens.bodySmallTextSize,
                                                fontWeight = FontWeight.W400
                                            )
                                        )
                                    }
                                )
                            }
                        }

                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(bottom = dimens.spacerFour),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Spacer(modifier = Modifier.height(dimens.eight))
                            // Content is chosen by position, so tabList must list the personal
                            // information label first and the change password label second. Any
                            // other index shows only the spacer above.
                            when (selectedTab.intValue) {
                                0 -> PersonalInformation(controller, state, onEvent)
                                // The change password tab is fed from changePasswordState and
                                // onChangePasswordEvent, not from state and onEvent.
                                1 -> ChangePassword(controller,changePasswordState,onChangePasswordEvent)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Because MyAccountScreen is called with all defaults, this preview shows only the empty full-size
 * Box.
 */
@CombinePreviews
@Composable
private fun MyAccountScreenPreview() {
    MyAccountScreen()
}
