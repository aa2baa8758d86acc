/*
 * Composes the lobby screen: a top bar with buttons for members, invite, mic, chat and exit, a
 * connection status line, the playback area, and layers for chat, a floating message preview, an
 * immersive chat panel, a copy snackbar, the onboarding guide and several dialogs.
 * LobbyViewModel's flows are collected into Compose State, and local MutableState flags decide
 * which layer or dialog is shown. Helper effects and dialogs get these holders and write back into
 * them. Launched effects set the token and start voice chat once, restore or resend the alias,
 * keep the mic button matched to the view model's mic list, and go home once the lobby closes.
 * Four disposable effects tear down the player, the sound player, lobby membership and the
 * orientation log when the screen leaves composition.
 */
package com.app.bebinim.ui.screens

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.exoplayer.ExoPlayer
import androidx.navigation.NavController
import com.app.beldetia.data.websocket.ChatMessage
import com.app.beldetia.ui.components.LobbyOnboardingGuide
import com.app.beldetia.ui.components.lobbyGuideSteps
import com.app.beldetia.ui.components.markLobbyGuideSeen
import com.app.beldetia.ui.screens.LobbyAliasDialog
import com.app.beldetia.ui.screens.lobbyInitVoiceChat
import com.app.beldetia.ui.screens.showLobbyGuideOnFirstVisit
import com.app.bebinim.ui.components.ChatInputRow
import com.app.bebinim.ui.components.FloatingChatButton
import com.app.bebinim.ui.components.ImmersiveChatPanel
import com.app.bebinim.ui.components.LobbyClosedDialog
import com.app.bebinim.ui.components.LobbyUserIcon
import com.app.bebinim.ui.navigation.Screen
import com.app.bebinim.ui.theme.CyanAccent
import com.app.bebinim.ui.theme.DarkCardBackground
import com.app.bebinim.ui.theme.DarkNavyBackground
import com.app.bebinim.ui.theme.IranSansFamily
import com.app.bebinim.ui.theme.LightGrayText
import com.app.bebinim.ui.theme.RedAccent
import com.app.bebinim.ui.theme.WhiteText
import com.app.bebinim.utils.SoundPlayer
import com.app.bebinim.viewmodel.LobbyViewModel

/**
 * The movie lobby: its members, invite, voice chat, chat and the way out, around the playback slot
 * that LobbyPlaybackArea fills. The socket has already joined [lobbyCode] (CreateJoinLobbyScreen
 * navigates here on join-success); [token] is the auth token the voice chat's TURN fetch uses.
 */
