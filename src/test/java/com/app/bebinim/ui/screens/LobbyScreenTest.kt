/*
 * Runs the lobby screen end to end under Robolectric against the stub server. Each test builds a
 * lobby with lobby(), launches MainActivity into it with enter(), and then acts through Compose
 * semantics (visible text and content descriptions). It checks both the screen and what the second
 * member, other, receives on its socket. Voice tests add an OtherPeer, whose WebRTC answers and
 * candidates are relayed through other, so signalling takes the same socket path the app uses.
 * lobby() must run before enter(), because enter reads code. tearDown closes other
 * unconditionally, so each test here calls lobby() first.
 */
package com.app.bebinim.ui.screens

import android.Manifest
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.media.AudioManager
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.app.bebinim.MainActivity
import com.app.beldetia.data.voicechat.VoiceChatManager
import com.app.beldetia.data.websocket.WebSocketManager
import com.app.beldetia.ui.components.hasSeenLobbyGuide
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.webrtc.AudioTrack
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpReceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import stub.Accounts
import stub.Lobbies
import stub.LobbyClient

/**
 * The movie lobby's jobs, against the stub with a second member ([LobbyClient]) in the
 * test: [enter] launches MainActivity with a stored token and joins the lobby by its code from Home.
 * Robolectric's default 320dp width: wider, its ViewRootImpl measures a dialog window at 320dp and
 * then at full width on every pass, so a dialog holding a text field (the alias dialog) never goes
 * idle (robolectric/robolectric#8460; a bare Dialog with a BasicTextField does the same).
 */
@RunWith(AndroidJUnit4::class)
class LobbyScreenTest {
    /**
     * An empty rule launches no activity itself, so MainActivity starts only in enter(), after the
     * lobby code exists.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The getter reads the preferences on each access. The onboarding test clears this file before
     * entering so that the guide appears as on a first visit.
     */
    private val prefs get() = context.getSharedPreferences("lobby_prefs", Context.MODE_PRIVATE)
    /**
     * Set in setUp before every test. lobby(appHosts = true) also passes it as the lobby's host.
     */
    private lateinit var token: String
    private lateinit var code: String
    private lateinit var other: LobbyClient
    /**
     * The second member's id, taken from its verify-success reply. otherSeesMe uses it to skip the
     * member's own entry in a users list, and the exit test expects it to be the only member left.
     */
    private lateinit var otherId: String
    /**
     * Stays null until enter() runs, which is why tearDown closes it with a safe call.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before
    fun setUp() {
        // The app finds this stored token when MainActivity launches. Accounts.accountOf(token)
        // later maps it to the app's member id.
        token = storedUserWithGuideSeen(context)
        // Clearing the log here limits the ShadowLog checks (sound count, enabled-track message)
        // to entries from this test.
        ShadowLog.clear()
    }

    @After
    fun tearDown() {
        // The activity closes first, then the second member. The app's WebSocketManager instance
        // comes from getInstance() rather than from the activity, so its connection is dropped
        // separately.
        scenario?.close()
        other.close()
        WebSocketManager.getInstance().disconnect()
    }

    /** A lobby and its other member ("علی", 🦊); [appHosts] makes the app's account its host. */
    private fun lobby(appHosts: Boolean = false) {
        // takeIf passes the token only when appHosts is true and null otherwise. The destructured
        // pair then sets code and other.
        lobbyWithAli(token.takeIf { appHosts }).let { (lobbyCode, ali) -> code = lobbyCode; other = ali }
        // Blocks until the second member is verified before it sends anything, and keeps its id.
        otherId = other.await("verify-success").getString("userId")
        // This alias is what the users dialog and the chat icons later show for the second member.
        other.send("alias", "displayName" to "علی", "icon" to "🦊")
    }

    /** Launches the app and joins the lobby by code; a stored alias (the default) skips the alias dialog. */
    private fun enter(storedAlias: Boolean = true) {
        // With storedAlias = false the alias argument is null, so the test must fill in the alias
        // dialog itself. The icon 🐼 is passed in both cases.
        scenario = compose.launchAndJoin(context, code, "سارا".takeIf { storedAlias }, "🐼")
    }

