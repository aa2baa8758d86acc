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
 * object and the screens reuse them instead of allocating new ones. Entries 2 to 4 and 5 expect a
 * RowScope receiver, so they only fit row-based slots such as button content.
 */
object PlansScreenSingletons {
    /**
     * Points at a lambda declared elsewhere; the object holds the same instance, so that lambda
     * must be initialized before this object is first touched.
     */
    internal val lambda_1: @Composable (() -> Unit) = plansScreenLambda1

    internal val lambda_2: @Composable (RowScope.() -> Unit) = plansScreenLambda2

    internal val lambda_3: @Composable (RowScope.() -> Unit) = plansScreenLambda3

    internal val lambda_4: @Composable (RowScope.() -> Unit) = plansScreenLambda4

    // "Close" text button content
    internal val lambda_5: @Composable (RowScope.() -> Unit) = {
        Text("بستن", color = LightGrayText, fontSize = 14.sp, fontFamily = IranSansFamily)
    }

    // "Close" icon
    internal val lambda_6: @Composable (() -> Unit) = {
        Icon(Icons.Default.Close, contentDescription = "بستن", modifier = Modifier.size(20.dp), tint = WhiteText)
    }
}
