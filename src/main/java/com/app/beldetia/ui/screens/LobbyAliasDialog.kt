/*
 * Wraps the alias dialog content so that it lays out right to left, and passes every argument
 * through unchanged to LobbyAliasDialogContent.
 */
package com.app.beldetia.ui.screens

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

import com.app.bebinim.viewmodel.LobbyViewModel

@Composable
internal fun LobbyAliasDialog(
    context: Context, lobbyViewModel: LobbyViewModel,
    aliasInput: MutableState<String>, selectedIconId: MutableState<String>,
    myDisplayName: MutableState<String>, showAliasDialog: MutableState<Boolean>
) {
    // Providing Rtl here overrides the inherited layout direction for everything inside the
    // content, whatever the device locale.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // The MutableState holders are shared objects, so any writes made inside the content are
        // seen directly by the caller.
        LobbyAliasDialogContent(context, lobbyViewModel, aliasInput, selectedIconId, myDisplayName, showAliasDialog)
    }
}
