/*
 * Wires the lobby view model's flows to one shared ExoPlayer and to local UI state. It keeps
 * remembered flags for readiness, buffering and sync, and hands those same state objects to the
 * player listener and to the sync helpers run as effects, so all of them read and write one state.
 * Each effect is keyed on the values it reacts to, so a new URL, mode, sync message or ready flag
 * reruns the matching step. The UI draws the player or a WebView, the mode row and its input, and
 * whichever dialog flag is up. User choices go to the view model.
 */
package com.app.bebinim.ui.screens

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.navigation.NavController
import com.app.beldetia.ui.screens.SharedFileNameDialogText
import com.app.beldetia.ui.screens.LobbyWebViewUrlConfirmButton
import com.app.beldetia.ui.screens.LobbyWebViewUrlCancelButton
import com.app.beldetia.ui.screens.LobbyWebViewUrlInputContent
import com.app.beldetia.ui.screens.VideoSettingsSheetContent
import com.app.beldetia.ui.screens.applyPlaybackSync
import com.app.beldetia.ui.screens.loadLobbyMedia
import com.app.beldetia.ui.screens.resetReadyStateAfterDelay
import com.app.beldetia.ui.screens.sendReadyStateAfterDelay
import com.app.beldetia.ui.screens.syncVideoState
import com.app.beldetia.ui.screens.watchForNextEpisode
import com.app.bebinim.ui.components.ArchiveMoviesDialog
import com.app.bebinim.ui.navigation.Screen
import com.app.bebinim.ui.theme.CyanAccent
import com.app.bebinim.ui.theme.DarkCardBackground
import com.app.bebinim.ui.theme.IranSansFamily
import com.app.bebinim.ui.theme.LightGrayText
import com.app.bebinim.ui.theme.WhiteText
import com.app.bebinim.viewmodel.LobbyViewModel

