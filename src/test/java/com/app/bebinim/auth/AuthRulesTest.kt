/*
 * Checks two register-form rules: which phone strings isValidPhoneNumber accepts, and which
 * strength label the password indicator shows for each password.
 */
package com.app.bebinim.auth

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.app.bebinim.ui.screens.PasswordStrengthIndicator
import com.app.bebinim.ui.screens.isValidPhoneNumber
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/** The rules the register form rests on. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AuthRulesTest {
    @get:Rule val compose = createComposeRule()

    @Test
    fun phoneNumberMustBeAnIranianMobile() {
        val phones = listOf("09123456789", "+989123456789", "9123456789", "0912345678", "091234567890", "0912+3456789", "08123456789")
        // Only the 11-digit 09 form and the +989 form pass; a missing leading 0, one digit too few
        // or too many, a plus inside the digits, and an 08 prefix all fail.
        assertEquals(listOf(true, true, false, false, false, false, false), phones.map(::isValidPhoneNumber))
    }

    @Test
    fun passwordStrengthTiers() {
        // One state object is reused, so each assignment below recomposes the same indicator
        // instead of building a new one.
        val password = mutableStateOf("")
        compose.setContent { AnimatedVisibility(true) { with(PasswordStrengthIndicator(password)) { invoke() } } }
        // Length alone gives the same label at 5 and 8 characters, and an uppercase letter or a
        // digit at 8 changes it. Both together at 12 give the top label, but 12 characters with a
        // digit and no uppercase stay at the middle one.
        for ((value, label) in listOf("abcde" to "ضعیف", "abcdefgh" to "ضعیف", "Abcdefgh" to "متوسط", "abcdefg1" to "متوسط", "Abcdefghijk1" to "قوی", "abcdefghijk1" to "متوسط")) {
            password.value = value
            compose.onNodeWithText(label).assertExists("$value should be $label")
        }
    }
}
