package com.app.beldetia.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.bebinim.ui.screens.LoginScreenSingletons
import com.app.bebinim.ui.screens.LoginButtonContent
import com.app.bebinim.ui.theme.iranSansFamily
import com.app.bebinim.viewmodel.AuthState

// Labels of the login steps; the password step's two text links are the login screen's.
internal val resetPasswordLabel: @Composable RowScope.() -> Unit = LoginScreenSingletons.resetPasswordLabel
internal val backLabel: @Composable RowScope.() -> Unit = LoginScreenSingletons.backLabel

// The password step's submit label is the choice step's one: a spinner while loading, else "ورود".
@Composable
internal fun RowScope.LoginButtonLabel(fieldsFilled: Boolean, authState: State<AuthState>) =
    LoginButtonContent(authState = authState, enabled = fieldsFilled)

// Green tick and the server's "code sent" message, inside the OTP step's banner.
@Composable
internal fun LoginScreenOtpSentContent(authState: State<AuthState>) {
    Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Default.CheckCircle, contentDescription = null, tint = Color(0xFF10B981), modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(8.dp))
        Text(
            text = (authState.value as? AuthState.OtpSent)?.message ?: "",
            color = Color(0xFF10B981),
            fontSize = 13.sp,
            fontFamily = iranSansFamily
        )
    }
}

// Verify button label: a spinner while loading, else grey until a code is typed.
@Composable
internal fun RowScope.VerifyOtpButtonLabel(authState: State<AuthState>, otpCode: MutableState<String>) {
    LoginButtonContent(authState, otpCode.value.isNotEmpty(), "تایید و ورود")
}
