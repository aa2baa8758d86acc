package com.app.beldetia.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.TrendingUp
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.LibraryMusic
import androidx.compose.material.icons.filled.NewReleases
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.bebinim.ui.components.MusicArchiveTitle
import com.app.beldetia.data.api.RetrofitClient
import com.app.beldetia.data.model.Artist
import com.app.beldetia.data.model.Music
import com.app.beldetia.data.model.MusicCategory
import kotlinx.coroutines.launch

private val ArchiveBackground = Color(0xFF0F1419)
private val ErrorText = Color(0xFFF87171)

/**
 * The music archive: the music home (MainMusicView), search results, a category's tracks and an
 * artist's tracks. Picking a track reports it with the list it was picked from, which the caller
 * uses as the queue.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MusicArchiveScreen(
    onBack: () -> Unit,
    onMusicClick: (Music, List<Music>) -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Starts true so the spinner covers the screen until the first archive load reports back,
    // instead of showing an empty home.
    val isLoading = remember { mutableStateOf(true) }
    val categories = remember { mutableStateOf<List<MusicCategory>>(emptyList()) }
    val popularArtists = remember { mutableStateOf<List<Artist>>(emptyList()) }
    val followedArtists = remember { mutableStateOf<List<Artist>>(emptyList()) }
    val trendingMusic = remember { mutableStateOf<List<Music>>(emptyList()) }
    val newReleases = remember { mutableStateOf<List<Music>>(emptyList()) }
    val recentlyPlayed = remember { mutableStateOf<List<Music>>(emptyList()) }
    val recommendedMusic = remember { mutableStateOf<List<Music>>(emptyList()) }
    // This is the default until loadMusicArchive, which receives this state with the others, sets
    // another.
    val recommendationType = remember { mutableStateOf("popular") }
    val allMusic = remember { mutableStateOf<List<Music>>(emptyList()) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val searchQuery = remember { mutableStateOf("") }
    val showFollowedArtists = remember { mutableStateOf(false) }
    val selectedCategory = remember { mutableStateOf<MusicCategory?>(null) }
    val categoryMusic = remember { mutableStateOf<List<Music>>(emptyList()) }
    val selectedArtist = remember { mutableStateOf<Artist?>(null) }
    val artistTracks = remember { mutableStateOf<List<Music>>(emptyList()) }

    // Keyed on Unit, so the archive loads once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        loadMusicArchive(
            RetrofitClient.deviceId, isLoading, categories, popularArtists, followedArtists,
            trendingMusic, newReleases, recentlyPlayed, recommendedMusic, recommendationType,
            allMusic, errorMessage
        )
    }

    // The old category's tracks are cleared first, so they never show under the new title while
    // loading. The launch belongs to the screen's scope and is cancelled when the screen leaves
    // composition.
    val onCategoryClick: (MusicCategory) -> Unit = { category ->
        selectedCategory.value = category
        categoryMusic.value = emptyList()
        scope.launch { loadCategoryMusic(category, isLoading, categoryMusic) }
    }
    // An artist's tracks are those of the loaded lists whose artist has this id.
    val onArtistClick: (String) -> Unit = { artistId ->
        val loaded = allMusic.value + trendingMusic.value + newReleases.value + recentlyPlayed.value +
            recommendedMusic.value + categoryMusic.value
        artistTracks.value = loaded.filter { it.artist?.id == artistId }.distinctBy { it.id }
        selectedArtist.value = (popularArtists.value + followedArtists.value + loaded.mapNotNull { it.artist })
            .firstOrNull { it.id == artistId }
    }
    // Search results live in allMusic too (the search view lists allMusic), so leaving a search
    // reloads it to restore the home list.
    val clearSearch: () -> Unit = {
        searchQuery.value = ""
        errorMessage.value = null
        scope.launch { loadAllMusic(allMusic) }
    }
    // Back leaves the artist, then the category, then the search, then the screen.
    val goBack: () -> Unit = {
        when {
            selectedArtist.value != null -> selectedArtist.value = null
            selectedCategory.value != null -> selectedCategory.value = null
            // With the query empty, the home view returns; this back press does not leave the
            // screen.
            searchQuery.value.isNotEmpty() -> clearSearch()
            else -> onBack()
        }
    }
    // Always enabled: system back goes through goBack, and the screen closes only when no artist,
    // category or query is open.
    BackHandler(onBack = goBack)

    Scaffold(
        containerColor = ArchiveBackground,
        topBar = {
            TopAppBar(
                title = MusicArchiveTitle,
                navigationIcon = {
                    IconButton(onClick = goBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "بازگشت")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = ArchiveBackground,
                    titleContentColor = Color.White,
                    navigationIconContentColor = Color.White
                )
            )
        }
    ) { padding ->
        Column(modifier = Modifier.padding(padding).fillMaxSize()) {
            val artist = selectedArtist.value
            val category = selectedCategory.value
            // The search field shows only on the home and search views, never over an artist or a
            // category.
            if (artist == null && category == null) {
                OutlinedTextField(
                    value = searchQuery.value,
                    onValueChange = { query ->
                        if (query.isEmpty()) {
                            // Erasing the text by hand resets the same way back does: the error is
                            // cleared and allMusic is reloaded.
                            clearSearch()
                        } else {
                            // Typing only stores the query; nothing is fetched until the
                            // keyboard's search action. A non-empty query already switches to the
                            // search view, which lists allMusic as it stands.
                            searchQuery.value = query
                        }
                    },
                    placeholder = { Text("جستجوی آهنگ یا خواننده") },
                    leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = {
                        scope.launch { searchMusic(isLoading, searchQuery, allMusic, errorMessage) }
                    }),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = Color.White,
                        unfocusedTextColor = Color.White
                    ),
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)
                )
            }
            when {
                // Loading is checked first, so a category or search load hides whichever view is
                // open behind the spinner.
                isLoading.value -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = Color(0xFF1DB954))
                }
                // artistTracks holds the loaded tracks whose artist has this id, keeping the first
                // copy of each track id, in the order allMusic, trending, new releases, recently
                // played, recommended, category. The index is dropped; the artist's list becomes
                // the queue.
                artist != null -> ArtistTracksView(artist, artistTracks) { music, _, tracks ->
                    onMusicClick(music, tracks)
                }
                // The queue is categoryMusic as it is when the track is tapped.
                category != null -> MusicListView(
                    title = category.name,
                    musics = categoryMusic.value,
                    message = null,
                    onMusicClick = { music -> onMusicClick(music, categoryMusic.value) },
                    onArtistClick = onArtistClick
                )
                // After a search, allMusic holds the results, and errorMessage, if set, is shown
                // above them.
                searchQuery.value.isNotEmpty() -> MusicListView(
                    title = null,
                    musics = allMusic.value,
                    message = errorMessage.value,
                    onMusicClick = { music -> onMusicClick(music, allMusic.value) },
                    onArtistClick = onArtistClick
                )
                else -> {
                    // An error message stays above the home sections until clearSearch resets it.
                    errorMessage.value?.let { message ->
                        Text(message, color = ErrorText, fontSize = 14.sp, modifier = Modifier.padding(16.dp))
                    }
                    // The trailing () invokes MainMusicViewCall's result at once; the toggle
                    // lambda flips showFollowedArtists.
                    MainMusicViewCall(
                        categories.value, popularArtists.value, followedArtists.value,
                        showFollowedArtists.value, trendingMusic.value, newReleases.value,
                        recentlyPlayed.value, recommendedMusic.value, recommendationType.value,
                        allMusic.value, onCategoryClick, onArtistClick,
                        { showFollowedArtists.value = !showFollowedArtists.value }, onMusicClick
                    )()
                }
            }
        }
    }
}

/**
 * The music home: every section of the archive in one list.
 */
