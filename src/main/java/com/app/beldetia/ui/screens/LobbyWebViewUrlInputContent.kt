/*
 * Draws the body of a lobby dialog for entering a URL: a centered instruction line above a
 * single-line outlined text field. The field is bound to the caller's state, so the caller sees
 * each keystroke and handles any validation and submission. Nothing here checks the URL's format.
 */
package com.app.beldetia.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun LobbyWebViewUrlInputContent(webViewUrlInput: MutableState<String>) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The Persian text tells the user that the web page or iframe link they enter will be
        // shown to all users in place of the video.
        Text(
            text = "لینک صفحه وب یا iframe را وارد کنید. همه کاربران این صفحه را در محل ویدیو خواهند دید.",
            color = Color.White.copy(alpha = 0.8f),
            fontSize = 13.sp,
            textAlign = TextAlign.Center
        )
        // singleLine stops the URL from taking line breaks. The https placeholder is only a visual
        // hint and never becomes part of the value.
        OutlinedTextField(
            value = webViewUrlInput.value,
            onValueChange = { webViewUrlInput.value = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("https://...", color = Color.White.copy(alpha = 0.4f)) },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color.White,
                unfocusedTextColor = Color.White,
                focusedContainerColor = Color(0xFF1E2330),
                unfocusedContainerColor = Color(0xFF1A1F2E),
                cursorColor = Color(0xFF06B6D4),
                focusedBorderColor = Color(0xFF06B6D4),
                unfocusedBorderColor = Color.White.copy(alpha = 0.3f),
            )
        )
    }
}
