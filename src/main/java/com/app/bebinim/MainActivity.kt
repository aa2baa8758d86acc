/*
 * Starts the app by preparing the network client and reading the stored token once, so it can open
 * at Home or at Login. It then hands that start route to AppNavHost, which maps every Screen route
 * to its composable. AppNavHost also observes the token and passes it to the lobby screens that
 * take it. The video player's view model comes from the lobby entry on the back stack, not from
 * the player's own entry.
 */
package com.app.bebinim

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.app.beldetia.data.api.RetrofitClient
import com.app.beldetia.ui.tickets.NewTicketScreen
import com.app.beldetia.ui.tickets.TicketDetailScreen
import com.app.beldetia.ui.tickets.TicketsScreen
import com.app.bebinim.ui.navigation.Screen
import com.app.bebinim.ui.screens.CreateJoinLobbyScreen
import com.app.bebinim.ui.screens.HomeScreen
import com.app.bebinim.ui.screens.LobbyScreen
import com.app.bebinim.ui.screens.LoginScreen
import com.app.bebinim.ui.screens.MusicLobbyScreen
import com.app.bebinim.ui.screens.MyPlansScreen
import com.app.bebinim.ui.screens.PlansScreen
import com.app.bebinim.ui.screens.ProfileScreen
import com.app.bebinim.ui.screens.RegisterScreen
import com.app.bebinim.ui.screens.VideoPlayerScreen
import com.app.bebinim.ui.theme.BebinimTheme
import com.app.bebinim.utils.TokenManager
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Before anything touches RetrofitClient, so its client gets the authenticator.
        RetrofitClient.init(this)
        val tokenManager = TokenManager(this)
        // Blocks until the token flow gives its first value, so the start destination is fixed
        // before the first frame. A flow that ends without a value gives null from firstOrNull,
        // and null or "" both lead to Login.
        val hasToken = runBlocking { !tokenManager.getToken().firstOrNull().isNullOrEmpty() }
        setContent {
            BebinimTheme {
                // The start route is read only when the graph is first built, so logging in or out
                // later has to navigate explicitly.
                AppNavHost(tokenManager, if (hasToken) Screen.Home.route else Screen.Login.route)
            }
        }
    }
}

@Composable
fun AppNavHost(tokenManager: TokenManager, startDestination: String) {
    val navController = rememberNavController()
    // Starts as null until the flow emits, so a lobby screen composed before that gets "" from
    // token.orEmpty(). The content lambdas read this state, so they see the token once it arrives.
    val token by tokenManager.getToken().collectAsState(initial = null)
    NavHost(navController = navController, startDestination = startDestination) {
        composable(Screen.Login.route) { LoginScreen(navController) }
        composable(Screen.Register.route) { RegisterScreen(navController) }
        composable(Screen.Home.route) { HomeScreen(navController) }
        composable(Screen.CreateJoinLobby.route) { CreateJoinLobbyScreen(navController, token.orEmpty()) }
        composable(Screen.Lobby.route) {
            // A missing argument becomes "", for example after a navigate to the bare pattern.
            val lobbyCode = it.arguments?.getString("lobbyCode").orEmpty()
            // A music lobby shares the route; its own screen (the music lobby) takes this branch.
            if (it.arguments?.getString("lobbyType") == "music") MusicLobbyScreen(navController, lobbyCode)
            else LobbyScreen(navController, lobbyCode, token.orEmpty())
        }
        composable(Screen.VideoPlayer.route) {
            // Needs a Lobby entry on the back stack, since getBackStackEntry throws when there is
            // none. remember(it) does that lookup once per player entry. The view model therefore
            // lives in the lobby entry's store, the same one the lobby destination's own
            // viewModel() calls use.
            VideoPlayerScreen(navController, viewModel(remember(it) { navController.getBackStackEntry(Screen.Lobby.route) }))
        }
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
            // Creating a new one and going back both only pop, so the list screen below is shown
            // again.
            NewTicketScreen(onBack = { navController.popBackStack() }, onCreated = { navController.popBackStack() })
        }
        // The id comes from the {ticketId} slot of the route, with "" when absent.
        composable(Screen.TicketDetail.route) { entry ->
            TicketDetailScreen(entry.arguments?.getString("ticketId").orEmpty(), onBack = { navController.popBackStack() })
        }
    }
}
