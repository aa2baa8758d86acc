/*
 * Copies the current video URL into the editable link text state, then logs it with the current
 * playback mode.
 */
package com.app.bebinim.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

fun copyVideoUrlToLinkText(
    currentVideoUrl: State<String?>,
    videoLinkText: MutableState<String>,
    currentPlaybackMode: State<String>
) {
    // When the URL is null, the link text stays unchanged and nothing is logged.
    currentVideoUrlOf(currentVideoUrl)?.let { url ->
        setVideoLinkText(videoLinkText, url)
        Log.d("LobbyScreen", "🔄 Current playback mode from WebSocket: ${playbackModeOf(currentPlaybackMode)} for URL: $url")
    }
}
