/*
 * Plays the lobby's shared audio on a local ExoPlayer and keeps it in step with the
 * LobbyViewModel's flows. Lobby state (URL, mode, metadata, play/pause) reaches the player through
 * keyed effects, and local picks are loaded here first and then sent to the lobby. Player
 * listeners mirror play state back into Compose state. A bound MusicPlaybackService receives the
 * track details for its notification and calls skip through static callbacks. Helper functions
 * below handle loading a URL, building the metadata to send, the cover image and leaving.
 */
package com.app.bebinim.ui.screens

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.navigation.NavController
import com.app.bebinim.ui.components.LobbyClosedDialog
import com.app.bebinim.ui.navigation.Screen
import com.app.bebinim.ui.theme.DarkCardBackground
import com.app.bebinim.ui.theme.DarkNavyBackground
import com.app.bebinim.ui.theme.IranSansFamily
import com.app.bebinim.ui.theme.LightGrayText
import com.app.bebinim.ui.theme.WhiteText
import com.app.bebinim.viewmodel.LobbyViewModel
import com.app.beldetia.data.api.serverUrl
import com.app.beldetia.data.model.Music
import com.app.beldetia.data.websocket.MusicMetadata
import com.app.beldetia.ui.components.MusicArchiveScreen
import com.app.beldetia.ui.screens.LobbyAliasDialog
import com.app.beldetia.ui.screens.PlayPauseIcon
import com.app.beldetia.ui.screens.SkipNextIcon
import com.app.beldetia.ui.screens.SkipPreviousIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * These colours are shared by the buttons, cards, spinner and cover placeholder of this screen.
 */
val MusicGreen = Color(0xFF1DB954)
val MusicCardBg = Color(0xFF1E2A3A)

/** The radio stations: name, description and stream URL. */
internal val radioStations = listOf(
    Triple("رادیو آوا", "موسیقی سنتی ایرانی", serverUrl("https://radio.host.example/media/radio/ava.wav")),
    Triple("رادیو نغمه", "موسیقی پاپ", serverUrl("https://radio.host.example/media/radio/naghmeh.wav")),
    Triple("رادیو آرام", "موسیقی بی‌کلام", serverUrl("https://radio.host.example/media/radio/aram.wav")),
)

/**
 * The music lobby (Screen.Lobby with type "music"): the track or station playing for everyone,
 * play/pause shared with the lobby, previous/next through the queue picked from the music archive,
 * the radio stations, and the lobby's chat, members and way out. The socket has already joined
 * [lobbyCode]. While open it binds MusicPlaybackService, whose notification shows the track.
 */
