package com.view.ui.theme

import androidx.annotation.DrawableRes
import com.pelmebex.player.R

/**
 * Icons read through LocalCustomDrawables: the lock toggle drawn over the video player.
 */
data class Drawables(
    @DrawableRes val icLockedFilled: Int = R.drawable.ic_lock,
    @DrawableRes val icUnlockedFilled: Int = R.drawable.ic_unlock,
)
