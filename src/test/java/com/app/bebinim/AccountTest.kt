/*
 * Drives MainActivity through Compose test rules against the stub server. Before the activity
 * starts, one account is registered and its token and user are saved through TokenManager. The
 * helpers poll the semantics tree for up to five seconds, so assertions wait for the app's
 * asynchronous loads. Tests change server-side state directly through stub objects, such as
 * activating a plan or answering a ticket, and then check how the screens respond.
 */
package com.app.bebinim

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.app.bebinim.utils.TokenManager
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.Accounts
import stub.Billing
import stub.StubServer
import stub.Support

/** Plans, my plan, profile and support tickets, driven from Home as a logged-in user. */
@RunWith(AndroidJUnit4::class)
class AccountTest {
    /**
     * Built on the application context when the test instance is constructed, so the rule's
     * before() can already write the session through it.
     */
    private val tokenManager = TokenManager(ApplicationProvider.getApplicationContext<Context>())
    private lateinit var token: String

    /** Before the activity starts: the stub running and empty, and a user stored as login stores one. */
    @get:Rule(order = 0)
    val loggedIn = object : ExternalResource() {
        override fun before() {
            StubServer.start()
            StubServer.reset()
            token = Accounts.register("سارا رضایی", "09120000001", "secret", "sara@example.com")
            runBlocking {
                // Clears first, so nothing stored by an earlier test remains alongside the new
                // token and user.
                tokenManager.clear()
                tokenManager.saveToken(token)
                // single() throws unless reset left exactly one account, the one just registered.
                tokenManager.saveUser(Accounts.accounts.values.single().toUser())
            }
        }
    }

    /**
     * Order 1 means the activity launches only after loggedIn has stored the session.
     */
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * waitUntil throws when 5000 ms pass without a node showing the text, which fails the test.
     */
    private fun see(text: String) =
        compose.waitUntil(5_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun tap(text: String) {
        see(text)
        compose.onNodeWithText(text).performClick()
    }

    private fun gone(text: String) {
        // Pending recomposition finishes first, so a dismissed dialog is checked only after it has
        // been removed.
        compose.waitForIdle()
        compose.onNodeWithText(text).assertDoesNotExist()
    }

    @Test
    fun plansFromServerOpenPurchaseDialogAndWebsite() {
        tap("پلن‌های اشتراک")
        tap("اشتراک یک‌ماهه")
        see("خرید از سایت")
        tap("انصراف")
        gone("خرید از سایت")
        tap("اشتراک سه‌ماهه")
        tap("رفتن به سایت")
        // Robolectric records the started intent instead of opening a browser, and the test reads
        // it back here.
        val intent = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://app.login-portal.example/plans", intent.dataString)
        gone("خرید از سایت")
        tap("بستن")
        see("ساخت یا ورود به لابی")
    }

    @Test
    fun myPlanOffersBuyingUntilAPlanIsActive() {
        tap("پلن من")
        tap("خرید پلن")
        see("اشتراک یک‌ماهه")
        // The plan is activated on the stub while the purchase screen is open. Closing that screen
        // must then show the new plan and its remaining days.
        Billing.activatePlan(token, "quarterly")
        tap("بستن")
        see("اشتراک سه‌ماهه")
        see("90 روز باقی‌مانده")
    }

    @Test
    fun myPlanShowsTheMessageOnARejectedOrMissingToken() {
        // Expiring the token on the stub makes the next request fail. After the stored token is
        // cleared, the same screen is expected to show a login-needed text instead.
        Accounts.expireToken(token)
        tap("پلن من")
        see("خطا در ارتباط با سرور")
        compose.onNodeWithContentDescription("بازگشت").performClick()
        runBlocking { tokenManager.clear() }
        tap("پلن من")
        see("لطفاً ابتدا وارد شوید")
    }

    @Test
    fun profileShowsUserAndLogoutReturnsToLogin() {
        tap("پروفایل")
        see("سارا رضایی")
        see("09120000001")
        see("sara@example.com")
        compose.onNodeWithContentDescription("بازگشت").performClick()
        see("ساخت یا ورود به لابی")
        tap("پروفایل")
        tap("خروج از حساب کاربری")
        see("ورود به حساب")
        assertNull(runBlocking { tokenManager.getToken().firstOrNull() })
        // Recreating the activity checks that logout persisted, because the fresh activity must
        // still open at login.
        compose.activityRule.scenario.recreate()
        see("ورود به حساب")
    }

    // A screen tall enough for the header, the opening message and both replies
    @Test
    @Config(qualifiers = "h1000dp")
    fun ticketCreatedOpenedRepliedAndClosed() {
        tap("پشتیبانی")
        tap("تیکت جدید")
        tap("امور مالی")
        compose.onNodeWithText("عنوان").performTextInput("مشکل پرداخت")
        compose.onNodeWithText("متن تیکت").performTextInput("پرداخت انجام نشد")
        // performScrollTo brings the button into view inside the scrolling form before the click.
        compose.onNodeWithText("ارسال تیکت").performScrollTo().performClick()
        see("پشتیبانی")
        see("مشکل پرداخت")
        // The stub answers the ticket before it is opened, so the detail's first load already
        // includes the reply.
        Support.answer(Support.tickets.single().id, "در حال بررسی است")
        tap("مشکل پرداخت")
        see("امور مالی")
        see("پرداخت انجام نشد")
        see("در حال بررسی است")
        compose.onNodeWithText("پاسخ خود را بنویسید").performTextInput("ممنون")
        tap("ارسال")
        see("ممنون")
        tap("بستن تیکت")
        see("بسته")
        // Checks the stub's own record of the ticket as well as the screen.
        assertFalse(Support.tickets.single().open)
    }
}
