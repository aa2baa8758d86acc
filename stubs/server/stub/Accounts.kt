// Stand-in: the account part of the backend stand-in (see StubServer.kt): registration, password
// and one-time-code login, bearer tokens with refresh, and the current user.
package stub

import com.app.beldetia.data.model.LoginRequest
import com.app.beldetia.data.model.RegisterRequest
import com.app.beldetia.data.model.RegisterResponse
import com.app.beldetia.data.model.SendLoginOtpRequest
import com.app.beldetia.data.model.SendOtpData
import com.app.beldetia.data.model.User
import com.app.beldetia.data.model.VerifyLoginOtpRequest
import java.util.UUID
import kotlin.random.Random
import okhttp3.mockwebserver.MockResponse

object Accounts : StubPart {
    class Account(val id: String, val name: String, val phoneNumber: String, val email: String?, val password: String) {
        fun toUser() = User(id, name, phoneNumber, email, phoneNumber)
    }

    /** Accounts by id. */
    val accounts = mutableMapOf<String, Account>()

    /** Issued token -> account id; a stale token is in [expired] too. */
    private val tokens = mutableMapOf<String, String>()
    private val expired = mutableSetOf<String>()

    /** Kept one-time codes by the identity they were sent for (never texted). */
    private val codes = mutableMapOf<String, String>()

    override fun reset() {
        accounts.clear(); tokens.clear(); expired.clear(); codes.clear()
    }

    /** The code last sent for [identity], as a test reads it instead of a text message. */
    fun otpFor(identity: String): String? = synchronized(StubServer) { codes[identity] }

    /** Makes [token] stale: requests with it get 401, refresh still takes it. */
    fun expireToken(token: String) = synchronized(StubServer) { expired += token }

    /** The account a valid (issued, not stale) token belongs to. */
    fun accountOf(token: String?): Account? =
        token?.takeIf { it !in expired }?.let { tokens[it] }?.let { accounts[it] }

    /** The account of the call's bearer token, for other parts. */
    fun accountOf(call: StubCall): Account? = accountOf(call.bearer)

    /** Test seeding: an account made the way registration makes it, and a token for it. */
    fun register(name: String, phoneNumber: String, password: String, email: String? = null): String =
        synchronized(StubServer) { issue(create(name, phoneNumber, email, password)) }

    fun issue(account: Account): String = "tk-${UUID.randomUUID()}".also { tokens[it] = account.id }

    private fun create(name: String, phoneNumber: String, email: String?, password: String) =
        Account("u${accounts.size + 1}", name, phoneNumber, email, password).also { accounts[it.id] = it }

    private fun find(identity: String) =
        accounts.values.firstOrNull { it.phoneNumber == identity || (it.email != null && it.email == identity) }

    override fun handle(call: StubCall): MockResponse? = when {
        call.isPost("/auth/register") -> {
            val r = call.body(RegisterRequest::class.java)
            when {
                // The app's register form sends no name (always "").
                r.phoneNumber.isBlank() || r.password.isBlank() -> fail(400, "شماره موبایل و رمز عبور الزامی است")
                find(r.phoneNumber) != null || (r.email != null && find(r.email) != null) -> fail(409, "این شماره موبایل قبلاً ثبت شده است")
                else -> create(r.name, r.phoneNumber, r.email, r.password).let {
                    ok(RegisterResponse(it.toUser(), issue(it)), "ثبت‌نام با موفقیت انجام شد")
                }
            }
        }
        call.isPost("/auth/login") -> {
            val r = call.body(LoginRequest::class.java)
            val account = find(r.email)
            when {
                account == null -> fail(404, "کاربری با این مشخصات یافت نشد")
                account.password != r.password -> fail(401, "رمز عبور اشتباه است")
                else -> ok(issue(account), "ورود موفق")
            }
        }
        call.isPost("/auth/login/otp/send") -> {
            val identity = call.body(SendLoginOtpRequest::class.java).identity
            if (find(identity) == null) fail(404, "کاربری با این مشخصات یافت نشد")
            else {
                val code = Random.nextInt(100000, 1000000).toString()
                codes[identity] = code
                println("[stub] one-time code for $identity: $code")
                ok(SendOtpData(120), "کد تایید ارسال شد")
            }
        }
        call.isPost("/auth/login/otp/verify") -> {
            val r = call.body(VerifyLoginOtpRequest::class.java)
            val account = find(r.identity)
            if (account == null || codes[r.identity] != r.otpCode) fail(400, "کد تایید نادرست است")
            else {
                codes.remove(r.identity)
                ok(issue(account), "ورود موفق")
            }
        }
        call.isGet("/auth/user") -> accountOf(call)?.let { ok(it.toUser()) } ?: fail(401, "توکن نامعتبر است")
        call.isPost("/auth/refresh") -> {
            // A stale token is still refreshable; the old one stops working.
            val old = call.body(Map::class.java)["token"] as? String
            val account = tokens.remove(old)?.let { accounts[it] }
            if (account == null) fail(401, "توکن نامعتبر است") else ok(issue(account), "توکن تازه شد")
        }
        else -> null
    }
}
