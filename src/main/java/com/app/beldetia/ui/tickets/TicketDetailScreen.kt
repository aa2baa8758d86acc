package com.app.beldetia.ui.tickets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.app.beldetia.data.model.TicketDetail
import com.app.beldetia.data.model.TicketReply

/**
 * One ticket: its header, the opening message, the replies, and a reply field while it is open.
 */
@Composable
fun TicketDetailScreen(
    ticketId: String,
    onBack: () -> Unit,
    ticketViewModel: TicketViewModel = viewModel()
) {
    val detailState by ticketViewModel.detailState.collectAsState()
    val message by ticketViewModel.message.collectAsState()
    // Not keyed on ticketId, so typed text survives recomposition and is cleared only by the
    // success callback of a send.
    var replyText by remember { mutableStateOf("") }

    // Keyed on ticketId, so the detail loads again only when a different ticket is shown, not on
    // every recomposition.
    LaunchedEffect(ticketId) {
        ticketViewModel.loadTicketDetail(ticketId)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF0F172A))
            .padding(16.dp)
    ) {
        TicketsTopBar("جزئیات تیکت", onBack)
        // Shows both failure texts and the text returned by a successful close.
        message?.let { Text(it, color = Color(0xFF94A3B8), fontSize = 13.sp) }
        // The view model starts in Loading and never returns to it, so a reload keeps the previous
        // ticket on screen until the new result replaces it.
        when (val state = detailState) {
            is TicketDetailState.Loading -> Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            is TicketDetailState.Error -> Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                Text(state.message, color = Color(0xFFF87171))
            }
            is TicketDetailState.Success -> {
                val ticket = state.ticket
                val replies = ticket.replies
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Closing reloads the detail, so the header switches to closed without any
                    // local state here.
                    item { TicketHeaderItem(ticket, onCloseTicket = { ticketViewModel.closeTicket(ticket.id) }) }
                    item { TicketMessageItem(ticket) }
                    // Reply ids must be unique within one ticket, because LazyColumn throws on
                    // duplicate keys.
                    items(
                        count = replies.size,
                        key = ItemKeyAt({ (it as TicketReply).id }, replies),
                        contentType = ItemContentTypeAt(nullContentType, replies)
                    ) { index ->
                        TicketReplyItemContent(replies, index)
                    }
                }
                // After a close the reload sets open to false, which hides the reply row.
                if (ticket.open) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        OutlinedTextField(
                            value = replyText,
                            onValueChange = { replyText = it },
                            placeholder = { Text("پاسخ خود را بنویسید") },
                            modifier = Modifier.weight(1f)
                        )
                        // Blank or whitespace-only text keeps the button disabled; the field is
                        // cleared only on success, so a failed send leaves the text in place for
                        // another try.
                        Button(
                            onClick = { ticketViewModel.replyToTicket(ticket.id, replyText) { replyText = "" } },
                            enabled = replyText.isNotBlank(),
                            modifier = Modifier.padding(start = 8.dp)
                        ) {
                            Text("ارسال")
                        }
                    }
                }
            }
        }
    }
}

/**
 * Title, department and open or closed state; the close button shows only while the ticket is open.
 */
@Composable
fun TicketHeaderCard(ticket: TicketDetail, onCloseTicket: () -> Unit) {
    Card(
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF1E293B)),
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(ticket.title, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(6.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(ticket.departmentName, color = Color(0xFF94A3B8), fontSize = 14.sp, modifier = Modifier.weight(1f))
                Text(
                    if (ticket.open) "باز" else "بسته",
                    color = if (ticket.open) Color(0xFF4ADE80) else Color(0xFFF87171),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            if (ticket.open) {
                Spacer(Modifier.height(10.dp))
                OutlinedButton(
                    onClick = onCloseTicket,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = Color(0xFFF87171))
                ) {
                    Text("بستن تیکت")
                }
            }
        }
    }
}

/**
 * The user's messages sit at the start side in blue, support's at the end side in grey.
 */
@Composable
fun MessageBubble(message: String, isUserMessage: Boolean, createdAt: String) {
    // Start and End follow layout direction, so in a right-to-left layout the user's bubbles sit
    // on the right.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (isUserMessage) Arrangement.Start else Arrangement.End
    ) {
        // The 300 dp cap makes long text wrap instead of spanning the whole row.
        Column(
            modifier = Modifier
                .widthIn(max = 300.dp)
                .background(
                    if (isUserMessage) Color(0xFF2563EB) else Color(0xFF334155),
                    RoundedCornerShape(14.dp)
                )
                .padding(12.dp)
        ) {
            Text(if (isUserMessage) "شما" else "پشتیبانی", color = Color(0xFFCBD5E1), fontSize = 12.sp, fontWeight = FontWeight.Bold)
            Text(message, color = Color.White, fontSize = 15.sp)
            Text(createdAt, color = Color(0xFFCBD5E1), fontSize = 11.sp)
        }
    }
}
