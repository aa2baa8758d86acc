package com.app.bebinim

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.app.bebinim.ui.navigation.Screen
import com.app.bebinim.ui.screens.HomeScreen
import com.app.bebinim.ui.screens.MyPlansScreen
import com.app.bebinim.ui.screens.PlansScreen
import com.app.bebinim.ui.screens.ProfileScreen
import com.app.bebinim.ui.theme.BebinimTheme
import com.app.bebinim.utils.TokenManager
import com.app.beldetia.data.api.RetrofitClient
import com.app.beldetia.ui.tickets.NewTicketScreen
import com.app.beldetia.ui.tickets.TicketDetailScreen
import com.app.beldetia.ui.tickets.TicketsScreen
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking

/**
 * MainActivity.onCreate with MainActivity's account routes, for as long as MainActivity cannot
 * compile (LoginScreen and the lobby are not in yet); Login is a stand-in showing its title.
 * Once MainActivity compiles, AccountTest launches MainActivity itself and this file goes.
 */
fun ComponentActivity.startApp() {
    RetrofitClient.init(this)
    val tokenManager = TokenManager(this)
    val hasToken = runBlocking { !tokenManager.getToken().firstOrNull().isNullOrEmpty() }
    setContent { BebinimTheme { AccountNavHost(if (hasToken) Screen.Home.route else Screen.Login.route) } }
}

@Composable
private fun AccountNavHost(startDestination: String) {
    val navController = rememberNavController()
    NavHost(navController = navController, startDestination = startDestination) {
        composable(Screen.Login.route) { Text("ورود به حساب") }
        composable(Screen.Home.route) { HomeScreen(navController) }
        composable(Screen.Plans.route) { PlansScreen(navController) }
        composable(Screen.MyPlans.route) { MyPlansScreen(navController) }
        composable(Screen.Profile.route) { ProfileScreen(navController) }
        composable(Screen.Tickets.route) {
            TicketsScreen(
                onBack = { navController.popBackStack() },
                onNewTicket = { navController.navigate(Screen.NewTicket.route) },
                onOpenTicket = { navController.navigate(Screen.TicketDetail.createRoute(it)) }
            )
        }
        composable(Screen.NewTicket.route) {
            NewTicketScreen(onBack = { navController.popBackStack() }, onCreated = { navController.popBackStack() })
        }
        composable(Screen.TicketDetail.route) { entry ->
            TicketDetailScreen(entry.arguments?.getString("ticketId").orEmpty(), onBack = { navController.popBackStack() })
        }
    }
}
