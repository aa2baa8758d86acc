package com.app.bebinim.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Shared icon content of the archive dialog: the clear-search icon that ClearSearchButton shows. */
internal object ArchiveDialogIcons {
    internal val ClearSearchIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, null, tint = Color.Gray)
    }
}
