/*
 * Loads the tracks of one category into the given state and holds the loading flag true while the
 * request runs.
 */
package com.app.beldetia.ui.components

import androidx.compose.runtime.MutableState
import com.app.beldetia.data.api.RetrofitClient
import com.app.beldetia.data.model.Music
import com.app.beldetia.data.model.MusicCategory

suspend fun loadCategoryMusic(
    cat: MusicCategory,
    isLoading: MutableState<Boolean>,
    categoryMusic: MutableState<List<Music>>
) {
    try {
        isLoading.value = true

        val response = RetrofitClient.archiveApiService.getMusicByCategory(
            categoryId = cat.id
        )

        if (response.isSuccessful) {
            val result = response.body()
            // Only an explicit success of true replaces the list; an HTTP error or a false flag
            // keeps the previous tracks.
            if (result?.success == true) {
                categoryMusic.value = result.musics ?: emptyList()
            }
        }

        isLoading.value = false

    } catch (e: Exception) {
        // Cleared here as well, so a thrown request never leaves the loading flag set.
        isLoading.value = false
    }
}
