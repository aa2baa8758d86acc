/*
 * Renders the login step where the user enters an emailed one-time code and submits it for
 * verification. All state is hoisted: otpCode, email and loginMode are caller-owned MutableStates,
 * so writes here recompose the caller. authState is re-read on every recomposition to pick the
 * banner and to enable or disable the inputs. The keyboard Done action and the button both call
 * authViewModel.verifyLoginOtp with the current email and code. The back action returns to the
 * "choose" mode.
 */
package com.app.beldetia.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Shield
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.app.bebinim.viewmodel.AuthState
import com.app.bebinim.viewmodel.AuthViewModel

/**
 * The AnimatedVisibilityScope receiver means this can only be called inside an AnimatedVisibility
 * content lambda, although the body shown never uses the scope.
 */
@Composable
fun AnimatedVisibilityScope.LoginOtpStep(
    focusManager: FocusManager,
    authViewModel: AuthViewModel,
    authState: State<AuthState>,
    otpCode: MutableState<String>,
    email: MutableState<String>,
    loginMode: MutableState<String>
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Show success message with friendly green color
        when (authState.value) {
            is AuthState.OtpSent -> {
                // This panel and its spacer exist only while the state is OtpSent, so they vanish
                // once the state changes, for example to Loading.
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = Color(0xFF10B981).copy(alpha = 0.12f),
                    border = BorderStroke(1.dp, Color(0xFF10B981).copy(alpha = 0.3f))
                ) {
                    LoginScreenOtpSentContent(authState)
                }
                Spacer(modifier = Modifier.height(16.dp))
            }
            else -> {}
        }

        // Input is cleaned to digits and capped at six, so pasting "12a3456789" keeps "123456".
        // The Done action clears focus first and verifies only a non-empty code. Loading is not
        // checked there, because the field itself is disabled while Loading.
        ModernTextField(
            value = otpCode.value,
            onValueChange = { newValue -> otpCode.value = newValue.filter { it.isDigit() }.take(6) },
            label = "\u06a9\u062f \u062a\u0627\u06cc\u06cc\u062f \u067e\u06cc\u0627\u0645\u06a9\u06cc",
            icon = Icons.Outlined.Shield,
            keyboardType = KeyboardType.Number,
            imeAction = ImeAction.Done,
            onImeAction = {
                focusManager.clearFocus()
                if (otpCode.value.isNotEmpty()) authViewModel.verifyLoginOtp(email.value, otpCode.value)
            },
            enabled = authState.value !is AuthState.Loading
        )

        Spacer(modifier = Modifier.height(20.dp))

        // Enabled for any non-empty code of one to six digits while not Loading. The shadow and
        // gradient are added under that same condition, so the transparent container lets the
        // gradient show, and a disabled button falls back to disabledContainerColor.
        Button(
            onClick = { authViewModel.verifyLoginOtp(email.value, otpCode.value) },
            modifier = Modifier.fillMaxWidth().height(52.dp)
                .then(if (otpCode.value.isNotEmpty() && authState.value !is AuthState.Loading) { Modifier.shadow(12.dp, shape = RoundedCornerShape(14.dp), ambientColor = Color(0xFF10B981).copy(alpha = 0.4f), spotColor = Color(0xFF10B981).copy(alpha = 0.4f)).background(brush = Brush.horizontalGradient(colors = listOf(Color(0xFF10B981), Color(0xFF059669))), shape = RoundedCornerShape(14.dp)) } else Modifier),
            enabled = otpCode.value.isNotEmpty() && authState.value !is AuthState.Loading,
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent, disabledContainerColor = Color(0xFF1E293B)),
            contentPadding = PaddingValues(0.dp)
        ) {
            // The label receives the state holders themselves rather than their values, so it
            // reads them on its own.
            VerifyOtpButtonLabel(authState, otpCode)
        }

        Spacer(modifier = Modifier.height(12.dp))

        // Clearing otpCode means a later return to this step starts with an empty field.
        TextButton(
            onClick = { loginMode.value = "choose"; otpCode.value = ""; authViewModel.resetState() },
            modifier = Modifier.fillMaxWidth()
        ) { Text("بازگشت") }
    }
}
