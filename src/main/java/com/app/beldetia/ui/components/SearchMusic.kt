/*
 * Searches tracks by the current query, up to 100 and sorted by popularity, and replaces the
 * shared track list with the result. It sets an error message when the search fails or a non-empty
 * query finds nothing.
 */
package com.app.beldetia.ui.components

import androidx.compose.runtime.MutableState
import com.app.beldetia.data.api.RetrofitClient
import com.app.beldetia.data.model.Music

suspend fun searchMusic(
    isLoading: MutableState<Boolean>,
    searchQuery: MutableState<String>,
    allMusic: MutableState<List<Music>>,
    errorMessage: MutableState<String?>
) {
    try {
        isLoading.value = true
        // Kept unless the search succeeds below: an HTTP error or success false is a failed search.
        errorMessage.value = "خطا در جستجو"
        val response = RetrofitClient.archiveApiService.getAllMusic(
            limit   = 100,
            search  = searchQuery.value,
            sortBy  = "popular"
        )
        if (response.isSuccessful) {
            val result = response.body()
            if (result?.success == true) {
                allMusic.value = result.musics ?: emptyList()
                // The no-result message applies only to a non-empty query; an empty result for an
                // empty query clears the message.
                errorMessage.value = if (allMusic.value.isEmpty() && searchQuery.value.isNotEmpty()) {
                    "نتیجه‌ای یافت نشد"
                } else null
            }
        }
        isLoading.value = false
    } catch (e: Exception) {
        // Any thrown error clears the loading flag and sets the failure message.
        isLoading.value = false
        errorMessage.value = "خطا در جستجو"
    }
}
