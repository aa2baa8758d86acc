/*
 * Lists every navigation route as a sealed set of objects. The two routes with placeholders also
 * build concrete paths. For example, Lobby.createRoute("X1", "music") gives "lobby/X1/music", and
 * AppNavHost reads that back as lobbyCode and lobbyType.
 */
package com.app.bebinim.ui.navigation

sealed class Screen(val route: String) {
    object Login : Screen("login")
    object Register : Screen("register")
    object Home : Screen("home")
    object CreateJoinLobby : Screen("create_join_lobby")
    object Lobby : Screen("lobby/{lobbyCode}/{lobbyType}") {
        fun createRoute(lobbyCode: String, lobbyType: String) = "lobby/$lobbyCode/$lobbyType"
    }
    object VideoPlayer : Screen("video_player")
    object Plans : Screen("plans")
    object MyPlans : Screen("my_plans")
    object Profile : Screen("profile")
    object Tickets : Screen("tickets")
    object NewTicket : Screen("new_ticket")
    object TicketDetail : Screen("ticket/{ticketId}") {
        fun createRoute(ticketId: String) = "ticket/$ticketId"
    }
}