/**
 * LobbyScreen's playback slot: the player everyone watches in sync (or, in web-page mode, the page),
 * the mode row (link, archive, shared file, web page) with the link input or the file picker, and
 * the dialogs and the video settings sheet of those modes. LobbyScreen owns the player and the
 * shared-file selection, which its disposables release and clear, and the fullscreen flag, which
 * hides its top bar; in fullscreen only the player is shown here.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun LobbyPlaybackArea(
    navController: NavController,
    lobbyCode: String,
    lobbyViewModel: LobbyViewModel,
    exoPlayer: ExoPlayer,
    selectedVideoUri: MutableState<Uri?>,
    selectedVideoFileName: MutableState<String>,
    isFullscreen: MutableState<Boolean>
) {
    // Used for the file-name query, the fullscreen tap handler and the web-page confirm button.
    val context = LocalContext.current
    // Each flow is read as State, and the State objects themselves are passed to helpers. That way
    // a helper sees the newest value when it runs rather than a value fixed at call time.
    val lobbyInfo = lobbyViewModel.lobbyInfo.collectAsState()
    val currentVideoUrl = lobbyViewModel.currentVideoUrl.collectAsState()
    val currentPlaybackMode = lobbyViewModel.receivedPlaybackMode.collectAsState()
    val sharedFileName = lobbyViewModel.sharedFileName.collectAsState()
    val videoSyncState = lobbyViewModel.videoSyncState.collectAsState()
    val playbackSyncState = lobbyViewModel.playbackSyncState.collectAsState()
    val subtitleInfo = lobbyViewModel.subtitleInfo.collectAsState()
    val allUsersReady = lobbyViewModel.allUsersReady.collectAsState()
    val archiveMovies = lobbyViewModel.archiveMovies.collectAsState()
    val archiveMoviesLoading = lobbyViewModel.archiveMoviesLoading.collectAsState()
    val archiveCategories = lobbyViewModel.archiveCategories.collectAsState()
    val serialContext = lobbyViewModel.serialContext.collectAsState()

    // Player view and its controller
    val playerViewRef = remember { mutableStateOf<PlayerView?>(null) }
    // Mirrors the PlayerView controller's visibility, written by its visibility listener. It
    // decides whether the tap overlay over the player exists.
    val controllerVisible = remember { mutableStateOf(false) }
    // A stamp for the hide timer: the effect keyed on it acts only on values above 0. It is handed
    // to handleControllerTaps, which can set a new value.
    val controllerShowTrigger = remember { mutableStateOf(0L) }
    // Ready and sync
    val playerReady = remember { mutableStateOf(false) }
    // Apart from the effect keys and the spinner, these flags are only created here and passed on.
    // Their meaning is set by LobbyPlayerListener and the imported sync helpers that read and
    // write them.
    val shouldAutoPlay = remember { mutableStateOf(false) }
    val isBuffering = remember { mutableStateOf(false) }
    val bufferingStartTime = remember { mutableStateOf(0L) }
    val wasPlayingBeforeBuffer = remember { mutableStateOf(false) }
    // Also shows the spinner over the player while true.
    val isLoadingNewContent = remember { mutableStateOf(false) }
    val readyStateSent = remember { mutableStateOf(false) }
    val waitingForAllReady = remember { mutableStateOf(false) }
    val waitingForReady = remember { mutableStateOf(false) }
    val pendingPlayState = remember { mutableStateOf<Boolean?>(null) }
    val shouldSendStateAfterReady = remember { mutableStateOf(false) }
    val lastStateSentTime = remember { mutableStateOf(0L) }
    val lastSyncTime = remember { mutableStateOf(0L) }
    val isSyncing = remember { mutableStateOf(false) }
    // Modes and sources
    val selectedMode = remember { mutableStateOf(currentPlaybackMode.value) }
    // The link field's text, handed to copyVideoUrlToLinkText each time the lobby's URL changes.
    val videoLinkText = remember { mutableStateOf("") }
    val showArchiveDialog = remember { mutableStateOf(false) }
    val showSharedModeDialog = remember { mutableStateOf(false) }
    val showWebViewUrlDialog = remember { mutableStateOf(false) }
    val webViewUrlInput = remember { mutableStateOf("") }
    // Video settings
    val showVideoSettings = remember { mutableStateOf(false) }
    val selectedAudioIndex = remember { mutableStateOf(0) }
    val selectedSubtitleIndex = remember { mutableStateOf(0) }
    // The color is an android.graphics.Color int, not a Compose Color, because the PlayerView
    // subtitle styling is set through the view. It defaults to white, and the size defaults to 18
    // sp.
    val subtitleTextColor = remember { mutableIntStateOf(android.graphics.Color.WHITE) }
    val subtitleSizeSp = remember { mutableFloatStateOf(18f) }
    // Seeded with the player's current tracks, so the settings sheet has a list before the first
    // onTracksChanged.
    val currentTracks = remember { mutableStateOf(exoPlayer.currentTracks) }

    // GetContent returns null when the user backs out of the picker, and then nothing changes.
    val videoPickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            selectedVideoUri.value = uri
            selectedVideoFileName.value = fileNameOf(context, uri)
            showSharedModeDialog.value = false
            // Whoever starts the shared mode tells the others the file's name; a member answering
            // the shared-mode dialog only loads its own copy.
            if (currentPlaybackMode.value != "shared" || sharedFileName.value == null) {
                // For example, in mode "link" this sends. In mode "shared" with no announced name
                // it also sends. In mode "shared" with a name already announced it is skipped, and
                // the pick only changes selectedVideoUri, which reruns the media-loading effect.
                lobbyViewModel.sendSharedFileMode(selectedVideoFileName.value)
            }
        }
    }
    // Only the content URI string is handed to sendSubtitle, and a cancelled pick sends nothing.
    val subtitlePickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) lobbyViewModel.sendSubtitle(uri.toString())
    }

    // Keyed on the player: if a different instance is passed, both listeners leave the old player
    // and join the new one. Leaving composition also removes them, so the player LobbyScreen owns
    // keeps no listener bound to this area's state.
    DisposableEffect(exoPlayer) {
        // Gets the very state objects declared above, so its writes are seen by the effects and
        // the UI here.
        val listener = LobbyPlayerListener(
            exoPlayer, playerReady, shouldAutoPlay, isBuffering, bufferingStartTime, wasPlayingBeforeBuffer,
            currentPlaybackMode, isLoadingNewContent, readyStateSent, waitingForAllReady, lobbyInfo, lobbyViewModel,
            waitingForReady, pendingPlayState, shouldSendStateAfterReady, lastStateSentTime, isSyncing, currentVideoUrl
        )
        // The settings sheet lists the tracks of what is loaded now.
        val tracksListener = object : Player.Listener {
            override fun onTracksChanged(tracks: Tracks) {
                currentTracks.value = tracks
            }
        }
        exoPlayer.addListener(listener)
        exoPlayer.addListener(tracksListener)
        onDispose {
            exoPlayer.removeListener(listener)
            exoPlayer.removeListener(tracksListener)
        }
    }
    // Reruns only when the lobby's mode changes, so a locally tapped tab stays selected until the
    // lobby reports a different mode.
    LaunchedEffect(currentPlaybackMode.value) { selectedMode.value = currentPlaybackMode.value }
    LaunchedEffect(currentVideoUrl.value) { copyVideoUrlToLinkText(currentVideoUrl, videoLinkText, currentPlaybackMode) }
    // Reruns when the mode, the announced file name or the local file changes, so picking a file
    // or a new announcement rechecks whether the shared-mode dialog is needed.
    LaunchedEffect(currentPlaybackMode.value, sharedFileName.value, selectedVideoUri.value) {
        sharedModeDialogCheck(currentPlaybackMode, sharedFileName, selectedVideoUri, showSharedModeDialog)
    }
    // A change in any of the four keys cancels the running load and starts again. For example, a
    // new subtitle reloads the current media, and leaving "webview" loads the player again.
    LaunchedEffect(currentVideoUrl.value, currentPlaybackMode.value, selectedVideoUri.value, subtitleInfo.value) {
        // A web page is shown by the WebView below, not loaded into the player.
        if (currentPlaybackMode.value == "webview") exoPlayer.stop()
        else loadLobbyMedia(
            exoPlayer, currentPlaybackMode, selectedVideoUri, playerReady, isLoadingNewContent,
            selectedVideoFileName, subtitleInfo, currentVideoUrl, shouldAutoPlay
        )
    }
    // Keyed on the URL only, so each new URL cancels the pending reset started for the previous
    // one.
    LaunchedEffect(currentVideoUrl.value) {
        resetReadyStateAfterDelay(currentVideoUrl, readyStateSent, waitingForAllReady, isLoadingNewContent)
    }
    // A sync carries both states: the playback state first (paused until ready), then the live one.
    LaunchedEffect(playbackSyncState.value) {
        applyPlaybackSync(
            playbackSyncState, lobbyViewModel, exoPlayer, isLoadingNewContent, currentVideoUrl, isSyncing,
            waitingForReady, pendingPlayState
        )
    }
    // Runs once per new sync value from the view model; the same value arriving twice does not
    // relaunch it.
    LaunchedEffect(videoSyncState.value) {
        syncVideoState(videoSyncState, exoPlayer, lastSyncTime, playerReady, isSyncing, waitingForReady, pendingPlayState)
    }
    // Keyed on both flags, so the group-ready step runs again when everyone becomes ready or when
    // this member starts or stops waiting.
    LaunchedEffect(allUsersReady.value, waitingForAllReady.value) {
        groupReadyPlayback(exoPlayer, lobbyViewModel, allUsersReady, waitingForAllReady, readyStateSent, wasPlayingBeforeBuffer, lastStateSentTime)
    }
    // Relaunches each time the flag flips, in either direction.
    LaunchedEffect(shouldSendStateAfterReady.value) {
        sendReadyStateAfterDelay(exoPlayer, lobbyViewModel, shouldSendStateAfterReady, lastStateSentTime)
    }
    LaunchedEffect(subtitleInfo.value) { subtitleSyncLogger(subtitleInfo) }
    // Keyed on the player, so it runs for as long as this area shows the same player and stops
    // when the area leaves composition.
    LaunchedEffect(exoPlayer) { watchForNextEpisode(exoPlayer, lobbyViewModel) }
    // The guard skips the first launch, where the stamp is still 0. Each later stamp cancels the
    // running hideControllerAfterDelay and starts a fresh one.
    LaunchedEffect(controllerShowTrigger.value) {
        if (controllerShowTrigger.value > 0) hideControllerAfterDelay(controllerVisible, playerViewRef)
    }
    // Reapplied when the PlayerView first appears, since playerViewRef is null until the factory
    // runs, and whenever the color or size changes.
    LaunchedEffect(playerViewRef.value, subtitleTextColor.intValue, subtitleSizeSp.floatValue) {
        updateSubtitleStyle(playerViewRef, subtitleTextColor, subtitleSizeSp)
    }

    Column(Modifier.fillMaxSize()) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .then(if (isFullscreen.value) Modifier.fillMaxSize() else Modifier.aspectRatio(16f / 9f))
                .background(Color.Black)
                .testTag("lobby_player")
        ) {
            if (currentPlaybackMode.value == "webview") {
                // The factory runs once per view, and there is no update block. A new URL
                // therefore needs a new WebView, and this key provides one.
                key(currentVideoUrl.value) {
                    AndroidView(
                        factory = {
                            WebView(it).apply {
                                settings.javaScriptEnabled = true
                                // With a WebViewClient set, links open inside this view instead of
                                // being handed to another app.
                                webViewClient = WebViewClient()
                                // A null URL leaves the page blank.
                                currentVideoUrl.value?.let(::loadUrl)
                            }
                        },
                        modifier = Modifier.fillMaxSize()
                    )
                }
            } else {
                AndroidView(
                    factory = {
                        PlayerView(it).apply {
                            player = exoPlayer
                            // The controller never shows itself on playback events; only the taps
                            // handled here bring it up.
                            controllerAutoShow = false
                            setControllerVisibilityListener(PlayerView.ControllerVisibilityListener { visibility ->
                                setControllerVisible(controllerVisible, visibility == View.VISIBLE)
                            })
                            // Starts hidden, so the tap overlay is present from the first frame.
                            hideController()
                            // Stored so the subtitle-style effect and the tap handlers can reach
                            // the view.
                            playerViewRef.value = this
                        }
                    },
                    modifier = Modifier.fillMaxSize()
                )
                // While the controller is hidden a tap is ours: it enters fullscreen, or in fullscreen
                // shows the controller; a shown controller takes its own taps.
                if (!isControllerVisible(controllerVisible)) {
                    Box(
                        Modifier
                            .matchParentSize()
                            .pointerInput(isFullscreen.value) {
                                // pointerInput is keyed on isFullscreen, so flipping the flag
                                // restarts the block and switches to the other handler.
                                if (isFullscreen.value) handleControllerTaps(controllerVisible, playerViewRef, controllerShowTrigger)
                                else detectFullscreenTaps(context, isFullscreen)
                            }
                    )
                }
            }
            // Drawn last inside the box, so it covers the player or page both while new content
            // loads and while the mode is "archive_loading".
            if (isLoadingNewContent.value || currentPlaybackMode.value == "archive_loading") {
                CircularProgressIndicator(Modifier.align(Alignment.Center), color = CyanAccent)
            }
        }

        // In fullscreen only the player box above is shown. The mode row, input and settings are
        // hidden but keep their state.
        if (!isFullscreen.value) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The link and shared tabs only change what is shown below the row. The lobby
                // hears of them only when a link is sent or a file is picked.
                PlaybackModeTab("لینک", selectedMode.value == "link", Modifier.weight(1f), { LinkIcon(it) }) {
                    selectedMode.value = "link"
                }
                PlaybackModeTab("آرشیو", selectedMode.value == "archive", Modifier.weight(1f), { ArchiveIcon(it) }) {
                    selectedMode.value = "archive"
                    // The archive is asked for before the dialog opens, so the dialog can show
                    // loading at once.
                    lobbyViewModel.loadArchiveMovies()
                    showArchiveDialog.value = true
                }
                PlaybackModeTab("فایل مشترک", selectedMode.value == "shared", Modifier.weight(1f), { SharedIcon(it) }) {
                    selectedMode.value = "shared"
                }
                PlaybackModeTab("صفحه وب", selectedMode.value == "webview", Modifier.weight(1f), {
                    Icon(Icons.Default.Language, contentDescription = null, tint = it)
                }) {
                    selectedMode.value = "webview"
                    showWebViewUrlDialog.value = true
                }
                IconButton(onClick = { showVideoSettings.value = true }) {
                    Icon(Icons.Default.Settings, contentDescription = "تنظیمات ویدیو", tint = WhiteText)
                }
                // The player screen takes its view model from the lobby entry, so it shares this
                // lobby's view model.
                IconButton(onClick = { navController.navigate(Screen.VideoPlayer.route) }) {
                    Icon(Icons.AutoMirrored.Filled.OpenInNew, contentDescription = "پخش‌کننده", tint = WhiteText)
                }
            }
            // Under the row: the file picker for "shared", nothing for the modes whose input lives
            // in a dialog, and the link field for "link" and any other mode value.
            when (selectedMode.value) {
                "shared" -> LobbyScreenVideoPickerRow(videoPickerLauncher, selectedVideoUri, selectedVideoFileName)
                "webview", "archive", "archive_loading" -> Unit
                else -> Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    OutlinedTextField(
                        value = videoLinkText.value,
                        onValueChange = { videoLinkText.value = it },
                        modifier = Modifier.weight(1f),
                        placeholder = { Text("لینک ویدیو را وارد کنید", color = LightGrayText, fontFamily = IranSansFamily, fontSize = 13.sp) },
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = WhiteText,
                            unfocusedTextColor = WhiteText,
                            focusedBorderColor = CyanAccent,
                            cursorColor = CyanAccent
                        )
                    )
                    // Leading and trailing spaces are dropped before sending, while the field
                    // keeps them.
                    Button(
                        onClick = { lobbyViewModel.sendVideoLink(videoLinkText.value.trim()) },
                        colors = ButtonDefaults.buttonColors(containerColor = CyanAccent)
                    ) { Text("پخش", fontFamily = IranSansFamily) }
                }
            }
        }
    }

    // Both kinds of selection tell the view model before closing the dialog. Closing alone only
    // lowers the flag, and every search text change reloads the archive with that text.
    if (showArchiveDialog.value) {
        ArchiveMoviesDialog(
            movies = archiveMovies.value,
            isLoading = archiveMoviesLoading.value,
            categories = archiveCategories.value,
            currentSerialContext = serialContext.value,
            onDismiss = { showArchiveDialog.value = false },
            onSearch = { lobbyViewModel.loadArchiveMovies(it) },
            onMovieSelect = {
                lobbyViewModel.selectArchiveMovie(it, lobbyCode)
                showArchiveDialog.value = false
            },
            onSerialEpisodeSelect = { serial, season, episode ->
                lobbyViewModel.selectSerialEpisode(serial, season, episode, lobbyCode)
                showArchiveDialog.value = false
            }
        )
    }
    if (showSharedModeDialog.value) {
        // Remembered only while the dialog is shown, and a null name appears as "".
        val sharedName = remember { derivedStateOf { sharedFileName.value ?: "" } }
        AlertDialog(
            onDismissRequest = { showSharedModeDialog.value = false },
            containerColor = DarkCardBackground,
            title = { Text("پخش فایل مشترک", color = WhiteText, fontFamily = IranSansFamily) },
            text = { SharedFileNameDialogText(sharedName)() },
            confirmButton = {
                Button(
                    onClick = { videoPickerLauncher.launch("video/*") },
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF9333EA))
                ) { Text("انتخاب ویدیو", fontFamily = IranSansFamily) }
            },
            dismissButton = {
                TextButton(onClick = { showSharedModeDialog.value = false }) { Text("بعداً", fontFamily = IranSansFamily) }
            }
        )
    }
    // The URL state, confirming and cancelling all live in the imported helpers, which get the
    // flag so they can close the dialog.
    if (showWebViewUrlDialog.value) {
        AlertDialog(
            onDismissRequest = { showWebViewUrlDialog.value = false },
            containerColor = DarkCardBackground,
            title = { Text("نمایش صفحه وب", color = WhiteText, fontFamily = IranSansFamily) },
            text = { LobbyWebViewUrlInputContent(webViewUrlInput) },
            confirmButton = { LobbyWebViewUrlConfirmButton(lobbyViewModel, context, webViewUrlInput, showWebViewUrlDialog)() },
            dismissButton = { LobbyWebViewUrlCancelButton(showWebViewUrlDialog, webViewUrlInput)() }
        )
    }
    if (showVideoSettings.value) {
        ModalBottomSheet(onDismissRequest = { showVideoSettings.value = false }, containerColor = DarkCardBackground) {
            // Read on each composition of the sheet, so the lists follow track changes while it is
            // open.
            val tracks = currentTracks.value
            with(
                VideoSettingsSheetContent(
                    audioTracks = trackList(tracks, C.TRACK_TYPE_AUDIO, "صدا"),
                    subtitleTracks = trackList(tracks, C.TRACK_TYPE_TEXT, "زیرنویس"),
                    exoPlayer = exoPlayer,
                    onSubtitleClick = { subtitlePickerLauncher.launch("*/*") },
                    selectedAudioIndex = selectedAudioIndex,
                    selectedSubtitleIndex = selectedSubtitleIndex,
                    hasSubtitle = subtitleInfo.value != null,
                    subtitleColor = subtitleTextColor.intValue,
                    onSubtitleColorChange = { subtitleTextColor.intValue = it },
                    subtitleSize = subtitleSizeSp.floatValue,
                    onSubtitleSizeChange = { subtitleSizeSp.floatValue = it }
                )
            ) { invoke() }
        }
    }
}

