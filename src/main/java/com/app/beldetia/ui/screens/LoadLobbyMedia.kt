/*
 * Loads one media item into a shared ExoPlayer for the lobby screen, choosing between a locally
 * picked file in "shared" mode and a remote URL in any other mode. Both paths clear the readiness
 * flag, mark content as loading, stop and empty the player, build a MediaItem with an optional
 * subtitle track, and prepare it. The local file and URLs not judged to be radio are left paused,
 * while radio-like URLs start on their own. Results go back only through the MutableState holders
 * passed in and the player itself; if neither branch matches, nothing is changed.
 */
package com.app.beldetia.ui.screens

import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.app.beldetia.data.websocket.SubtitleInfo

/**
 * Branch choice, by example: mode "shared" with a non-null URI takes the local path; mode "shared"
 * with a null URI takes neither path, even when a URL is set, so the current item keeps playing.
 */
suspend fun loadLobbyMedia(
    exoPlayer: ExoPlayer,
    currentPlaybackMode: State<String>,
    selectedVideoUri: MutableState<Uri?>,
    playerReady: MutableState<Boolean>,
    isLoadingNewContent: MutableState<Boolean>,
    selectedVideoFileName: MutableState<String>,
    subtitleInfo: State<SubtitleInfo?>,
    currentVideoUrl: State<String?>,
    shouldAutoPlay: MutableState<Boolean>
) {
                if (currentPlaybackMode.value == "shared" && selectedVideoUri.value != null) {
                    // Load local file directly - but DON'T play yet!
                    playerReady.value = false
                    // Both flags are written before the player is touched, so they already read
                    // not-ready and loading while the new item prepares.
                    isLoadingNewContent.value = true

                    Log.d("LobbyScreen", "📂 Loading LOCAL file in SHARED mode")
                    Log.d("LobbyScreen", "📂 URI: ${selectedVideoUri.value}")
                    Log.d("LobbyScreen", "📂 File name: ${selectedVideoFileName.value}")

                    // Reset player state for local file
                    exoPlayer.stop()
                    // Stopping and clearing first ensures the new item replaces the old one rather
                    // than joining a playlist.
                    exoPlayer.clearMediaItems()

                    val builder = MediaItem.Builder().setUri(selectedVideoUri.value)
                    val subInfo = subtitleInfo.value
                    if (subInfo != null && subInfo.url.isNotBlank()) {
                        // An SRT URL wins over a declared type, so "subs.SRT" with mimeType
                        // "text/vtt" is loaded as SubRip; any other or missing type falls back to
                        // WebVTT.
                        val mimeType = if (subInfo.mimeType == "application/x-subrip" || subInfo.url.endsWith(".srt", ignoreCase = true)) {
                            "application/x-subrip"
                        } else {
                            "text/vtt"
                        }
                        // A null language or label is replaced by fixed defaults, and
                        // SELECTION_FLAG_DEFAULT asks the player to pick this track without user
                        // action.
                        val subtitle = MediaItem.SubtitleConfiguration.Builder(Uri.parse(subInfo.url))
                            .setMimeType(mimeType)
                            .setLanguage(subInfo.language ?: "fa")
                            .setLabel(subInfo.label ?: "فارسی")
                            .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                            .build()
                        builder.setSubtitleConfigurations(listOf(subtitle))
                    }

                    Log.d("LobbyScreen", "📂 Setting local media item...")
                    exoPlayer.setMediaItem(builder.build())
                    exoPlayer.prepare()
                    // This path never sets shouldAutoPlay, so it keeps whatever value an earlier
                    // URL load left in it.
                    exoPlayer.playWhenReady = false  // Wait for sync
                    Log.d("LobbyScreen", "✅ Local file loaded in SHARED mode - waiting for sync")

                } else if (!currentVideoUrl.value.isNullOrBlank() && currentPlaybackMode.value != "shared") {
                    // Load new URL - reset player state
                    playerReady.value = false
                    isLoadingNewContent.value = true

                    Log.d("LobbyScreen", "📺 Loading new URL: ${currentVideoUrl.value}")
                    Log.d("LobbyScreen", "📺 Mode: ${currentPlaybackMode.value}")

                    // Check current player state BEFORE setMediaItem
                    val currentState = exoPlayer.playbackState
                    Log.d("LobbyScreen", "📺 Current player state before setMediaItem: ${
                        when(currentState) {
                            Player.STATE_IDLE -> "IDLE"
                            Player.STATE_BUFFERING -> "BUFFERING"
                            Player.STATE_READY -> "READY"
                            Player.STATE_ENDED -> "ENDED"
                            else -> "UNKNOWN"
                        }
                    }")

                    // Reset player state for new content
                    Log.d("LobbyScreen", "🔄 Resetting player - stopping and clearing previous content")
                    exoPlayer.stop()
                    exoPlayer.clearMediaItems()

                    // Check if URL is a radio stream
                    val isRadio = currentVideoUrl.value!!.contains("ilovemusic", ignoreCase = true) ||
                                  currentVideoUrl.value!!.contains("radio", ignoreCase = true) ||
                                  currentVideoUrl.value!!.contains("stream", ignoreCase = true)

                    // The test is a case-insensitive substring match on the whole URL, so a host
                    // or path containing "Livestream" is also treated as radio.
                    Log.d("LobbyScreen", "🎵 Is radio URL? $isRadio")

                    // For radio: set autoPlay flag
                    shouldAutoPlay.value = isRadio
                    // The !! relies on the branch condition having found the URL non-blank.
                    val builder = MediaItem.Builder().setUri(currentVideoUrl.value!!)
                    val subInfo = subtitleInfo.value
                    // This subtitle block repeats the local path's logic; a change to type or
                    // default handling has to be made in both places.
                    if (subInfo != null && subInfo.url.isNotBlank()) {
                        val mimeType = if (subInfo.mimeType == "application/x-subrip" || subInfo.url.endsWith(".srt", ignoreCase = true)) {
                            "application/x-subrip"
                        } else {
                            "text/vtt"
                        }
                        val subtitle = MediaItem.SubtitleConfiguration.Builder(Uri.parse(subInfo.url))
                            .setMimeType(mimeType)
                            .setLanguage(subInfo.language ?: "fa")
                            .setLabel(subInfo.label ?: "فارسی")
                            .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                            .build()
                        builder.setSubtitleConfigurations(listOf(subtitle))
                    }

                    Log.d("LobbyScreen", "📺 Calling setMediaItem()...")
                    exoPlayer.setMediaItem(builder.build())

                    Log.d("LobbyScreen", "📺 Calling prepare()...")
                    // prepare() starts loading; with playWhenReady true, ExoPlayer begins playback
                    // once the state reaches READY.
                    exoPlayer.prepare()
                    Log.d("LobbyScreen", "📺 prepare() called, waiting for state change...")

                    // Radio auto-plays once buffering completes; other content waits
                    if (isRadio) {
                        Log.d("LobbyScreen", "🎵 Setting playWhenReady=true for radio")
                        exoPlayer.playWhenReady = true
                        Log.d("LobbyScreen", "🎵 Radio URL loaded, auto-playing")
                    } else {
                        // Set explicitly so that a true value left from an earlier radio stream
                        // cannot start this item.
                        exoPlayer.playWhenReady = false
                    }
                }
}
