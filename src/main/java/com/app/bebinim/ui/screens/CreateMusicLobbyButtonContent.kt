/*
 * Chooses what the music-lobby button shows: a white progress spinner while lobby creation is
 * loading with "music" selected, and otherwise a note emoji and a bold label. Both state holders
 * are read during composition, so a change to either one recomposes this content.
 */
package com.app.bebinim.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.bebinim.ui.theme.iranSansFamily
import com.app.bebinim.viewmodel.CreateLobbyState

private class CreateMusicLobbyButtonContent(
    private val createLobbyState: State<CreateLobbyState>,
    private val selectedLobbyType: MutableState<String>
) {
    @Composable
    operator fun invoke(rowScope: RowScope, composer: Composer, changed: Int) {
        val type by selectedLobbyType
        // Only Loading paired with "music" shows the spinner. Loading with "movie" selected leaves
        // this button showing its label, and any state other than Loading shows the label whatever
        // the type.
        if (createLobbyState.value is CreateLobbyState.Loading && type == "music") {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
        } else {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // The note is drawn as text at 24sp rather than as a drawable icon.
                Text(text = "🎵", fontSize = 24.sp)
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = "ساخت لابی موزیک",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFamily
                )
            }
        }
    }
}
