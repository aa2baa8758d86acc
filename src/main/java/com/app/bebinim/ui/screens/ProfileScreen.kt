/*
 * Shows the signed-in user's username, name and email from ProfileViewModel's userInfo flow in a
 * single card, with a logout button at the bottom. Logout is handed to the view model together
 * with a callback. The navigation to Login runs only when that callback is invoked, and it clears
 * the whole back stack.
 */
package com.app.bebinim.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.app.bebinim.ui.navigation.Screen
import com.app.bebinim.ui.theme.DarkCardBackground
import com.app.bebinim.ui.theme.DarkNavyBackground
import com.app.bebinim.ui.theme.IranSansFamily
import com.app.bebinim.ui.theme.LightGrayText
import com.app.bebinim.ui.theme.RedAccent
import com.app.bebinim.ui.theme.WhiteText

@Composable
fun ProfileScreen(
    navController: NavController,
    profileViewModel: ProfileViewModel = viewModel()
) {
    // Every new userInfo value recomposes the card. Username is used as it is, while name and
    // email may be null.
    val userInfo by profileViewModel.userInfo.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DarkNavyBackground)
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { navController.popBackStack() }, content = ProfileScreenSingletons.backIcon)
            Text("پروفایل", color = WhiteText, fontSize = 22.sp, fontWeight = FontWeight.Bold, fontFamily = IranSansFamily)
        }
        Spacer(Modifier.height(16.dp))
        Card(
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = DarkCardBackground),
            modifier = Modifier.fillMaxWidth()
        ) {
            Column(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                ProfileRow("نام کاربری", userInfo.username)
                // A missing name or email shows as an empty value instead of the text "null".
                ProfileRow("نام", userInfo.name ?: "")
                ProfileRow("ایمیل", userInfo.email ?: "")
            }
        }
        // This weighted spacer takes all free height, which pins the logout button to the bottom
        // of the screen.
        Spacer(Modifier.weight(1f))
        Button(
            onClick = {
                profileViewModel.logout {
                    // Login becomes the only screen, so Back cannot return into the account.
                    navController.navigate(Screen.Login.route) {
                        // Popping up to the graph's own id with inclusive = true removes every
                        // entry in the graph before Login is pushed.
                        popUpTo(navController.graph.id) { inclusive = true }
                    }
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = RedAccent, contentColor = WhiteText),
            content = ProfileScreenSingletons.logoutButtonContent
        )
    }
}

/**
 * A single label/value line. The label takes the free width, which pushes the value to the row's
 * end.
 */
@Composable
private fun ProfileRow(label: String, value: String) {
    Row(modifier = Modifier.fillMaxWidth()) {
        Text(label, color = LightGrayText, fontSize = 14.sp, fontFamily = IranSansFamily, modifier = Modifier.weight(1f))
        Text(value, color = WhiteText, fontSize = 16.sp, fontFamily = IranSansFamily)
    }
}
