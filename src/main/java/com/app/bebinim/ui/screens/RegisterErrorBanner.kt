/*
 * Shows an error banner only while the observed AuthState is AuthState.Error. The banner is a
 * full-width rounded Surface whose fill and border use one base color at 12% and 30% alpha. Its
 * content comes from RegisterErrorContent, which is given the same state.
 */
package com.app.bebinim.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.app.bebinim.viewmodel.AuthState

private class RegisterErrorBanner(private val authState: State<AuthState>) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        if (authState.value is AuthState.Error) {
            // The spacer is inside the check, so no gap is left when there is no error.
            Spacer(Modifier.height(16.dp))
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color    = Color(0xFFFF4B5C).copy(alpha = 0.12f),
                shape    = RoundedCornerShape(12.dp),
                border   = BorderStroke(1.dp, Color(0xFFFF4B5C).copy(alpha = 0.30f))
            ) { RegisterErrorContent(authState) }
        }
    }
}
