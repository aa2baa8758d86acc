package com.app.bebinim.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The archive dialog's shared composable lambdas: the clear-search icon of ClearSearchButton. The
 * name is the one the compiler gives ArchiveMoviesDialog.kt's own singletons, so that file must
 * keep no capture-free composable lambda.
 */
internal object `ComposableSingletons$ArchiveMoviesDialogKt` {
    internal val lambda_3: @Composable () -> Unit = {
        Icon(Icons.Default.Close, null, tint = Color.Gray)
    }
}
