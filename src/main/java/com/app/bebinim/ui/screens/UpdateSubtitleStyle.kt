/*
 * Styles the player's subtitles with the stored text color over a transparent background and
 * window. It adds a black drop-shadow edge and applies the stored size in sp.
 */
package com.app.bebinim.ui.screens

import android.graphics.Color
import android.util.TypedValue
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.ui.CaptionStyleCompat
import androidx.media3.ui.PlayerView

/**
 * Applies the current subtitle color and size to the player's subtitle view.
 */
fun updateSubtitleStyle(
    playerViewRef: MutableState<PlayerView?>,
    subtitleTextColor: MutableIntState,
    subtitleSizeSp: MutableFloatState
) {
    // Does nothing when no PlayerView is set or the view has no subtitle view.
    playerViewOf(playerViewRef)?.subtitleView?.let { subtitleView ->
        val captionStyle = CaptionStyleCompat(
            subtitleTextColorOf(subtitleTextColor),
            Color.TRANSPARENT,
            Color.TRANSPARENT,
            CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW,
            Color.BLACK,
            null
        )
        subtitleView.setStyle(captionStyle)
        // Sp units also scale with the system font size setting.
        subtitleView.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, subtitleSizeSpOf(subtitleSizeSp))
    }
}
