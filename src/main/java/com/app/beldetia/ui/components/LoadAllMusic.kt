/*
 * Fetches up to 50 tracks and writes them into the given state only when the response is
 * successful and its success flag is true; a null track list becomes empty, and failures leave the
 * state unchanged.
 */
package com.app.beldetia.ui.components

import androidx.compose.runtime.MutableState
import com.app.beldetia.data.api.RetrofitClient
import com.app.beldetia.data.model.Music

suspend fun loadAllMusic(allMusic: MutableState<List<Music>>) {
    try {
        val response = RetrofitClient.archiveApiService.getAllMusic(
            limit = 50
        )
        if (response.isSuccessful) {
            val result = response.body()
            if (result?.success == true) {
                allMusic.value = result.musics ?: emptyList()
            }
        }
    } catch (e: Exception) {
        // ignore
    }
}