@Composable
fun MusicLobbyScreen(
    navController: NavController,
    lobbyCode: String,
    lobbyViewModel: LobbyViewModel = viewModel()
) {
    val context = LocalContext.current
    val exoPlayer = remember { ExoPlayer.Builder(context).build() }

    val connectionState = lobbyViewModel.connectionState.collectAsState()
    val messages = lobbyViewModel.messages.collectAsState()
    val users = lobbyViewModel.users.collectAsState()
    val userIcons = lobbyViewModel.userIcons.collectAsState()
    val usersWithMicEnabled = lobbyViewModel.usersWithMicEnabled.collectAsState()
    val userId = lobbyViewModel.currentUserId.collectAsState()
    // A null user id becomes "". The derived state updates when the collected id changes.
    val currentUserId = remember { derivedStateOf { userId.value ?: "" } }
    val lobbyClosed = lobbyViewModel.lobbyClosed.collectAsState()
    val currentVideoUrl = lobbyViewModel.currentVideoUrl.collectAsState()
    val playbackMode = lobbyViewModel.receivedPlaybackMode.collectAsState()
    val lobbyMusicMetadata = lobbyViewModel.musicMetadata.collectAsState()
    val videoSyncState = lobbyViewModel.videoSyncState.collectAsState()

    // Player and queue
    val playerReady = remember { mutableStateOf(false) }
    // The loading spinner is turned on only when a new station URL arrives.
    val showRadioLoading = remember { mutableStateOf(false) }
    // The queue is the archive list the last track was picked from. A station empties it.
    val musicQueue = remember { mutableStateOf<List<Music>>(emptyList()) }
    // This index into musicQueue stays 0 while the queue is empty.
    val currentQueueIndex = remember { mutableStateOf(0) }
    // The metadata shown on screen and sent to the notification. It is null when nothing, or only
    // a station, has details.
    val currentMusic = remember { mutableStateOf<MusicMetadata?>(null) }
    // The URL currently in the player. It stops loadUrl from reloading the same source and,
    // through stationIndex, tells whether a station is playing.
    val loadedUrl = remember { mutableStateOf<String?>(null) }
    val isPlaying = remember { mutableStateOf(false) }
    // Service
    val musicService = remember { mutableStateOf<MusicPlaybackService?>(null) }
    // The connection is given the musicService holder, which the notification effect reads.
    val serviceConnection = remember { MusicLobbyServiceConnection(musicService) }
    // Sheets and dialogs
    val showUsersSheet = remember { mutableStateOf(false) }
    val showArchive = remember { mutableStateOf(false) }
    val showStations = remember { mutableStateOf(false) }
    val showChatOverlay = remember { mutableStateOf(false) }
    // Alias
    val showAliasDialog = remember { mutableStateOf(false) }
    val aliasInput = remember { mutableStateOf("") }
    val myDisplayName = remember { mutableStateOf("") }
    val selectedIconId = remember { mutableStateOf("") }

    // With a queue of 3 at index 2, hasPrevious is true and hasNext is false (2 < 2 fails). An
    // empty queue gives -1 as the bound, so both are false.
    val hasPrevious = currentQueueIndex.value > 0
    val hasNext = currentQueueIndex.value < musicQueue.value.size - 1
    // The result is -1 when the loaded URL is not one of the stations, for example when a track is
    // playing or nothing is loaded.
    val stationIndex = radioStations.indexOfFirst { it.third == loadedUrl.value }

    // Plays the queue's track at [index] here and sends it to the lobby.
    val playAt: (Int) -> Unit = { index ->
        val music = musicQueue.value[index]
        currentQueueIndex.value = index
        val metadata = musicMetadata(music)
        currentMusic.value = metadata
        loadUrl(exoPlayer, loadedUrl, playerReady, music.audioUrl)
        with(metadata) { lobbyViewModel.sendMusicWithMetadata(audioUrl, name, artist, coverImage, duration, musicId) }
    }
    // Only moves when the target index is inside the queue. At index 0, skip(-1) tries -1 and does
    // nothing. The state is read at call time, so a copy of this lambda captured earlier still
    // sees the current queue.
    val skip: (Int) -> Unit = { step ->
        if (currentQueueIndex.value + step in musicQueue.value.indices) playAt(currentQueueIndex.value + step)
    }

    // Keyed on the lobby code, so the alias is restored once per lobby and not on every
    // recomposition.
    LaunchedEffect(lobbyCode) {
        aliasRestore(context, lobbyCode, lobbyViewModel, showAliasDialog, myDisplayName, selectedIconId)
    }
    // Reruns whenever the member count changes. A leave and a join that keep the count the same do
    // not trigger it.
    LaunchedEffect(users.value.size) { aliasResend(lobbyViewModel, users, myDisplayName) }
    // Reruns each time the closed flag changes value.
    LaunchedEffect(lobbyClosed.value) { navigateHomeAfterLobbyClosed(navController, lobbyClosed) }
    // What the lobby plays (a track or station of any member, this one's too, or what was playing
    // on joining) is loaded here; a station replaces the queue.
    LaunchedEffect(currentVideoUrl.value, playbackMode.value) {
        // A null URL leaves the player as it is.
        val url = currentVideoUrl.value ?: return@LaunchedEffect
        // The spinner only shows for a new station. A repeat of the loaded URL would never finish
        // loading, because loadUrl skips it. Clearing the queue disables previous and next.
        if (playbackMode.value == "radio") {
            if (loadedUrl.value != url) showRadioLoading.value = true
            musicQueue.value = emptyList()
            currentQueueIndex.value = 0
        }
        // Only "radio" and "music" modes load audio. Because loadUrl skips the loaded URL, the
        // echo of a track this member just played does not restart it.
        if (playbackMode.value == "radio" || playbackMode.value == "music") loadUrl(exoPlayer, loadedUrl, playerReady, url)
    }
    // The lobby's metadata replaces what is shown. If that track is in the local queue, the index
    // moves to it, so previous and next count from the track everyone hears. Otherwise the index
    // stays.
    LaunchedEffect(lobbyMusicMetadata.value) {
        currentMusic.value = lobbyMusicMetadata.value
        val index = musicQueue.value.indexOfFirst { it.id == lobbyMusicMetadata.value?.musicId }
        if (index >= 0) currentQueueIndex.value = index
    }
    // Play and pause from the other members.
    LaunchedEffect(videoSyncState.value) {
        // Only the play flag is applied. A null sync state is ignored.
        videoSyncState.value?.let { exoPlayer.playWhenReady = it.isPlaying }
    }
    // The notification shows the track, or the station.
    DisposableEffect(currentMusic.value, stationIndex, musicService.value) {
        val music = currentMusic.value
        when {
            music != null -> musicService.value?.updateMetadata(music.name, music.artist, music.coverImage)
            stationIndex >= 0 -> musicService.value?.updateMetadata(radioStations[stationIndex].first, radioStations[stationIndex].second, null)
        }
        MusicLobbyNoopDisposable()
    }

    // Disposed in reverse order: the service, the listeners, leaving the lobby, then the player's release.
    DisposableEffect(Unit) { onDispose { exoPlayer.release() } }
    DisposableEffect(Unit) { LobbyLeaveDisposable(exoPlayer, lobbyViewModel, context) }
    DisposableEffect(Unit) {
        // Mirrors every playWhenReady change, whether from the button, lobby sync or loading, into
        // isPlaying.
        val playingListener = object : Player.Listener {
            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                isPlaying.value = playWhenReady
            }
        }
        exoPlayer.addListener(playingListener)
        onDispose { exoPlayer.removeListener(playingListener) }
    }
    DisposableEffect(Unit) {
        // The listener receives the player, the view model and the shared queue, loading and
        // service holders.
        val listener = MusicLobbyPlayerListener(
            exoPlayer, lobbyViewModel, playerReady, showRadioLoading, musicQueue, currentQueueIndex,
            currentMusic, musicService, loadedUrl, exoPlayer
        )
        exoPlayer.addListener(listener)
        MusicLobbyListenerDisposable(exoPlayer, listener)
    }
    DisposableEffect(Unit) {
        // BIND_AUTO_CREATE starts the service if needed. The callbacks below let its notification
        // controls move through the queue with the same bounds as the on-screen buttons.
        context.bindService(Intent(context, MusicPlaybackService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
        MusicPlaybackService.setOnNextTrack { skip(1) }
        MusicPlaybackService.setOnPrevTrack { skip(-1) }
        MusicLobbyServiceDisposable(context, serviceConnection)
    }

    Box(Modifier.fillMaxSize().background(DarkNavyBackground)) {
        Column(Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(
                    "لابی موزیک $lobbyCode",
                    modifier = Modifier.weight(1f),
                    color = WhiteText,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = IranSansFamily,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // Toggles the chat overlay, which is drawn over the main column inside the Box.
                IconButton(onClick = { showChatOverlay.value = !showChatOverlay.value }) {
                    Icon(Icons.AutoMirrored.Filled.Chat, contentDescription = "گفتگو", tint = WhiteText)
                }
                // The badge and the button that opens the members dialog.
                BadgedBox(badge = { MusicLobbyBadge(users)(this) }) { MusicLobbyUsersButton(showUsersSheet)(this) }
                MusicLobbyExitButton(context, lobbyViewModel, navController)()
            }
            // Shows the socket's connection state below the top bar.
            LobbyScreenConnectionStatusText(connectionState)

            Column(
                modifier = Modifier.fillMaxWidth().weight(1f).verticalScroll(rememberScrollState()).padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically)
            ) {
                val music = currentMusic.value
                // A station or a track without a cover passes null or "", which shows the note
                // placeholder.
                CoverImage(music?.coverImage)
                when {
                    music != null -> {
                        Text(music.name, color = WhiteText, fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = IranSansFamily)
                        Text(music.artist, color = LightGrayText, fontSize = 14.sp, fontFamily = IranSansFamily)
                    }
                    // When no track details exist but the loaded URL is a station, the station's
                    // name and description are shown.
                    stationIndex >= 0 -> MusicRadioStationContent(radioStations, stationIndex)()
                    else -> Text("هنوز موزیکی پخش نشده است", color = LightGrayText, fontFamily = IranSansFamily)
                }
                // The spinner is independent of the text above, so it can show under a station's
                // details while the station loads.
                if (showRadioLoading.value) CircularProgressIndicator(color = MusicGreen)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Disabled at the start of the queue or when the queue is empty, for example
                    // during radio.
                    IconButton(onClick = { skip(-1) }, enabled = hasPrevious) { SkipPreviousIcon(hasPrevious) }
                    // Flips play locally, then sends the position in seconds: 83500 ms becomes
                    // 83.5. The icon updates through the listener, not here.
                    IconButton(
                        onClick = {
                            val playing = !exoPlayer.playWhenReady
                            exoPlayer.playWhenReady = playing
                            lobbyViewModel.updateVideoState(exoPlayer.currentPosition / 1000.0, playing)
                        },
                        modifier = Modifier.size(56.dp).background(MusicGreen, RoundedCornerShape(28.dp))
                    ) { PlayPauseIcon(isPlaying.value) }
                    IconButton(onClick = { skip(1) }, enabled = hasNext) { SkipNextIcon(hasNext) }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Opens the archive, which covers this screen until a pick or back.
                    Button(onClick = { showArchive.value = true }, colors = ButtonDefaults.buttonColors(containerColor = MusicCardBg)) {
                        Text("آرشیو موزیک", color = WhiteText, fontFamily = IranSansFamily)
                    }
                    Button(onClick = { showStations.value = true }, colors = ButtonDefaults.buttonColors(containerColor = MusicCardBg)) {
                        Text("رادیو", color = WhiteText, fontFamily = IranSansFamily)
                    }
                }
            }
        }

        // The overlay shares the collected messages, icons and alias with the chat view.
        if (showChatOverlay.value) {
            LobbyChatOverlay(lobbyViewModel, messages, currentUserId, userIcons, myDisplayName, showChatOverlay)
        }

        // A pick plays here and for the lobby, with the list it was picked from as the queue.
        if (showArchive.value) {
            // The picked track's index in the list it came from becomes the queue position, then
            // the track is played and sent to the lobby.
            MusicArchiveScreen(
                onBack = { showArchive.value = false },
                onMusicClick = { music, list ->
                    musicQueue.value = list
                    showArchive.value = false
                    playAt(list.indexOf(music))
                }
            )
        }
    }

    // The stations dialog is drawn outside the Box, over the whole screen.
    if (showStations.value) {
        AlertDialog(
            onDismissRequest = { showStations.value = false },
            containerColor = DarkCardBackground,
            title = { Text("ایستگاه‌های رادیو", color = WhiteText, fontFamily = IranSansFamily) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    radioStations.indices.forEach { index ->
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(12.dp))
                                .background(MusicCardBg)
                                .clickable {
                                    showStations.value = false
                                    lobbyViewModel.sendRadioMode(radioStations[index].third)
                                }
                                .padding(12.dp)
                        ) { MusicRadioStationContent(radioStations, index)() }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = { showStations.value = false }) { Text("بستن", color = MusicGreen, fontFamily = IranSansFamily) }
            }
        )
    }
    // Opens the members dialog with the same collected states and flag.
    if (showUsersSheet.value) {
        RtlLobbyUsersDialog(users, userIcons, usersWithMicEnabled, showUsersSheet)
    }
    // Asks for an alias when the restore step requests it.
    if (showAliasDialog.value) {
        LobbyAliasDialog(context, lobbyViewModel, aliasInput, selectedIconId, myDisplayName, showAliasDialog)
    }
    // The dialog is always composed and follows the closed flag. Its timeout calls exitLobby.
    LobbyClosedDialog(visible = lobbyClosed.value, onTimeout = { lobbyViewModel.exitLobby() })
}

