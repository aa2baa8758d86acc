/*
 * Draws the inner content of a buy-plan button. While loading, it shows a small progress spinner
 * and a transferring label. Otherwise, it shows a shopping cart icon and the buy-plan label. Both
 * branches use the same 20dp leading element, 8dp gap and bold 16sp text in the theme's dark navy
 * color and font, so the button keeps its size when the state switches.
 */
package com.app.bebinim.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.bebinim.ui.theme.darkNavyBackground
import com.app.bebinim.ui.theme.iranSansFamily

/**
 * As a RowScope extension it must be called inside a Row, such as a button's content lambda, which
 * lays these children out side by side.
 */
@Composable
fun RowScope.NoPlanButtonContent(isLoading: Boolean) {
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = darkNavyBackground,
                strokeWidth = 2.dp
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                "در حال انتقال...",
                color = darkNavyBackground,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFamily
            )
        } else {
            Icon(
                Icons.Default.ShoppingCart,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = darkNavyBackground
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                "خرید پلن",
                color = darkNavyBackground,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFamily
            )
        }
    }
