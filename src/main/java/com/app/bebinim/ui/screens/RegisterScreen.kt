/*
 * Runs the registration form. Phone, password, confirmation and the two visibility flags are
 * remembered MutableStates that RegisterScreenContent reads and writes. On every recomposition the
 * screen recomputes phone validity, password mismatch and overall form validity from those states
 * and passes the results in alongside them. A LaunchedEffect watches AuthViewModel's authState and
 * navigates Home once it becomes Success. The password strength indicator is animated in below the
 * form while the password is non-empty.
 */
package com.app.bebinim.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Error
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.app.bebinim.ui.components.hideKeyboardOnTap
import com.app.bebinim.ui.navigation.Screen
import com.app.bebinim.ui.theme.DarkNavyBackground
import com.app.bebinim.ui.theme.iranSansFamily
import com.app.bebinim.viewmodel.AuthState
import com.app.bebinim.viewmodel.AuthViewModel
import com.app.beldetia.ui.screens.RegisterScreenContent

// 09xxxxxxxxx or +989xxxxxxxxx
private val phoneNumberPattern = Regex("^(\\+98|0)9\\d{9}$")

/**
 * matches requires the whole string to fit the pattern. "09123456789" and "+989123456789" pass,
 * while "9123456789", "0912 345 6789" and "+98 9123456789" fail.
 */
internal fun isValidPhoneNumber(phone: String): Boolean = phoneNumberPattern.matches(phone)

/**
 * Registration with phone number and password: the form card, the password strength bar under
 * it, and back to Login. A successful registration stores the token and goes Home.
 */
@Composable
fun RegisterScreen(navController: NavController, authViewModel: AuthViewModel = viewModel()) {
    // Both handles are used by the background tap handler and are also passed into the form, so a
    // tap outside the fields or a form action can drop focus and hide the keyboard.
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val phoneNumber = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    val passwordVisible = remember { mutableStateOf(false) }
    val confirmPasswordVisible = remember { mutableStateOf(false) }
    val authState = authViewModel.authState.collectAsState()

    // These three values are recomputed on every recomposition, so they always match the current
    // field contents.
    val isPhoneValid = isValidPhoneNumber(phoneNumber.value)
    // A mismatch is reported only once the confirmation has text. With password "abc123", an empty
    // confirmation gives false and "abc12" gives true.
    val passwordMismatch = confirmPassword.value.isNotEmpty() && password.value != confirmPassword.value
    // The password needs at least 6 characters and must equal the confirmation. "abc123" with a
    // valid phone passes, but "abc12" fails even when both fields match.
    val isFormValid = isPhoneValid && password.value.length >= 6 && password.value == confirmPassword.value

    // The effect is keyed on the state value, so it restarts on each auth state change and
    // navigates only when the new value is Success.
    LaunchedEffect(authState.value) {
        if (authState.value is AuthState.Success) {
            // popUpTo Login with inclusive = true removes Login and everything above it, Register
            // included, so Back from Home does not return to the auth screens.
            navController.navigate(Screen.Home.route) { popUpTo(Screen.Login.route) { inclusive = true } }
        }
    }

    // pointerInput is keyed on Unit, so the tap handler is installed once and is not restarted on
    // recomposition.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(DarkNavyBackground)
            .pointerInput(Unit) { hideKeyboardOnTap(this, focusManager, keyboardController) }
    ) {
        // The padding comes after verticalScroll, so it is applied inside the scrolling content
        // and scrolls with the form.
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start) {
                IconButton(onClick = { navController.popBackStack() }) { RegisterBackIcon() }
            }
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = "ساخت حساب کاربری",
                color = Color.White,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFamily
            )
            Spacer(modifier = Modifier.height(24.dp))
            // RegisterScreenContent returns a composable that is invoked at once with the trailing
            // (). Its arguments are positional, so their order must match its parameter list.
            RegisterScreenContent(
                isPhoneValid, focusManager, isFormValid, authViewModel, passwordMismatch, phoneNumber,
                authState, password, passwordVisible, confirmPassword, confirmPasswordVisible
            )()
            // The indicator appears only while the password is non-empty; it fades and expands in,
            // and shrinks and fades out when the field is cleared.
            AnimatedVisibility(
                visible = password.value.isNotEmpty(),
                enter = fadeIn() + expandVertically(),
                exit = fadeOut() + shrinkVertically()
            ) {
                // PasswordStrengthIndicator gets the password State itself rather than its current
                // string.
                with(PasswordStrengthIndicator(password)) { invoke() }
            }
        }
    }
}

// Error icon and the server's message, inside RegisterErrorBanner.
@Composable
internal fun RegisterErrorContent(authState: State<AuthState>) {
    // The message falls back to an empty string whenever the state is not Error, so this row can
    // be composed in any auth state without a cast failure.
    Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Default.Error, contentDescription = null, tint = Color(0xFFFF4B5C), modifier = Modifier.size(18.dp))
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = (authState.value as? AuthState.Error)?.message ?: "",
            color = Color(0xFFFF4B5C),
            fontSize = 13.sp,
            fontFamily = iranSansFamily
        )
    }
}
