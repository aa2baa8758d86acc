/*
 * Chooses what the movie-lobby button shows: a small progress spinner while lobby creation is
 * loading for the movie type, and otherwise an icon followed by a bold label. Both inputs are
 * state holders read inside invoke, so a change to either the creation state or the selected type
 * recomposes this content and swaps the two views.
 */
package com.app.bebinim.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.bebinim.R
import com.app.bebinim.ui.theme.darkNavyBackground
import com.app.bebinim.ui.theme.iranSansFamily
import com.app.bebinim.viewmodel.CreateLobbyState

private class CreateMovieLobbyButtonContent(
    private val createLobbyState: State<CreateLobbyState>,
    private val selectedLobbyType: MutableState<String>
) {
    @Composable
    operator fun invoke(rowScope: RowScope, composer: Composer, changed: Int) {
        // The spinner needs both Loading and the value "movie". So with Loading and "music"
        // selected, this button keeps its icon and label, and only the music button shows a
        // spinner.
        val type by selectedLobbyType
        if (createLobbyState.value is CreateLobbyState.Loading && type == "movie") {
            // Drawn at 24dp, the same size as the icon in the other branch, in the dark navy theme
            // color.
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = darkNavyBackground,
                strokeWidth = 2.dp
            )
        } else {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_group_add),
                    contentDescription = "Create Movie Lobby",
                    modifier = Modifier.size(24.dp)
                )
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = "ساخت لابی فیلم",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFamily
                )
            }
        }
    }
}