@Composable
fun LobbyScreen(
    navController: NavController,
    lobbyCode: String,
    token: String,
    lobbyViewModel: LobbyViewModel = viewModel()
) {
    val context = LocalContext.current
    // Built once while the screen stays composed. The playback area, the fullscreen overlay, the
    // exit button and the disposables all get this same instance, so each of them drives one
    // player.
    val exoPlayer = remember { ExoPlayer.Builder(context).build() }
    val soundPlayer = remember { SoundPlayer(context) }

    val connectionState = lobbyViewModel.connectionState.collectAsState()
    val messages = lobbyViewModel.messages.collectAsState()
    val users = lobbyViewModel.users.collectAsState()
    val userIcons = lobbyViewModel.userIcons.collectAsState()
    val usersWithMicEnabled = lobbyViewModel.usersWithMicEnabled.collectAsState()
    val userId = lobbyViewModel.currentUserId.collectAsState()
    // Turns a null id into an empty string so that consumers get a non-null String. Before the
    // view model knows the member's id, currentUserId.value is "".
    val currentUserId = remember { derivedStateOf { userId.value ?: "" } }
    val lobbyClosed = lobbyViewModel.lobbyClosed.collectAsState()
    val isHost = lobbyViewModel.isHost.collectAsState()

    // Chat
    val showChatOverlay = remember { mutableStateOf(false) }
    val showImmersiveChat = remember { mutableStateOf(false) }
    val floatingMessage = remember { mutableStateOf<ChatMessage?>(null) }
    // How many messages the floating preview has already accounted for. FloatingMessageEffect
    // moves it forward through its setter, and syncFloatingMessage reads it when either chat panel
    // opens or closes.
    val lastSeenMessageCount = remember { mutableStateOf(0) }
    // Dialogs
    val showUsersDialog = remember { mutableStateOf(false) }
    val showInviteDialog = remember { mutableStateOf(false) }
    val showCopiedSnackbar = remember { mutableStateOf(false) }
    val showExitConfirmDialog = remember { mutableStateOf(false) }
    // Alias
    val showAliasDialog = remember { mutableStateOf(false) }
    val aliasInput = remember { mutableStateOf("") }
    // The name passed to every sendMessage call from the overlay and the immersive panel. It is
    // read at send time, so a name changed in the alias dialog applies to the next message.
    val myDisplayName = remember { mutableStateOf("") }
    val selectedIconId = remember { mutableStateOf("") }
    // Mic and guide
    val isMicEnabled = remember { mutableStateOf(false) }
    val showOnboardingGuide = remember { mutableStateOf(false) }
    // The shared-mode file chosen in LobbyPlaybackArea; the disposables below clear it
    val selectedVideoUri = remember { mutableStateOf<Uri?>(null) }
    val selectedVideoFileName = remember { mutableStateOf("") }
    // Fullscreen: the player alone, with LobbyFullscreenOverlay over it
    val isFullscreen = remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once per entry into composition. The token is stored before
    // lobbyInitVoiceChat starts.
    LaunchedEffect(Unit) {
        lobbyViewModel.setAuthToken(token)
        lobbyInitVoiceChat(lobbyViewModel, context)
    }
    // Keyed on lobbyCode, so the alias restore runs again only if the screen is recomposed with a
    // different code.
    LaunchedEffect(lobbyCode) {
        aliasRestore(context, lobbyCode, lobbyViewModel, showAliasDialog, myDisplayName, selectedIconId)
    }
    // Keyed on the member count, so each join or leave reruns the resend (for example 3 to 4
    // members). A swap that leaves the count unchanged does not rerun it.
    LaunchedEffect(users.value.size) { aliasResend(lobbyViewModel, users, myDisplayName) }
    // Reruns when the mic list or the member's own id changes, so the button can follow mic state
    // set elsewhere.
    LaunchedEffect(usersWithMicEnabled.value, currentUserId.value) {
        micStateSync(usersWithMicEnabled, currentUserId, isMicEnabled)
    }
    LaunchedEffect(Unit) { showLobbyGuideOnFirstVisit(context, showOnboardingGuide) }
    // Also runs at start with the initial value, not only when the flag later turns true.
    LaunchedEffect(lobbyClosed.value) { navigateHomeAfterLobbyClosed(navController, lobbyClosed) }
    // Reruns whenever either chat panel opens or closes.
    LaunchedEffect(showChatOverlay.value, showImmersiveChat.value) {
        syncFloatingMessage(showChatOverlay, showImmersiveChat, floatingMessage, messages, lastSeenMessageCount)
    }
    // Gets plain snapshot values plus setters instead of the State holders, so it writes the
    // preview and the seen count only through these lambdas.
    FloatingMessageEffect(
        messages = messages.value,
        lastSeenMessageCount = lastSeenMessageCount.value,
        showChatOverlay = showChatOverlay.value,
        showImmersiveChat = showImmersiveChat.value,
        userId = userId.value,
        setLastSeenMessageCount = { lastSeenMessageCount.value = it },
        setFloatingMessage = { floatingMessage.value = it }
    )
    PlayMessageSoundEffect(messages.value, soundPlayer)
    HideCopiedSnackbar(showCopiedSnackbar.value) { showCopiedSnackbar.value = it }

    // Disposed in reverse order: the orientation log, leaving the lobby (which stops the player),
    // the sound player, then the radio and the player's release.
    DisposableEffect(Unit) { LobbyRadioDisposable(lobbyViewModel, exoPlayer, selectedVideoUri, selectedVideoFileName) }
    // Like the radio disposable, it gets the selected file holders, which it clears on disposal.
    DisposableEffect(Unit) { LobbySoundPlayerDisposable(soundPlayer, selectedVideoUri, selectedVideoFileName) }
    // Opening VideoPlayerScreen keeps the member in the lobby, whose screen comes back on return.
    DisposableEffect(Unit) {
        val leave = LobbyLeaveDisposable(exoPlayer, lobbyViewModel, context)
        // The route is read when disposal happens, not when the effect starts. Any destination
        // other than the video player, including going back, runs the leave.
        onDispose { if (navController.currentDestination?.route != Screen.VideoPlayer.route) leave.dispose() }
    }
    DisposableEffect(Unit) { LobbyOrientationDisposable() }

    // Only a grant enables the mic. A denial leaves the button off and sends no toggle.
    val micPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) setMicEnabled(lobbyViewModel, isMicEnabled, true)
    }

    Box(Modifier.fillMaxSize().background(DarkNavyBackground)) {
        Column(Modifier.fillMaxSize()) {
            // In fullscreen the top bar and status line are left out, so the weighted playback box
            // takes the whole column.
            if (!isFullscreen.value) {
                Row(
                    modifier = Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        "لابی $lobbyCode",
                        modifier = Modifier.weight(1f),
                        color = WhiteText,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = IranSansFamily,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    LobbyTopBarButton(Icons.Default.People, "اعضای لابی") { showUsersDialog.value = true }
                    LobbyTopBarButton(Icons.Default.PersonAdd, "دعوت") { showInviteDialog.value = true }
                    // The icon, the description and the tint all follow isMicEnabled: cyan while
                    // on, white while off.
                    LobbyTopBarButton(
                        if (isMicEnabled.value) Icons.Default.Mic else Icons.Default.MicOff,
                        if (isMicEnabled.value) "خاموش کردن میکروفون" else "روشن کردن میکروفون",
                        tint = if (isMicEnabled.value) CyanAccent else WhiteText
                    ) {
                        // The branch order matters. Turning off needs no permission. Turning on
                        // goes straight through if RECORD_AUDIO is already granted, and otherwise
                        // asks for it, with the launcher callback enabling the mic on grant.
                        when {
                            isMicEnabled.value -> setMicEnabled(lobbyViewModel, isMicEnabled, false)
                            ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED ->
                                setMicEnabled(lobbyViewModel, isMicEnabled, true)
                            else -> micPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                        }
                    }
                    // Toggles the lower chat overlay. Its own close icon also clears this flag.
                    LobbyTopBarButton(Icons.AutoMirrored.Filled.Chat, "گفتگو") { showChatOverlay.value = !showChatOverlay.value }
                    LobbyTopBarButton(Icons.AutoMirrored.Filled.ExitToApp, "خروج از لابی", tint = RedAccent) {
                        setShowExitConfirmDialog(showExitConfirmDialog, true)
                    }
                }
                LobbyScreenConnectionStatusText(connectionState)
            }

            // Playback slot: the player, the mode row and their dialogs; in fullscreen the player
            // alone, with LobbyFullscreenOverlay's buttons over it.
            Box(Modifier.fillMaxWidth().weight(1f)) {
                LobbyPlaybackArea(navController, lobbyCode, lobbyViewModel, exoPlayer, selectedVideoUri, selectedVideoFileName, isFullscreen)
                if (isFullscreen.value) {
                    // Gets this BoxScope so the overlay's buttons can align inside the playback
                    // box.
                    LobbyFullscreenOverlay(this, isFullscreen, lobbyCode, context, showImmersiveChat, lobbyViewModel)
                } else {
                    FloatingChatButton(
                        onClick = { showImmersiveChat.value = true },
                        floatingMessage.value != null,
                        modifier = Modifier.align(Alignment.CenterEnd).padding(end = 16.dp)
                    )
                }
            }
        }

        // Drawn after the column in the outer Box, so it lies over the playback area rather than
        // pushing it.
        if (showChatOverlay.value) {
            LobbyChatOverlay(lobbyViewModel, messages, currentUserId, userIcons, myDisplayName, showChatOverlay)
        }

        // Placed 64dp from the top, just below the 56dp top bar, so the preview does not cover the
        // bar's buttons.
        floatingMessage.value?.let { message ->
            Row(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 64.dp, start = 16.dp, end = 16.dp)
                    .background(DarkCardBackground, RoundedCornerShape(20.dp))
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The icon is looked up by the sender's id. A sender missing from the map passes
                // null to LobbyUserIcon.
                LobbyUserIcon(userIcons.value[message.userId], size = 28.dp)
                Text("${message.username}: ${message.message}", color = WhiteText, fontFamily = IranSansFamily, maxLines = 2)
            }
        }

        if (showImmersiveChat.value) {
            // Aligned to the end edge, the same side as the floating chat button that opens it.
            ImmersiveChatPanel(
                messages = messages.value,
                currentUserId = currentUserId.value,
                userIcons = userIcons.value,
                onSendMessage = { lobbyViewModel.sendMessage(it, myDisplayName.value) },
                onDismiss = { showImmersiveChat.value = false },
                modifier = Modifier.align(Alignment.CenterEnd)
            )
        }

        Box(Modifier.align(Alignment.BottomCenter)) { CopiedSnackbar(showCopiedSnackbar) }

        // On dismiss, the seen mark is stored through markLobbyGuideSeen before the guide is
        // hidden.
        if (showOnboardingGuide.value) {
            LobbyOnboardingGuide(lobbyGuideSteps) {
                markLobbyGuideSeen(context)
                showOnboardingGuide.value = false
            }
        }
    }

    // These dialogs are composed outside the Box, each shown by its own flag, which the dialog
    // gets in order to clear it.
    if (showAliasDialog.value) {
        LobbyAliasDialog(context, lobbyViewModel, aliasInput, selectedIconId, myDisplayName, showAliasDialog)
    }
    if (showInviteDialog.value) {
        RtlLobbyInviteDialog(context, lobbyCode, showCopiedSnackbar, showInviteDialog)
    }
    if (showUsersDialog.value) {
        RtlLobbyUsersDialog(users, userIcons, usersWithMicEnabled, showUsersDialog)
    }
    if (showExitConfirmDialog.value) {
        AlertDialog(
            onDismissRequest = { setShowExitConfirmDialog(showExitConfirmDialog, false) },
            containerColor = DarkCardBackground,
            title = { Text("خروج از لابی", color = WhiteText, fontFamily = IranSansFamily) },
            text = { Text("آیا می‌خواهید از لابی خارج شوید؟", color = LightGrayText, fontFamily = IranSansFamily) },
            confirmButton = { LobbyExitButton(exoPlayer, lobbyViewModel, navController, showExitConfirmDialog) },
            dismissButton = {
                Row {
                    // The host may close the lobby for everyone instead; each member then sees
                    // LobbyClosedDialog.
                    if (isHost.value) {
                        // Hides the exit dialog first, then asks the view model to close the
                        // lobby. It is offered only while isHost is true.
                        TextButton(onClick = {
                            setShowExitConfirmDialog(showExitConfirmDialog, false)
                            lobbyViewModel.closeLobby()
                        }) { Text("بستن لابی برای همه", color = RedAccent, fontFamily = IranSansFamily) }
                    }
                    CancelExitButton(showExitConfirmDialog)
                }
            }
        )
    }
    // The lobby is gone: the socket is closed at the end of the countdown, and
    // navigateHomeAfterLobbyClosed (above) takes the member home.
    LobbyClosedDialog(visible = lobbyClosed.value, onTimeout = { lobbyViewModel.exitLobby() })
}

