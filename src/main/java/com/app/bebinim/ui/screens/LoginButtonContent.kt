/*
 * Draws the inside of a login button within a Row. While the observed auth state is Loading it
 * shows a small white spinner; in any other state it shows a bold label whose color depends on the
 * caller's enabled flag.
 */
package com.app.bebinim.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.bebinim.ui.theme.iranSansFamily
import com.app.bebinim.viewmodel.AuthState

@Composable
fun RowScope.LoginButtonContent(
    authState: State<AuthState>,
    enabled: Boolean,
    text: String = "ورود"
) {
    // Reading authState.value here makes this composable recompose, and so swap between the
    // spinner and the label, whenever the auth state changes.
    when (authState.value) {
        is AuthState.Loading -> {
            CircularProgressIndicator(
                modifier = Modifier.size(22.dp),
                color = Color.White,
                strokeWidth = 2.5.dp
            )
        }
        else -> {
            Text(
                text = text,
                color = if (enabled) Color.White else Color(0xFF64748B),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFamily
            )
        }
    }
}
