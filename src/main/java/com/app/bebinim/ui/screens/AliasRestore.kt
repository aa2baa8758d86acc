/*
 * Looks up this lobby's saved alias and icon in private shared preferences. A non-blank alias is
 * copied into the UI state and sent to the lobby; otherwise the alias dialog is opened.
 */
package com.app.bebinim.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.app.bebinim.viewmodel.LobbyViewModel

internal suspend fun aliasRestore(
    context: Context,
    lobbyCode: String,
    lobbyViewModel: LobbyViewModel,
    showAliasDialog: MutableState<Boolean>,
    myDisplayName: MutableState<String>,
    selectedIconId: MutableState<String>
) {
    // Restore and send stored alias/icon for this lobby
    val prefs = context.getSharedPreferences("lobby_prefs", android.content.Context.MODE_PRIVATE)
    // Keys carry the lobby code, so each lobby keeps its own alias and icon.
    val storedAlias = prefs.getString("lobby_alias_${lobbyCode}", null)
    val storedIcon = prefs.getString("lobby_icon_${lobbyCode}", null)
    if (!storedAlias.isNullOrBlank()) {
        myDisplayName.value = storedAlias
        // A missing icon leaves the current selection unchanged but is still sent as null.
        if (storedIcon != null) selectedIconId.value = storedIcon
        lobbyViewModel.sendAlias(storedAlias, storedIcon)
    } else {
        showAliasDialog.value = true
    }
}
