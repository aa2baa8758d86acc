/*
 * Draws the support list and the new-ticket form as composables. They read TicketViewModel's
 * StateFlows through collectAsState and call its methods for every action. Both screens share a
 * top bar with a back button. Each screen starts its load in a LaunchedEffect keyed on Unit, so
 * the load runs when the composable enters composition. Navigation stays with the caller, since
 * the screens only invoke onBack, onNewTicket, onOpenTicket and onCreated.
 */
package com.app.beldetia.ui.tickets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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

/**
 * The user's tickets, newest as the server orders them; a tap opens one.
 */
@Composable
fun TicketsScreen(
    onBack: () -> Unit,
    onNewTicket: () -> Unit,
    onOpenTicket: (String) -> Unit,
    ticketViewModel: TicketViewModel = viewModel()
) {
    val tickets by ticketViewModel.tickets.collectAsState()
    val hasMore by ticketViewModel.hasMore.collectAsState()
    val message by ticketViewModel.message.collectAsState()

    // Runs again on each return from the form or a ticket, so the list is current.
    LaunchedEffect(Unit) {
        ticketViewModel.loadTickets()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF0F172A))
            .padding(16.dp)
    ) {
        TicketsTopBar("پشتیبانی", onBack)
        Button(onClick = onNewTicket, modifier = Modifier.fillMaxWidth()) {
            Text("تیکت جدید")
        }
        // Shown only while message is non-null. It sits above the LazyColumn, so it stays in place
        // while the list scrolls.
        message?.let { Text(it, color = Color(0xFFF87171), fontSize = 13.sp) }
        Spacer(Modifier.height(12.dp))
        LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Rows are keyed by ticket id, so a row keeps its identity when more pages are
            // appended. LazyColumn requires keys to be unique, so the same id arriving on two
            // pages would make it throw.
            items(tickets, key = { it.id }) { ticket ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color(0xFF1E293B), RoundedCornerShape(14.dp))
                        .clickable { onOpenTicket(ticket.id) }
                        .padding(14.dp)
                ) {
                    Text(ticket.title, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Row {
                        Text(ticket.departmentName, color = Color(0xFF94A3B8), fontSize = 13.sp, modifier = Modifier.weight(1f))
                        // The status word follows the ticket's open flag.
                        Text(if (ticket.open) "باز" else "بسته", color = Color(0xFF94A3B8), fontSize = 13.sp)
                    }
                }
            }
            // The load-more button is the last item in the list and is present only while hasMore
            // is true. Each tap requests the next page.
            if (hasMore) {
                item {
                    TextButton(onClick = { ticketViewModel.loadMoreTickets() }, modifier = Modifier.fillMaxWidth()) {
                        Text("بیشتر")
                    }
                }
            }
        }
    }
}

/**
 * The new-ticket form: a department, a title and the text; onCreated runs once the server took it.
 */
@Composable
fun NewTicketScreen(
    onBack: () -> Unit,
    onCreated: () -> Unit,
    ticketViewModel: TicketViewModel = viewModel()
) {
    val departments by ticketViewModel.departments.collectAsState()
    val message by ticketViewModel.message.collectAsState()
    // Null means no department has been picked yet, which keeps the send button disabled.
    var departmentId by remember { mutableStateOf<String?>(null) }
    var title by remember { mutableStateOf("") }
    var body by remember { mutableStateOf("") }

    // Until the departments arrive, the radio list below is empty.
    LaunchedEffect(Unit) {
        ticketViewModel.loadDepartments()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF0F172A))
            .padding(16.dp)
            .verticalScroll(rememberScrollState())
    ) {
        TicketsTopBar("تیکت جدید", onBack)
        Text("دپارتمان", color = Color.White, fontSize = 15.sp)
        // Both the row and its radio button set the same id, so tapping either one picks the
        // department. Selection compares ids, so only the matching department shows as selected.
        departments.forEach { department ->
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { departmentId = department.id }
            ) {
                RadioButton(selected = departmentId == department.id, onClick = { departmentId = department.id })
                Text(department.name, color = Color.White)
            }
        }
        OutlinedTextField(
            value = title,
            onValueChange = { title = it },
            label = { Text("عنوان") },
            modifier = Modifier.fillMaxWidth()
        )
        OutlinedTextField(
            value = body,
            onValueChange = { body = it },
            label = { Text("متن تیکت") },
            minLines = 4,
            modifier = Modifier.fillMaxWidth()
        )
        message?.let { Text(it, color = Color(0xFFF87171), fontSize = 13.sp) }
        Spacer(Modifier.height(12.dp))
        Button(
            onClick = { ticketViewModel.createTicket(title, body, departmentId.orEmpty(), onCreated) },
            enabled = departmentId != null && title.isNotBlank() && body.isNotBlank(),
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("ارسال تیکت")
        }
    }
}

/**
 * Shared by both screens in this file; internal keeps it visible only inside the module.
 */
@Composable
internal fun TicketsTopBar(title: String, onBack: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBack) {
            Icon(Icons.Default.ArrowBack, "بازگشت", tint = Color.White)
        }
        Text(title, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
    }
}