/**
 * One setter for the exit dialog flag. The top bar, the dismiss request and the close-for-all
 * button use it, while LobbyExitButton and CancelExitButton get the holder itself.
 */
internal fun setShowExitConfirmDialog(showExitConfirmDialog: MutableState<Boolean>, value: Boolean) {
    showExitConfirmDialog.value = value
}

/** The mic button's state and the view model's toggle (recording, voice group, the mic message). */
private fun setMicEnabled(lobbyViewModel: LobbyViewModel, isMicEnabled: MutableState<Boolean>, enabled: Boolean) {
    // The local flag is set before the toggle is sent, so the icon flips at once. The effect keyed
    // on usersWithMicEnabled later hands this same holder to micStateSync.
    isMicEnabled.value = enabled
    lobbyViewModel.sendMicToggle(enabled)
}

@Composable
private fun LobbyTopBarButton(icon: ImageVector, description: String, tint: Color = WhiteText, onClick: () -> Unit) {
    IconButton(onClick = onClick) { Icon(icon, contentDescription = description, tint = tint) }
}

/** The chat over the lower part of the screen: the messages with their icons and the input. */
@Composable
internal fun BoxScope.LobbyChatOverlay(
    lobbyViewModel: LobbyViewModel,
    messages: State<List<ChatMessage>>,
    currentUserId: State<String>,
    userIcons: State<Map<String, String>>,
    myDisplayName: MutableState<String>,
    showChatOverlay: MutableState<Boolean>
) {
    // Remembered inside the overlay, so closing and reopening the overlay starts a fresh scroll
    // state.
    val listState = rememberLazyListState()
    // Keyed on the message count, so each new message scrolls to the latest one. A change that
    // keeps the count does not scroll.
    LaunchedEffect(messages.value.size) { scrollToLatestMessage(listState, messages) }
    // fillMaxHeight(0.6f) takes 60% of the outer box, for example 480dp of 800dp, and leaves the
    // top bar and part of the player visible.
    Column(
        Modifier
            .align(Alignment.BottomCenter)
            .fillMaxWidth()
            .fillMaxHeight(0.6f)
            .background(DarkCardBackground, RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
            .padding(8.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("گفتگو", modifier = Modifier.weight(1f).padding(start = 8.dp), color = WhiteText, fontSize = 16.sp, fontFamily = IranSansFamily)
            IconButton(onClick = { showChatOverlay.value = false }) {
                Icon(Icons.Default.Close, contentDescription = "بستن گفتگو", tint = WhiteText)
            }
        }
        // weight(1f) gives the list the height left between the header row and the input row, so
        // the input stays at the bottom.
        LazyColumn(state = listState, modifier = Modifier.weight(1f).fillMaxWidth()) {
            // Items are addressed by index over the current snapshot list. lobbyMessageItems
            // builds each row from that list, the member's id and the icon map.
            items(messages.value.size, itemContent = lobbyMessageItems(messages.value, currentUserId, userIcons))
        }
        // The display name is read when the send happens, not when the overlay was composed.
        ChatInputRow { lobbyViewModel.sendMessage(it, myDisplayName.value) }
    }
}
