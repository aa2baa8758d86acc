/*
 * Renders a Cancel button that only closes the exit confirmation dialog by setting its shared
 * visibility state to false.
 */
package com.app.bebinim.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun CancelExitButton(showExitConfirmDialog: MutableState<Boolean>) {
    TextButton(onClick = { setShowExitConfirmDialog(showExitConfirmDialog, false) }) {
        Text("Cancel")
    }
}
