package com.app.bebinim.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.app.bebinim.ui.theme.iranSansFamily

// Label of the dialog's confirm button
internal val NoInternetDialogConfirmLabel: @Composable RowScope.() -> Unit = {
    Text(
        "\u0645\u062a\u0648\u062c\u0647 \u0634\u062f\u0645",
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = iranSansFamily
    )
}