/** One mode of the mode row: its icon, tinted when selected, over its name. */
@Composable
private fun PlaybackModeTab(
    label: String,
    selected: Boolean,
    modifier: Modifier,
    icon: @Composable (Color) -> Unit,
    onClick: () -> Unit
) {
    // One tint drives both icon and label, so a selected tab shows fully in the accent color.
    val tint = if (selected) CyanAccent else LightGrayText
    Column(
        modifier = modifier.clickable(onClick = onClick).padding(vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        icon(tint)
        // One line keeps the four tabs the same height when a label is long.
        Text(label, color = tint, fontSize = 11.sp, fontFamily = IranSansFamily, maxLines = 1)
    }
}

/** The player's tracks of [type] as the settings sheet takes them: group index, track index, label. */
private fun trackList(tracks: Tracks, type: Int, name: String): List<Triple<Int, Int, String>> =
    tracks.groups.withIndex()
        .filter { it.value.type == type }
        .flatMap { (groupIndex, group) -> (0 until group.length).map { Triple(groupIndex, it, group.getTrackFormat(it)) } }
        .mapIndexed { index, (groupIndex, trackIndex, format) ->
            Triple(groupIndex, trackIndex, format.label ?: format.language?.let { "$name $it" } ?: "$name ${index + 1}")
        }

/** The picked file's name as the others should find it, else the last part of its address. */
private fun fileNameOf(context: Context, uri: Uri): String =
    context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
        ?.use { if (it.moveToFirst()) it.getString(0) else null }
        ?: uri.lastPathSegment ?: "فایل محلی"

internal fun isControllerVisible(controllerVisible: MutableState<Boolean>): Boolean = controllerVisible.value

internal fun setControllerVisible(controllerVisible: MutableState<Boolean>, value: Boolean) {
    controllerVisible.value = value
}

/**
 * Null until the PlayerView factory has run.
 */
internal fun playerViewOf(playerViewRef: MutableState<PlayerView?>): PlayerView? = playerViewRef.value

internal fun setControllerShowTrigger(controllerShowTrigger: MutableState<Long>, value: Long) {
    controllerShowTrigger.value = value
}

internal fun subtitleTextColorOf(subtitleTextColor: MutableIntState): Int = subtitleTextColor.intValue

internal fun subtitleSizeSpOf(subtitleSizeSp: MutableFloatState): Float = subtitleSizeSp.floatValue

internal fun currentVideoUrlOf(currentVideoUrl: State<String?>): String? = currentVideoUrl.value

internal fun setVideoLinkText(videoLinkText: MutableState<String>, value: String) {
    videoLinkText.value = value
}

internal fun playbackModeOf(currentPlaybackMode: State<String>): String = currentPlaybackMode.value
