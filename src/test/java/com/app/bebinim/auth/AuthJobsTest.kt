/*
 * Runs the login and register screens of MainActivity under Robolectric on a fixed tall screen.
 * The stub server starts once per class and is reset before each test. Input fields are found by
 * label together with a set-text action, so they are not confused with buttons or labels that
 * carry the same words. Each test seeds accounts through the stub, types and taps as a user would,
 * and then checks one of three things. These are the screen, the stub's account behind the stored
 * token, or intents captured by Robolectric.
 */
package com.app.bebinim.auth

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.app.bebinim.MainActivity
import com.app.bebinim.utils.TokenManager
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stub.Accounts
import stub.StubServer

/** The login and register jobs, driven as a user would, against the stub server. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1000dp")
class AuthJobsTest {
    @get:Rule val app = createAndroidComposeRule<MainActivity>()

    private val context: Context = ApplicationProvider.getApplicationContext()

    companion object {
        // @BeforeClass needs a static method, so it lives in the companion with @JvmStatic and
        // runs once for all tests.
        @BeforeClass @JvmStatic fun startStub() { StubServer.start() }
    }

    @Before
    fun setUp() {
        // Reset before each test, so accounts registered in one test cannot affect another.
        StubServer.reset()
    }

    /**
     * Requiring the set-text action picks the input field, not a button or text with the same
     * words.
     */
    private fun field(label: String) = app.onNode(hasText(label) and hasSetTextAction())
    private fun waitForText(text: String) = app.waitUntil(5_000) { app.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Reads the first token value TokenManager emits; first() throws if the flow completes without
     * emitting.
     */
    private fun storedToken() = runBlocking { TokenManager(context).getToken().first() }

    @Test
    fun registerWithPhoneAndPassword() {
        // The same phone is registered beforehand, so the first submit below fails with the
        // duplicate-phone error.
        Accounts.register("", "09120000001", "secret1")
        app.onNodeWithText("ثبت\u200cنام کنید").performClick()
        // Four digits are too short, so the phone error appears. The next input appends the rest,
        // which makes the full eleven-digit number.
        field("شماره تلفن (09123456789)").performTextInput("0912")
        app.onNodeWithText("شماره تلفن معتبر نیست").assertExists()
        field("شماره تلفن (09123456789)").performTextInput("0000001")
        field("رمز عبور (حداقل ۶ کاراکتر)").performTextInput("secret1")
        app.onNodeWithText("ضعیف").assertExists()
        field("تایید رمز عبور").performTextInput("secret2")
        app.onNodeWithText("رمز عبور و تایید آن یکسان نیستند").assertExists()
        app.onNodeWithText("ثبت نام").assertIsNotEnabled()
        // The first show-password toggle reveals the password field, so its text becomes findable
        // by value.
        app.onAllNodes(hasContentDescription("نمایش رمز"))[0].performClick()
        app.onNodeWithText("secret1").assertExists()
        field("تایید رمز عبور").performTextClearance()
        field("تایید رمز عبور").performTextInput("secret1")
        app.onNodeWithText("ثبت نام").performClick()
        waitForText("این شماره موبایل قبلاً ثبت شده است")

        field("شماره تلفن (09123456789)").performTextClearance()
        field("شماره تلفن (09123456789)").performTextInput("09120000002")
        app.onNodeWithText("ثبت نام").performClick()
        waitForText("ساخت یا ورود به لابی")
        // The stub maps the stored token back to its account, showing that the saved token belongs
        // to the second number.
        assertEquals("09120000002", Accounts.accountOf(storedToken())?.phoneNumber)
    }

    @Test
    fun loginWithPassword() {
        Accounts.register("سارا", "09120000001", "secret1", email = "sara@example.com")
        // What OkHttp logs here (its JDK platform writes to this logger); this build is not debuggable.
        val logged = StringBuffer()
        // A java.util.logging handler that collects the message of every OkHttp log record
        // published during the login.
        val okHttpLog = object : Handler() {
            override fun publish(record: LogRecord) { logged.append(record.message) }
            override fun flush() {}
            override fun close() {}
        }
        Logger.getLogger(OkHttpClient::class.java.name).addHandler(okHttpLog)
        app.onNodeWithText("ورود با رمز عبور").assertIsNotEnabled()
        field("ایمیل یا شماره تلفن").performTextInput("sara@example.com")
        app.onNodeWithText("ورود با رمز عبور").performClick()
        // The login button stays disabled until a password has been typed.
        app.onNodeWithText("ورود").assertIsNotEnabled()
        field("رمز عبور").performTextInput("wrong")
        app.onNodeWithText("ورود").performClick()
        waitForText("رمز عبور اشتباه است")

        field("رمز عبور").performTextClearance()
        field("رمز عبور").performTextInput("secret1")
        app.onNodeWithText("ورود").performClick()
        waitForText("ساخت یا ورود به لابی")
        assertEquals("سارا", Accounts.accountOf(storedToken())?.name)
        assertEquals("sara@example.com", runBlocking { TokenManager(context).getEmail().first() })
        Logger.getLogger(OkHttpClient::class.java.name).removeHandler(okHttpLog)
        // The handler is detached before this check, which fails if the password appears anywhere
        // in the collected messages.
        assertFalse("the password is logged", "secret1" in logged)
    }

    @Test
    fun loginWithOneTimeCode() {
        Accounts.register("سارا", "09120000001", "secret1")
        field("ایمیل یا شماره تلفن").performTextInput("09120000001")
        app.onNodeWithText("ورود").performClick()
        waitForText("کد تایید ارسال شد")
        field("کد تایید پیامکی").performTextInput("000000")
        app.onNodeWithText("تایید و ورود").performClick()
        waitForText("کد تایید نادرست است")

        field("کد تایید پیامکی").performTextClearance()
        // otpFor returns the code the stub issued for this phone; the !! operator fails the test
        // if none was issued.
        field("کد تایید پیامکی").performTextInput(Accounts.otpFor("09120000001")!!)
        app.onNodeWithText("تایید و ورود").performClick()
        waitForText("ساخت یا ورود به لابی")
        assertEquals("سارا", Accounts.accountOf(storedToken())?.name)
    }

    @Test
    fun switchMethodsForgotPasswordAndSignUp() {
        field("ایمیل یا شماره تلفن").performTextInput("sara@example.com")
        app.onNodeWithText("ورود با رمز عبور").performClick()
        app.onNodeWithText("رمز عبور خود را فراموش کرده\u200cاید؟").performClick()
        // nextStartedActivity returns the intent the app tried to start, so the link can be
        // checked without a browser.
        val intent = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://app.login-portal.example/auth/password/reset", intent.dataString)

        app.onNodeWithText("بازگشت").performClick()
        // The typed identifier is expected to survive going back, so password login is enabled
        // again.
        app.onNodeWithText("ورود با رمز عبور").assertIsEnabled()
        app.onNodeWithText("ثبت\u200cنام کنید").performClick()
        app.onNodeWithText("ساخت حساب کاربری").assertExists()
        app.onNodeWithContentDescription("بازگشت").performClick()
        app.onNodeWithText("ورود به حساب").assertExists()
    }

    @Test
    fun noInternetDialogShownAndClosed() {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        // A null active network reports no connection. The activity is then recreated so that it
        // starts again while offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        app.activityRule.scenario.recreate()
        app.onNodeWithText("اتصال به اینترنت برقرار نیست").assertExists()
        app.onNodeWithText("متوجه شدم").performClick()
        app.onNodeWithText("اتصال به اینترنت برقرار نیست").assertDoesNotExist()
    }
}
