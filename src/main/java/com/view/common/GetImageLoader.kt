package com.view.common

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.layout.ContentScale
import com.pelmebex.api.MangoApplication
import com.view.R

/**
 * Draws imageUrl with the app's image loader (AppModule.provideImageLoader, the Coil loader).
 * placeHolderRes shows while loading and on failure unless showPlaceHolder is false. isAnimatedAd
 * builds a Coil loader with the GIF decoders from context, and draws nothing when context is null.
 */
@Composable
fun GetImageLoader(
    modifier: Modifier = Modifier,
    imageUrl: String,
    contentDescription: String = "",
    contentScale: ContentScale = ContentScale.Fit,
    alpha: Float = DefaultAlpha,
    alignment: Alignment = Alignment.Center,
    @DrawableRes placeHolderRes: Int = R.drawable.placeholder,
    showPlaceHolder: Boolean = true,
    context: Context? = null,
    isAnimatedAd: Boolean = false,
) {
    // provideImageLoader returns a new loader on every call, so each call site keeps its own.
    val imageLoader = remember { MangoApplication.appModule.provideImageLoader() }
    imageLoader.LoadImage(
        context = context,
        modifier = modifier,
        url = imageUrl,
        resId = placeHolderRes,
        contentDescription = contentDescription,
        alpha = alpha,
        contentScale = contentScale,
        useResource = showPlaceHolder,
        useCustomLoader = isAnimatedAd,
        alignment = alignment
    )
}
