/*
 * A login card whose body switches on loginMode: "choose" offers two buttons, "password" shows a
 * password field with a login button, and "otp" shows a code field with a verify button. The email
 * field sits above all three and is shared by them, and every field and button change writes back
 * into the MutableState objects the caller passes in. Login requests go to AuthViewModel, and
 * authState flows back to grey out inputs while Loading and to show ErrorDisplay on Error.
 * PrimaryButton draws every main button, turning its enabled and loading flags into the gradient,
 * the shadow and the spinner.
 */
package com.app.bebinim.ui.screens

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.bebinim.ui.theme.PrimaryDarkDeep
import com.app.bebinim.ui.theme.PrimaryLight
import com.app.bebinim.ui.theme.RoseDanger
import com.app.bebinim.ui.theme.iranSansFamily
import com.app.bebinim.viewmodel.AuthState
import com.app.bebinim.viewmodel.AuthViewModel
import com.app.beldetia.ui.screens.ModernTextField

// Card holding the login form; loginMode switches between "choose", "password" and "otp"
@Composable
internal fun LoginFormCard(
    focusManager: FocusManager,
    email: MutableState<String>,
    loginMode: MutableState<String>,
    authState: State<AuthState>,
    authViewModel: AuthViewModel,
    password: MutableState<String>,
    passwordVisible: MutableState<Boolean>,
    context: Context,
    otpCode: MutableState<String>
) {
    // The shadow, background and border all use the same 28dp shape so their corners line up. The
    // shadow comes before the background so it is drawn behind the card. Padding comes last so the
    // content is inset inside the border rather than the border being inset.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(
                elevation = 40.dp,
                shape = RoundedCornerShape(28.dp),
                ambientColor = Color(0xFF06B6D4).copy(alpha = 0.08f),
                spotColor = Color(0xFF000000).copy(alpha = 0.4f)
            )
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color(0xFF0F172A).copy(alpha = 0.85f),
                        Color(0xFF0C1425).copy(alpha = 0.95f)
                    )
                ),
                shape = RoundedCornerShape(28.dp)
            )
            .border(
                width = 1.dp,
                brush = Brush.linearGradient(
                    colors = listOf(
                        Color(0xFF1E293B).copy(alpha = 0.8f),
                        Color(0xFF06B6D4).copy(alpha = 0.15f),
                        Color(0xFF1E293B).copy(alpha = 0.4f)
                    )
                ),
                shape = RoundedCornerShape(28.dp)
            )
            .padding(28.dp)
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "ورود به حساب",
                color = Color.White,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFamily
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "خوش برگشتید! وارد حسابتان شوید",
                color = Color(0xFF64748B),
                fontSize = 13.sp,
                fontFamily = iranSansFamily
            )
            Spacer(modifier = Modifier.height(28.dp))

            // The IME action follows the mode: in "password" mode Next moves focus down to the
            // password field, and in any other mode Done just clears focus. The field is locked
            // while Loading and for the whole of "otp" mode, so verifyLoginOtp receives the same
            // email that sendLoginOtp was given.
            ModernTextField(
                email.value,
                { email.value = it },
                "ایمیل یا شماره تلفن",
                Icons.Outlined.Person,
                keyboardType = KeyboardType.Text,
                imeAction = if (loginMode.value == "password") ImeAction.Next else ImeAction.Done,
                onImeAction = {
                    if (loginMode.value == "password") {
                        focusManager.moveFocus(FocusDirection.Down)
                    } else {
                        focusManager.clearFocus()
                    }
                },
                enabled = authState.value !is AuthState.Loading && loginMode.value != "otp"
            )
            Spacer(modifier = Modifier.height(16.dp))

            // The three mode sections have mutually exclusive visibility conditions, so at most
            // one shows at a time. A loginMode value other than the three strings would show none
            // of them and leave only the email field.
            AnimatedVisibility(
                visible = loginMode.value == "choose",
                enter = fadeIn() + expandVertically(),
                exit = fadeOut() + shrinkVertically()
            ) {
                Column {
                    // This button only switches the mode and sends no request, so it never shows
                    // loading. Its only requirement is a non-blank email.
                    PrimaryButton(
                        text = "ورود با رمز عبور",
                        onClick = { loginMode.value = "password" },
                        isEnabled = email.value.isNotBlank()
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    // sendLoginOtp is called before switching to "otp", so the code field appears while
                    // the request is still running; a failure shows up through authState, and
                    // loginMode stays "otp" until the user taps the change-method button.
                    PrimaryButton(
                        text = "ورود با کد یکبار مصرف",
                        onClick = {
                            authViewModel.sendLoginOtp(email.value)
                            loginMode.value = "otp"
                        },
                        isLoading = authState.value is AuthState.Loading,
                        isEnabled = email.value.isNotBlank()
                    )
                }
            }

            AnimatedVisibility(
                visible = loginMode.value == "password",
                enter = fadeIn() + expandVertically(),
                exit = fadeOut() + shrinkVertically()
            ) {
                Column {
                    // Locked while Loading so the password cannot be edited mid-request. The eye
                    // toggle flips passwordVisible, which the caller owns, so visibility survives
                    // leaving and re-entering this mode.
                    ModernTextField(
                        password.value,
                        { password.value = it },
                        "رمز عبور",
                        Icons.Outlined.Lock,
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Done,
                        onImeAction = { focusManager.clearFocus() },
                        isPassword = true,
                        passwordVisible = passwordVisible.value,
                        onTogglePasswordVisibility = { passwordVisible.value = !passwordVisible.value },
                        enabled = authState.value !is AuthState.Loading
                    )
                    Spacer(modifier = Modifier.height(20.dp))
                    // Focus is cleared first to dismiss the keyboard before the request starts.
                    // Both fields must be non-blank. While Loading, PrimaryButton disables the
                    // button and shows a spinner, so repeated taps send no duplicate logins.
                    PrimaryButton(
                        text = "ورود",
                        onClick = {
                            focusManager.clearFocus()
                            authViewModel.login(email.value, password.value)
                        },
                        isLoading = authState.value is AuthState.Loading,
                        isEnabled = email.value.isNotBlank() && password.value.isNotBlank()
                    )
                    // Going back to "choose" does not clear password or passwordVisible, so a user
                    // who returns to password mode finds the earlier entry still there.
                    TextButton(onClick = { loginMode.value = "choose" }) {
                        Text(
                            text = "تغییر روش ورود",
                            color = Color(0xFF64748B),
                            fontSize = 13.sp,
                            fontFamily = iranSansFamily
                        )
                    }
                }
            }

            AnimatedVisibility(
                visible = loginMode.value == "otp",
                enter = fadeIn() + expandVertically(),
                exit = fadeOut() + shrinkVertically()
            ) {
                Column {
                    // The Number keyboard only shapes the soft keyboard. Nothing here checks the
                    // code's length or digits before it is sent.
                    ModernTextField(
                        otpCode.value,
                        { otpCode.value = it },
                        "کد تایید",
                        Icons.Outlined.Lock,
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Done,
                        onImeAction = { focusManager.clearFocus() },
                        enabled = authState.value !is AuthState.Loading
                    )
                    Spacer(modifier = Modifier.height(20.dp))
                    // Enabled as soon as the code is non-blank. Email is not rechecked here
                    // because it was non-blank when the OTP was requested and the field has stayed
                    // locked since then.
                    PrimaryButton(
                        text = "تایید کد",
                        onClick = {
                            focusManager.clearFocus()
                            authViewModel.verifyLoginOtp(email.value, otpCode.value)
                        },
                        isLoading = authState.value is AuthState.Loading,
                        isEnabled = otpCode.value.isNotBlank()
                    )
                    // Returning to "choose" unlocks the email field again but keeps otpCode, so an
                    // old code stays in the field if the user starts OTP login again.
                    TextButton(onClick = { loginMode.value = "choose" }) {
                        Text(
                            text = "تغییر روش ورود",
                            color = Color(0xFF64748B),
                            fontSize = 13.sp,
                            fontFamily = iranSansFamily
                        )
                    }
                }
            }

            // The error shows in every mode, including "choose", whenever authState is Error.
            // During the exit animation the content is still composed after the state has left
            // Error, which is why ErrorDisplay checks the type again itself.
            AnimatedVisibility(
                visible = authState.value is AuthState.Error,
                enter = fadeIn() + expandVertically(),
                exit = fadeOut() + shrinkVertically()
            ) {
                ErrorDisplay(authState)
            }
        }
    }
}

