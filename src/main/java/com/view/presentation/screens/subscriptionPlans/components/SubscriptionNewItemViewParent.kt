/*
 * Draws one subscription group card. The card holds a price headline with its numbers highlighted,
 * a selectable row for each plan, a benefit list that can be expanded or collapsed, and a
 * subscribe button. Data comes in through SubscriptionPlanPageState. Plan taps leave as
 * OnSubscriptionPlanClicked events through onEvent, and the button hands the selected plan to
 * onSubscribeClick, so the card only shows a new selection after the caller updates the state. The
 * only local state is the benefits expand flag, which remember keeps across recompositions.
 */
package com.view.presentation.screens.subscriptionPlans.components

import android.content.res.Configuration
import android.text.Html
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.withStyle
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.SubscriptionPlanModel
import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.presentation.screens.subscriptionPlans.SubscriptionPlanPageEvent
import com.view.presentation.screens.subscriptionPlans.SubscriptionPlanPageState
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * groupUI does two jobs: it is the key into state.groupList for the benefit descriptions, and it
 * is compared against the selected and active plans' groupUI to decide whether the button appears.
 * With a null state the button stays hidden, because null never equals the non-null groupUI.
 */
@Composable
fun SubscriptionNewItemViewParent(
    price: String = "",
    groupUI: String = "",
    plans: List<SubscriptionPlanModel> = emptyList(),
    state: SubscriptionPlanPageState? = null,
    onSubscribeClick: ((model: SubscriptionPlanModel?) -> Unit)? = null,
    onEvent: ((SubscriptionPlanPageEvent) -> Unit)? = null
) {
    val customColor = LocalCustomColors.current
    val customDimension = LocalCustomDimensions.current
    val configuration: Configuration = LocalConfiguration.current
    val config = remember(configuration) { configuration.orientation }
    val orientation = configuration.orientation

    // Not keyed and not saveable, so it starts collapsed each time the card enters composition,
    // including after an activity is recreated.
    val askForMoreDetailsClicked = remember { mutableStateOf(false) }
    // Modifier order matters here. The first padding insets the whole card, so the background and
    // border sit inside it. The later paddings then space the content inside the border. Tablets
    // get a fixed width; other devices fill the available width.
    Column(
        modifier = Modifier
            .padding(horizontal = customDimension.spacerDouble)
            .then(
                if (UtilMethods.isTablet())
                    Modifier.width(customDimension.subscriptionLandscapeViewWidth)
                else
                    Modifier.fillMaxWidth()
            )
            .background(customColor.appBg, RoundedCornerShape(customDimension.spacerSix))
            .border(
                border = BorderStroke(customDimension.oneDP, customColor.accentColor),
                RoundedCornerShape(customDimension.spacerSix)
            )
            .padding(horizontal = customDimension.double)
            .padding(top = customDimension.spacerFive, bottom = customDimension.spacerFive),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val priceTextForSubscriptionUI = price
        // Numbers in the price text are drawn in the accent color
        val monthlyPrice = buildAnnotatedString {
            // Matches each run of digits, optionally led by a plus sign. For "Save 20 now" the
            // result is "Save ", then "20" in the accent color, then " now".
            val numberRegex = "\\+?\\d+"
            val regex = Regex(numberRegex)
            var lastIndex = 0
            regex.findAll(priceTextForSubscriptionUI).forEach { matchResult ->
                val range = matchResult.range
                // Appends the plain text between the end of the previous match and the start of
                // this one. This is empty when two matches touch or the text starts with a number.
                append(priceTextForSubscriptionUI.substring(lastIndex, range.first))
                withStyle(SpanStyle(color = customColor.accentColor)) {
                    append(matchResult.value)
                }
                // IntRange.last is inclusive, so the next plain segment starts one past it.
                lastIndex = range.last + 1
            }
            // Adds any text after the final number. If the price ends with a number, or is empty,
            // nothing is appended; an empty price gives an empty headline.
            if (lastIndex < priceTextForSubscriptionUI.length) {
                append(priceTextForSubscriptionUI.substring(lastIndex))
            }
        }
        Box(
            modifier = Modifier.fillMaxWidth().padding(horizontal = customDimension.spacerDouble),
            contentAlignment = Alignment.Center
        ) {
            // Left-to-right direction is forced, so the headline keeps this order even under a
            // right-to-left locale.
            Text(
                text = monthlyPrice,
                style = MaterialTheme.typography.bodyLarge.copy(
                    color = customColor.white,
                    fontSize = customDimension.titleMediumTextSize,
                    fontWeight = FontWeight.W600,
                    textDirection = TextDirection.Ltr,
                    lineHeight = customDimension.titleMediumLineHeight
                )

            )
        }
        Spacer(Modifier.height(customDimension.double))
        // A row is selected when its id equals the id of the state's selectedSubscriptionPlan.
        // Tapping a row only sends an event and does not change the highlight locally.
        plans.forEach { model ->
            val isSelected =
                state?.selectedSubscriptionPlan?.id == model.id

            SubscriptionNewItemView(
                model = model,
                state = state,
                onModelClick = { onEvent?.invoke(SubscriptionPlanPageEvent.OnSubscriptionPlanClicked(model)) },
                isSelected = isSelected,
                onEvent = onEvent
            )
            Spacer(Modifier.height(customDimension.spacerDouble))
        }
        // Descriptions come from the first model stored under this groupUI, in the selected
        // language. The whole list is skipped if any step is null or the list is empty.
        state?.groupList?.get(groupUI)?.firstOrNull()
            ?.getDescriptionBySelectedLanguage()?.takeIf { it.isNotEmpty() }?.let {
            // Collapsed view shows only the first two benefits
            val size = if (askForMoreDetailsClicked.value) it.size else 2
            it.forEachIndexed { index, description ->
                if (index < size) {
                    Row(
                        modifier = Modifier.background(customColor.transparentColor),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_subscription_benefit_arrow),
                            contentDescription = "",
                            modifier = Modifier
                                .size(customDimension.spacerTriple)
                                .background(customColor.transparentColor),
                            tint = customColor.subscriptionListDescriptionBulletColor
                        )
                        Spacer(Modifier.width(customDimension.spacerTriple))
                        Text(
                            text = Html.fromHtml(description, 0).toString(),
                            style = MaterialTheme.typography.bodyMedium.copy(
                                color = customColor.white,
                                fontSize = customDimension.bodyMediumTextSize,
                                lineHeight = customDimension.bodyMediumLineHeight
                            ),
                            modifier = Modifier.fillMaxWidth()

                        )
                    }
                    Spacer(Modifier.height(customDimension.spacerDouble))
                }

            }

        }
        Spacer(Modifier.height(customDimension.spacerFour))
        // Tapping anywhere on this row flips the shared flag. That recomposes the benefit list,
        // the label and the arrow rotation together.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .noRippleClickable {
                    askForMoreDetailsClicked.value = !askForMoreDetailsClicked.value
                }
                .background(customColor.transparentColor)
                .padding(horizontal = customDimension.spacerFour),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = if (askForMoreDetailsClicked.value) stringResource(R.string.str_view_less_benefits) else stringResource(
                    R.string.str_view_more_benefits
                ),
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = customColor.accentColor,
                    fontSize = customDimension.bodySmallTextSize,
                    lineHeight = customDimension.bodySmallLineHeight
                )
            )
            Spacer(Modifier.width(customDimension.spacerTriple))
            // The same arrow asset points the other way when expanded, through a 180-degree
            // rotation.
            Icon(
                painter = painterResource(R.drawable.ic_show_more_subscription_description),
                tint = customColor.accentColor,
                contentDescription = "",
                modifier = Modifier
                    .size(customDimension.spacerDouble)
                    .background(customColor.transparentColor)
                    .rotate(if (askForMoreDetailsClicked.value) 180f else 0f),
            )
        }

        Spacer(Modifier.height(customDimension.spacerFour))
        val map = state?.selectedSubscriptionPlan
        val currPlan = state?.currentActivePlan
        // Logs the selected plan, the active plan, and whether the two share a groupUI. The show
        // condition below checks each of them against this card's groupUI instead.
        UtilMethods.logMethod("subscriptionCondition123_model", map)
        UtilMethods.logMethod("subscriptionCondition123_currentActivePlan", currPlan)
        UtilMethods.logMethod(
            "subscriptionCondition123_condition", currPlan?.groupUI == map?.groupUI
        )

        // The button shows when either the selected plan or the active plan belongs to this group.
        // For example, if the selected plan is in group A and the active one is in group B, card A
        // shows Subscribe and card B shows the already-subscribed label.
        if (map?.groupUI == groupUI || currPlan?.groupUI == groupUI) {
            Box(
                modifier = Modifier.fillMaxWidth().background(
                    customColor.accentColor.copy(alpha = 1.0f),
                    RoundedCornerShape(customDimension.double)
                ).noRippleClickable {
                    // Always passes the selected plan. When the card shows only because the active
                    // plan matched and nothing is selected, this is null.
                    onSubscribeClick?.invoke(map)
                },
                contentAlignment = Alignment.Center
            ) {
                // The already-subscribed label needs both a selection and an active plan in this
                // group. Every other visible case reads Subscribe.
                Text(

                    modifier = Modifier.padding(
                        horizontal = customDimension.double, vertical = customDimension.spacerDouble
                    ),
                    text = if (map != null && currPlan?.groupUI == groupUI) {
                        stringResource(R.string.str_already_subscribed)
                    } else {
                        stringResource(R.string.str_subscribe)
                    },
                    color = customColor.appBg,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyLarge.copy(
                        fontSize = customDimension.titleSmallTextSize,
                        lineHeight = customDimension.titleSmallLineHeight
                    )
                )
            }
        }


    }


}

/**
 * All defaults apply: an empty price, no plans and a null state. The preview therefore shows only
 * the empty headline, the spacers and the toggle row, with no button.
 */
@CombinePreviews
@Composable
private fun SubscriptionNewItemViewParentPreview() {
    SubscriptionNewItemViewParent()
}
