/*
 * Draws a remote image with Coil's AsyncImage. When useCustomLoader is set, it uses a freshly
 * built ImageLoader with animated-image decoding; otherwise it uses Coil's default singleton
 * loader. The resId resource can optionally serve as the placeholder and error image.
 */
package com.pelmebex.api.common.imageLoader

import android.content.Context
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder

class CoilImageLoader : CustomImageLoader {
    @Composable
    override fun LoadImage(
        context: Context?,
        modifier: Modifier,
        url: String,
        resId: Int,
        contentDescription: String,
        alpha: Float,
        contentScale: ContentScale,
        useResource: Boolean,
        useCustomLoader: Boolean,
        alignment: Alignment
    ) {
        if (useCustomLoader) {
            // A null context skips the custom branch entirely, so nothing is composed and there is
            // no fallback to the singleton loader.
            context?.let {
                // A new loader is built on every run of this composable, since it is not
                // remembered across recompositions.
                val imageLoader = ImageLoader.Builder(it)
                    .components {
                        // ImageDecoderDecoder relies on the platform ImageDecoder from API 28 (P),
                        // so older devices get GifDecoder instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            add(ImageDecoderDecoder.Factory())
                        } else {
                            add(GifDecoder.Factory())
                        }
                    }
                    .build()

                // One resource serves as both placeholder and error image; with useResource false
                // both are null, and the slot stays empty while loading or after a failure.
                val thumbnail = if (useResource) painterResource(resId) else null
                val error = if (useResource) painterResource(resId) else null

                AsyncImage(
                    model = url,
                    contentDescription = contentDescription,
                    imageLoader = imageLoader,
                    modifier = modifier,
                    placeholder = thumbnail,
                    error = error,
                    alignment = alignment,
                    contentScale = contentScale,
                    alpha = alpha
                )
            }
        } else {
            val thumbnail = if (useResource) painterResource(resId) else null
            val error = if (useResource) painterResource(resId) else null

            // Uses Coil's singleton image loader
            AsyncImage(
                model = url,
                contentDescription = contentDescription,
                modifier = modifier,
                placeholder = thumbnail,
                error = error,
                alignment = alignment,
                contentScale = contentScale,
                alpha = alpha
            )

        }
    }
}