@Composable
fun MainMusicView(
    categories: List<MusicCategory>,
    popularArtists: List<Artist>,
    followedArtists: List<Artist>,
    showFollowedArtists: Boolean,
    trendingMusic: List<Music>,
    newReleases: List<Music>,
    recentlyPlayed: List<Music>,
    recommendedMusic: List<Music>,
    recommendationType: String,
    allMusic: List<Music>,
    onCategoryClick: (MusicCategory) -> Unit,
    onArtistClick: (String) -> Unit,
    onToggleFollowedArtists: () -> Unit,
    onMusicClick: (Music, List<Music>) -> Unit,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        content = MainMusicViewListContent(
            categories, popularArtists, followedArtists, trendingMusic, newReleases, recentlyPlayed,
            recommendedMusic, allMusic, onMusicClick, recommendationType, onToggleFollowedArtists,
            showFollowedArtists, onCategoryClick, onArtistClick
        )
    )
}

// MainMusicView's list content: one header and its section for each list that has items.
internal fun LazyListScope.mainMusicViewContent(
    categories: List<MusicCategory>,
    popularArtists: List<Artist>,
    followedArtists: List<Artist>,
    trendingMusic: List<Music>,
    newReleases: List<Music>,
    recentlyPlayed: List<Music>,
    recommendedMusic: List<Music>,
    allMusic: List<Music>,
    onMusicClick: (Music, List<Music>) -> Unit,
    recommendationType: String,
    onToggleFollowedArtists: () -> Unit,
    showFollowedArtists: Boolean,
    onCategoryClick: (MusicCategory) -> Unit,
    onArtistClick: (String) -> Unit,
) {
    // A list with no items adds neither a header nor a row, so an empty section vanishes from the
    // home entirely.
    if (categories.isNotEmpty()) {
        item { SectionHeader("دسته‌بندی‌ها", Icons.Default.Category, Color(0xFF6366F1)) }
        item { CategoryMusicRow(categories, onCategoryClick) }
    }
    if (popularArtists.isNotEmpty()) {
        item { SectionHeader("خواننده‌های محبوب", Icons.Default.Star, Color(0xFFFBBF24)) }
        item { PopularArtistsRow(popularArtists, MainMusicViewArtistClick(onArtistClick)) }
    }
    if (followedArtists.isNotEmpty()) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.weight(1f)) {
                    SectionHeader("خواننده‌های دنبال‌شده", Icons.Default.Favorite, Color(0xFFEC4899))
                }
                TextButton(onClick = onToggleFollowedArtists) {
                    Text(if (showFollowedArtists) "نمایش کمتر" else "مشاهده همه", color = Color(0xFFEC4899))
                }
            }
        }
        item { FollowedArtistsItem(Triple(showFollowedArtists, followedArtists, onArtistClick))(this) }
    }
    if (trendingMusic.isNotEmpty()) {
        item { SectionHeader("ترندهای روز", Icons.AutoMirrored.Filled.TrendingUp, Color(0xFFF97316)) }
        item { TrendingMusicSection(trendingMusic, onMusicClick) }
    }
    if (newReleases.isNotEmpty()) {
        item { SectionHeader("تازه‌ها", Icons.Default.NewReleases, Color(0xFF22D3EE)) }
        // Keys are prefixed because new releases and all music share this LazyColumn, and a
        // duplicate key makes it throw: track id 42 gives "new_42" here and "all_42" below.
        val newKey = MainMusicViewItemKey({ "new_" + (it as Music).id }, newReleases)
        items(newReleases.size, key = { newKey(it)!! }) { index ->
            MusicTrackItemContent(newReleases, onMusicClick, newReleases, onArtistClick, index)
        }
    }
    if (recentlyPlayed.isNotEmpty()) {
        item { SectionHeader("اخیراً پخش‌شده", Icons.Default.History, Color(0xFF1DB954)) }
        item { MainMusicViewRecentlyPlayedRow(recentlyPlayed, onMusicClick)(this) }
    }
    if (recommendedMusic.isNotEmpty()) {
        item { MainMusicViewRecommendationHeader(recommendationType)(this) }
        item {
            // These keys are bare ids; they live in their own LazyRow, so they cannot collide with
            // the column's keys.
            val recommendedKey = MainMusicViewRecommendedItemKey({ (it as Music).id }, recommendedMusic)
            LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                items(
                    recommendedMusic.size,
                    key = { recommendedKey(it)!! },
                    contentType = MainMusicViewRecommendedContentType(MainMusicViewRecommendedNullContentType.INSTANCE, recommendedMusic)
                ) { index ->
                    val music = recommendedMusic[index]
                    // Keyed on listener, track and list, so the card gets the same click object
                    // across recompositions until one of them changes.
                    val onClick = remember(onMusicClick, music, recommendedMusic) {
                        MainMusicViewRecommendedMusicClick(onMusicClick, music, recommendedMusic)
                    }
                    CompactMusicCard(music, onClick)
                }
            }
        }
    }
    if (allMusic.isNotEmpty()) {
        item { SectionHeader("همه آهنگ‌ها", Icons.Default.LibraryMusic, Color(0xFF8B5CF6)) }
        items(
            allMusic.size,
            key = IndexedKeySelector(Pair({ _: Int, music: Music -> "all_" + music.id }, allMusic)),
            contentType = IndexedNullContentType(allMusic)
        ) { index ->
            MusicTrackItemWithAllMusic(allMusic, onMusicClick, allMusic, onArtistClick, index)
        }
    }
}

