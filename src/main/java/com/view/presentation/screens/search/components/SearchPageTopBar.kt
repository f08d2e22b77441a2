/*
 * Draws the search screen's header row: app icon, voice button, a text field with a placeholder
 * and search glyph, and a profile button. Typed text is kept in local state seeded from
 * initialQuery, and each edit is also sent out through onValueChanged, so the caller sees every
 * keystroke but does not own the field's value. The profile button checks the logged-in user from
 * a composition local and goes either to the profile screen on the passed controller or to the
 * login flow on the root controller. Colors and sizes come from theme composition locals, not
 * parameters.
 */
package com.view.presentation.screens.search.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.presentation.navigation.Route
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import com.view.ui.theme.LocalMainPageState
import com.view.ui.theme.LocalRootNavController

/**
 * Component: SearchPageTopBar
 *
 * Top bar for search page with app icon, voice search button, search input field, and profile button.
 *
 */
@Composable
fun SearchPageTopBar(
    controller : NavHostController? = null,
    onBackClick: (() -> Unit)? = null,
    onVoiceSearchClick: (() -> Unit)? = null,
    onValueChanged: (String) -> Unit,
    initialQuery: String = "",
    placeholder: String = "",
){
    val customColors = LocalCustomColors.current
    val customDimensions = LocalCustomDimensions.current
    // The root controller is separate from the controller parameter and is used only for the login
    // route.
    val rootNavController  = LocalRootNavController.current
    // This may be null, which is why the profile click reads it with a safe call.
    val mainPageState = LocalMainPageState.current
    // The state is keyed on initialQuery, so typed text survives recomposition until the caller
    // passes a different initialQuery. For example, if the caller seeds "cat" and the user types
    // "cats", the field keeps "cats" while the caller still passes "cat". If the caller switches
    // to "dog", the field resets to "dog" and the typed text is lost.
    val searchText = remember(initialQuery) { mutableStateOf(initialQuery)
    }
    // The whole bar has the fixed height nine with horizontal padding spacerTriple. Children are
    // centered vertically and packed from the start.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(customDimensions.nine)
            .padding(
                horizontal = customDimensions.spacerTriple),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ){
        Image(painter = painterResource(id = R.drawable.app_icon),
            contentDescription = "",
            modifier = Modifier
                .size(customDimensions.six))
        Spacer(modifier = Modifier.width(customDimensions.spacerDouble))
        // The click handler is applied before the padding, so the whole spacerSix square takes
        // taps, not just the inset glyph. If onVoiceSearchClick is null, a tap does nothing.
        Icon(
            painter = painterResource(id = R.drawable.ic_voice_search),
            contentDescription = stringResource(id = R.string.content_description_voice_search),
            modifier = Modifier
                .size(customDimensions.spacerSix)
                .background(color = customColors.transparentColor, shape = RoundedCornerShape(customDimensions.half))
                .noRippleClickable(
                    onClick = { onVoiceSearchClick?.invoke()
                    })
                .padding(customDimensions.spacer),
            tint = customColors.white
        )
        Spacer(modifier = Modifier.width(customDimensions.spacerDouble))
        // weight(1f) gives this box all the width left after the fixed-size icons and spacers, so
        // only the field grows or shrinks with screen width.
        Box(
            modifier = Modifier
                .weight(1f)
                .height(customDimensions.six)
                .background(
                    color = customColors.white.copy(alpha = 0.1f),
                    shape = RoundedCornerShape(customDimensions.half)
                )
                .border(BorderStroke(1.dp, color = customColors.transparentColor), RoundedCornerShape(customDimensions.half)),
            contentAlignment = Alignment.TopStart
        ) {
            Row(modifier = Modifier.fillMaxSize(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start) {
                // Local state is updated before the callback, so the field shows the new text even
                // if the caller ignores it. Every value is forwarded as typed, with no trimming or
                // debounce.
                BasicTextField(
                    searchText.value,
                    onValueChange = { newValue ->
                        searchText.value = newValue
                        onValueChanged(newValue)
                    },
                    singleLine = true,
                    maxLines = 1,
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    cursorBrush = SolidColor(customColors.accentColor),
                    textStyle = MaterialTheme.typography.bodySmall.copy(
                        color = customColors.white,
                        fontSize = customDimensions.bodyMediumTextSize
                    ),
                    decorationBox = { innerTextField ->
                        Box(modifier = Modifier.padding(horizontal = 20.dp), contentAlignment = Alignment.CenterStart) {
                            // The placeholder is drawn only while the text is empty. It sits in
                            // the same box as the input, under its start, so the cursor appears
                            // over the placeholder.
                            if (searchText.value.isEmpty()) {
                                Text(
                                    text = placeholder,
                                    style = MaterialTheme.typography.bodySmall.copy(
                                        color = customColors.white.copy(alpha = 0.3f),
                                        fontSize = customDimensions.bodyMediumTextSize
                                    )
                                )
                            }
                            // BasicTextField requires its decorationBox to call innerTextField
                            // exactly once. Leaving this call out would leave no editable text on
                            // screen.
                            innerTextField()
                        }
                    }
                )

                // This fixed five-unit square sits after the weighted text field, so it keeps its
                // full size at the right edge of the input box.
                Image(painter = painterResource(id = R.drawable.ic_search),
                    contentDescription = stringResource(R.string.content_description_voice_search),
                    modifier = Modifier
                        .size(customDimensions.five)
                        .noRippleClickable(
                            onClick = {
                            }
                        ).padding(customDimensions.spacerDouble))
            }
        }
        Spacer(modifier = Modifier.width(customDimensions.spacerDouble))
        // With a non-null user, a tap navigates to the profile route on the controller parameter.
        // If that controller is null, the tap does nothing.
        Icon(painter = painterResource(id = R.drawable.top_bar_profile),
            contentDescription = stringResource(R.string.content_description_profile_button),
            modifier = Modifier
                .size(customDimensions.spacerSix)
                .background(color = customColors.transparentColor, shape = RoundedCornerShape(customDimensions.half))
                .noRippleClickable(
                    onClick = {
                        if(mainPageState?.mainUserModel != null){
                            controller?.navigate(   Route.MyProfileScreen.route)
                        }else{
                            // A null mainPageState also lands here and starts the login flow on
                            // the root controller. This branch does nothing if that controller is
                            // null.
                            rootNavController?.navigate(Route.NavigationStartFromLogin.route)}
                    })
                .padding(customDimensions.spacer),
            tint = customColors.white)

    }
}

/**
 * The preview passes no controller or voice callback, so the voice button and the logged-in
 * profile path do nothing here. Only the placeholder text is supplied.
 */
@CombinePreviews
@Composable
private fun SearchPageTopBarPreview() {
   SearchPageTopBar(
       onValueChanged = {},
       placeholder = "Search"
   )
}
