/*
 * Material 3 top app bar for the video player screen with an empty title. The back button pops the
 * navigation stack. The actions button flips a caller-owned boolean state and shows how many lobby
 * users are in the caller's list. All state comes in as parameters, so the bar holds none of its
 * own and only reads or writes what the caller passes.
 */
package com.app.bebinim.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.app.bebinim.R
import com.app.beldetia.data.websocket.LobbyUser

/**
 * The bar reads users and writes showUsersList, but it creates no state of its own.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
internal fun VideoPlayerTopBar(
    navController: NavController,
    showUsersList: MutableState<Boolean>,
    users: State<List<LobbyUser>>
) {
    TopAppBar(
                title = { },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(
                            painter = painterResource(id = R.drawable.arrow_back),
                            contentDescription = "Back",
                            modifier = Modifier.size(24.dp)
                        )
                    }
                },
                actions = {
                    IconButton(onClick = { showUsersList.value = !showUsersList.value }) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_users),
                                contentDescription = "Users List"
                            )
                            // Reading users.value during composition makes this count recompose
                            // when the list state changes, and an empty list shows 0.
                            Text(
                                text = users.value.size.toString(),
                                modifier = Modifier.padding(start = 4.dp)
                            )
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color(0xFF16213E),
                    navigationIconContentColor = Color.White,
                    titleContentColor = Color.White
                )
            )
}
