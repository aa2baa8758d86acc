package com.app.bebinim.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.app.beldetia.data.model.ArchiveMovie
import com.app.beldetia.viewmodel.SerialContext

internal val AccentBlue = Color(0xFF4FACFE)
internal val AccentPurple = Color(0xFF8B5CF6)
internal val AccentOrange = Color(0xFFFFA726)

/**
 * The movie and serial archive picker. It owns the search, filter and serial-view state and hands
 * ArchiveMoviesDialogContent the movies left after the search text (name), the type ("" all,
 * "0" movie, "1" serial) and the category, sorted by IMDb rating when "top rated" is on. [onSearch]
 * gets every change of the search text, for the caller to reload the archive with it; a movie or an
 * episode (serial, zero-based season and episode) goes to [onMovieSelect] or
 * [onSerialEpisodeSelect]. Closing only calls [onDismiss].
 */
@Composable
fun ArchiveMoviesDialog(
    movies: List<ArchiveMovie>,
    isLoading: Boolean,
    categories: List<String>,
    currentSerialContext: SerialContext?,
    onDismiss: () -> Unit,
    onSearch: (String) -> Unit,
    onMovieSelect: (ArchiveMovie) -> Unit,
    onSerialEpisodeSelect: (ArchiveMovie, Int, Int) -> Unit,
) {
    val searchQuery = remember { mutableStateOf("") }
    val typeFilter = remember { mutableStateOf("") }
    val selectedCategory = remember { mutableStateOf("") }
    val sortByRating = remember { mutableStateOf(false) }
    val serialView = remember { mutableStateOf(false) }
    val selectedSerial = remember { mutableStateOf<ArchiveMovie?>(null) }
    val selectedSeason = remember { mutableStateOf(0) }

    val query = searchQuery.value.trim()
    val filteredMovies = movies
        .filter { query.isEmpty() || it.name.contains(query, ignoreCase = true) }
        .filter { typeFilter.value.isEmpty() || it.type == typeFilter.value }
        .filter { selectedCategory.value.isBlank() || it.category == selectedCategory.value }
        .let { list -> if (sortByRating.value) list.sortedByDescending { it.IMDb?.toDoubleOrNull() ?: 0.0 } else list }

    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            ArchiveMoviesDialogContent(
                onDismiss = onDismiss,
                isLoading = isLoading,
                filteredMovies = filteredMovies,
                currentSerialContext = currentSerialContext,
                onMovieSelect = onMovieSelect,
                onSearch = onSearch,
                searchQuery = searchQuery,
                typeFilter = typeFilter,
                selectedCategory = selectedCategory,
                categories = categories,
                sortByRating = sortByRating,
                serialView = serialView,
                selectedSerial = selectedSerial,
                onSerialEpisodeSelect = onSerialEpisodeSelect,
                selectedSeason = selectedSeason,
            )
        }
    }
}

internal fun readSearchQuery(searchQuery: MutableState<String>): String = searchQuery.value

internal fun writeSearchQuery(searchQuery: MutableState<String>, value: String) {
    searchQuery.value = value
}

internal fun readSelectedCategory(selectedCategory: MutableState<String>): String = selectedCategory.value

internal fun writeSelectedCategory(selectedCategory: MutableState<String>, value: String) {
    selectedCategory.value = value
}

internal fun setExpanded(expanded: MutableState<Boolean>, value: Boolean) {
    expanded.value = value
}

internal fun readSelectedSerial(selectedSerial: MutableState<ArchiveMovie?>): ArchiveMovie? = selectedSerial.value

internal fun writeSelectedSerial(selectedSerial: MutableState<ArchiveMovie?>, value: ArchiveMovie?) {
    selectedSerial.value = value
}

internal fun readSelectedSeason(selectedSeason: MutableState<Int>): Int = selectedSeason.value

internal fun writeSelectedSeason(selectedSeason: MutableState<Int>, value: Int) {
    selectedSeason.value = value
}

internal fun writeSerialView(serialView: MutableState<Boolean>, value: Boolean) {
    serialView.value = value
}

/**
 * One lazy-list item drawn from its index, for item classes such as SeasonItemContent.
 */
interface LazyItemContent {
    @Composable
    fun LazyItemScope.Content(index: Int)
}
