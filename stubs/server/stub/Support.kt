// Stand-in: the support part of the backend stand-in (see StubServer.kt): departments and each
// account's tickets, paged, with replies and closing. Support staff answer only through a test's
// own answer call.
package stub

import com.app.beldetia.data.model.CreateTicketRequest
import com.app.beldetia.data.model.CreateTicketResponse
import com.app.beldetia.data.model.Department
import com.app.beldetia.data.model.Pagination
import com.app.beldetia.data.model.ReplyTicketRequest
import com.app.beldetia.data.model.Ticket
import com.app.beldetia.data.model.TicketDetail
import com.app.beldetia.data.model.TicketReply
import com.app.beldetia.data.model.TicketsResponse
import java.time.LocalDateTime
import okhttp3.mockwebserver.MockResponse

object Support : StubPart {
    const val PAGE_SIZE = 10

    val departments = listOf(Department("1", "پشتیبانی فنی"), Department("2", "امور مالی"), Department("3", "پیشنهادات"))

    class StoredTicket(
        val id: String, val ownerId: String, val title: String, val body: String, val department: Department,
        var open: Boolean, val createdAt: String, var updatedAt: String, val replies: MutableList<TicketReply>
    ) {
        fun toTicket() = Ticket(
            id, title, body, department.name, department.id, open, 1 + replies.count { it.isUserMessage },
            replies.count { !it.isUserMessage }, replies.lastOrNull()?.isUserMessage == false, createdAt, updatedAt
        )

        fun toDetail() = TicketDetail(id, title, body, department.name, department.id, open, createdAt, updatedAt, replies.toList())
    }

    /** All tickets, oldest first. */
    val tickets = mutableListOf<StoredTicket>()

    override fun reset() = tickets.clear()

    /** Test's own call: support staff answer ticket [ticketId]. */
    fun answer(ticketId: String, body: String) = synchronized(StubServer) { reply(tickets.first { it.id == ticketId }, body, false) }

    private fun now() = LocalDateTime.now().withNano(0).toString().replace('T', ' ')

    private fun reply(ticket: StoredTicket, body: String, isUserMessage: Boolean) =
        TicketReply("r${tickets.sumOf { it.replies.size } + 1}", body, isUserMessage, now()).also {
            ticket.replies += it
            ticket.updatedAt = it.createdAt
        }

    override fun handle(call: StubCall): MockResponse? {
        if (call.segments[0] != "tickets") return null
        if (call.isGet("/tickets/departments")) return ok(departments)
        val account = Accounts.accountOf(call) ?: return fail(401, "توکن نامعتبر است")
        val mine = tickets.filter { it.ownerId == account.id }.reversed()
        val ticket = call.segments.getOrNull(1)?.let { id -> mine.firstOrNull { it.id == id } }
        return when {
            call.isGet("/tickets") -> {
                val page = call.query("page")?.toIntOrNull() ?: 1
                val totalPages = maxOf(1, (mine.size + PAGE_SIZE - 1) / PAGE_SIZE)
                val onPage = mine.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE).map { it.toTicket() }
                ok(TicketsResponse(onPage, Pagination(page, totalPages, mine.size)))
            }
            call.isPost("/tickets") -> {
                val r = call.body(CreateTicketRequest::class.java)
                val department = departments.firstOrNull { it.id == r.departmentId }
                when {
                    r.title.isBlank() || r.body.isBlank() -> fail(400, "عنوان و متن تیکت الزامی است")
                    department == null -> fail(400, "دپارتمان نامعتبر است")
                    else -> {
                        val created = now()
                        val stored = StoredTicket("${tickets.size + 1}", account.id, r.title, r.body, department, true, created, created, mutableListOf())
                        tickets += stored
                        ok(CreateTicketResponse(stored.id), "تیکت با موفقیت ثبت شد")
                    }
                }
            }
            call.isPost("/tickets/reply") -> {
                val r = call.body(ReplyTicketRequest::class.java)
                val target = mine.firstOrNull { it.id == r.ticketId }
                when {
                    target == null -> fail(404, "تیکت یافت نشد")
                    !target.open -> fail(400, "این تیکت بسته شده است")
                    r.body.isBlank() -> fail(400, "متن پاسخ الزامی است")
                    else -> ok(reply(target, r.body, true), "پاسخ ارسال شد")
                }
            }
            ticket == null -> fail(404, "تیکت یافت نشد")
            call.method == "GET" && call.segments.size == 2 -> ok(ticket.toDetail())
            call.method == "POST" && call.segments.getOrNull(2) == "close" && call.segments.size == 3 -> {
                ticket.open = false
                ok(null, "تیکت با موفقیت بسته شد")
            }
            else -> null
        }
    }
}
