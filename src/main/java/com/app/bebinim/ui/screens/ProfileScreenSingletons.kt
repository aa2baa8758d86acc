/*
 * Holds two Compose lambdas as properties of a single object, so each recomposition passes the
 * same instances. backIcon needs no receiver. logoutButtonContent has a RowScope receiver, so it
 * only fits row-based slots such as button content.
 */
package com.app.bebinim.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.bebinim.ui.theme.IranSansFamily
import com.app.bebinim.ui.theme.WhiteText

/**
 * The logout content places an icon, an 8 dp gap and bold 16 sp text in a row. The icon has a null
 * content description, so only the text labels the button for accessibility.
 */
object ProfileScreenSingletons {
    // Back navigation icon
    internal val backIcon: @Composable () -> Unit = {
        Icon(Icons.Default.ArrowBack, "بازگشت", tint = WhiteText)
    }

    // Logout button content
    internal val logoutButtonContent: @Composable (RowScope.() -> Unit) = {
        Icon(Icons.Default.ExitToApp, contentDescription = null, modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(8.dp))
        Text("خروج از حساب کاربری", fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = IranSansFamily)
    }
}
