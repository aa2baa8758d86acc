/*
 * Shows the lobby's current video, read from LobbyViewModel, in an ExoPlayer inside a PlayerView,
 * with an optional overlay that lists the lobby's members. The URL and the member list are
 * collected as Compose state, so a new URL loads a new media item and a new member list redraws
 * the overlay. The top bar receives the showUsersList flag and flips it, and the overlay reads the
 * same flag. Two dispose effects are set up once, when the screen is entered.
 */
package com.app.bebinim.ui.screens

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.navigation.NavController
import com.app.bebinim.ui.theme.DarkCardBackground
import com.app.bebinim.ui.theme.IranSansFamily
import com.app.bebinim.ui.theme.WhiteText
import com.app.bebinim.viewmodel.LobbyViewModel

/**
 * The lobby's current video in a player of its own, reached from the lobby's playback slot: back
 * returns to the lobby (which the member has not left), and the top bar's users button shows the
 * lobby's members.
 */
@Composable
fun VideoPlayerScreen(navController: NavController, lobbyViewModel: LobbyViewModel) {
    val context = LocalContext.current
    // remember keeps one player across recompositions; without it, each recomposition would build
    // a new player.
    val exoPlayer = remember { ExoPlayer.Builder(context).build() }
    val users = lobbyViewModel.users.collectAsState()
    val currentVideoUrl = lobbyViewModel.currentVideoUrl.collectAsState()
    val showUsersList = remember { mutableStateOf(false) }

    // Keyed on the URL, so the block runs again each time the lobby's URL changes. A null URL
    // leaves the item that is already loaded in place, and nothing here starts playback.
    LaunchedEffect(currentVideoUrl.value) {
        currentVideoUrl.value?.let {
            exoPlayer.setMediaItem(MediaItem.fromUri(it))
            exoPlayer.prepare()
        }
    }
    // Keyed on Unit, so each effect starts once and its dispose part runs when the screen leaves
    // composition. The cast gives null when the context is not an Activity.
    DisposableEffect(Unit) { PlayerDispose(exoPlayer, context as? Activity) }
    DisposableEffect(Unit) { OrientationDispose() }

    // The Scaffold's padding keeps the player and the overlay below the top bar.
    Scaffold(
        topBar = { VideoPlayerTopBar(navController, showUsersList, users) },
        containerColor = Color.Black
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            // The factory runs once for the view and binds the remembered player to it.
            AndroidView(factory = { PlayerView(it).apply { player = exoPlayer } }, modifier = Modifier.fillMaxSize())
            if (showUsersList.value) {
                Column(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(12.dp)
                        .background(DarkCardBackground, RoundedCornerShape(12.dp))
                        .padding(12.dp)
                ) {
                    // Names each member by display name, or by username when the display name is
                    // empty.
                    users.value.forEach { user ->
                        Text(user.displayName.ifEmpty { user.username }, color = WhiteText, fontFamily = IranSansFamily)
                    }
                }
            }
        }
    }
}
