/*
 * Fills the music archive screen's Compose state by calling the archive API endpoints one after
 * another and writing each successful result into a MutableState that the caller owns. The
 * categories request and the all-music request are unguarded, so an exception from either ends the
 * load through the outer catch. Each of the six middle sections has its own try, so a failure
 * there only leaves that section's state unchanged. A state is written only when both the HTTP
 * status and the body's success flag are true, so a failed section keeps its earlier value rather
 * than being emptied.
 */
package com.app.beldetia.ui.components

import androidx.compose.runtime.MutableState
import kotlin.coroutines.cancellation.CancellationException

import com.app.beldetia.data.api.RetrofitClient
import com.app.beldetia.data.model.Artist
import com.app.beldetia.data.model.Music
import com.app.beldetia.data.model.MusicCategory

// Data loader for the music archive screen.

// State setters.
private fun setLoading(state: MutableState<Boolean>, value: Boolean) { state.value = value }
/**
 * Each setter only assigns state.value, and Compose recomposes whatever reads that state.
 */
private fun setCategories(state: MutableState<List<MusicCategory>>, value: List<MusicCategory>) { state.value = value }
private fun setPopularArtists(state: MutableState<List<Artist>>, value: List<Artist>) { state.value = value }
private fun setFollowedArtists(state: MutableState<List<Artist>>, value: List<Artist>) { state.value = value }
private fun setTrendingMusic(state: MutableState<List<Music>>, value: List<Music>) { state.value = value }
private fun setNewReleases(state: MutableState<List<Music>>, value: List<Music>) { state.value = value }
private fun setRecentlyPlayed(state: MutableState<List<Music>>, value: List<Music>) { state.value = value }
private fun setRecommendedMusic(state: MutableState<List<Music>>, value: List<Music>) { state.value = value }
private fun setRecommendationType(state: MutableState<String>, value: String) { state.value = value }
private fun setAllMusic(state: MutableState<List<Music>>, value: List<Music>) { state.value = value }
private fun setErrorMessage(state: MutableState<String?>, value: String?) { state.value = value }

/**
 * Must run inside a coroutine. The requests run strictly in sequence, so the load takes the sum of
 * all eight round trips, and sections appear one by one as their states are written.
 */
suspend fun loadMusicArchive(
    deviceId: String,
    isLoading: MutableState<Boolean>,
    categories: MutableState<List<MusicCategory>>,
    popularArtists: MutableState<List<Artist>>,
    followedArtists: MutableState<List<Artist>>,
    trendingMusic: MutableState<List<Music>>,
    newReleases: MutableState<List<Music>>,
    recentlyPlayed: MutableState<List<Music>>,
    recommendedMusic: MutableState<List<Music>>,
    recommendationType: MutableState<String>,
    allMusic: MutableState<List<Music>>,
    errorMessage: MutableState<String?>
) {
    try {
        // Loading is cleared on both exits, and an earlier load's error message at the start. A
        // non-success HTTP status throws nothing, so it ends the load without setting the error
        // message.
        setLoading(isLoading, true)
        setErrorMessage(errorMessage, null)

        // An exception thrown here skips every later request and goes straight to the outer catch,
        // which sets the error message.
        val categoriesResponse = RetrofitClient.archiveApiService.getMusicCategories()
        if (categoriesResponse.isSuccessful) {
            categoriesResponse.body()?.let { response ->
                if (response.success) {
                    // A successful body with a null list stores an empty list, which clears any
                    // categories shown before.
                    setCategories(categories, response.categories ?: emptyList())
                }
            }
        }

        // Any non-cancellation exception is swallowed so the remaining requests still run, and
        // popularArtists keeps its prior value.
        try {
            val response = RetrofitClient.archiveApiService.getPopularArtists(10)
            if (response.isSuccessful) {
                response.body()?.let { artistsResponse ->
                    if (artistsResponse.success) {
                        setPopularArtists(popularArtists, artistsResponse.artists ?: emptyList())
                    }
                }
            }
        } catch (e: Exception) { if (e is CancellationException) throw e /* else non-critical */ }

        try {
            // The deviceId is passed so the followed list belongs to this device. The recently
            // played and recommended requests below use it the same way.
            val response = RetrofitClient.archiveApiService.getFollowedArtists(deviceId)
            if (response.isSuccessful) {
                response.body()?.let { artistsResponse ->
                    if (artistsResponse.success) {
                        setFollowedArtists(followedArtists, artistsResponse.artists ?: emptyList())
                    }
                }
            }
        } catch (e: Exception) { if (e is CancellationException) throw e /* else non-critical */ }

        try {
            val response = RetrofitClient.archiveApiService.getTrendingMusic(15)
            if (response.isSuccessful) {
                response.body()?.let { musicResponse ->
                    if (musicResponse.success) {
                        setTrendingMusic(trendingMusic, musicResponse.musics ?: emptyList())
                    }
                }
            }
        } catch (e: Exception) { if (e is CancellationException) throw e /* else non-critical */ }

        try {
            val response = RetrofitClient.archiveApiService.getNewReleases(15)
            if (response.isSuccessful) {
                response.body()?.let { musicResponse ->
                    if (musicResponse.success) {
                        setNewReleases(newReleases, musicResponse.musics ?: emptyList())
                    }
                }
            }
        } catch (e: Exception) { if (e is CancellationException) throw e /* else non-critical */ }

        try {
            val response = RetrofitClient.archiveApiService.getRecentlyPlayed(deviceId, 10)
            if (response.isSuccessful) {
                response.body()?.let { musicResponse ->
                    if (musicResponse.success) {
                        setRecentlyPlayed(recentlyPlayed, musicResponse.musics ?: emptyList())
                    }
                }
            }
        } catch (e: Exception) { if (e is CancellationException) throw e /* else non-critical */ }

        try {
            // Up to 20 recommendations, the largest count among the section requests.
            val response = RetrofitClient.archiveApiService.getRecommendedMusic(deviceId, 20)
            if (response.isSuccessful) {
                response.body()?.let { recommendedResponse ->
                    if (recommendedResponse.success) {
                        setRecommendedMusic(recommendedMusic, recommendedResponse.musics ?: emptyList())
                        // Both states are written in the same branch, so the type always matches
                        // the list it describes. A missing basedOn falls back to "popular".
                        setRecommendationType(recommendationType, recommendedResponse.basedOn ?: "popular")
                    }
                }
            }
        } catch (e: Exception) { if (e is CancellationException) throw e /* else non-critical */ }

        // This request is unguarded, like categories. If it throws, the error message is set even
        // though the sections loaded earlier stay filled.
        val allResponse = RetrofitClient.archiveApiService.getAllMusic(50)
        if (allResponse.isSuccessful) {
            allResponse.body()?.let { musicResponse ->
                if (musicResponse.success) {
                    setAllMusic(allMusic, musicResponse.musics ?: emptyList())
                }
            }
        }

        // Reached only when no exception escaped, including after non-success statuses.
        setLoading(isLoading, false)
    } catch (e: Exception) {
        // A cancelled load (the screen was left) stops, with no error message.
        if (e is CancellationException) throw e
        // A fixed message is shown, and the exception's own detail is discarded.
        setErrorMessage(errorMessage, "خطا در دریافت موسیقی‌ها")
        setLoading(isLoading, false)
    }
}
