/*
 * Renders one row of a subscription plan list: an optional round selector on the left, the plan's
 * short name in the middle, and its currency and price on the right. Before drawing, it takes the
 * user's active plans and current active plan from the page state and derives whether this row may
 * be chosen. That decision controls whether the selector appears, how dim the texts are, and,
 * together with the selection flag from the caller, whether the row is filled and bordered in the
 * accent color. Taps only report the model through onModelClick, so the caller owns and passes
 * back the selected state.
 */
package com.view.presentation.screens.subscriptionPlans.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.PlatformTextStyle

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.SubscriptionPlanModel
import com.pelmebex.api.utils.noRippleClickable
import com.view.presentation.screens.subscriptionPlans.SubscriptionPlanPageEvent
import com.view.presentation.screens.subscriptionPlans.SubscriptionPlanPageState
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Every parameter has a default, so the composable also renders with no model and no state, as the
 * preview does.
 */
@Composable
fun SubscriptionNewItemView(
    model: SubscriptionPlanModel? = null,
    state: SubscriptionPlanPageState? = null,
    isSelected: Boolean = false,
    onModelClick: ((SubscriptionPlanModel?) -> Unit)? = null,
    onEvent: ((SubscriptionPlanPageEvent) -> Unit)? = null,
) {
    val color = LocalCustomColors.current
    val dimen = LocalCustomDimensions.current
    var isClicked by remember { mutableStateOf(false) }

    val activeSubscription = state?.mainUserModel?.activePlans
    val isAlreadyActive =  state?.currentActivePlan
    // Compares against the literal type string; a null activePlans makes this false.
    val isAnotherUserSubscription = activeSubscription != null && activeSubscription.type == "Android Store"
    // When both groups are null, for example with no state and no model, the comparison is true.
    val isSameGroupSubscription = activeSubscription?.group == model?.group
    // Selection is blocked by an active non-Android Store subscription, or by an active plan
    // that is not an Android Store one in the same group.
    val isNotClickable = (activeSubscription != null && !isAnotherUserSubscription) || (isAlreadyActive != null && (!isAnotherUserSubscription || !isSameGroupSubscription))
    val isFlowActive = isAlreadyActive?.id == model?.id

    // Modifier order matters here: the first horizontal padding is an outer margin outside the
    // fill and border, and the last padding insets the content inside them.
    Row(
        modifier = Modifier
            .padding(horizontal = dimen.spacerDouble)
            .fillMaxWidth()
            .background(
                color = if (isSelected || isAlreadyActive?.id == model?.id) color.accentColor.copy(alpha = .5f) else color.appBg,
                shape = RoundedCornerShape(dimen.spacerDouble)
            )
            .border(
                border = BorderStroke(
                    width = dimen.oneDP,
                    color = if (isSelected || isAlreadyActive?.id == model?.id) color.accentColor else color.accentColor.copy(
                        alpha = .5f
                    )
                ),
                shape = RoundedCornerShape(dimen.spacerDouble)
            )
            .padding(horizontal = dimen.double, vertical = dimen.spacerDouble),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The selector and its trailing spacer are left out entirely for blocked rows and for the
        // plan that is already current, so those rows cannot be tapped to select.
        if (!isNotClickable && isAlreadyActive?.id != model?.id) {
            Box(

                modifier = Modifier
                    .size(dimen.spacerFour)
                    .noRippleClickable {
                        // The click hands the row's model to the caller and changes no local
                        // state. Nothing happens if no callback was given.
                        if (!isNotClickable && onModelClick != null) onModelClick.invoke(
                            model
                        )
                    }
                    .background(color = color.transparentColor, shape = CircleShape)
                    .border(
                        border = BorderStroke(
                            width = dimen.oneDP,
                            color = if (!isNotClickable) color.accentColor else color.accentColor.copy(
                                alpha = .5f
                            ),
                        ),
                        shape = CircleShape
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // The inner dot is inset by dimen.spacer inside the ring and is filled with the
                // accent color only while the caller reports this row as selected.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(dimen.spacer)
                        .background(
                            color = if (isSelected) color.accentColor else color.transparentColor,
                            shape = CircleShape
                        )
                )
            }
            Spacer(modifier = Modifier.width(dimen.spacerDouble))
        }
        // The weight gives the name column all remaining width, pushing the currency and price to
        // the end of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Calling toString on a null short name yields the text "null", while the currency
                // and price below fall back to an empty string.
                Text(
                    text = model?.shortNameAr.toString(),
                    modifier = Modifier,
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = if (!isNotClickable && isAlreadyActive?.id != model?.id) color.white.copy(
                            alpha = 1f
                        ) else color.white.copy(alpha = .5f),
                        fontSize = dimen.bodyMediumTextSize,
                        lineHeight = dimen.bodyMediumLineHeight,
                    ),
                )
            }
        }
        Spacer(modifier = Modifier.width(dimen.spacerDouble))
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Turning off font padding removes extra space above and below the glyphs, so the
            // currency and price sit level in the centered row.
            Text(
                text = model?.displayDesiredCurrency ?: "",
                modifier = Modifier,
                style = MaterialTheme.typography.bodyLarge.copy(
                    color = if (!isNotClickable && isAlreadyActive?.id != model?.id) color.white.copy(
                        alpha = 1f
                    ) else color.white.copy(alpha = .5f),
                    fontSize = dimen.bodyMediumTextSize,
                    platformStyle = PlatformTextStyle(includeFontPadding = false),
                ),
            )
            Spacer(modifier = Modifier.width(dimen.spacer))
            // The price follows the currency after a single-spacer gap and uses the same dimming
            // rule as the other texts.
            Text(
                text = model?.displayDesiredPrice ?: "",
                modifier = Modifier,
                style = MaterialTheme.typography.bodyLarge.copy(
                    color = if (!isNotClickable && isAlreadyActive?.id != model?.id) color.white.copy(
                        alpha = 1f
                    ) else color.white.copy(alpha = .5f),
                    fontSize = dimen.bodyMediumTextSize,
                    platformStyle = PlatformTextStyle(includeFontPadding = false),
                ),
            )
        }
    }
}

/**
 * The preview passes nothing, so it shows the null-model case: no plan is current, and the row is
 * highlighted by the null id match.
 */
@CombinePreviews
@Composable
private fun SubscriptionNewItemViewPreview() {
    SubscriptionNewItemView()
}
