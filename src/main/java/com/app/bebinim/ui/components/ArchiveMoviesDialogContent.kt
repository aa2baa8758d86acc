/*
 * Draws the archive picker shown inside a dialog: a header with a close button, a search field,
 * type chips, a category menu and a rating-sort toggle, then one body chosen from four states.
 * Apart from the category menu's open flag, the composable keeps no state of its own. Every
 * control writes straight into a MutableState passed in by the caller. The list shown is whatever
 * filteredMovies the caller supplies, so filtering and sorting are not done here. Tapping an item
 * either reports it through onMovieSelect or, for type "1", switches the same dialog into a season
 * and episode view driven by serialView, selectedSerial and selectedSeason, whose taps go out
 * through onSerialEpisodeSelect.
 */
package com.app.bebinim.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SearchOff
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarOutline
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.beldetia.data.model.ArchiveMovie
import com.app.bebinim.ui.theme.iranSansFamily
import com.app.beldetia.viewmodel.SerialContext

/**
 * The caller owns all state. Each MutableState parameter is both read and written here, so a chip,
 * toggle or tab tap changes the caller's value directly. onSearch is called on every edit, on
 * clear, and again on the keyboard's search action.
 */
@Composable
internal fun ArchiveMoviesDialogContent(
    onDismiss: () -> Unit,
    isLoading: Boolean,
    filteredMovies: List<ArchiveMovie>,
    currentSerialContext: SerialContext?,
    onMovieSelect: (ArchiveMovie) -> Unit,
    onSearch: (String) -> Unit,
    searchQuery: androidx.compose.runtime.MutableState<String>,
    typeFilter: androidx.compose.runtime.MutableState<String>,
    selectedCategory: androidx.compose.runtime.MutableState<String>,
    categories: List<String>,
    sortByRating: androidx.compose.runtime.MutableState<Boolean>,
    serialView: androidx.compose.runtime.MutableState<Boolean>,
    selectedSerial: androidx.compose.runtime.MutableState<ArchiveMovie?>,
    onSerialEpisodeSelect: (ArchiveMovie, Int, Int) -> Unit,
    selectedSeason: androidx.compose.runtime.MutableState<Int>,
) {
    // The outer card takes 95% of the width and 93% of the height the parent allows. Shadow,
    // background, border and clip all use the same 28dp rounded shape, so the fill, the gradient
    // edge and the clipped children share one outline.
    Box(
        modifier = Modifier
            .fillMaxWidth(0.95f)
            .fillMaxHeight(0.93f)
            .shadow(
                elevation = 24.dp,
                shape = RoundedCornerShape(28.dp),
                ambientColor = AccentPurple.copy(alpha = 0.3f)
            )
            .background(Color(0xFF0A0E14), RoundedCornerShape(28.dp))
            .border(
                width = 1.dp,
                brush = Brush.linearGradient(
                    listOf(
                        AccentPurple.copy(alpha = 0.3f),
                        Color.Transparent,
                        AccentBlue.copy(alpha = 0.2f)
                    )
                ),
                shape = RoundedCornerShape(28.dp)
            )
            .clip(RoundedCornerShape(28.dp))
    ) {
        // A fixed header strip sits on top, followed by a padded column that holds the controls
        // and fills the rest of the card.
        Column(modifier = Modifier.fillMaxSize()) {
            Box(modifier = Modifier.fillMaxWidth().background(Color(0xFF111111))) {
                // This is declared before the Row in the same Box and aligned to the bottom edge,
                // so the 1dp divider sits beneath the row's content. The row's 18dp vertical
                // padding keeps the two from overlapping.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(Color(0xFF2A2A2A))
                )

                // SpaceBetween pushes the icon-and-title group to one end and the close button to
                // the other. In a right-to-left layout the two ends swap.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 18.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // This is a decorative badge. Its icon passes a null content description,
                        // so it is not announced.
                        Box(
                            modifier = Modifier
                                .size(48.dp)
                                .background(Color.White.copy(alpha = 0.15f), CircleShape)
                                .border(1.dp, Color.White.copy(alpha = 0.3f), CircleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                Icons.Default.VideoLibrary,
                                null,
                                modifier = Modifier.size(26.dp),
                                tint = Color.White
                            )
                        }
                        Column {
                            Text(
                                "آرشیو فیلم و سریال",
                                color = Color.White,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = iranSansFamily
                            )
                        }
                    }
                    // The whole 44dp circle is the tap target and calls onDismiss directly.
                    // Nothing is reset here on close, so the caller's MutableStates keep their
                    // filter, search and series values.
                    Box(
                        modifier = Modifier
                            .size(44.dp)
                            .background(Color.White.copy(alpha = 0.15f), CircleShape)
                            .border(1.dp, Color.White.copy(alpha = 0.2f), CircleShape)
                            .clickable(onClick = onDismiss),
                        contentAlignment = Alignment.Center
                    ) {
                        // Only this icon and the back arrow carry a content description. The other
                        // icons pass null, so accessibility services announce just these two.
                        Icon(
                            Icons.Default.Close,
                            "بستن",
                            modifier = Modifier.size(22.dp),
                            tint = Color.White
                        )
                    }
                }
            }

            Column(modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)) {
                // This wrapper supplies the search field's visible frame. Its gradient fill and
                // border show through because the text field below sets its container and border
                // colours to transparent.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .shadow(8.dp, RoundedCornerShape(18.dp), ambientColor = AccentPurple.copy(alpha = 0.2f))
                        .background(
                            Brush.linearGradient(listOf(Color(0xFF1E2330), Color(0xFF161B22))),
                            RoundedCornerShape(18.dp)
                        )
                        .border(
                            1.dp,
                            Brush.linearGradient(listOf(Color.White.copy(alpha = 0.1f), Color.Transparent)),
                            RoundedCornerShape(18.dp)
                        )
                ) {
                    // The field is controlled. Its text comes from searchQuery, and each edit
                    // writes the state before calling onSearch with the same text, so the caller
                    // sees every keystroke and not only submissions.
                    OutlinedTextField(
                        value = searchQuery.value,
                        onValueChange = { searchQuery.value = it; onSearch(it) },
                        modifier = Modifier.fillMaxWidth(),
                        readOnly = false,
                        placeholder = {
                            Text("جستجو...", color = Color.Gray, fontFamily = iranSansFamily)
                        },
                        leadingIcon = {
                            Icon(Icons.Default.Search, null, tint = AccentPurple)
                        },
                        trailingIcon = {
                            if (searchQuery.value.isNotEmpty()) {
                                // Clearing empties the state and notifies the caller with the
                                // empty text. The button exists only while the query is non-empty,
                                // so it cannot send a clear when there is nothing to clear.
                                IconButton(onClick = { searchQuery.value = ""; onSearch("") }) {
                                    Icon(Icons.Default.Close, null, tint = Color.Gray)
                                }
                            }
                        },
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(onSearch = { onSearch(searchQuery.value) }),
                        singleLine = true,
                        shape = RoundedCornerShape(18.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = Color.White,
                            unfocusedTextColor = Color.White,
                            focusedContainerColor = Color.Transparent,
                            unfocusedContainerColor = Color.Transparent,
                            cursorColor = AccentPurple,
                            focusedBorderColor = Color.Transparent,
                            unfocusedBorderColor = Color.Transparent
                        )
                    )
                }
                Spacer(modifier = Modifier.height(14.dp))
                // This row holds the type chips. Unlike the category field, it has no weights, so
                // the chips take only their natural width.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Three chips map a stored value to a label: the first stores the empty
                    // string, the others "0" and "1". A chip is highlighted only when typeFilter
                    // holds exactly its value, so if typeFilter holds any other string, none of
                    // the three looks selected. "1" is also the type the grid below opens as a
                    // series.
                    listOf("" to "همه", "0" to "فیلم", "1" to "سریال").forEach { (value, label) ->
                        val selected = typeFilter.value == value
                        // A tap only assigns typeFilter. Tapping the already selected chip assigns
                        // the same value again, so there is no toggling back to the previous
                        // filter.
                        Box(
                            modifier = Modifier
                                .background(
                                    if (selected) Brush.linearGradient(listOf(Color(0xFF667EEA), Color(0xFF764BA2)))
                                    else Brush.linearGradient(listOf(Color(0xFF1E2330), Color(0xFF161B22))),
                                    RoundedCornerShape(12.dp)
                                )
                                .border(
                                    1.dp,
                                    if (selected) Color.Transparent else Color(0xFF2D3748),
                                    RoundedCornerShape(12.dp)
                                )
                                .clickable { typeFilter.value = value }
                                .padding(horizontal = 18.dp, vertical = 10.dp)
                        ) {
                            Text(
                                label, color = Color.White, fontSize = 13.sp,
                                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                                fontFamily = iranSansFamily
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(14.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The menu's open flag is local and remembered. It survives recomposition but
                    // starts closed again whenever this content re-enters composition. It is
                    // created in the Row so that the field's click and the menu below share it.
                    val categoryMenuExpanded = remember { mutableStateOf(false) }
                    // weight(1f) gives the category field all the width that remains after the
                    // rating toggle takes its natural size.
                    Box(
                        modifier = Modifier.weight(1f)
                    ) {
                        // Every accent here keys on isNotBlank, so an empty or whitespace-only
                        // selectedCategory is shown as no category. Tapping anywhere on the field
                        // only opens the menu; it never changes the category itself.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .shadow(
                                    4.dp,
                                    RoundedCornerShape(14.dp),
                                    ambientColor = if (selectedCategory.value.isNotBlank()) AccentBlue.copy(alpha = 0.3f) else Color.Transparent
                                )
                                .background(
                                    if (selectedCategory.value.isNotBlank()) Brush.linearGradient(listOf(AccentBlue.copy(alpha = 0.2f), AccentBlue.copy(alpha = 0.1f)))
                                    else Brush.linearGradient(listOf(Color(0xFF1E2330), Color(0xFF161B22))),
                                    RoundedCornerShape(14.dp)
                                )
                                .border(
                                    1.dp,
                                    if (selectedCategory.value.isNotBlank()) AccentBlue.copy(alpha = 0.5f) else Color(0xFF2D3748),
                                    RoundedCornerShape(14.dp)
                                )
                                .clickable(onClick = {
                                    categoryMenuExpanded.value = true
                                })
                                .padding(14.dp)
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(10.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Box(
                                    modifier = Modifier
                                        .size(28.dp)
                                        .background(
                                            if (selectedCategory.value.isNotBlank()) AccentBlue.copy(alpha = 0.2f) else Color(0xFF2D3748),
                                            CircleShape
                                        ),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Icon(
                                        Icons.Default.Category,
                                        null,
                                        modifier = Modifier.size(16.dp),
                                        tint = if (selectedCategory.value.isNotBlank()) AccentBlue else Color.Gray
                                    )
                                }
                                // A blank category shows the all-categories label. A long category
                                // name is cut to one line with an ellipsis, and weight(1f) keeps
                                // the drop-down arrow pinned at the end.
                                Text(
                                    text = if (selectedCategory.value.isBlank()) "همه دسته\u200cها" else selectedCategory.value,
                                    modifier = Modifier.weight(1f),
                                    color = Color.White,
                                    fontSize = 13.sp,
                                    fontWeight = if (selectedCategory.value.isNotBlank()) FontWeight.SemiBold else FontWeight.Normal,
                                    fontFamily = iranSansFamily,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                                Icon(
                                    Icons.Default.ArrowDropDown,
                                    null,
                                    modifier = Modifier.size(20.dp),
                                    tint = Color.Gray
                                )
                            }
                        }
                        // The menu is anchored by the enclosing weighted Box, so it opens against
                        // the category field rather than the whole row.
                        DropdownMenu(
                            expanded = categoryMenuExpanded.value,
                            onDismissRequest = { categoryMenuExpanded.value = false },
                            modifier = Modifier
                                .background(Color(0xFF1A1F2E), RoundedCornerShape(14.dp))
                                .border(1.dp, Color(0xFF2D3748), RoundedCornerShape(14.dp))
                        ) {
                            // An "all categories" entry, then `categories` in the given order.
                            // Choosing one stores its exact string and closes the menu. Dismissing the menu
                            // without a choice leaves the category unchanged.
                            CategoryDropdownItems(categories, selectedCategory, categoryMenuExpanded)(this)
                        }
                    }
                    // Each tap flips sortByRating. The shadow depth, fill, border, icon and text
                    // colour all read the same flag, so they switch together. The actual ordering
                    // of the list is left to whoever builds filteredMovies.
                    Box(
                        modifier = Modifier
                            .shadow(
                                if (sortByRating.value) 6.dp else 2.dp,
                                RoundedCornerShape(14.dp),
                                ambientColor = if (sortByRating.value) AccentOrange.copy(alpha = 0.4f) else Color.Transparent
                            )
                            .background(
                                if (sortByRating.value) Brush.linearGradient(listOf(AccentOrange.copy(alpha = 0.25f), AccentOrange.copy(alpha = 0.15f)))
                                else Brush.linearGradient(listOf(Color(0xFF1E2330), Color(0xFF161B22))),
                                RoundedCornerShape(14.dp)
                            )
                            .border(
                                1.dp,
                                if (sortByRating.value) AccentOrange.copy(alpha = 0.6f) else Color(0xFF2D3748),
                                RoundedCornerShape(14.dp)
                            )
                            .clickable(onClick = { sortByRating.value = !sortByRating.value })
                            .padding(horizontal = 16.dp, vertical = 14.dp)
                    ) {
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                            Box(
                                modifier = Modifier
                                    .size(28.dp)
                                    .background(
                                        if (sortByRating.value) AccentOrange.copy(alpha = 0.25f) else Color(0xFF2D3748),
                                        CircleShape
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    imageVector = if (sortByRating.value) Icons.Default.Star else Icons.Default.StarOutline,
                                    contentDescription = null,
                                    modifier = Modifier.size(16.dp),
                                    tint = if (sortByRating.value) AccentOrange else Color.Gray
                                )
                            }
                            Text("برترین\u200cها", color = if (sortByRating.value) Color.White else Color.Gray, fontSize = 13.sp, fontWeight = if (sortByRating.value) FontWeight.SemiBold else FontWeight.Normal, fontFamily = iranSansFamily)
                        }
                    }
                }
                Spacer(modifier = Modifier.height(18.dp))
                // This picks one body in priority order. The episode view wins whenever serialView
                // is true and a series is set, even while isLoading is true or filteredMovies is
                // empty. Otherwise the loading view is shown, then the empty message, then the
                // grid. If serialView is true but selectedSerial is null, control falls through to
                // the other branches.
                if (serialView.value && selectedSerial.value != null) {
                    Column(modifier = Modifier.fillMaxSize()) {
                        // The whole header row acts as the back button. Writing either value alone
                        // would leave this branch, since the condition needs both. Clearing both
                        // leaves no stale series behind while the grid is shown.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    serialView.value = false
                                    selectedSerial.value = null
                                }
                                .padding(bottom = 14.dp),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The arrow's tint matches the other purple accents. Its content
                            // description lets the back row be announced even though the tap
                            // target is the Row.
                            Icon(
                                imageVector = Icons.Default.ArrowBack,
                                contentDescription = "برگشت",
                                modifier = Modifier
                                    .size(22.dp),
                                tint = AccentPurple
                            )
                            // The !! relies on the null check made by the branch condition in this
                            // same composition.
                            Text(
                                text = selectedSerial.value!!.name,
                                modifier = Modifier.weight(1f),
                                color = Color.White,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = iranSansFamily,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                            )
                        }
                        // The series is read once into a local, so episode clicks hand over the
                        // same object the list was built from, and the lazy rows (built after
                        // back has cleared the series) never read the cleared state.
                        val serial = selectedSerial.value!!
                        // Season tabs appear only when there are two or more seasons. With one
                        // season, selectedSeason stays at the 0 set on open, and that season's
                        // episodes are listed directly. With none, no tabs show and the episode
                        // list below is empty.
                        if (selectedSerial.value!!.link.size > 1) {
                            LazyRow(
                                contentPadding = PaddingValues(bottom = 12.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                            ) {
                                // Labels are 1-based while the stored index is 0-based: the third
                                // tab reads season 3 and stores 2. The highlighted tab is the one
                                // whose index equals selectedSeason.
                                items(serial.link.size) { seasonIndex ->
                                    Text(
                                        text = "فصل ${seasonIndex + 1}",
                                        color = if (seasonIndex == selectedSeason.value) Color.White else Color.Gray,
                                        modifier = Modifier.clickable {
                                            selectedSeason.value = seasonIndex
                                        },
                                    )
                                }
                            }
                        }
                        // getOrNull turns an out-of-range season into an empty list rather than an
                        // exception. For example, selectedSeason 4 on a series with two seasons
                        // lists nothing, and a null data list does the same.
                        val episodes = serial.link.getOrNull(selectedSeason.value)?.data ?: emptyList()
                        LazyColumn(
                            contentPadding = PaddingValues(bottom = 16.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // Episodes are listed in their order within the season's data list.
                            // The position used here is the index passed on when an episode is
                            // tapped.
                            items(episodes.size) { episodeIndex ->
                                val episode = episodes[episodeIndex]
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clickable {
                                            // The season is read when the tap happens, not when
                                            // the row was built, so it matches the tab highlighted
                                            // at that moment. Both indices are 0-based positions:
                                            // the season in serial.link and the episode in that
                                            // season's data list.
                                            onSerialEpisodeSelect(serial, selectedSeason.value, episodeIndex)
                                        }
                                ) {
                                    Text(
                                        text = episode.title,
                                        color = Color.White,
                                        fontFamily = iranSansFamily,
                                    )
                                }
                            }
                        }
                    }
                } else if (isLoading) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(20.dp)) {
                            val infiniteTransition = rememberInfiniteTransition(label = "loading")
                            val rotation by infiniteTransition.animateFloat(0f, 360f, infiniteRepeatable(tween(1500, easing = LinearEasing), RepeatMode.Restart), label = "rotation")
                            Box(modifier = Modifier.size(70.dp).background(AccentPurple.copy(alpha = 0.1f), CircleShape), contentAlignment = Alignment.Center) {
                                // The indicator is given no progress value, so it is the
                                // indeterminate form and animates on its own.
                                CircularProgressIndicator(modifier = Modifier.size(50.dp), color = AccentPurple, strokeWidth = 4.dp)
                            }
                            Text("در حال بارگذاری آرشیو...", color = Color.Gray, fontSize = 15.sp, fontWeight = FontWeight.Medium, fontFamily = iranSansFamily)
                        }
                    }
                } else if (filteredMovies.isEmpty()) {
                    // This appears only when not loading and the caller's list is empty. That
                    // covers both an empty archive and filters that match nothing, and the same
                    // message is shown in either case.
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(16.dp)) {
                            Box(
                                modifier = Modifier
                                    .size(90.dp)
                                    .background(
                                        Brush.radialGradient(listOf(AccentPurple.copy(alpha = 0.15f), Color.Transparent)),
                                        CircleShape
                                    )
                                    .border(1.dp, AccentPurple.copy(alpha = 0.2f), CircleShape),
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(Icons.Default.SearchOff, null, modifier = Modifier.size(44.dp), tint = AccentPurple.copy(alpha = 0.5f))
                            }
                            Text("فیلمی یافت نشد", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.SemiBold, fontFamily = iranSansFamily)
                            Text("لطفاً فیلتر یا جستجوی دیگری امتحان کنید", color = Color(0xFF6B7280), fontSize = 14.sp, fontFamily = iranSansFamily)
                        }
                    }
                } else {
                    // The grid always has two columns, whatever the width. Items follow
                    // filteredMovies in the caller's order, so any rating sort must already be
                    // applied to that list.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        contentPadding = PaddingValues(bottom = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(18.dp),
                        horizontalArrangement = Arrangement.spacedBy(14.dp)
                    ) {
                        items(filteredMovies.size) { index ->
                            val movie = filteredMovies[index]
                            // Each grid cell is just the title text, and the text itself is the
                            // tap target.
                            Text(
                                text = movie.name,
                                color = Color.White,
                                fontFamily = iranSansFamily,
                                modifier = Modifier.clickable {
                                    // Only the exact type "1" opens the episode view. Any other
                                    // type, including "0" or an unexpected value, goes straight to
                                    // onMovieSelect.
                                    if (movie.type != "1") {
                                        onMovieSelect(movie)
                                    } else {
                                        // The season is reset to 0 so that a season index from a
                                        // previously viewed series does not carry over. All three
                                        // writes happen in one click handler, so the next
                                        // composition sees the series, the season and serialView
                                        // together.
                                        selectedSerial.value = movie
                                        selectedSeason.value = 0
                                        serialView.value = true
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
