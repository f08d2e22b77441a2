/*
 * Renders one subscription plan as a bordered card: the plan name, then currency, price and short
 * name, a divider, HTML benefit lines that stay collapsed to the first two until the toggle row is
 * tapped, and sometimes a subscribe button. The local isVisible flag is the only state here, and
 * it drives the benefit count, the toggle label and the arrow rotation. Plan data comes from
 * model. Whether the button shows depends on state's current active plan and on the type and group
 * of the user's active plans. Tapping the button passes model to onPlanSelected, while onEvent is
 * never invoked in this code.
 */
package com.view.presentation.screens.subscriptionPlans.components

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
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.SubscriptionPlanModel
import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.presentation.screens.subscriptionPlans.SubscriptionPlanPageEvent
import com.view.presentation.screens.subscriptionPlans.SubscriptionPlanPageState
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

//this component shown as row in subscription plan list
@Composable
fun SubscriptionItemView(
    model: SubscriptionPlanModel? = null,
    state: SubscriptionPlanPageState? = null,
    onPlanSelected: ((SubscriptionPlanModel?) -> Unit)? = null,
    onEvent: ((SubscriptionPlanPageEvent) -> Unit)? = null
) {
    val mColors = LocalCustomColors.current
    val mDimens = LocalCustomDimensions.current

    // The expanded flag is kept with remember only, so it resets to collapsed (false) whenever
    // this item leaves composition.
    var isVisible by remember { mutableStateOf(false) }

    // Modifier order matters: the first horizontal padding leaves a gap outside the card,
    // background and border then draw on the remaining area, and the last two paddings keep the
    // content inside the border.
    Column(
        modifier = Modifier
            .padding(horizontal = mDimens.spacerDouble)
            .fillMaxWidth()
            .background(mColors.appBg, RoundedCornerShape(mDimens.spacerSix))
            .border(
                border = BorderStroke(mDimens.oneDP, mColors.accentColor),
                shape = RoundedCornerShape(mDimens.spacerSix)
            )
            .padding(horizontal = mDimens.double)
            .padding(top = mDimens.spacerFive),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Falls back to an empty string when model is null, as in the preview.
        Text(
            text = model?.getNameBySelectedLanguage() ?: "",
            style = MaterialTheme.typography.bodyLarge.copy(
                color = mColors.white,
                fontSize = mDimens.headerMediumTextSize,
                fontWeight = FontWeight.W800,
                lineHeight = mDimens.headerMediumLineHeight
            )
        )
        Spacer(modifier = Modifier.height(mDimens.double))
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Currency and price are separate Texts with no space between them, so a currency "$"
            // and a price "9.99" read as "$9.99".
            Text(
                text = model?.displayDesiredCurrency ?: "",
                style = MaterialTheme.typography.bodyLarge.copy(
                    color = mColors.accentColor,
                    fontSize = mDimens.headerMediumTextSize,
                    fontWeight = FontWeight.W800,
                    lineHeight = mDimens.headerMediumLineHeight
                )
            )
            Text(
                text = model?.displayDesiredPrice ?: "",
                style = MaterialTheme.typography.bodyLarge.copy(
                    color = mColors.accentColor,
                    fontSize = mDimens.headerMediumTextSize,
                    fontWeight = FontWeight.W800,
                    lineHeight = mDimens.headerMediumLineHeight
                )
            )
            // Slash separator followed by the short name; with a null model this shows just " / ".
            Text(
                text = " / ${model?.shortNameAr ?: ""}",
                style = MaterialTheme.typography.bodyLarge.copy(
                    color = mColors.accentColor,
                    fontSize = mDimens.titleMediumTextSize,
                    fontWeight = FontWeight.W800,
                    lineHeight = mDimens.titleMediumLineHeight
                )
            )


        }
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = mDimens.zeroDP, vertical = mDimens.double),
            thickness = mDimens.oneDP,
            color = mColors.accentColor
        )
        // takeIf drops both a null and an empty description list, so no benefit rows are drawn in
        // either case.
        model?.getDescriptionBySelectedLanguage().takeIf { it?.isNotEmpty() == true }?.let { desc ->
            val count = if (isVisible) desc.size else 2
            // Every entry is visited, and those at or past count are simply skipped rather than
            // removed from the list.
            desc.forEachIndexed { index, f ->
                if (index < count) {
                    Row(
                        modifier = Modifier.background(mColors.transparentColor),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_subscription_benefit_arrow),
                            contentDescription = "",
                            modifier = Modifier
                                .size(mDimens.spacerTriple)
                                .background(mColors.transparentColor),
                            tint = mColors.subscriptionListDescriptionBulletColor
                        )
                        Spacer(modifier = Modifier.width(mDimens.spacerTriple))
                        // Html.fromHtml with flags 0 parses the entry as HTML, and toString keeps
                        // only the plain text, so "<b>Ad free</b>" is shown as "Ad free" without
                        // bold.
                        Text(
                            text = Html.fromHtml(f, 0).toString(),
                            modifier = Modifier.fillMaxWidth(),
                            style = MaterialTheme.typography.bodyMedium.copy(
                                color = mColors.white,
                                fontSize = mDimens.bodyMediumTextSize,
                                lineHeight = mDimens.bodyMediumLineHeight
                            )
                        )
                    }
                    Spacer(modifier = Modifier.height(mDimens.spacerDouble))
                }
            }
        }
        Spacer(modifier = Modifier.height(mDimens.spacerFour))
        // The toggle row is drawn even when there are two or fewer benefits or none. Tapping it
        // flips isVisible, which recomposes the list, this label and the arrow.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .noRippleClickable { isVisible = !isVisible }
                .background(mColors.transparentColor),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = if (isVisible) R.string.str_view_less_benefits else R.string.str_view_more_benefits),
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = mColors.accentColor,
                    fontSize = mDimens.bodySmallTextSize,
                    lineHeight = mDimens.bodySmallLineHeight
                )
            )
            Spacer(modifier = Modifier.width(mDimens.spacerTriple))
            // The arrow is turned 180 degrees while the list is expanded and points the other way
            // when collapsed.
            Icon(
                painter = painterResource(id = R.drawable.ic_show_more_subscription_description),
                contentDescription = "",
                modifier = Modifier
                    .size(mDimens.spacerDouble)
                    .background(mColors.transparentColor)
                    .rotate(if (isVisible) 180f else 0f),
                tint = mColors.accentColor
            )
        }
        Spacer(modifier = Modifier.height(mDimens.spacerFour))

        // These log calls repeat on every recomposition and echo parts of the button condition
        // below. Nothing they return is used by the layout.
        UtilMethods.logMethod(
            "subscriptionCondition123_currentActivePlan",
            state?.currentActivePlan == null
        )
        UtilMethods.logMethod(
            "subscriptionCondition123_id",
            state?.currentActivePlan?.id == model?.id
        )
        UtilMethods.logMethod(
            "subscriptionCondition123_type111",
            state?.mainUserModel?.activePlans?.type
        )
        UtilMethods.logMethod(
            "subscriptionCondition123_activePlans?.group",
            state?.mainUserModel?.activePlans?.group
        )
        UtilMethods.logMethod(
            "subscriptionCondition123_model?.group11",
            model?.group
        )
        UtilMethods.logMethod(
            "subscriptionCondition123_type",
            state?.currentActivePlan?.id != model?.id && state?.mainUserModel?.activePlans?.type == "Android Store"
        )
        // The outer test passes when there are no active plans or when their type is "Android
        // Store". If the first check is false, state must be non-null, which lets the second check
        // use state without a safe call. Any other type hides the button entirely.
        if (state?.mainUserModel?.activePlans == null || state.mainUserModel?.activePlans?.type == "Android Store") {
            // The inner test shows the button when there is no current active plan, when the ids
            // match, or when the store-type active plans share model's group. For example, an
            // "Android Store" plan in the same group but with a different id still shows the
            // button, labeled subscribe.
            if (state?.currentActivePlan == null || state.currentActivePlan?.id == model?.id ||
                (state.mainUserModel?.activePlans?.type == "Android Store" && state.mainUserModel?.activePlans?.group == model?.group)) {
                // Only the top corners are rounded, so the button sits flush with the bottom of
                // the card. The click forwards model, which may be null.
                Box(modifier = Modifier
                    .background(
                        mColors.accentColor.copy(alpha = 1f),
                        shape = RoundedCornerShape(topStart = mDimens.double, topEnd = mDimens.double)
                    )
                    .noRippleClickable { onPlanSelected?.invoke(model) }, contentAlignment = Alignment.TopStart) {
                    // If both the state and the model are null, both ids are null and compare
                    // equal, so the "already subscribed" text is chosen, as in the preview.
                    Text(
                        text = if (state?.currentActivePlan?.id == model?.id) stringResource(R.string.str_already_subscribed) else stringResource(
                            R.string.str_subscribe
                        ),
                        modifier = Modifier.padding(horizontal = mDimens.double, vertical = mDimens.spacerDouble),
                        color = mColors.appBg,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyLarge.copy(fontSize = mDimens.titleSmallTextSize, lineHeight = mDimens.titleSmallLineHeight)
                    )
                }
            }
        }
    }
}

/**
 * The preview calls the component with every argument left at null. It renders empty texts, no
 * benefit rows, the toggle row and the button with the "already subscribed" label.
 */
@CombinePreviews
@Composable
private fun SubscriptionItemViewPreview() {
    SubscriptionItemView()
}