/**
 * A plain track list (a category's tracks or search results) under an optional title; message,
 * when set, is shown above the list (e.g. no search results).
 */
@Composable
fun MusicListView(
    title: String?,
    musics: List<Music>,
    message: String?,
    onMusicClick: (Music) -> Unit,
    onArtistClick: (String) -> Unit,
) {
    val itemContent = MusicListViewItem(musics, onMusicClick) { artistId -> onArtistClick(artistId as String) }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        if (title != null) {
            item { SectionHeader(title, Icons.Default.LibraryMusic, Color(0xFF6366F1)) }
        }
        if (message != null) {
            item { Text(message, color = ErrorText, fontSize = 14.sp) }
        }
        // Keys are bare track ids, so ids must be unique within musics. The title and message
        // items above carry no key.
        items(
            musics.size,
            key = MusicListViewKey({ (it as Music).id }, musics),
            contentType = MusicListViewContentType(MusicListViewDefaultContentType, musics)
        ) { index -> itemContent(this, index) }
    }
}

/**
 * One artist's tracks, numbered; a pick reports the track, its index and the artist's tracks.
 */
@Composable
fun ArtistTracksView(
    artist: Artist,
    tracks: MutableState<List<Music>>,
    onMusicSelected: (Music, Int, List<Music>) -> Unit,
) {
    // Reading tracks.value here makes this view recompose when artistTracks changes.
    val items = tracks.value
    val itemContent = ArtistTrackItemContent(items, onMusicSelected, tracks)
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        item { SectionHeader(artist.name, Icons.Default.Person, Color(0xFF1DB954)) }
        // Ids are unique here because onArtistClick builds the list with distinctBy on the id.
        items(
            items.size,
            key = ArtistTrackItemKey({ _, music -> music.id }, items),
            contentType = ArtistTrackNullContentType(items)
        ) { index -> itemContent(this, index) }
    }
}
