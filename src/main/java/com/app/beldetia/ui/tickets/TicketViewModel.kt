/*
 * Keeps the support screens' data in StateFlows that Compose collects, and sends each user action
 * to TicketRepository inside viewModelScope with the stored token. Every repository call returns a
 * Result. Success updates the matching flow or runs the caller's callback. Failure writes its
 * message into message, except the detail load, which turns failure into an Error detail state.
 * currentPage and hasMore carry paging from one loadTickets call to the next. A reply or a close
 * starts a fresh detail load once it succeeds.
 */
package com.app.beldetia.ui.tickets

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.app.beldetia.data.api.RetrofitClient
import com.app.beldetia.data.model.Department
import com.app.beldetia.data.model.Ticket
import com.app.beldetia.data.repository.TicketRepository
import com.app.bebinim.utils.TokenManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/**
 * Serves the ticket list, the new-ticket form and one ticket's detail; each screen uses its own
 * instance and only its own part. Failures land in message as the repository's text.
 */
class TicketViewModel(application: Application) : AndroidViewModel(application) {

    private val tokenManager = TokenManager(application)
    private val ticketRepository = TicketRepository(RetrofitClient.apiService)

    private val _tickets = MutableStateFlow<List<Ticket>>(emptyList())
    val tickets: StateFlow<List<Ticket>> = _tickets.asStateFlow()

    // True while the server has pages after the last one loaded
    private val _hasMore = MutableStateFlow(false)
    val hasMore: StateFlow<Boolean> = _hasMore.asStateFlow()
    /**
     * Page number the server reported for the last successful list load, starting at 1;
     * loadMoreTickets asks for the one after it.
     */
    private var currentPage = 1

    private val _departments = MutableStateFlow<List<Department>>(emptyList())
    val departments: StateFlow<List<Department>> = _departments.asStateFlow()

    /**
     * Starts as Loading and is never set back to Loading by the shown methods, so a reload keeps
     * the previous detail on screen until the new result replaces it.
     */
    private val _detailState = MutableStateFlow<TicketDetailState>(TicketDetailState.Loading)
    val detailState: StateFlow<TicketDetailState> = _detailState.asStateFlow()

    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    /**
     * Takes the first value the token flow emits and turns a null result into an empty string,
     * which is then passed to the repository as is.
     */
    private suspend fun token(): String = tokenManager.getToken().firstOrNull().orEmpty()

    /**
     * Page 1 replaces the list; a later page is appended to it.
     */
    fun loadTickets(page: Int = 1) {
        viewModelScope.launch {
            ticketRepository.getTickets(token(), page)
                .onSuccess {
                    // Example: page 1 returns 10 tickets, so the list is those 10; page 2 returns
                    // 10 more, so the list becomes 20. A failed load leaves the list, currentPage
                    // and hasMore as they were.
                    _tickets.value = if (page == 1) it.tickets else _tickets.value + it.tickets
                    currentPage = it.pagination.currentPage
                    // Taken from the server's pagination: page 2 of 3 gives true, and page 3 of 3
                    // gives false.
                    _hasMore.value = it.pagination.currentPage < it.pagination.totalPages
                }
                .onFailure { _message.value = it.message }
        }
    }

    /**
     * The requested page is not 1, so its tickets are appended to the list rather than replacing
     * it.
     */
    fun loadMoreTickets() = loadTickets(currentPage + 1)

    fun loadDepartments() {
        viewModelScope.launch {
            ticketRepository.getDepartments()
                .onSuccess { _departments.value = it }
                .onFailure { _message.value = it.message }
        }
    }

    fun createTicket(title: String, body: String, departmentId: String, onCreated: () -> Unit) {
        viewModelScope.launch {
            ticketRepository.createTicket(token(), title, body, departmentId)
                .onSuccess { onCreated() }
                .onFailure { _message.value = it.message }
        }
    }

    fun loadTicketDetail(ticketId: String) {
        viewModelScope.launch {
            ticketRepository.getTicketDetail(token(), ticketId)
                .onSuccess { _detailState.value = TicketDetailState.Success(it) }
                .onFailure { _detailState.value = TicketDetailState.Error(it.message ?: "خطای ناشناخته") }
        }
    }

    /**
     * On success the detail is loaded again, so the new reply shows in its place.
     */
    fun replyToTicket(ticketId: String, body: String, onSent: () -> Unit) {
        viewModelScope.launch {
            ticketRepository.replyToTicket(token(), ticketId, body)
                .onSuccess {
                    onSent()
                    // onSent runs before the reload is launched, so the caller can clear its input
                    // while the detail is fetched again.
                    loadTicketDetail(ticketId)
                }
                .onFailure { _message.value = it.message }
        }
    }

    fun closeTicket(ticketId: String) {
        viewModelScope.launch {
            ticketRepository.closeTicket(token(), ticketId)
                .onSuccess {
                    // On success the repository returns a text, and it is shown through message
                    // the same way a failure's text is.
                    _message.value = it
                    loadTicketDetail(ticketId)
                }
                .onFailure { _message.value = it.message }
        }
    }
}
