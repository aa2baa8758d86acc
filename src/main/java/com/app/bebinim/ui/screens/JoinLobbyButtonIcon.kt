/*
 * Picks the join button's icon from the typed lobby code and the creation state: a spinner while
 * loading with a non-empty code, otherwise a forward arrow. Both are dark navy once the code is
 * exactly 8 characters, and white otherwise, with the arrow at half opacity.
 */
package com.app.bebinim.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.app.bebinim.R
import com.app.bebinim.ui.theme.darkNavyBackground
import com.app.bebinim.ui.theme.whiteText
import com.app.bebinim.viewmodel.CreateLobbyState

private class JoinLobbyButtonIcon(
    private val createLobbyState: State<CreateLobbyState>,
    private val lobbyCodeInput: MutableState<String>
) {
    @Composable
    operator fun invoke(composer: Composer, changed: Int) {
        // Loading with an empty code still shows the arrow. For example, a 5-character code while
        // loading gives a white spinner, and an 8-character code gives a navy one.
        if (createLobbyState.value is CreateLobbyState.Loading && lobbyCodeInput.value.isNotEmpty()) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = if (lobbyCodeInput.value.length == 8) darkNavyBackground else whiteText,
                strokeWidth = 2.dp
            )
        } else {
            Icon(
                painter = painterResource(R.drawable.ic_arrow_forward),
                contentDescription = "Join",
                modifier = Modifier.size(24.dp),
                tint = if (lobbyCodeInput.value.length == 8) darkNavyBackground else whiteText.copy(
                    alpha = 0.5f
                )
            )
        }
    }
}
