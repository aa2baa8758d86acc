/*
 * Shows the lobby chat as a 300 dp side panel: a lazy list of compact message rows above a text
 * field with a send button. The panel keeps its horizontal drag offset in state, shifts itself by
 * it in a graphics layer, and asks to be closed once that offset passes the threshold. Each change
 * in message count scrolls to the last row. Pointer input on the list goes to hideKeyboardOnTap
 * together with the focus manager and keyboard controller.
 */
package com.app.bebinim.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.beldetia.data.websocket.ChatMessage
import com.app.bebinim.ui.theme.CyanAccent
import com.app.bebinim.ui.theme.IranSansFamily
import com.app.bebinim.ui.theme.LightGrayText
import com.app.bebinim.ui.theme.WhiteText

/**
 * The chat as a side panel over the video: compact rows, an input, and a swipe to the right that
 * dismisses it once it has moved past [DISMISS_OFFSET_PX].
 */
@Composable
fun ImmersiveChatPanel(
    messages: List<ChatMessage>,
    currentUserId: String,
    userIcons: Map<String, String>,
    onSendMessage: (String) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The panel's horizontal shift in pixels, handed to detectPanelDrag. 0 is the resting place,
    // and a positive value moves the panel right.
    val offsetX = remember { mutableStateOf(0f) }
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val listState = rememberLazyListState()

    // Derived, so a drag recomposes the panel only when it crosses the threshold.
    val pastDismiss = remember { derivedStateOf { offsetX.value > DISMISS_OFFSET_PX } }
    // Keyed on the boolean, so onDismiss runs once when the offset goes from at most 200 to above
    // 200, not on every drag step. For example, 150 to 210 fires it, and 210 to 250 does not.
    LaunchedEffect(pastDismiss.value) {
        if (pastDismiss.value) onDismiss()
    }
    // Keyed on the count, so a list replaced by one of the same size does not scroll. With 5
    // messages it scrolls to index 4, and an empty list is skipped because index -1 does not
    // exist.
    LaunchedEffect(messages.size) {
        if (messages.isNotEmpty()) listState.animateScrollToItem(messages.size - 1)
    }

    Column(
        modifier = modifier
            .testTag("immersive_chat")
            .width(300.dp)
            .fillMaxHeight()
            // The drag is read outside the moved layer, so its amounts are the finger's own.
            .pointerInput(Unit) { detectPanelDrag(this, offsetX) }
            .graphicsLayer { translationX = offsetX.value }
            .background(Color.Black.copy(alpha = 0.7f), RoundedCornerShape(topStart = 16.dp, bottomStart = 16.dp))
            .padding(8.dp)
    ) {
        // weight(1f) gives the list all height left over, which keeps the input row pinned at the
        // bottom.
        LazyColumn(
            state = listState,
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .pointerInput(Unit) { hideKeyboardOnTap(this, focusManager, keyboardController) },
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            chatMessageItems(messages, currentUserId, userIcons)
        }
        ChatInputRow(onSendMessage)
    }
}

/**
 * Compared in pixels, so the swipe distance in dp needed to close the panel changes with screen
 * density.
 */
private const val DISMISS_OFFSET_PX = 200f

/** One line of the side panel: icon, name and text; the member's own lines are tinted. */
@Composable
internal fun CompactMessageItem(message: ChatMessage, currentUserId: String, icon: String?) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        LobbyUserIcon(icon, size = 24.dp)
        // A line is tinted only when its userId equals currentUserId exactly.
        Text(
            text = "${message.username}: ${message.message}",
            color = if (message.userId == currentUserId) CyanAccent else WhiteText,
            fontSize = 13.sp,
            fontFamily = IranSansFamily
        )
    }
}

/** The message field and its send button (the view model drops a blank message). */
@Composable
internal fun ChatInputRow(onSendMessage: (String) -> Unit) {
    // The text is held here rather than by the caller, so the row can clear it right after
    // sending.
    val text = remember { mutableStateOf("") }
    Row(verticalAlignment = Alignment.CenterVertically) {
        OutlinedTextField(
            value = text.value,
            onValueChange = { text.value = it },
            modifier = Modifier.weight(1f),
            placeholder = { Text("پیام خود را بنویسید...", color = LightGrayText, fontFamily = IranSansFamily) },
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(focusedTextColor = WhiteText, unfocusedTextColor = WhiteText)
        )
        // Passes the field exactly as typed, with no trimming here, then empties the field for the
        // next message.
        IconButton(onClick = {
            onSendMessage(text.value)
            text.value = ""
        }) {
            Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "ارسال", tint = CyanAccent)
        }
    }
}
