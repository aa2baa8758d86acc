/*
 * Shows whether a video file has been picked for synchronized playback and offers a button to pick
 * one. The row reads two caller-owned states: selectedVideoUri decides every branch, and
 * selectedVideoFileName only supplies text. Nothing here writes those states. The picker result is
 * handled wherever the launcher was created, and this row redraws when that code sets the URI.
 */
package com.app.bebinim.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.bebinim.ui.theme.iranSansFamily

@Composable
internal fun LobbyScreenVideoPickerRow(
    videoPickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    selectedVideoUri: androidx.compose.runtime.MutableState<Uri?>,
    selectedVideoFileName: androidx.compose.runtime.MutableState<String>
) {
    Row(
        modifier = Modifier.padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Default.Info,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = Color(0xFF9333EA)
        )

        // weight(1f) gives the text column all the width left after the icon and button, so long
        // file names wrap and then ellipsize instead of pushing the button out of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = if (selectedVideoUri.value != null) "✅ فایل شما آماده است" else "⚠️ در انتظار انتخاب فایل",
                color = Color(0xFF9333EA),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
            // Once a URI is set, the file name is shown as it stands, even if the other state is
            // still empty. It is cut to at most two lines.
            Text(
                text = if (selectedVideoUri.value != null) "پخش همزمان با سایرین: ${selectedVideoFileName.value}" else "لطفاً فایل ویدیو را از گوشی خود انتخاب کنید",
                color = Color.White.copy(alpha = 0.8f),
                fontSize = 12.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }

        // After a URI is set, the button is removed, and only code that sets selectedVideoUri back
        // to null brings it back.
        if (selectedVideoUri.value == null) {
            Button(
                onClick = { videoPickerLauncher.launch("video/*") },
                modifier = Modifier.height(36.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF9333EA))
            ) { Text("انتخاب ویدیو", fontSize = 12.sp, fontFamily = iranSansFamily) }
        }
    }
}
