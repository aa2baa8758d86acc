/*
 * Renders the scrollable body of a video settings sheet and turns taps into either player track
 * changes or calls back to the host. Audio and embedded subtitle rows are built from (group index,
 * track index, label) triples. A tap writes the row's list position into a shared MutableState,
 * then rebuilds the DefaultTrackSelector parameters with an override for that group and track. The
 * subtitle-off row writes -1 to the same state and disables the text track type. The file-pick
 * row, color swatches and size buttons never touch the player: they only call host callbacks and
 * read their highlight from plain values, so the highlight moves only after the host recomposes
 * this content with new values.
 */
package com.app.beldetia.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.exoplayer.ExoPlayer

/** Content for the video settings bottom sheet (Column scope). */
internal class VideoSettingsSheetContent(
    private val audioTracks: List<Triple<Int, Int, String>>,
    private val subtitleTracks: List<Triple<Int, Int, String>>,
    private val exoPlayer: ExoPlayer?,
    private val onSubtitleClick: () -> Unit,
    private val selectedAudioIndex: MutableState<Int>,
    private val selectedSubtitleIndex: MutableState<Int>,
    private val hasSubtitle: Boolean,
    private val subtitleColor: Int,
    private val onSubtitleColorChange: (Int) -> Unit,
    private val subtitleSize: Float,
    private val onSubtitleSizeChange: (Float) -> Unit
) {
    /**
     * Declared as an extension on ColumnScope, so it can only be called where a column scope is
     * the receiver, such as a sheet's content lambda. The receiver itself is not used for layout,
     * because everything is drawn inside the new Column below.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // rememberScrollState keeps the scroll offset across recompositions. The horizontal and
        // bottom paddings come after verticalScroll in the chain, so they sit inside the scrolling
        // area and the last row keeps its 32dp gap at the end of the scroll.
        Column(
            modifier = androidx.compose.ui.Modifier
                .fillMaxWidth()
                .verticalScroll(androidx.compose.foundation.rememberScrollState())
                .padding(horizontal = 20.dp)
                .padding(bottom = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "تنظیمات ویدیو",
                color = androidx.compose.ui.graphics.Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                modifier = androidx.compose.ui.Modifier.padding(bottom = 20.dp)
            )
            // The header, rows and divider are all skipped when there are no audio tracks, so no
            // empty section is drawn.
            if (audioTracks.isNotEmpty()) {
                Text(
                    text = "🔊 صدای فیلم",
                    color = androidx.compose.ui.graphics.Color(0xFFB0B0B0),
                    fontSize = 14.sp,
                    modifier = androidx.compose.ui.Modifier.padding(bottom = 8.dp)
                )
                // index is the position in audioTracks and is what selectedAudioIndex stores and
                // compares. gIdx and tIdx are only used to address the player. For example, a
                // third row carrying (1, 0, label) stores 2 in the state but overrides track 0 of
                // group 1.
                audioTracks.forEachIndexed { index, (gIdx, tIdx, label) ->
                    val isSelected = selectedAudioIndex.value == index
                    androidx.compose.material3.Surface(
                        onClick = {
                            selectedAudioIndex.value = index
                            exoPlayer?.let { player ->
                                val selector = player.trackSelector as? androidx.media3.exoplayer.trackselection.DefaultTrackSelector
                                // If the player's selector is not a DefaultTrackSelector, or
                                // exoPlayer is null, only the state changes. The row is
                                // highlighted, but the player keeps its current audio.
                                if (selector != null) {
                                    val trackGroups = player.currentTracks.groups
                                    // Guards against a group index from an older track list. With
                                    // gIdx 3 and only two current groups, the tap changes the
                                    // highlight but leaves the player untouched.
                                    if (gIdx < trackGroups.size) {
                                        val group = trackGroups[gIdx]
                                        val override = androidx.media3.common.TrackSelectionOverride(group.mediaTrackGroup, listOf(tIdx))
                                        // Audio overrides are cleared before the new one is added,
                                        // so at most one audio override set here is active.
                                        // Without the clear, an override from an earlier pick on
                                        // another group would stay in the parameters.
                                        selector.parameters = selector.buildUponParameters()
                                            .clearOverridesOfType(androidx.media3.common.C.TRACK_TYPE_AUDIO)
                                            .addOverride(override).build()
                                    }
                                }
                            }
                        },
                        modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp),
                        color = if (isSelected) androidx.compose.ui.graphics.Color(0xFF2A3F5F) else androidx.compose.ui.graphics.Color.Transparent
                    ) {
                        Text(
                            text = label,
                            color = if (isSelected) androidx.compose.ui.graphics.Color.White else androidx.compose.ui.graphics.Color(0xFFAAAAAA),
                            fontSize = 14.sp,
                            modifier = androidx.compose.ui.Modifier.padding(horizontal = 12.dp, vertical = 10.dp)
                        )
                    }
                }
                androidx.compose.material3.HorizontalDivider(
                    modifier = androidx.compose.ui.Modifier.padding(vertical = 12.dp),
                    color = androidx.compose.ui.graphics.Color(0xFF2A3F5F)
                )
            }
            // The off row sits inside this check, so it disappears together with the embedded list
            // when there are no embedded subtitles.
            if (subtitleTracks.isNotEmpty()) {
                Text(
                    text = "📝 زیرنویس‌های فایل",
                    color = androidx.compose.ui.graphics.Color(0xFFB0B0B0),
                    fontSize = 14.sp,
                    modifier = androidx.compose.ui.Modifier.padding(bottom = 8.dp)
                )
                run {
                    // -1 marks "off". No list position can equal it, so the off row and a track
                    // row are never highlighted at the same time.
                    val isOff = selectedSubtitleIndex.value == -1
                    androidx.compose.material3.Surface(
                        onClick = {
                            selectedSubtitleIndex.value = -1
                            exoPlayer?.let { player ->
                                val selector = player.trackSelector as? androidx.media3.exoplayer.trackselection.DefaultTrackSelector
                                if (selector != null) {
                                    // The suppression covers the deprecated
                                    // setIgnoredTextSelectionFlags call. The chain ignores the
                                    // default selection flag, removes text overrides and disables
                                    // the text track type, so no subtitle track is chosen
                                    // automatically afterwards.
                                    @Suppress("DEPRECATION")
                                    selector.parameters = selector.buildUponParameters()
                                        .setIgnoredTextSelectionFlags(androidx.media3.common.C.SELECTION_FLAG_DEFAULT)
                                        .clearOverridesOfType(androidx.media3.common.C.TRACK_TYPE_TEXT)
                                        .setTrackTypeDisabled(androidx.media3.common.C.TRACK_TYPE_TEXT, true).build()
                                }
                            }
                        },
                        modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp),
                        color = if (isOff) androidx.compose.ui.graphics.Color(0xFF2A3F5F) else androidx.compose.ui.graphics.Color.Transparent
                    ) {
                        Text(
                            text = "⛔ بدون زیرنویس",
                            color = if (isOff) androidx.compose.ui.graphics.Color.White else androidx.compose.ui.graphics.Color(0xFFAAAAAA),
                            fontSize = 14.sp,
                            modifier = androidx.compose.ui.Modifier.padding(horizontal = 12.dp, vertical = 10.dp)
                        )
                    }
                }
                // Same index scheme as the audio rows: the highlight uses the list position, and
                // the player uses gIdx and tIdx.
                subtitleTracks.forEachIndexed { index, (gIdx, tIdx, label) ->
                    val isSelected = selectedSubtitleIndex.value == index
                    androidx.compose.material3.Surface(
                        onClick = {
                            selectedSubtitleIndex.value = index
                            exoPlayer?.let { player ->
                                val selector = player.trackSelector as? androidx.media3.exoplayer.trackselection.DefaultTrackSelector
                                if (selector != null) {
                                    val trackGroups = player.currentTracks.groups
                                    // A stale or out-of-range group index leaves the player as is,
                                    // but the row still becomes highlighted.
                                    if (gIdx < trackGroups.size) {
                                        val group = trackGroups[gIdx]
                                        val override = androidx.media3.common.TrackSelectionOverride(group.mediaTrackGroup, listOf(tIdx))
                                        // The text type must be re-enabled first, because the off
                                        // row disabled it. Without that step the override would be
                                        // stored, but no text track would be rendered.
                                        selector.parameters = selector.buildUponParameters()
                                            .setTrackTypeDisabled(androidx.media3.common.C.TRACK_TYPE_TEXT, false)
                                            .clearOverridesOfType(androidx.media3.common.C.TRACK_TYPE_TEXT)
                                            .addOverride(override).build()
                                    }
                                }
                            }
                        },
                        modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp),
                        color = if (isSelected) androidx.compose.ui.graphics.Color(0xFF2A3F5F) else androidx.compose.ui.graphics.Color.Transparent
                    ) {
                        Text(
                            text = label,
                            color = if (isSelected) androidx.compose.ui.graphics.Color.White else androidx.compose.ui.graphics.Color(0xFFAAAAAA),
                            fontSize = 14.sp,
                            modifier = androidx.compose.ui.Modifier.padding(horizontal = 12.dp, vertical = 10.dp)
                        )
                    }
                }
                androidx.compose.material3.HorizontalDivider(
                    modifier = androidx.compose.ui.Modifier.padding(vertical = 12.dp),
                    color = androidx.compose.ui.graphics.Color(0xFF2A3F5F)
                )
            }
            // This row is always shown, even with no embedded tracks. The tap is passed straight
            // to onSubtitleClick, and hasSubtitle only switches the trailing marker.
            androidx.compose.material3.Surface(
                onClick = onSubtitleClick,
                modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                color = androidx.compose.ui.graphics.Color.Transparent
            ) {
                Row(
                    modifier = androidx.compose.ui.Modifier.padding(12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // SpaceBetween pushes the label and the marker to opposite ends, but only
                    // within the width the Row receives, since the Row itself sets no
                    // fillMaxWidth.
                    Text("📁 انتخاب فایل زیرنویس", color = androidx.compose.ui.graphics.Color.White, fontSize = 14.sp)
                    Text(if (hasSubtitle) "✅" else "➡️", fontSize = 14.sp)
                }
            }
            androidx.compose.material3.HorizontalDivider(
                modifier = androidx.compose.ui.Modifier.padding(vertical = 12.dp),
                color = androidx.compose.ui.graphics.Color(0xFF2A3F5F)
            )
            Text(
                text = "🎨 ظاهر زیرنویس",
                color = androidx.compose.ui.graphics.Color(0xFFB0B0B0),
                fontSize = 14.sp,
                modifier = androidx.compose.ui.Modifier.padding(bottom = 12.dp)
            )
            Text(
                text = "رنگ متن",
                color = androidx.compose.ui.graphics.Color(0xFF8899AA),
                fontSize = 12.sp,
                modifier = androidx.compose.ui.Modifier.padding(bottom = 8.dp)
            )
            // In each triple, the first value is the Int that is compared with subtitleColor and
            // sent to the callback. The second is the Compose Color used to paint the swatch, and
            // the third becomes the check icon's content description. The two custom entries are
            // Long literals because they exceed Int range. toInt keeps the low 32 bits, so
            // 0xFFFF6B6B becomes -38037, the same signed ARGB form the android.graphics.Color
            // constants use.
            val colorOptions = listOf(
                Triple(android.graphics.Color.WHITE, androidx.compose.ui.graphics.Color(0xFFFFFFFF), "سفید"),
                Triple(android.graphics.Color.YELLOW, androidx.compose.ui.graphics.Color(0xFFFFFF00), "زرد"),
                Triple(android.graphics.Color.CYAN, androidx.compose.ui.graphics.Color(0xFF00FFFF), "آبی"),
                Triple(android.graphics.Color.GREEN, androidx.compose.ui.graphics.Color(0xFF00FF00), "سبز"),
                Triple(0xFFFF6B6B.toInt(), androidx.compose.ui.graphics.Color(0xFFFF6B6B), "قرمز"),
                Triple(0xFFFFB347.toInt(), androidx.compose.ui.graphics.Color(0xFFFFB347), "نارنجی")
            )
            // Six 36dp swatches with 10dp gaps need 266dp of width. The row does not wrap, so
            // narrower space clips the last swatches.
            Row(
                modifier = androidx.compose.ui.Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                colorOptions.forEach { (colorValue, color, label) ->
                    val isSelected = subtitleColor == colorValue
                    // clip comes before background so the fill is circular. The border is drawn
                    // after, with its own CircleShape, so the ring follows the same circle. The
                    // thick ring marks the selected swatch, and the thin one outlines the others
                    // so light fills stay visible on the sheet.
                    val colorBoxModifier = androidx.compose.ui.Modifier
                        .size(36.dp)
                        .clip(androidx.compose.foundation.shape.CircleShape)
                        .background(color)
                        .then(
                            if (isSelected) {
                                androidx.compose.ui.Modifier.border(
                                    width = 3.dp,
                                    color = androidx.compose.ui.graphics.Color(0xFFFBBF24),
                                    shape = androidx.compose.foundation.shape.CircleShape
                                )
                            } else {
                                androidx.compose.ui.Modifier.border(
                                    width = 1.dp,
                                    color = androidx.compose.ui.graphics.Color(0xFF444455),
                                    shape = androidx.compose.foundation.shape.CircleShape
                                )
                            }
                        )
                    // clickable is added after the clip, so the tap target and ripple are limited
                    // to the circle. The color Int is sent as-is, and the highlight changes only
                    // when the host passes a new subtitleColor back.
                    Box(
                        modifier = colorBoxModifier.clickable {
                            onSubtitleColorChange(colorValue)
                        },
                        contentAlignment = Alignment.Center
                    ) {
                        // Only the selected swatch gets an icon, so the label reaches
                        // accessibility only for the current color.
                        if (isSelected) {
                            Icon(
                                Icons.Default.Check,
                                contentDescription = label,
                                modifier = androidx.compose.ui.Modifier.size(16.dp),
                                tint = if (colorValue == android.graphics.Color.YELLOW ||
                                    colorValue == android.graphics.Color.CYAN ||
                                    colorValue == android.graphics.Color.WHITE
                                ) {
                                    androidx.compose.ui.graphics.Color.Black
                                } else {
                                    androidx.compose.ui.graphics.Color.White
                                }
                            )
                        }
                    }
                }
            }
            Text(
                text = "اندازه متن",
                color = androidx.compose.ui.graphics.Color(0xFF8899AA),
                fontSize = 12.sp,
                modifier = androidx.compose.ui.Modifier.padding(bottom = 8.dp)
            )
            // The Float values are passed unchanged to onSubtitleSizeChange. This code does not
            // decide their unit or how they are applied to the subtitle text.
            val sizeOptions = listOf(
                Pair(14f, "کوچک"),
                Pair(18f, "متوسط"),
                Pair(24f, "بزرگ"),
                Pair(30f, "خیلی بزرگ")
            )
            // The buttons share the row through weight instead of fixed sizes, so all four always
            // fit whatever the sheet width is.
            Row(
                modifier = androidx.compose.ui.Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                sizeOptions.forEach { (size, label) ->
                    val isSelected = subtitleSize == size
                    androidx.compose.material3.Surface(
                        onClick = { onSubtitleSizeChange(size) },
                        modifier = androidx.compose.ui.Modifier.weight(1f),
                        shape = RoundedCornerShape(8.dp),
                        color = if (isSelected) androidx.compose.ui.graphics.Color(0xFFFBBF24) else androidx.compose.ui.graphics.Color(0xFF2A3F5F)
                    ) {
                        Text(
                            text = label,
                            color = androidx.compose.ui.graphics.Color.White,
                            fontSize = 12.sp,
                            maxLines = 1,
                            overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                            textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                            modifier = androidx.compose.ui.Modifier.padding(vertical = 8.dp)
                        )
                    }
                }
            }
        }
    }
}
