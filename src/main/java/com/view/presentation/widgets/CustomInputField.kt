/*
 * Draws a single-line text field in a rounded row, with a placeholder label shown only while the
 * text is empty, optional edit and password-visibility controls at the trailing end, and an
 * optional error line underneath. Text comes in through `value` and is copied into a remembered
 * `input` state. An edit must pass the length and editable checks before it updates `input` and
 * reaches `onValueChange`. Password masking lives in a separate remembered `visualTransform` state
 * that only the eye control changes. All colours and sizes come from the custom theme composition
 * locals, so the field has to be composed inside a theme that provides them.
 */
package com.view.presentation.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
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
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * `CustomInputField` 是一個可自訂的輸入元件，支援多種功能，如編輯模式、密碼可視性切換、編輯圖示，
 * 以及支援標籤、錯誤訊息和必填/可選提示。它使用 `BasicTextField` 搭配自訂的裝飾效果。
 *
 * @param modifier        用於配置 composable 的 modifier。預設為 `Modifier`。
 * @param value           當前輸入的字串。
 * @param onValueChange   當輸入欄的值變更時觸發的 lambda。
 * @param maxLength       允許的最大輸入字元數。
 * @param label           輸入欄的標籤。
 * @param errorMessage    顯示於輸入欄下方的錯誤訊息。
 * @param isCentered      若為 `true`，輸入文字會置中顯示。
 * @param isEditable      決定輸入欄是否可編輯。若為 `false`，欄位無法修改值。
 * @param isRequired      若為 `true`，標籤旁會顯示星號。
 * @param isOptional      若為 `true`，標籤會顯示括號內的選填提示。
 * @param showEditIcon    若為 `true`，於右側顯示鉛筆圖示。
 * @param isPassword      若為 `true`，輸入欄會切換顯示/隱藏密碼的功能。
 * @param keyboardOptions 鍵盤輸入的選項設定（例如：鍵盤類型、IME 動作）。
 * @param actions         鍵盤動作的回呼函式（例如：下一步、完成）。
 * @param visualTransformation 視覺化轉換（例如：密碼遮罩、自訂輸入格式）。
 * @param onEditClick     點擊編輯圖示時觸發的 lambda。
 */
