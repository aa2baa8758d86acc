/*
 * Scores the password text held in a MutableState at one of four fixed levels (0.2, 0.4, 0.7 or
 * 1). It draws that score as a label row above a thin bar whose filled width animates toward the
 * score. The color and label are both chosen from the score by thresholds placed between those
 * levels. Reading password.value during composition means each edit recomposes the indicator and
 * retargets the bar animation.
 */
package com.app.bebinim.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.EaseOutCubic
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.bebinim.ui.theme.iranSansFamily

/**
 * Callers run this as a function call inside an AnimatedVisibilityScope, because invoke is an
 * extension on that scope.
 */
internal class PasswordStrengthIndicator(private val password: MutableState<String>) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // Branches are tried top down and the first match wins. "Abcdefgh1" has 9 characters, so
        // it misses the 12-character branch and scores 0.7. "abcdefghijkl" has 12 characters but
        // no uppercase letter or digit, so it scores 0.4. An empty string scores 0.2.
        val strength = when {
            password.value.length >= 12 &&
                    password.value.any { it.isUpperCase() } &&
                    password.value.any { it.isDigit() } -> 1f
            password.value.length >= 8 &&
                    (password.value.any { it.isUpperCase() } ||
                            password.value.any { it.isDigit() }) -> 0.7f
            password.value.length >= 6 -> 0.4f
            else -> 0.2f
        }
        // Each threshold sits between two levels, so 1 maps to the first color, 0.7 to the second,
        // and both 0.4 and 0.2 to the last value.
        val strengthColor = when {
            strength >= 0.9f -> Color(0xFF10B981)
            strength >= 0.6f -> Color(0xFFF59E0B)
            strength >= 0.35f -> Color(0xFFEF4444)
            else -> Color(0xFFEF4444)
        }
        // Scores 0.4 and 0.2 share the last label.
        val strengthLabel = when {
            strength >= 0.9f -> "قوی"
            strength >= 0.6f -> "متوسط"
            else -> "ضعیف"
        }

        Column(
            modifier            = Modifier.fillMaxWidth().padding(top = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = "قدرت رمز:",
                    color = Color(0xFF64748B),
                    fontSize = 11.sp,
                    fontFamily = iranSansFamily
                )
                Text(
                    text = strengthLabel,
                    color = strengthColor,
                    fontSize = 11.sp,
                    fontFamily = iranSansFamily,
                    fontWeight = FontWeight.Bold
                )
            }

            Spacer(Modifier.height(4.dp))

            // The bar eases over 500 ms from its current value to the new target, even when a
            // change arrives mid-animation.
            val strengthAnim by animateFloatAsState(
                targetValue = strength,
                animationSpec = tween(500, easing = EaseOutCubic),
                label = "strength"
            )

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(4.dp)
                    .background(Color(0xFF1E293B), RoundedCornerShape(2.dp))
            ) {
                // The fill width is the animated fraction of the track, so 0.7 covers 70% of it.
                // The color changes at once while the width is still moving.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(strengthAnim)
                        .height(4.dp)
                        .background(strengthColor, RoundedCornerShape(2.dp))
                )
            }
        }
    }
}
