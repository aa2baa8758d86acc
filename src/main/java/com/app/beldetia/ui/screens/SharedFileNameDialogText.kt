/*
 * Renders the body of the shared-file dialog as a centered column. A tinted rounded box holds the
 * file name row, and below it come a centered instruction line and a smaller orange note.
 */
package com.app.beldetia.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.RoundedCornerShape

/**
 * The shared-file dialog's text, built from the shared file name; the State is passed down unread
 * so only the inner content recomposes when the name changes.
 */
internal class SharedFileNameDialogText(private val sharedFileName: State<String>) {
    @Composable
    operator fun invoke() {
        // Full width plus horizontal centering keeps the box and both texts centered, with 16dp
        // between items.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Fill and border use the same purple at 15% and 30% opacity, so the border reads
            // slightly stronger than the fill.
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = Color(0xFF9333EA).copy(alpha = 0.15f),
                border = BorderStroke(1.dp, Color(0xFF9333EA).copy(alpha = 0.3f))
            ) {
                SharedFileNameBox(sharedFileName)
            }

            // The 14sp instruction text gets a 20sp line height, so wrapped lines stay readable.
            Text(
                text = "لطفاً فایلی با همین نام (یا مشابه) را از گوشی خود انتخاب کنید تا پخش همزمان با سایرین داشته باشید.",
                color = Color.White.copy(alpha = 0.9f),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp
            )
            
            // This note is smaller (12sp) and orange, which sets it apart from the instruction
            // above; its line height drops to 18sp to match.
            Text(
                text = "💡 توجه: فایل شما باید duration مشابه با فایل سایر کاربران داشته باشد.",
                color = Color(0xFFFFA500),
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                lineHeight = 18.sp
            )
        }
    }
}

/** The shared file's name, in the purple box of the dialog above. */
@Composable
private fun SharedFileNameBox(sharedFileName: State<String>) {
    // The padding sits inside the surface, so the tinted area extends 16dp left and right and 12dp
    // above and below the icon and name.
    Row(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = "📂", fontSize = 18.sp)
        // No line limit is set, so a long name wraps inside the box rather than being cut off.
        Text(text = sharedFileName.value, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}
