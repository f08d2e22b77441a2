/*
 * Shows text clamped to maxLines and lets a tap toggle between a truncated and a full view. The
 * first collapsed layout reports overflow through onTextLayout, which records the flag and the end
 * offset of the last visible line. The next recomposition uses that offset to build a shortened
 * string ending in the overflow label. Tapping the box flips expanded, which shows the whole text
 * plus the collapse label with no line limit. All state is remembered with text as the key, so new
 * text starts over as collapsed and not yet measured.
 */
package com.view.presentation.widgets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import com.pelmebex.api.common.CombinePreviews
import com.view.ui.theme.LocalCustomColors

@Composable
fun ExpandableText(
    modifier: Modifier = Modifier,
    textModifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
    fontStyle: FontStyle? = null,
    text: String,
    maxLines: Int = 5,
    overflowText: String = "... More",
    overflowStyle: SpanStyle = SpanStyle(
        color = LocalCustomColors.current.expandableTextSpannableTextColor,
        fontWeight = FontWeight.W700,
    ),
    collapseText: String = " Less",
    collapseStyle: SpanStyle = overflowStyle,
    textAlign: TextAlign? = null,
) {

    //region getting state
    var expanded by remember(text) { mutableStateOf(false) }
    // Only onTextLayout sets this, and only to true. It turns on the click handler and picks the
    // annotated branch.
    var hasOverflow by remember(text) { mutableStateOf(false) }
    // Character offset where the last allowed line ends in the collapsed layout, or 0 until
    // overflow is seen.
    var lineEnd by remember(text) { mutableIntStateOf(0) }

    // The remembered source and null indication give a tap that toggles without any ripple.
    val interactionSource = remember {
        MutableInteractionSource()
    }
    //endregion getting state

    //     this box wrapping whole text view
    Box(
        modifier = Modifier
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = hasOverflow
            ) { expanded = !expanded }
            .then(modifier),
        contentAlignment = Alignment.TopStart
    ) {

        val txtModifier = textModifier.fillMaxWidth()

        val textPart = when {
            hasOverflow -> {
                if (!expanded) {

                    // When hasOverflow is true, take the substring from 0 to the character
                    // before lineEnd and drop the overflowText from the end of the string.

                    val charBeforeLineEnd = text.substring(0, lineEnd).dropLast(
                        overflowText.length
                    )

                    // Example: lineEnd 120 with "... More" (8 chars) keeps 112 chars, and a tail
                    // like "end. " is then cut back to "end". If every kept char is whitespace or
                    // a dot, indexOfLast gives -1 and nothing before the label is kept.
                    buildAnnotatedString {
                        // trailing whitespace and dots are cut off before the overflow text is appended,
                        // otherwise the expandable / collapsable text looks unprofessional

                        append(
                            charBeforeLineEnd.substring(
                                0,
                                charBeforeLineEnd.indexOfLast { token ->
                                    !token.isWhitespace() && token != '.'
                                } + 1
                            )
                        )
                        withStyle(overflowStyle) {
                            append(overflowText)
                        }
                    }
                } else {
                    // In this branch maxLines is Int.MAX_VALUE, so the full text and the collapse
                    // label are never cut.
                    buildAnnotatedString {
                        append(text)
                        withStyle(collapseStyle) {
                            append(collapseText)
                        }
                    }
                }
            }

            else -> buildAnnotatedString { append(text) }
        }


        Text(
            text = textPart,
            modifier = txtModifier,
            style = style,
            fontStyle = fontStyle,
            textAlign = textAlign,
            maxLines = if (expanded) Int.MAX_VALUE else maxLines,
            onTextLayout = { textLayoutResult: TextLayoutResult ->
                if (!expanded && textLayoutResult.hasVisualOverflow) {
                    // When the shortened string fits, hasVisualOverflow is false, so the recorded
                    // lineEnd stays as it was.
                    hasOverflow = true
                    // The index maxLines - 1 is the last visible line, so maxLines must be at
                    // least 1.
                    lineEnd = textLayoutResult.getLineEnd(maxLines - 1)
                }
            },
        )
    }
}

@CombinePreviews
@Composable
private fun ExpandableTextPreview() {
    // Empty text never overflows, so the plain, non-clickable branch renders.
    ExpandableText(text = "")
}
