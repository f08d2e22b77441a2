/*
 * Draws one subscription card in Compose: the plan name on top, then the price and currency side
 * by side, inside a white rounded column. All text comes from an optional ActiveSubscriptionModel,
 * so the card still lays out when no model is given.
 */
package com.view.presentation.screens.activeSubscription.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.ActiveSubscriptionModel
import com.view.presentation.screens.activeSubscription.ActiveSubscriptionPageEvent
import com.view.presentation.screens.activeSubscription.ActiveSubscriptionPageState
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Every parameter defaults to null, so the card can be called with no arguments. With a null
 * model, each of the three texts falls back to an empty string.
 */
@Composable
fun ActivePlanItemView(
    model: ActiveSubscriptionModel? = null,
    state: ActiveSubscriptionPageState? = null,
    onModelClick: ((ActiveSubscriptionModel) -> Unit)? = null,
    onEvent: ((ActiveSubscriptionPageEvent) -> Unit)? = null
) {
    // Colors and sizes come from composition locals, so they follow whichever theme provider wraps
    // this call.
    val customColor = LocalCustomColors.current
    val customDimen = LocalCustomDimensions.current

    // Background is applied before padding, so the white rounded shape also covers the padded area
    // and the content sits inset by the double dimension on every side.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(customColor.white, RoundedCornerShape(customDimen.half))
            .padding(horizontal = customDimen.double, vertical = customDimen.double),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The name is resolved by the model itself for the selected language. The price and
        // currency below use this same black, W800, medium-header style.
        Text(
            text = model?.getNameBySelectedLanguage() ?: "",
            modifier = Modifier,
            style = MaterialTheme.typography.bodyLarge.copy(
                color = customColor.black,
                fontSize = customDimen.headerMediumTextSize,
                lineHeight = customDimen.headerMediumLineHeight,
                fontWeight = FontWeight.W800
            )
        )
        // The price and currency are placed with no spacer between them, so any gap has to come
        // from the strings themselves.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = model?.subscriptionPrice ?: "",
                modifier = Modifier,
                style = MaterialTheme.typography.bodyLarge.copy(
                    color = customColor.black,
                    fontSize = customDimen.headerMediumTextSize,
                    lineHeight = customDimen.headerMediumLineHeight,
                    fontWeight = FontWeight.W800
                )
            )
            Text(
                text = model?.subscriptionCurrency ?: "",
                modifier = Modifier,
                style = MaterialTheme.typography.bodyLarge.copy(
                    color = customColor.black,
                    fontSize = customDimen.headerMediumTextSize,
                    lineHeight = customDimen.headerMediumLineHeight,
                    fontWeight = FontWeight.W800
                )
            )
        }
    }
}

/**
 * The preview passes no model, so it shows the card's background and padding with empty texts.
 */
@CombinePreviews
@Composable
private fun ActivePlanItemViewPreview() {
    ActivePlanItemView()
}
