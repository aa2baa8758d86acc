/*
 * Writes the current subtitle URL and language to the debug log, and does nothing while no
 * subtitle info is set.
 */
package com.app.bebinim.ui.screens

import android.util.Log
import androidx.compose.runtime.State
import com.app.beldetia.data.websocket.SubtitleInfo

internal suspend fun subtitleSyncLogger(
    subtitleInfo: State<SubtitleInfo?>
) {
    // Log the current subtitle info, if any
    subtitleInfo.value?.let { subtitle ->
        Log.d("LobbyScreen", "📝 Subtitle sync: url=${subtitle.url}, language=${subtitle.language}")
    }
}
