// Stand-in: the plans part of the backend stand-in (see StubServer.kt): the plan catalog and each
// account's plan. Billing answers unpaid: an account has a plan only after a test's own
// activatePlan call, which stands in for a payment on the website.
package stub

import com.app.beldetia.data.model.Plan
import com.app.beldetia.data.model.PlanStatus
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse

object Billing : StubPart {
    val plans = listOf(
        Plan("monthly", "اشتراک یک‌ماهه", "تماشای گروهی بدون محدودیت", 99000, 30),
        Plan("quarterly", "اشتراک سه‌ماهه", "سه ماه تماشای گروهی با تخفیف", 249000, 90)
    )

    /** Account id -> its paid plan and when it was paid. */
    private val active = mutableMapOf<String, Pair<Plan, Long>>()

    override fun reset() = active.clear()

    /** Test's own call: the account of [token] has paid for [planId] now. */
    fun activatePlan(token: String, planId: String) = synchronized(StubServer) {
        active[Accounts.accountOf(token)!!.id] = plans.first { it.id == planId } to System.currentTimeMillis()
    }

    private fun daysRemaining(paid: Pair<Plan, Long>) =
        paid.first.durationDays - TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - paid.second).toInt()

    override fun handle(call: StubCall): MockResponse? = when {
        call.isGet("/plans") -> ok(plans)
        call.isGet("/plans/my") -> Accounts.accountOf(call)?.let { account ->
            active[account.id]?.let { ok(it.first) } ?: fail(404, "پلن فعالی ندارید")
        } ?: fail(401, "توکن نامعتبر است")
        // The token comes in the body here, not as a bearer header.
        call.isPost("/plans/verify") -> Accounts.accountOf(call.body(Map::class.java)["token"] as? String)?.let { account ->
            val paid = active[account.id]
            ok(if (paid == null) PlanStatus(false, null, null) else PlanStatus(true, paid.first.name, daysRemaining(paid)))
        } ?: fail(401, "توکن نامعتبر است")
        call.method == "GET" && call.segments.size == 2 && call.segments[0] == "plans" ->
            plans.firstOrNull { it.id == call.segments[1] }?.let { ok(it) } ?: fail(404, "پلن یافت نشد")
        else -> null
    }
}
