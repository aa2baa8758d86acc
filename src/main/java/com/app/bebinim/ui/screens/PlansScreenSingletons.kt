package com.app.bebinim.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.bebinim.ui.theme.IranSansFamily
import com.app.bebinim.ui.theme.LightGrayText
import com.app.bebinim.ui.theme.WhiteText

/**
 * Holds shared composable lambdas as single instances, so each recomposition passes the same
 * object and the screens reuse them instead of allocating new ones. All but loadingSpinner and closeIcon
 * expect a RowScope receiver, so they only fit row-based slots such as button content.
 */
object PlansScreenSingletons {
    // The first four are the top-level lambdas of PlansScreen.kt; the object holds the same instances.
    internal val loadingSpinner: @Composable (() -> Unit) = plansLoadingSpinner

    internal val titleRowContent: @Composable (RowScope.() -> Unit) = plansTitleRowContent

    internal val retryButtonContent: @Composable (RowScope.() -> Unit) = plansRetryButtonContent

    internal val buyButtonContent: @Composable (RowScope.() -> Unit) = plansBuyButtonContent

    // "Close" text button content
    internal val closeButtonContent: @Composable (RowScope.() -> Unit) = {
        Text("بستن", color = LightGrayText, fontSize = 14.sp, fontFamily = IranSansFamily)
    }

    // "Close" icon
    internal val closeIcon: @Composable (() -> Unit) = {
        Icon(Icons.Default.Close, contentDescription = "بستن", modifier = Modifier.size(20.dp), tint = WhiteText)
    }
}
