/*
 * All form state (address, password, code, visibility and the current step) lives here in
 * remembered MutableStates. The same holders are passed by reference to the step composables, so
 * those steps can change the step or fields in place. Auth results flow back from the view model
 * as a collected state, and one effect turns them into step changes or navigation. A single error
 * area under the card shows any Error state, whichever step is open.
 */
package com.app.bebinim.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Person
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
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.app.bebinim.ui.components.NoInternetDialog
import com.app.bebinim.ui.components.hideKeyboardOnTap
import com.app.bebinim.ui.components.isNetworkAvailable
import com.app.bebinim.ui.navigation.Screen
import com.app.bebinim.ui.theme.DarkNavyBackground
import com.app.bebinim.ui.theme.iranSansFamily
import com.app.bebinim.viewmodel.AuthState
import com.app.bebinim.viewmodel.AuthViewModel
import com.app.beldetia.ui.screens.LoginPasswordStep
import com.app.beldetia.ui.screens.LoginOtpStep
import com.app.beldetia.ui.screens.ModernTextField

/**
 * Login: the email/phone field, then one step at a time by loginMode: "choose" (send a code or
 * switch to password), "password" and "otp". A sent code opens the code step; a stored token
 * leaves Login for Home.
 */
@Composable
fun LoginScreen(navController: NavController, authViewModel: AuthViewModel = viewModel()) {
    // The focus manager and keyboard controller are shared by the tap-to-hide handler and the step
    // composables.
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val context = LocalContext.current
    // The address is kept across step switches, so the password and code steps reuse what was
    // typed in the first field.
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val passwordVisible = remember { mutableStateOf(false) }
    val otpCode = remember { mutableStateOf("") }
    // The step is a plain string, and only "choose", "password" and "otp" show anything. Any other
    // value hides all three steps.
    val loginMode = remember { mutableStateOf("choose") }
    val authState = authViewModel.authState.collectAsState()
    // Network availability is checked once, at first composition, because remember keeps the
    // value. A connection that drops later does not reopen the dialog.
    var showNoInternet by remember { mutableStateOf(!isNetworkAvailable(context)) }
    // The state starts false with a target of true, so the header animates in on the first frame
    // instead of appearing at once.
    val headerVisible = remember { MutableTransitionState(false).apply { targetState = true } }

    // The effect restarts each time authState changes to a different value. A repeated equal state
    // does not rerun it.
    LaunchedEffect(authState.value) {
        when (authState.value) {
            is AuthState.OtpSent -> loginMode.value = "otp"
            is AuthState.Success -> navController.navigate(Screen.Home.route) {
                // Popping Login inclusively removes it from the back stack, so Back from Home does
                // not return to the form.
                popUpTo(Screen.Login.route) { inclusive = true }
            }
            else -> {}
        }
    }

    // Dismissing only hides the dialog for this composition. The check above is not repeated.
    if (showNoInternet) NoInternetDialog(onDismiss = { showNoInternet = false })

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(DarkNavyBackground)
            .pointerInput(Unit) { hideKeyboardOnTap(this, focusManager, keyboardController) }
    ) {
        // Vertical scrolling keeps the card reachable when the keyboard shrinks the window.
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AnimatedVisibility(
                visibleState = headerVisible,
                enter = fadeIn() + expandVertically(),
                content = LoginScreenSingletons.header
            )
            Spacer(modifier = Modifier.height(32.dp))

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFF0F172A).copy(alpha = 0.9f), RoundedCornerShape(28.dp))
                    .border(1.dp, Color(0xFF1E293B), RoundedCornerShape(28.dp))
                    .padding(28.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "ورود به حساب",
                    color = Color.White,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFamily
                )
                Spacer(modifier = Modifier.height(28.dp))
                // The field is disabled while a request is loading and during the code step, so
                // the address a code was sent to cannot be edited under it.
                ModernTextField(
                    value = email.value,
                    onValueChange = { email.value = it },
                    label = "ایمیل یا شماره تلفن",
                    icon = Icons.Outlined.Person,
                    imeAction = ImeAction.Done,
                    onImeAction = { focusManager.clearFocus() },
                    enabled = authState.value !is AuthState.Loading && loginMode.value != "otp"
                )
                Spacer(modifier = Modifier.height(16.dp))

                // The three step sections are each shown by comparing loginMode, so at most one is
                // visible and switching animates one out and the next in.
                AnimatedVisibility(
                    visible = loginMode.value == "choose",
                    enter = fadeIn() + expandVertically(),
                    exit = fadeOut() + shrinkVertically()
                ) {
                    LoginButtons(authViewModel, email, authState, loginMode)
                }
                AnimatedVisibility(
                    visible = loginMode.value == "password",
                    enter = fadeIn() + expandVertically(),
                    exit = fadeOut() + shrinkVertically()
                ) {
                    // LoginPasswordStep is called with the shared holders and its result is then
                    // invoked with this AnimatedVisibility scope.
                    LoginPasswordStep(focusManager, authViewModel, password, passwordVisible, authState, email, context, loginMode)(this)
                }
                AnimatedVisibility(
                    visible = loginMode.value == "otp",
                    enter = fadeIn() + expandVertically(),
                    exit = fadeOut() + shrinkVertically()
                ) {
                    // The code step gets the same address holder and loginMode, so it can read the
                    // address and change the step.
                    LoginOtpStep(focusManager, authViewModel, authState, otpCode, email, loginMode)
                }
                // The error area depends only on authState, so an Error appears under whichever
                // step is open and disappears as soon as the state changes.
                AnimatedVisibility(
                    visible = authState.value is AuthState.Error,
                    enter = fadeIn() + expandVertically(),
                    exit = fadeOut() + shrinkVertically()
                ) {
                    ErrorDisplay(authState)
                }
            }

            Spacer(modifier = Modifier.height(24.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(text = "حساب کاربری ندارید؟", color = Color(0xFF64748B), fontSize = 14.sp, fontFamily = iranSansFamily)
                // Register is pushed on top of Login, so Back from it returns here.
                TextButton(
                    onClick = { navController.navigate(Screen.Register.route) },
                    content = LoginScreenSingletons.registerLabel
                )
            }
        }
    }
}