/**
 * Declared on ColumnScope so the message can use align(Alignment.CenterHorizontally) inside the
 * card's column. Both the spacer and the text vanish together when there is no error.
 */
@Composable
internal fun ColumnScope.ErrorDisplay(authState: State<AuthState>) {
    // This guard keeps the cast below from running while AnimatedVisibility plays its exit with a
    // non-Error state. The same guard also keeps a stray 16dp gap from showing then.
    if (authState.value is AuthState.Error) {
        Spacer(modifier = Modifier.height(16.dp))
        // The cast holds because of the check above, since both reads see the same snapshot value
        // within this composition.
        Text(
            text = (authState.value as AuthState.Error).message,
            color = RoseDanger,
            style = MaterialTheme.typography.labelSmall,
            fontFamily = iranSansFamily,
            modifier = Modifier.padding(horizontal = 12.dp).align(Alignment.CenterHorizontally)
        )
    }
}

/**
 * The Material Button's own container is made transparent and its content padding set to zero, so
 * the inner Box can paint the gradient edge to edge. This works around the fact that Button
 * colours accept only a solid colour.
 */
@Composable
private fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    isLoading: Boolean = false,
    isEnabled: Boolean = true
) {
    // The background depends only on isEnabled, not on isLoading. For example, with isEnabled true
    // and isLoading true the button is disabled, yet it keeps the gradient and the 12dp shadow and
    // shows a spinner. Only isEnabled false turns it a flat translucent grey with no shadow.
    val bgMod = if (isEnabled) {
        Modifier.background(
            brush = Brush.horizontalGradient(
                colors = listOf(PrimaryLight, PrimaryDarkDeep)
            )
        )
    } else {
        Modifier.background(Color.Gray.copy(alpha = 0.4f))
    }

    // Loading also disables the button, which stops repeated taps while a request runs. Styling
    // still follows isEnabled alone.
    Button(
        onClick = onClick,
        enabled = isEnabled && !isLoading,
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp)
            .shadow(
                elevation = if (isEnabled) 12.dp else 0.dp,
                shape = RoundedCornerShape(22.dp)
            ),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            disabledContainerColor = Color.Transparent
        ),
        shape = RoundedCornerShape(22.dp),
        contentPadding = PaddingValues(0.dp)
    ) {
        // The inner Box repeats the 60dp height and full width so the painted background covers
        // the whole button area. The button's shape clips it to the rounded corners.
        Box(
            modifier = bgMod.fillMaxWidth().height(60.dp),
            contentAlignment = Alignment.Center
        ) {
            // While loading, the spinner replaces the label and the arrow completely, so the
            // button keeps its size but loses its text.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = Color.White,
                    strokeWidth = 2.5.dp
                )
            } else {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    Text(
                        text = text,
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = iranSansFamily
                    )
                    // The arrow appears only on enabled buttons, as one more cue besides colour
                    // that the button can be pressed. The loading case never reaches this branch.
                    if (isEnabled) {
                        Spacer(modifier = Modifier.width(6.dp))
                        Icon(
                            imageVector = Icons.Rounded.ArrowBack,
                            contentDescription = null,
                            tint = Color.White,
                            modifier = Modifier.size(18.dp)
                        )
                    }
                }
            }
        }
    }
}