/** The track's cover from its URL, or a note while there is none. */
@Composable
private fun CoverImage(url: String?) {
    // Keyed on the URL, so a new cover reloads and the old one is dropped. Null or "" skips
    // loading, and the bitmap is decoded on the IO dispatcher. A failed load leaves null, which
    // shows the note.
    val cover by produceState<ImageBitmap?>(null, url) {
        value = if (url.isNullOrEmpty()) null else withContext(Dispatchers.IO) { loadBitmap(url)?.asImageBitmap() }
    }
    // The image and the placeholder share one modifier, so both are the same 200 dp rounded
    // square.
    val modifier = Modifier.size(200.dp).clip(RoundedCornerShape(16.dp)).background(MusicCardBg)
    cover?.let { Image(it, contentDescription = "کاور", modifier = modifier, contentScale = ContentScale.Crop) }
        ?: Box(modifier, contentAlignment = Alignment.Center) {
            Icon(Icons.Default.MusicNote, contentDescription = null, tint = MusicGreen, modifier = Modifier.size(64.dp))
        }
}

/** Leaves the music lobby: the music service stops, the socket leaves the room, and Home shows. */
internal fun leaveMusicLobby(context: Context, lobbyViewModel: LobbyViewModel, navController: NavController) {
    // The service is stopped before leaving, so its notification does not outlive the lobby.
    context.stopService(Intent(context, MusicPlaybackService::class.java))
    lobbyViewModel.leaveLobby()
    // Pops back to Home and keeps Home, removing every screen above it, this one included.
    navController.popBackStack(Screen.Home.route, inclusive = false)
}

/** The track's artist as shown and sent to the lobby. */
internal fun resolveArtistName(music: Music): String = music.artist?.name ?: "ناشناس"

/** What the lobby is sent and the screen shows for [music]. */
internal fun musicMetadata(music: Music) = MusicMetadata(
    audioUrl = music.audioUrl,
    name = music.name,
    artist = resolveArtistName(music),
    coverImage = music.coverImage ?: "",
    duration = music.duration ?: 0,
    musicId = music.id,
)

/** Loads [url] into the player and plays it, unless it is the one already loaded. */
internal fun loadUrl(exoPlayer: ExoPlayer, loadedUrl: MutableState<String?>, playerReady: MutableState<Boolean>, url: String) {
    // Returning early for the loaded URL avoids restarting playback when the lobby echoes back the
    // same source.
    if (loadedUrl.value == url) return
    loadedUrl.value = url
    // The ready flag is cleared for the new item before it is prepared.
    playerReady.value = false
    exoPlayer.setMediaItem(MediaItem.fromUri(url))
    exoPlayer.prepare()
    // Playback starts as soon as the item is ready, without waiting for a play tap.
    exoPlayer.playWhenReady = true
}
