/*
 * Draws the body of a prompt that asks the user to buy a subscription on a website. It stacks an
 * icon badge, a title, a short explanation, a main button and a cancel button in a centred column.
 * The composable holds no state of its own. It only passes its two callbacks to the buttons, so
 * the caller decides what visiting the site and dismissing do. Because it is an extension on
 * ColumnScope, it can only be called from inside a Column's content.
 */
package com.app.bebinim.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.bebinim.ui.theme.iranSansFamily
import com.app.bebinim.ui.theme.lightGrayText
import com.app.bebinim.ui.theme.whiteText
import com.app.bebinim.ui.theme.yellowAccent

/**
 * The main button calls onGoToWebsite and the text button calls onDismiss, and nothing else in
 * this composable calls either one.
 */
@Composable
fun ColumnScope.PurchaseDialogContent(
    onGoToWebsite: () -> Unit,
    onDismiss: () -> Unit
) {
    // The outer Box fills the width and paints a two-stop vertical gradient behind all the
    // content. The inner Column adds 28 dp of padding on every side, so no content reaches the
    // edge of the gradient.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(Color(0xFF1E293B), Color(0xFF0F172A))
                )
            )
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(28.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The clip is applied before the background, so the radial gradient stays inside the
            // 72 dp circle. That gradient fades from the accent colour at 30% alpha to
            // transparent, and the emoji is centred over it.
            Box(
                modifier = Modifier
                    .size(72.dp)
                    .clip(CircleShape)
                    .background(
                        brush = Brush.radialGradient(
                            colors = listOf(yellowAccent.copy(alpha = 0.3f), Color.Transparent)
                        )
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text(text = "🛒", fontSize = 40.sp)
            }
            // The vertical gaps are 20, 12, 28 and 12 dp in order, so the widest gaps set apart
            // the badge and the button group.
            Spacer(Modifier.height(20.dp))
            Text(
                text = "خرید از سایت",
                color = whiteText,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFamily
            )
            Spacer(Modifier.height(12.dp))
            // Centre alignment with a 22 sp line height keeps a wrapped explanation centred on
            // each line.
            Text(
                text = "برای خرید اشتراک لطفاً از سایت ما اقدام کنید",
                color = lightGrayText,
                fontSize = 15.sp,
                fontFamily = iranSansFamily,
                textAlign = TextAlign.Center,
                lineHeight = 22.sp
            )
            Spacer(Modifier.height(28.dp))
            // The full-width, 56 dp, rounded accent button passes its click straight to
            // onGoToWebsite.
            Button(
                onClick = onGoToWebsite,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = yellowAccent
                )
            ) {
                Text(
                    text = "رفتن به سایت",
                    fontFamily = iranSansFamily,
                    fontWeight = FontWeight.Bold,
                    fontSize = 17.sp
                )
            }
            Spacer(Modifier.height(12.dp))
            // The cancel action uses a TextButton, so it has less visual weight than the main
            // button while still spanning the full width.
            TextButton(
                onClick = onDismiss,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(
                    text = "انصراف",
                    color = lightGrayText,
                    fontFamily = iranSansFamily,
                    fontSize = 14.sp
                )
            }
        }
    }
}