    /**
     * Polls the semantics tree for up to 10 s until some node carries the text. substring = true
     * matches part of a text, which the countdown needs because its number changes.
     */
    private fun waitFor(text: String, substring: Boolean = false) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * The reverse of waitFor: it waits until no node shows the text, as with a snackbar or
     * floating preview that hides by itself.
     */
    private fun waitGone(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty()
    }

    /**
     * Waits on content descriptions, which here change with state, for example the mic icon's
     * on/off wording.
     */
    private fun waitForDescription(description: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasContentDescription(description)).fetchSemanticsNodes().isNotEmpty()
    }

    /** The other member's latest view of the app's member in a "users" message. */
    private fun otherSeesMe(match: (JSONObject) -> Boolean) = other.await("users") { users ->
        (0 until users.getJSONArray("users").length()).map { users.getJSONArray("users").getJSONObject(it) }
            .any { it.getString("userId") != otherId && match(it) }
    }

    private fun openExitDialog() = compose.onNodeWithContentDescription("خروج از لابی").performClick()

    /**
     * Covers a first entry without a stored alias, then a second entry by code that must reuse
     * that alias without asking again.
     */
    @Test
    fun aliasAndIconAskedSentAndRestoredOnReturn() {
        lobby()
        enter(storedAlias = false)
        waitFor("نام نمایشی شما در این لابی")
        compose.onNodeWithText("نام نمایشی").performTextInput("سارا")
        compose.onNodeWithContentDescription("آیکون 🐼").performClick()
        compose.onNodeWithText("ورود به لابی").performClick()
        otherSeesMe { it.optString("displayName") == "سارا" && it.optString("icon") == "🐼" }

        openExitDialog()
        compose.onNodeWithText("Exit").performClick()
        waitFor("ساخت یا ورود به لابی")
        // Clearing the first visit's messages means the checks below can only pass on what the app
        // sends after rejoining.
        other.received.clear()
        compose.joinByCode(code)
        // The prompt of the alias dialog must not appear on return.
        compose.onNodeWithText("نام نمایشی شما در این لابی").assertDoesNotExist()
        otherSeesMe { it.optString("displayName") == "سارا" && it.optString("icon") == "🐼" }
        compose.onNodeWithContentDescription("گفتگو").performClick()
        compose.onNodeWithText("پیام خود را بنویسید...").performTextInput("دوباره سلام")
        compose.onNodeWithContentDescription("ارسال").performClick()
        // The chat message must carry the restored alias as its displayName.
        other.await("chat") { it.getString("message") == "دوباره سلام" && it.getString("displayName") == "سارا" }
    }

    /**
     * The invite dialog must show the lobby code, copy it, and confirm with a snackbar that then
     * hides.
     */
    @Test
    fun inviteCopiesTheCodeAndShowsTheSnackbar() {
        lobby()
        enter()
        compose.onNodeWithContentDescription("دعوت").performClick()
        compose.onNodeWithText(code).assertExists()
        compose.onNodeWithText("کپی کد").performClick()
        compose.onNodeWithText("کپی شد").assertExists()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard's first item must hold exactly the lobby code.
        assertEquals(code, clipboard.primaryClip!!.getItemAt(0).text.toString())
        waitGone("کپی شد")
    }

    @Test
    fun usersDialogShowsNamesIconsHostAndMic() {
        lobby()
        // This is sent before the app joins, so the dialog checks the mic state the app picks up
        // when it enters.
        other.send("mic", "enabled" to true)
        enter()
        compose.onNodeWithContentDescription("اعضای لابی").performClick()
        waitFor("سارا")
        // Both names, both icons and the host label must all be listed.
        listOf("علی", "🦊", "🐼", "👑 میزبان").forEach { compose.onNodeWithText(it).assertExists() }
        compose.onNodeWithContentDescription("میکروفون علی روشن").assertExists()
        // The app's own mic starts off, since nothing here turns it on.
        compose.onNodeWithContentDescription("میکروفون سارا خاموش").assertExists()
    }

    /** The other member's side of the voice chat: one stand-in peer connection with its own track. */
    private inner class OtherPeer(private val appId: String) : PeerConnection.Observer {
        /**
         * Filled from the observer callback and read by the until loop in the test, so a
         * copy-on-write list is used to avoid concurrent modification.
         */
        val remoteTracks = CopyOnWriteArrayList<AudioTrack>()
        /**
         * This instance is the connection's observer, so its candidates and tracks reach the
         * callbacks below. The added track is what gives the app remote audio in the voice tests.
         */
        val pc = PeerConnectionFactory.builder().createPeerConnectionFactory()
            .createPeerConnection(PeerConnection.RTCConfiguration(emptyList()), this)!!
            .apply { addTrack(AudioTrack("other_audio"), listOf("other_stream")) }

        /** Answers the [n]th offer from the app. */
        fun answer(n: Int) {
            // Blocks until at least n offers have reached the second member, so answer(2) waits
            // for the renegotiation that follows the first offer.
            compose.until { other.received.count { it.optString("type") == "offer" } >= n }
            // n is 1-based: answer(1) takes the first offer in arrival order.
            val offer = other.received.filter { it.optString("type") == "offer" }[n - 1]
            // The offer must be the remote description before createAnswer can produce a matching
            // answer.
            pc.setRemoteDescription(Sdp(), SessionDescription(SessionDescription.Type.OFFER, offer.getString("sdp")))
            pc.createAnswer(object : Sdp() {
                override fun onCreateSuccess(sdp: SessionDescription) {
                    // The answer is set as local and then relayed to the app, addressed by appId.
                    pc.setLocalDescription(Sdp(), sdp)
                    other.send("answer", "to" to appId, "sdp" to sdp.description)
                }
            }, MediaConstraints())
        }

        override fun onIceCandidate(candidate: IceCandidate?) {
            // Each local candidate goes to the app with its mid and line index, the fields needed
            // to rebuild an IceCandidate on the other side.
            other.send("candidate", "to" to appId, "candidate" to candidate!!.sdp, "sdpMid" to candidate.sdpMid, "sdpMLineIndex" to candidate.sdpMLineIndex)
        }
        override fun onAddTrack(receiver: RtpReceiver?, streams: Array<out MediaStream>?) {
            // A received track shows that media negotiation completed in this direction.
            remoteTracks += receiver!!.track() as AudioTrack
        }
        override fun onSignalingChange(state: PeerConnection.SignalingState?) {}
        override fun onIceConnectionChange(state: PeerConnection.IceConnectionState?) {}
        override fun onIceConnectionReceivingChange(receiving: Boolean) {}
        override fun onIceGatheringChange(state: PeerConnection.IceGatheringState?) {}
        override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?) {}
        override fun onAddStream(stream: MediaStream?) {}
        override fun onRemoveStream(stream: MediaStream?) {}
        override fun onDataChannel(channel: DataChannel?) {}
        override fun onRenegotiationNeeded() {}
    }

    /**
     * A no-op observer, left open so that answer() can override onCreateSuccess alone.
     */
    private open class Sdp : SdpObserver {
        override fun onCreateSuccess(sdp: SessionDescription) {}
        override fun onSetSuccess() {}
        override fun onCreateFailure(error: String?) {}
        override fun onSetFailure(error: String?) {}
    }

    @Test
    fun micOnConnectsTheVoiceGroupAndMicOffStops() {
        // RECORD_AUDIO is granted before launch because this test turns the mic on. The audio-mode
        // test below only listens and skips the grant.
        shadowOf(context as Application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        lobby()
        // The second member is already in the voice group when the app enters, so the app's first
        // offer goes to it.
        other.send("join_voice")
        enter()
        // The app's account id on the stub. OtherPeer uses it as the "to" of everything it
        // signals.
        val appId = Accounts.accountOf(token)!!.id
        val peer = OtherPeer(appId)
        // Entering pre-joins the voice group: the app offers to the member already in it.
        peer.answer(1)
        compose.onNodeWithContentDescription("روشن کردن میکروفون").performClick()
        // Its new track is offered again, and the other side then receives it.
        peer.answer(2)
        // Waits for at least one candidate from the app before checking the end state.
        other.await("candidate")
        // Both ends must reach STABLE signalling and the second member must hold a received track,
        // which proves the renegotiated offer was applied.
        compose.until {
            VoiceChatManager.getInstance(context).getPeerConnection(otherId)?.signalingState() == PeerConnection.SignalingState.STABLE &&
                peer.pc.signalingState() == PeerConnection.SignalingState.STABLE && peer.remoteTracks.isNotEmpty()
        }
        // The app's log must show it enabled the second member's track, identified by its id
        // other_audio.
        assertTrue(ShadowLog.getLogsForTag("LobbyViewModel").any { it.msg == "🔊 Enabled audio track: other_audio" })
        assertTrue(VoiceChatManager.getInstance(context).isRecording.value)
        otherSeesMe { it.optBoolean("micEnabled") }
        compose.onNodeWithContentDescription("اعضای لابی").performClick()
        waitForDescription("میکروفون سارا روشن")
        // Closes the users dialog so the mic button can be clicked again.
        compose.onNodeWithText("بستن").performClick()

        compose.onNodeWithContentDescription("خاموش کردن میکروفون").performClick()
        otherSeesMe { !it.optBoolean("micEnabled") }
        // Turning the mic off must also stop recording, not just update the icon.
        assertFalse(VoiceChatManager.getInstance(context).isRecording.value)
        compose.onNodeWithContentDescription("اعضای لابی").performClick()
        waitForDescription("میکروفون سارا خاموش")
    }

    @Test
    fun leavingAfterHearingTheVoiceGroupRestoresTheAudioMode() {
        lobby()
        other.send("join_voice")
        enter()
        // The other member's track puts the device in call mode on the loudspeaker; leaving undoes both.
        OtherPeer(Accounts.accountOf(token)!!.id).answer(1)
        val audio = context.getSystemService(AudioManager::class.java)!!
        // Uses until, not waitUntil, because the audio mode changes as a result of signalling work
        // off the main thread.
        compose.until { audio.mode == AudioManager.MODE_IN_COMMUNICATION && audio.isSpeakerphoneOn }
        openExitDialog()
        compose.onNodeWithText("Exit").performClick()
        compose.until { audio.mode == AudioManager.MODE_NORMAL && !audio.isSpeakerphoneOn }
    }

    @Test
    fun micOnAgainBeforeAnyoneJoinsTheVoiceGroupIsSent() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        lobby()
        enter()
        // Each click first waits for the button's description to flip, so the three clicks are
        // three real toggles that end with the mic on.
        for (mic in listOf("روشن کردن میکروفون", "خاموش کردن میکروفون", "روشن کردن میکروفون")) {
            waitForDescription(mic)
            compose.onNodeWithContentDescription(mic).performClick()
        }
        other.send("join_voice")
        // The app offers to the newcomer with its track, which must be on (not left muted by mic off).
        val voice = VoiceChatManager.getInstance(context)
        // The app's connection to the newcomer must exist and carry a sender before its track is
        // inspected.
        compose.until { voice.getPeerConnection(otherId)?.senders?.isNotEmpty() == true }
        // single() also checks that exactly one sender was added, not one for each toggle.
        assertTrue(voice.getPeerConnection(otherId)!!.senders.single().track()!!.enabled())
    }

    /**
     * The number of SoundPlayer log entries stands for the number of sounds played so far.
     */
    private fun soundsPlayed() = ShadowLog.getLogsForTag("SoundPlayer").size

    @Test
    fun chatSendAndReceiveWithIconsFloatingPreviewAndSound() {
        lobby()
        enter()
        // Waiting for idle lets any sounds from entering be logged before the baseline is taken.
        compose.waitForIdle()
        val sounds = soundsPlayed()
        other.send("chat", "message" to "سلام", "displayName" to "علی")
        waitFor("علی: سلام")
        // The incoming message must raise the count by at least one.
        assertTrue(soundsPlayed() > sounds)
        // The floating preview of the message hides by itself.
        waitGone("علی: سلام")

        compose.onNodeWithContentDescription("گفتگو").performClick()
        compose.onNodeWithText("سلام").assertExists()
        compose.onNodeWithText("🦊").assertExists()
        compose.onNodeWithText("پیام خود را بنویسید...").performTextInput("درود")
        compose.onNodeWithContentDescription("ارسال").performClick()
        other.await("chat") { it.getString("message") == "درود" && it.getString("displayName") == "سارا" }
        waitFor("درود")
        compose.onNodeWithText("🐼").assertExists()
        // Once the chat panel is open, the floating preview must not be shown.
        compose.onNodeWithText("علی: سلام").assertDoesNotExist()
    }

    @Test
    fun immersiveChatOpensFromTheFloatingButtonAndSwipesAway() {
        lobby()
        enter()
        other.send("chat", "message" to "فیلم شروع شد", "displayName" to "علی")
        waitFor("علی: فیلم شروع شد")
        compose.onNodeWithContentDescription("گفتگوی تمام\u200cصفحه").performClick()
        compose.onNodeWithTag("immersive_chat").assertExists()
        compose.onNodeWithText("علی: فیلم شروع شد").assertExists()
        // Swiping right must dismiss the immersive chat entirely.
        compose.onNodeWithTag("immersive_chat").performTouchInput { swipeRight() }
        compose.onNodeWithTag("immersive_chat").assertDoesNotExist()
    }

    @Test
    fun droppedSocketShowsReconnectingThenRejoins() {
        lobby()
        enter()
        otherSeesMe { it.optString("displayName") == "سارا" }
        // Cuts the app's socket from the server side, identified by its account id.
        Lobbies.dropSockets(Accounts.accountOf(token)!!.id)
        waitFor("قطع ارتباط - در حال اتصال مجدد...")
        // Cleared while the app is still reconnecting, so the final check only matches the alias
        // the app sends after rejoining.
        other.received.clear()
        waitGone("قطع ارتباط - در حال اتصال مجدد...")
        // Membership is checked on the stub by account id, not through the screen.
        compose.waitUntil(10_000) { Lobbies.memberIds(code)!!.contains(Accounts.accountOf(token)!!.id) }
        // After rejoining, the app must resend both its alias and its icon.
        otherSeesMe { it.optString("displayName") == "سارا" && it.optString("icon") == "🐼" }
    }

    @Test
    fun exitAsksFirstThenLeavesForHome() {
        lobby()
        enter()
        openExitDialog()
        // Cancel must close the dialog and keep the lobby screen, which still shows the lobby code
        // title.
        compose.onNodeWithText("Cancel").performClick()
        compose.onNodeWithText("آیا می‌خواهید از لابی خارج شوید؟").assertDoesNotExist()
        compose.onNodeWithText("لابی $code").assertExists()
        openExitDialog()
        compose.onNodeWithText("Exit").performClick()
        waitFor("ساخت یا ورود به لابی")
        // After Exit, the second member must be the only member left on the stub.
        compose.waitUntil(5_000) { Lobbies.memberIds(code) == listOf(otherId) }
    }

    @Test
    fun hostClosingShowsTheCountdownAndGoesHome() {
        lobby(appHosts = true)
        enter()
        openExitDialog()
        compose.onNodeWithText("بستن لابی برای همه").performClick()
        // The second member must be told of the closing.
        other.await("lobby_closed")
        waitFor("لابی بسته شد")
        // Matched by substring because the countdown text carries a changing number.
        waitFor("بازگشت به خانه تا", substring = true)
        waitFor("ساخت یا ورود به لابی")
        // memberIds returns null once the stub no longer has the lobby.
        assertEquals(null, Lobbies.memberIds(code))
    }

    @Test
    fun onboardingGuideShowsOnceOnTheFirstVisit() {
        // Removes the stored guide flag so this entry counts as a first visit.
        prefs.edit().clear().commit()
        lobby()
        enter()
        waitFor("اعضای لابی")
        // Three presses of the next button, then the final button, walk through the whole guide.
        repeat(3) { compose.onNodeWithText("بعدی").performClick() }
        compose.onNodeWithText("متوجه شدم").performClick()
        waitGone("متوجه شدم")
        // Finishing the guide must persist the seen flag.
        assertTrue(hasSeenLobbyGuide(context))

        openExitDialog()
        compose.onNodeWithText("Exit").performClick()
        waitFor("ساخت یا ورود به لابی")
        compose.joinByCode(code)
        // Advances the Compose clock 3 s so that a guide shown after a delay would be visible by
        // now.
        compose.mainClock.advanceTimeBy(3_000)
        // The guide's skip button must not be shown on the second visit.
        compose.onNodeWithText("رد کردن").assertDoesNotExist()
    }
}