@Composable
fun CustomInputField(
    modifier: Modifier = Modifier,
    onValueChange: (String) -> Unit,
    label: String = "",
    value: String = "",
    maxLength: Int = Int.MAX_VALUE,
    isCentered: Boolean = false,
    errorMessage: String? = null,
    isEditable: Boolean = true,
    isRequired: Boolean = false,
    isOptional: Boolean = true,
    showEditIcon: Boolean = false,
    isPassword: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    actions: KeyboardActions = KeyboardActions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    onEditClick: (() -> Unit)? = null
) {
    // Used only to resolve the optional-hint string while the placeholder label is built.
    val context = LocalContext.current
    val customColors = LocalCustomColors.current
    val customDims = LocalCustomDimensions.current

    // Remembered so the `focusRequester` modifier keeps the same instance across recompositions.
    val focusRequester = remember { FocusRequester() }
    var isFocused by remember { mutableStateOf(false) }
    // Serves only as the colour of the 1dp row border below.
    val containerColor = customColors.transparentColor
    // Base style shared by the input text and the placeholder; each of them copies it and
    // overrides the colour and sizes.
    val textStyle = MaterialTheme.typography.bodySmall.copy(
        color = customColors.white,
        fontSize = customDims.bodyMediumTextSize
    )

    // Keyed on `value`, so a new value from the parent rebuilds this state from it. Between such
    // changes, local edits show at once even if the parent does not write them back. For example,
    // with `value` "ab", typing gives "abc" on screen; if the parent keeps passing "ab", the key
    // is unchanged and "abc" stays.
    var input by remember(value) { mutableStateOf(value) }
    // Remembered without a key, so only the first `visualTransformation` passed in is used; later
    // changes to that parameter are ignored, and only the eye toggle replaces it. If `isPassword`
    // is set but `visualTransformation` is `None`, the text starts visible and the first tap masks it.
    var visualTransform by remember {
        mutableStateOf(visualTransformation)
    }

    // The caller's modifier is applied to this column, so its size and padding cover both the
    // field row and the error text.
    Column(
        modifier = modifier
    ) {
        // The row's background tells editable fields from read-only ones; the trailing icons share
        // this row with the text field, which takes the remaining width through `weight(1f)`.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(customDims.five)
                .background(
                    color = if (isEditable) customColors.white.copy(alpha = 0.1f) else customColors.unEditableFieldBackgroundColor,
                    shape = RoundedCornerShape(customDims.half)
                )
                .border(
                    BorderStroke(1.dp, color = containerColor),
                    shape = RoundedCornerShape(customDims.half)
                )
                .padding(end = customDims.spacer),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            BasicTextField(
                value = input,
                onValueChange = {
                    if (it.length <= maxLength && isEditable) {
                        // An edit that would go over `maxLength` is dropped whole, not cut down.
                        // With `maxLength` 4 and "abcd" in the field, pasting "ef" gives "abcdef"
                        // (length 6), so the edit is rejected and the field keeps "abcd". The
                        // `isEditable` check repeats the `readOnly` guard inside the callback.
                        input = it
                        // The caller is told only about accepted values, after the local state has
                        // taken them.
                        onValueChange(it)
                    }
                },
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .focusRequester(focusRequester)
                    .onFocusChanged { isFocused = it.isFocused },
                readOnly = !isEditable,
                keyboardOptions = keyboardOptions,
                keyboardActions = actions,
                singleLine = true,
                maxLines = 1,
                minLines = 1,
                textStyle = textStyle.copy(
                    color = if (isEditable) customColors.white else customColors.white.copy(
                        alpha = 0.3f
                    ),
                    fontSize = customDims.bodyMediumTextSize,
                    textDirection = TextDirection.ContentOrRtl
                ),
                cursorBrush = SolidColor(customColors.accentColor),
                visualTransformation = visualTransform,
                decorationBox = { innerTextField ->
                    Box(
                        modifier = Modifier.padding(
                            start = customDims.spacerFour,
                            end = customDims.spacerDouble
                        ),
                        contentAlignment = if (isCentered) Alignment.Center else Alignment.CenterStart
                    ) {
                        // The check uses the raw `input`, not the masked text, so the placeholder
                        // disappears as soon as one character is typed. It is composed before
                        // `innerTextField`, so the cursor and the text draw over it.
                        if (input.isEmpty()) {
                            // Annotated string for label, with "*" for required and the optional hint for optional
                            val annotatedLabel = buildAnnotatedString {
                                // The label is used as given. With "Email" and both flags set, the
                                // placeholder reads "Email*", a space, then the optional-hint
                                // resource in parentheses.
                                append(label)
                                if (isRequired) {
                                    // Raises the asterisk by a fraction of the font size so it
                                    // sits above the label's baseline.
                                    withStyle(style = SpanStyle(baselineShift = BaselineShift(0.2f))) {
                                        append("*")
                                    }
                                }
                                // `isOptional` defaults to `true`, so callers have to pass `false`
                                // to hide the hint. Nothing stops it from appearing together with
                                // the required asterisk.
                                if (isOptional) {
                                    append(" (${context.getString(R.string.str_optional)})")
                                }
                            }

                            // The placeholder uses 0.3 alpha in both branches, so editable and
                            // read-only fields show the label the same way.
                            Text(
                                text = annotatedLabel,
                                modifier = Modifier.fillMaxWidth(),
                                style = textStyle.copy(
                                    color = if (isEditable) customColors.white.copy(alpha = 0.3f) else customColors.white.copy(
                                        alpha = 0.3f
                                    ),
                                    fontSize = customDims.bodyMediumTextSize,
                                    lineHeight = customDims.bodyMediumLineHeight
                                )
                            )
                        }
                        // `BasicTextField` requires the decoration box to call `innerTextField`
                        // exactly once; leaving it out would hide the editable text and cursor.
                        innerTextField()
                    }
                }
            )
            // Shown whether or not the field is editable. A tap does nothing when `onEditClick` is
            // null.
            if (showEditIcon) {
                Icon(
                    painter = painterResource(R.drawable.ic_pen),
                    contentDescription = stringResource(R.string.str_edit),
                    modifier = Modifier
                        .width(customDims.five)
                        .height(customDims.spacerSix)
                        .background(customColors.mobileEditBackgroundColor.copy(alpha = 1f), shape = RoundedCornerShape(customDims.half))
                        .noRippleClickable(onClick = { onEditClick?.invoke() })
                        .padding(customDims.spacerDouble),
                    tint = customColors.black
                )
            }
            // This depends only on `isPassword`; a password `keyboardType` in `keyboardOptions`
            // adds no toggle.
            if (isPassword) {
                // The toggle relies on `PasswordVisualTransformation` equality, which compares
                // mask characters, so a new default instance matches any default-mask one. A
                // custom mask or another transformation compares unequal. The first tap then
                // switches to the default mask, and later taps alternate between None and that
                // mask, so the original transformation is lost.
                Box(
                    modifier = Modifier
                        .size(customDims.spacerSix)
                        .noRippleClickable(onClick = {
                            visualTransform = if (visualTransform == PasswordVisualTransformation()) {
                                VisualTransformation.None
                            } else {
                                PasswordVisualTransformation()
                            }
                        }),
                    contentAlignment = Alignment.Center
                ) {
                    // A closed eye at 0.35 alpha means the text is masked; an open eye at full
                    // alpha means it is visible.
                    Icon(
                        painter = painterResource(
                            if (visualTransform == PasswordVisualTransformation()) R.drawable.ic_close_eye
                            else R.drawable.ic_open_eye
                        ),
                        contentDescription = stringResource(id = R.string.content_description_password_visibility),
                        tint = customColors.white.copy(
                            alpha = if (visualTransform == PasswordVisualTransformation()) 0.35f else 1f
                        )
                    )
                }
                // Keeps the eye control away from the row's end padding; it is added only when the
                // toggle is shown.
                Spacer(modifier = Modifier.width(customDims.spacerDouble))
            }
        }
        // Rendered only when the message is non-null. A non-null value always adds a line with top
        // padding below the field.
        errorMessage?.let {
            Text(
                text = it,
                color = customColors.red,
                modifier = Modifier
                    .padding(horizontal = customDims.spacerDouble)
                    .padding(top = customDims.spacer),
                style = MaterialTheme.typography.bodySmall.copy(fontSize = customDims.labelMediumTextSize)
            )
        }
    }
}


/**
 * Design-time preview only; the private visibility keeps it out of callers' reach.
 */
@CombinePreviews
@Composable
private fun CustomInputFieldPreview() {
    // The password keyboard type only changes the soft keyboard. Because `isPassword` is left
    // false and no transformation is passed, the preview shows neither an eye control nor masked
    // text.
    CustomInputField(
        modifier = Modifier.fillMaxWidth(),
        onValueChange = {},
        label = "hghv",
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Password
        )
    )
}
