/*
 * Renders the password step of a login flow as Compose UI. Its state lives in MutableState and
 * State holders passed in by the caller, so the email, password, visibility flag and login mode
 * are shared with the rest of the form. Each invocation derives the callbacks, the button's
 * enabled flag and the button's look from those holders. Submitting, either by the keyboard Done
 * action or by the button, sends the email and password to AuthViewModel.login. The back button
 * sets the mode to "choose", clears the password and resets the view model's state, and a Loading
 * authState disables both the field and the submit button.
 */
package com.app.beldetia.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.app.bebinim.viewmodel.AuthState
import com.app.bebinim.viewmodel.AuthViewModel

// Password step of the login form, shown inside an AnimatedVisibility.
internal class LoginPasswordStep(
    private val focusManager: FocusManager,
    private val authViewModel: AuthViewModel,
    private val passwordState: MutableState<String>,
    private val passwordVisibleState: MutableState<Boolean>,
    private val authState: State<AuthState>,
    private val emailState: MutableState<String>,
    private val context: Context,
    private val loginModeState: MutableState<String>,
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        // Because password delegates to passwordState, every read, including reads inside the
        // remembered lambdas, fetches the current value instead of one captured when the lambda
        // was created.
        var password by passwordState
        val passwordVisible by passwordVisibleState

        // No remember keys are needed because this only writes through the passwordState delegate,
        // which stays the same object.
        val onPasswordChange = remember { { value: String -> password = value } }
        val onLogin = remember(focusManager, authViewModel) {
                {
                    focusManager.clearFocus()
                    // Empty input is ignored here, so pressing Done with an empty email or
                    // password only clears focus.
                    if (emailState.value.isNotEmpty() && password.isNotEmpty()) {
                        authViewModel.login(emailState.value, password)
                    }
                }
            }
        val onToggleVisibility = remember {
                {
                    passwordVisibleState.value = !passwordVisibleState.value
                }
            }
        // Launches a fixed reset page in whatever app handles ACTION_VIEW for it; the lambda is
        // rebuilt only when context changes.
        val onResetPassword = remember(context) {
                {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://app.login-portal.example/auth/password/reset"),
                        ),
                    )
                }
            }
        // Unlike onLogin, this neither clears focus nor checks for empty fields, because the
        // button invoking it is disabled unless enabled is true.
        val onSubmit = remember(authViewModel) {
                { authViewModel.login(emailState.value, password) }
            }
        // The mode switch hides this step, clearing the password keeps old input from reappearing
        // on return, and resetState puts the view model back to its reset state.
        val onBack = remember(authViewModel) {
                {
                    loginModeState.value = "choose"
                    passwordState.value = ""
                    authViewModel.resetState()
                }
            }
        // The password is empty after onBack, so this check fails and the button starts disabled.
        val loading = authState.value is AuthState.Loading
        // Both fields must be non-empty: an email of "a@b" with a password of "" gives false, and
        // the button stays disabled.
        val fieldsFilled = emailState.value.isNotEmpty() && password.isNotEmpty()
        // While authState is Loading, the button is disabled even with both fields filled, which
        // prevents a second login call during a request.
        val enabled = fieldsFilled && !loading
        val shape = RoundedCornerShape(14.dp)
        // The container is transparent so the gradient drawn by `buttonModifier` shows through. A
        // disabled button has no gradient, so it gets a solid fill instead.
        val buttonColors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            disabledContainerColor = Color(0xFF1E293B),
        )
        // The shadow and gradient use the same 14.dp corner as `shape`, so the glow matches the
        // button outline. Both are dropped while the button is disabled.
        val buttonModifier =
            Modifier
                .fillMaxWidth()
                .height(52.dp)
                .then(
                    if (enabled) Modifier
                        .shadow(
                            elevation = 12.dp,
                            shape = RoundedCornerShape(14.dp),
                            ambientColor = Color(0xFF06B6D4).copy(alpha = 0.4f),
                            spotColor = Color(0xFF06B6D4).copy(alpha = 0.4f),
                        ).background(
                            brush =
                                Brush.horizontalGradient(
                                    colors =
                                        listOf(
                                            Color(0xFF06B6D4),
                                            Color(0xFF3B82F6),
                                        ),
                                ),
                            shape = RoundedCornerShape(14.dp),
                        ) else Modifier,
                )
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The field is locked during loading, matching the button, so the password cannot
            // change while a request is running.
            ModernTextField(
                value = password,
                onValueChange = onPasswordChange,
                label = "رمز عبور",
                icon = Icons.Outlined.Lock,
                imeAction = ImeAction.Done,
                onImeAction = onLogin,
                isPassword = true,
                passwordVisible = passwordVisible,
                onTogglePasswordVisibility = onToggleVisibility,
                enabled = !loading,
            )
            Spacer(modifier = Modifier.height(12.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // resetPasswordLabel supplies the content, and zero horizontal padding lines its
                // text up with the field's edge above.
                TextButton(
                    onClick = onResetPassword,
                    contentPadding = PaddingValues(horizontal = 0.dp, vertical = 2.dp),
                    content = resetPasswordLabel,
                )
            }
            Spacer(modifier = Modifier.height(20.dp))
            // LoginButtonLabel gets fieldsFilled and the authState holder, and zero content
            // padding leaves the full 52.dp box for it over the gradient.
            Button(
                onClick = onSubmit,
                modifier = buttonModifier,
                enabled = enabled,
                shape = shape,
                colors = buttonColors,
                contentPadding = PaddingValues(0.dp),
                content = { LoginButtonLabel(fieldsFilled, authState) },
            )
            Spacer(modifier = Modifier.height(12.dp))
            // Runs onBack, which returns the flow to the "choose" mode and discards the typed
            // password.
            TextButton(
                onClick = onBack,
                modifier = Modifier.fillMaxWidth(),
                content = backLabel,
            )
        }
    }
}
