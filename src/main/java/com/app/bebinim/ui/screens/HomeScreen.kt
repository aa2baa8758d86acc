/*
 * Shows the app title above a column of full-width buttons. Each button navigates to one
 * destination by its Screen route. The private HomeEntry draws every button, so they share color
 * and text style. Each navigate pushes a new entry, so Back returns here.
 */
package com.app.bebinim.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.app.bebinim.ui.navigation.Screen
import com.app.bebinim.ui.theme.CyanAccent
import com.app.bebinim.ui.theme.DarkNavyBackground
import com.app.bebinim.ui.theme.IranSansFamily
import com.app.bebinim.ui.theme.WhiteText

/** The home screen: one entry to each of the app's other screens. */
@Composable
fun HomeScreen(navController: NavController) {
    Column(
        modifier = Modifier.fillMaxSize().background(DarkNavyBackground).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("ببینیم", color = WhiteText, fontSize = 28.sp, fontWeight = FontWeight.Bold, fontFamily = IranSansFamily)
        HomeEntry("ساخت یا ورود به لابی") { navController.navigate(Screen.CreateJoinLobby.route) }
        HomeEntry("پلن‌های اشتراک") { navController.navigate(Screen.Plans.route) }
        HomeEntry("پلن من") { navController.navigate(Screen.MyPlans.route) }
        HomeEntry("پروفایل") { navController.navigate(Screen.Profile.route) }
        HomeEntry("پشتیبانی") { navController.navigate(Screen.Tickets.route) }
    }
}

@Composable
private fun HomeEntry(label: String, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        colors = ButtonDefaults.buttonColors(containerColor = CyanAccent)
    ) {
        // The label uses the navy background color so it stands out against the accent-colored
        // button.
        Text(label, fontFamily = IranSansFamily, color = DarkNavyBackground, fontWeight = FontWeight.Bold)
    }
}
