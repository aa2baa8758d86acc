/*
 * Resolves an episode of an archived serial to its first video link. It then records the serial
 * and its season and episode as the current selection, resets the next-episode popup, and asks the
 * WebSocket manager to play it in the lobby. A missing link or an out-of-range index only logs an
 * error and sends nothing.
 */
package com.app.beldetia.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.app.bebinim.viewmodel.LobbyViewModel
import com.app.beldetia.data.model.ArchiveMovie
import kotlinx.coroutines.launch

private const val TAG = "LobbyViewModel"

fun LobbyViewModel.sendSerialEpisode(
    serial: ArchiveMovie,
    seasonIndex: Int,
    episodeIndex: Int,
    lobbyCode: String
) {
    viewModelScope.launch {
        try {
            // getOrNull turns an out-of-range index into null instead of throwing.
            val season = serial.link.getOrNull(seasonIndex)
            val episode = season?.data?.getOrNull(episodeIndex)
            // Only the episode's first link entry is used as the video URL.
            val videoUrl = episode?.data?.firstOrNull()?.data

            if (videoUrl.isNullOrBlank()) {
                Log.e(TAG, "❌ Invalid serial episode URL")
                return@launch
            }

            // A null or blank title falls back to a label with the 1-based number; for example,
            // seasonIndex 2 gives 3.
            val seasonTitle = season?.title?.takeIf { it.isNotBlank() } ?: "فصل ${seasonIndex + 1}"
            val episodeTitle = episode?.title?.takeIf { it.isNotBlank() } ?: "قسمت ${episodeIndex + 1}"
            val fileName = "${serial.name} - $seasonTitle - $episodeTitle"

            // Local state is updated before the send, so it changes even if sending then fails.
            _selectedArchiveMovie.value = serial
            _serialContext.value = SerialContext(
                serial = serial,
                seasonIndex = seasonIndex,
                episodeIndex = episodeIndex
            )
            // Clear old popup state immediately
            _nextEpisodePopup.value = NextEpisodePopupState()
            Log.d(TAG, "🎬 Playing serial episode: $fileName, URL: $videoUrl")
            webSocketManager.sendArchiveMovie(
                code = lobbyCode,
                name = fileName,
                movieId = serial.id,
                url = videoUrl
            )
        } catch (e: Exception) {
            // Errors are only logged, and no state is rolled back.
            Log.e(TAG, "❌ Error selecting serial episode", e)
        }
    }
}
