/*
 * Offers a dismiss-only offline alert and a connectivity check the caller can use to decide
 * whether to show it. Tapping outside and the single button both call onDismiss, so the caller
 * owns the visibility flag. isNetworkAvailable asks ConnectivityManager at call time and keeps no
 * state.
 */
package com.app.bebinim.ui.components

import android.content.Context
import android.net.ConnectivityManager
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WifiOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.bebinim.ui.theme.darkCardBackground
import com.app.bebinim.ui.theme.iranSansFamily

/**
 * Tells the user the device is offline; the confirm button ("متوجه شدم") closes it.
 */
@Composable
fun NoInternetDialog(onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss, content = NoInternetDialogConfirmLabel) },
        icon = { Icon(Icons.Default.WifiOff, contentDescription = null, tint = Color(0xFFEF4444)) },
        title = { Text("اتصال به اینترنت برقرار نیست", fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFamily) },
        text = { Text("لطفاً اتصال اینترنت خود را بررسی کنید", fontSize = 14.sp, fontFamily = iranSansFamily) },
        containerColor = darkCardBackground,
        titleContentColor = Color.White,
        textContentColor = Color(0xFF94A3B8),
        shape = RoundedCornerShape(20.dp)
    )
}

// True when the active network is connected.
@Suppress("DEPRECATION")
internal fun isNetworkAvailable(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // activeNetworkInfo is null when no network is active, and == true turns that null into false.
    // The API is deprecated, which is why the suppression is there.
    return connectivityManager.activeNetworkInfo?.isConnected == true
}
