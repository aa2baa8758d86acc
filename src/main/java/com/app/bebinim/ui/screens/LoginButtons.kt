/*
 * Lays out the two login actions in a full-width column. The primary button calls sendLoginOtp
 * with the entered email, and the secondary outlined button writes "password" into the shared
 * loginMode state. Both buttons read the email and auth states held by the caller. Typing an
 * address enables them, and a Loading auth state disables the primary one. The primary button's
 * label comes from LoginButtonContent, which shows a spinner during Loading.
 */
package com.app.bebinim.ui.screens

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
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.bebinim.ui.theme.YellowAccent
import com.app.bebinim.ui.theme.iranSansFamily
import com.app.bebinim.viewmodel.AuthState
import com.app.bebinim.viewmodel.AuthViewModel

@Composable
fun AnimatedVisibilityScope.LoginButtons(
    authViewModel: AuthViewModel,
    email: MutableState<String>,
    authState: State<AuthState>,
    loginMode: MutableState<String>
) {
    // دکمه‌ها
            // دکمه ارسال کد یکبار مصرف (اصلی)
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ){
            // This is true only with a non-blank email and no request in flight. For example, an
            // email of "  " gives false because isNotBlank ignores whitespace. A Loading state
            // also gives false even when an address is present, which blocks repeated sends.
            val canSendCode = email.value.isNotBlank() && authState.value !is AuthState.Loading
            // The yellow glow and gradient are added through the modifier only when the button is
            // enabled, and the transparent container lets them show through. When it is disabled,
            // the plain Modifier leaves the dark disabledContainerColor visible instead. Zero
            // contentPadding gives the content the full 52dp height.
            Button(
                onClick = {
                    if (email.value.isNotBlank()) {
                        // This blank check repeats the email half of canSendCode. The Loading
                        // condition is enforced only through the button's enabled flag.
                        authViewModel.sendLoginOtp(email.value)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .then(
                        if (canSendCode)
                            Modifier
                                .shadow(
                                    elevation = 12.dp,
                                    shape = RoundedCornerShape(14.dp),
                                    ambientColor = YellowAccent.copy(alpha = 0.3f),
                                    spotColor = YellowAccent.copy(alpha = 0.3f)
                                )
                                .background(
                                    brush = Brush.horizontalGradient(
                                        colors = listOf(YellowAccent, Color(0xFFFFB300))
                                    ),
                                    shape = RoundedCornerShape(14.dp)
                                )
                        else Modifier
                    ),
                enabled = canSendCode,
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                    disabledContainerColor = Color(0xFF1E293B)
                ),
                contentPadding = PaddingValues(0.dp)
            ) {
                // Receives canSendCode so the label color matches the enabled state computed
                // here; both read the same snapshot of email and authState.
                LoginButtonContent(
                    authState = authState,
                    enabled = canSendCode
                )
            }

            Spacer(modifier = Modifier.height(12.dp))

            // دکمه ورود با رمز عبور (فرعی)
            val hasEmail = email.value.isNotBlank()
            // hasEmail ignores the auth state, so this button stays enabled during Loading. A
            // click only writes "password" into loginMode and makes no view model call. The border
            // drops to the dark disabled tone when there is no email.
            OutlinedButton(
                onClick = { loginMode.value = "password" },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                enabled = hasEmail,
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = Color(0xFF06B6D4)
                ),
                border = BorderStroke(
                    1.dp,
                    if (hasEmail) Color(0xFF06B6D4).copy(alpha = 0.5f) else Color(0xFF1E293B)
                )
            ) {
                // The label uses the same font family, size and weight as LoginButtonContent, so
                // the two buttons match.
                Text(text = "ورود با رمز عبور", fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFamily)
            }

        }


}
