/*
 * Builds the screen where a user creates a movie or music lobby, joins one by typing an
 * eight-character code, or rejoins one of their listed active lobbies. Every action is a call on
 * LobbyViewModel, and the screen only reacts to the flows that ViewModel exposes. createLobbyState
 * drives button enablement, the spinners and the error line. activeLobbies and
 * activeLobbiesLoading drive the list under the card, and joinSuccess triggers navigation. On
 * first composition the token is handed to the ViewModel before the active-lobby fetch is called.
 * When joinSuccess carries a code, the screen moves to the Lobby route and removes itself from the
 * back stack.
 */
package com.app.bebinim.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.app.bebinim.R
import com.app.beldetia.data.model.ActiveLobby
import com.app.bebinim.ui.navigation.Screen
import com.app.bebinim.ui.theme.DarkButtonBackground
import com.app.bebinim.ui.theme.DarkCardBackground
import com.app.bebinim.ui.theme.DarkNavyBackground
import com.app.bebinim.ui.theme.IranSansFamily
import com.app.bebinim.ui.theme.LightGrayText
import com.app.bebinim.ui.theme.MediumGrayText
import com.app.bebinim.ui.theme.RedAccent
import com.app.bebinim.ui.theme.CyanAccent
import com.app.bebinim.ui.theme.WhiteText
import com.app.bebinim.ui.theme.YellowAccent
import com.app.bebinim.viewmodel.CreateLobbyState
import com.app.bebinim.viewmodel.LobbyViewModel

/**
 * initialLobbyType only seeds lastSelectedLobbyType until a create button is tapped. The default
 * ViewModel comes from viewModel(), so it is scoped to the nearest ViewModelStoreOwner and
 * outlives recompositions of this function.
 */
@Composable
fun CreateJoinLobbyScreen(
    navController: NavController,
    token: String,
    initialLobbyType: String = "movie",
    lobbyViewModel: LobbyViewModel = viewModel()
) {
    // Holds the typed lobby code. It uses remember rather than rememberSaveable, so the text
    // survives recomposition but not a configuration change or process recreation.
    var currentCode by remember { mutableStateOf("") }
    // This records which create button was tapped last. The Lobby route uses it as the type of a
    // created lobby; a join by code or from the active list routes with the joined lobby's type,
    // which join-success carries.
    var lastSelectedLobbyType by remember { mutableStateOf(initialLobbyType) }

    // Collect state from ViewModel
    val connectionState by lobbyViewModel.connectionState.collectAsState()
    val lobbyInfo by lobbyViewModel.lobbyInfo.collectAsState()
    val createLobbyState by lobbyViewModel.createLobbyState.collectAsState()
    val joinSuccess by lobbyViewModel.joinSuccess.collectAsState()
    val activeLobbies by lobbyViewModel.activeLobbies.collectAsState()
    val activeLobbiesLoading by lobbyViewModel.activeLobbiesLoading.collectAsState()

    // Initialize model with token and fetch active lobbies
    LaunchedEffect(Unit) {
        // Keyed on Unit, this block runs once when the screen enters composition, not on each
        // recomposition. The token is set first so it is in place before fetchActiveLobbies is
        // called two lines below.
        lobbyViewModel.setAuthToken(token)
        lobbyViewModel.clearJoinSuccess() // Clear any old navigation state
        // Nothing is returned here. The outcome arrives through activeLobbiesLoading and
        // activeLobbies, which the section under the card reads.
        lobbyViewModel.fetchActiveLobbies() // Fetch active lobbies
    }

    // Navigate to Lobby when successfully joined or created
    LaunchedEffect(joinSuccess) {
        // The effect restarts on every change of joinSuccess, including the change back to null
        // after clearJoinSuccess. That is why the null case must fall through without doing
        // anything.
        if (joinSuccess != null) {
            val lobbyCode = joinSuccess

            // Navigation needs a non-empty code and the ViewModel's own shouldNavigateToLobby()
            // gate. If either fails, joinSuccess is not cleared, so nothing happens again until
            // its value changes.
            if (lobbyCode != null && lobbyCode.isNotEmpty() && lobbyViewModel.shouldNavigateToLobby()) {
                // The route's type depends on createLobbyState. After tapping the music button,
                // the state is not JoinSuccess, so the route gets "music" from
                // lastSelectedLobbyType. After a join, the state is JoinSuccess, and the type is
                // read straight from the ViewModel's lobbyInfo flow rather than the collected
                // value. If that lobbyInfo is still null, the route falls back to
                // lastSelectedLobbyType, which is then just the initial or last-tapped create
                // type.
                navController.navigate(Screen.Lobby.createRoute(
                    lobbyCode = lobbyCode,
                    lobbyType = if (createLobbyState !is CreateLobbyState.JoinSuccess) lastSelectedLobbyType
                        else lobbyViewModel.lobbyInfo.value?.lobbyType ?: lastSelectedLobbyType
                )) {
                    // With inclusive = true, popUpTo removes this screen as well as anything above
                    // it. Pressing Back inside the lobby then lands on whatever was below this
                    // screen, not on this form.
                    popUpTo(Screen.CreateJoinLobby.route) { inclusive = true }
                }
                // Clearing consumes the result, so the effect does not navigate twice for one
                // success. A later success with the same code is again seen as a change away from
                // null.
                lobbyViewModel.clearJoinSuccess()
            }
        }
    }

    DisposableEffect(Unit) {
        onDispose {
        }
    }

    // Brush.radialGradient centres on the box by default. Its 1200f radius is in pixels, not dp,
    // so how far the fade reaches on screen depends on the device's density.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.radialGradient(
                    colors = listOf(
                        Color(0xFF0E1928),
                        DarkNavyBackground,
                        Color(0xFF050816)
                    ),
                    radius = 1200f
                )
            )
    ) {
        // The column scrolls, so the card and a long active-lobby list stay reachable when
        // together they are taller than the screen.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(24.dp)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.weight(1f))

            // Main Card Container
            Card(
                shape = RoundedCornerShape(24.dp),
                colors = CardDefaults.cardColors(containerColor = DarkCardBackground),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .shadow(
                        elevation = 40.dp,
                        shape = RoundedCornerShape(24.dp),
                        ambientColor = Color(0xFF4A9EFF).copy(alpha = 0.15f),
                        spotColor = Color(0xFF4A9EFF).copy(alpha = 0.15f)
                    )
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(32.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {


                    // Logo/Title
                    Image(
                        painter = painterResource(id = R.drawable.logo_type),
                        contentDescription = "لوگو ببینیم",
                        modifier = Modifier
                            .height(80.dp)
                            .padding(bottom = 40.dp)
                    )


                    // Movie Lobby Button - Prominent with accent color
                    Button(
                        onClick = {
                            lastSelectedLobbyType = "movie"
                            lobbyViewModel.createLobby()
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(56.dp)
                            .shadow(
                                elevation = 16.dp,
                                shape = CircleShape,
                                ambientColor = YellowAccent.copy(alpha = 0.4f),
                                spotColor = YellowAccent.copy(alpha = 0.4f)
                            ),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = YellowAccent,
                            contentColor = DarkNavyBackground,
                            disabledContainerColor = YellowAccent.copy(alpha = 0.5f)
                        ),
                        shape = CircleShape,
                        enabled = createLobbyState !is CreateLobbyState.Loading,
                        contentPadding = PaddingValues(horizontal = 24.dp)
                    ) {
                        // The movie button's click records "movie" and calls createLobby() with no
                        // argument, so the type a movie lobby gets is whatever createLobby uses by
                        // default. Both create buttons are disabled during Loading. The spinner,
                        // though, keys only on lastSelectedLobbyType: any Loading state, whatever
                        // started it, shows the spinner on the button of the last-recorded type.
                        // After tapping music, this button stays disabled with its normal label.
                        if (createLobbyState is CreateLobbyState.Loading && lastSelectedLobbyType == "movie") {
                            CircularProgressIndicator(
                                modifier = Modifier.size(20.dp),
                                color = DarkNavyBackground,
                                strokeWidth = 2.dp
                            )
                            Spacer(modifier = Modifier.width(12.dp))
                            Text(
                                "در حال ساخت...",
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = IranSansFamily
                            )
                        } else {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,

                                ) {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_movie),
                                    contentDescription = null,
                                    modifier = Modifier.size(20.dp),
                                    tint = DarkNavyBackground
                                )
                                Spacer(modifier = Modifier.width(12.dp))
                                Text(
                                    "ساخت لابی فیلم",
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = IranSansFamily
                                )
                            }
                        }
                    }

                    // The music button below mirrors the movie one. It records "music" before
                    // calling createLobby("music"), so by the time Loading arrives, the spinner
                    // check in each button's content can tell the two apart.
                    Spacer(modifier = Modifier.height(16.dp))

                    // Music Lobby Button - Secondary accent
                    Button(
                        onClick = {
                            lastSelectedLobbyType = "music"
                            lobbyViewModel.createLobby("music")
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(56.dp)
                            .shadow(
                                elevation = 16.dp,
                                shape = CircleShape,
                                ambientColor = Color(0xFF9333EA).copy(alpha = 0.4f),
                                spotColor = Color(0xFF9333EA).copy(alpha = 0.4f)
                            ),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFF9333EA),
                            contentColor = Color.White,
                            disabledContainerColor = Color(0xFF9333EA).copy(alpha = 0.5f)
                        ),
                        shape = CircleShape,
                        enabled = createLobbyState !is CreateLobbyState.Loading,
                        contentPadding = PaddingValues(horizontal = 24.dp)
                    ) {
                        // Same rule as the movie button: the spinner shows only while Loading and
                        // after the last create tap recorded "music".
                        if (createLobbyState is CreateLobbyState.Loading && lastSelectedLobbyType == "music") {
                            CircularProgressIndicator(
                                modifier = Modifier.size(20.dp),
                                color = Color.White,
                                strokeWidth = 2.dp
                            )
                            Spacer(modifier = Modifier.width(12.dp))
                            Text(
                                "در حال ساخت...",
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = IranSansFamily
                            )
                        } else {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,

                                ) {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_music),
                                    contentDescription = null,
                                    modifier = Modifier.size(20.dp),
                                    tint = Color.White
                                )
                                Spacer(modifier = Modifier.width(12.dp))
                                Text(
                                    "ساخت لابی موزیک",
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = IranSansFamily
                                )
                            }
                        }
                    }

                    Spacer(modifier = Modifier.height(32.dp))

                    // Divider with text
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Both lines carry weight 1f, so they split the row's leftover width
                        // equally and the label stays centred whatever its length.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(1.dp)
                                .background(DarkButtonBackground)
                        )
                        Text(
                            text = "یا ورود با کد",
                            color = MediumGrayText,
                            fontSize = 14.sp,
                            fontFamily = IranSansFamily,
                            modifier = Modifier.padding(horizontal = 16.dp)
                        )
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(1.dp)
                                .background(DarkButtonBackground)
                        )
                    }

                    // A typed code can be joined only at exactly eight characters. At that length
                    // the field's border turns yellow, the arrow button is enabled and coloured,
                    // and its click handler checks the length again. No check is made on which
                    // characters are typed; KeyboardType.Text only chooses the keyboard layout.
                    Spacer(modifier = Modifier.height(32.dp))

                    // Lobby Code Input Section - Always visible
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Code input, limited to 8 characters
                        OutlinedTextField(
                            value = currentCode,
                            onValueChange = { newValue ->
                                if (newValue.length <= 8) {
                                    // An edit that would make the value longer than eight
                                    // characters is dropped whole, not truncated. Pasting
                                    // "ABCDEFGHIJ" into an empty field leaves it empty, and typing
                                    // a ninth character keeps the first eight.
                                    currentCode = newValue
                                }
                            },
                            modifier = Modifier
                                .weight(1f)
                                .height(56.dp)
                                .then(
                                    if (currentCode.length == 8) Modifier.border(
                                        1.5.dp,
                                        YellowAccent,
                                        RoundedCornerShape(16.dp)
                                    ) else Modifier
                                ),
                            placeholder = {
                                Text(
                                    text = "کد لابی",
                                    color = MediumGrayText,
                                    fontFamily = IranSansFamily,
                                    textAlign = TextAlign.Center,
                                    modifier = Modifier.fillMaxWidth()
                                )
                            },
                            singleLine = true,
                            shape = RoundedCornerShape(16.dp),
                            textStyle = LocalTextStyle.current.copy(
                                fontSize = 16.sp,
                                fontFamily = IranSansFamily,
                                textAlign = androidx.compose.ui.text.style.TextAlign.Center
                            ),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedTextColor = WhiteText,
                                unfocusedTextColor = WhiteText,
                                focusedContainerColor = DarkButtonBackground,
                                unfocusedContainerColor = DarkButtonBackground,
                                disabledContainerColor = DarkButtonBackground,
                                cursorColor = YellowAccent,
                                focusedBorderColor = Color.Transparent,
                                unfocusedBorderColor = Color.Transparent
                            ),
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Text
                            )
                        )

                        // Join/Arrow Button - Enabled when input is valid
                        IconButton(
                            onClick = {
                                if (currentCode.length == 8) {
                                    // The code is sent exactly as typed, with no trimming or case
                                    // change. A successful join is seen through joinSuccess, which
                                    // drives the navigation effect at the top of this function.
                                    lobbyViewModel.joinLobby(currentCode)
                                }
                            },
                            modifier = Modifier
                                .size(56.dp)
                                .background(
                                    color = if (currentCode.length == 8) YellowAccent else DarkButtonBackground,
                                    shape = RoundedCornerShape(16.dp)
                                )
                                .then(
                                    if (currentCode.length == 8) Modifier.shadow(
                                        elevation = 12.dp,
                                        shape = RoundedCornerShape(16.dp),
                                        ambientColor = YellowAccent.copy(alpha = 0.3f),
                                        spotColor = YellowAccent.copy(alpha = 0.3f)
                                    ) else Modifier
                                ),
                            enabled = currentCode.length == 8 && createLobbyState !is CreateLobbyState.Loading
                        ) {
                            // The join spinner needs only eight typed characters and a Loading
                            // state. A Loading started by a create button also shows it, since
                            // createLobbyState is the only loading signal this screen reads.
                            if (currentCode.length == 8 && createLobbyState is CreateLobbyState.Loading) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(20.dp),
                                    color = DarkNavyBackground,
                                    strokeWidth = 2.dp
                                )
                            } else {
                                // graphicsLayer turns the arrow 180 degrees at draw time without
                                // changing its measured size, so the 24dp icon stays centred in
                                // the 56dp button.
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_arrow),
                                    contentDescription = "اتصال",
                                    tint = if (currentCode.length == 8) DarkNavyBackground else MediumGrayText,
                                    modifier = Modifier
                                        .size(24.dp)
                                        .graphicsLayer(rotationZ = 180f)
                                )
                            }
                        }
                    }

                    // Error message from creating or joining a lobby
                    if (createLobbyState is CreateLobbyState.Error) {
                        // The message stays until createLobbyState leaves Error. Editing the code
                        // only updates currentCode and does not clear it.
                        Spacer(modifier = Modifier.height(16.dp))
                        // Create and join failures both end in CreateLobbyState.Error, so both show here.
                        Text(
                            text = (createLobbyState as CreateLobbyState.Error).message,
                            color = RedAccent,
                            fontSize = 14.sp,
                            fontFamily = IranSansFamily,
                            textAlign = TextAlign.Center
                        )
                    }

                }
            }

            // Active Lobbies Section (loader while loading, list when there are lobbies)
            if (activeLobbiesLoading) {
                // While the fetch runs, only this spinner shows. An empty result after loading
                // shows neither the heading nor any rows.
                Spacer(modifier = Modifier.height(24.dp))
                CircularProgressIndicator(
                    modifier = Modifier.size(32.dp),
                    color = CyanAccent,
                    strokeWidth = 2.dp
                )
            } else if (activeLobbies.isNotEmpty()) {
                Spacer(modifier = Modifier.height(24.dp))

                Text(
                    text = "لابی\u200cهای فعال شما",
                    color = WhiteText,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = IranSansFamily,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )

                Spacer(modifier = Modifier.height(12.dp))

                // Rows are composed eagerly inside the scrolling column rather than in a
                // LazyColumn, so every listed lobby is laid out at once. A row's join passes
                // lobby.code with none of the length checks used for a typed code.
                activeLobbies.forEach { lobby ->
                    ActiveLobbyItem(
                        lobby = lobby,
                        onClick = { lobbyViewModel.joinLobby(lobby.code) }
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                }
            }

            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

/**
 * Draws one active lobby as a card with its code, the number of entries in lobby.users, and an
 * owner badge and yellow palette when lobby.isOwner is true. Both the whole card and its trailing
 * button call the same onClick, so either tap starts the same join.
 */
@Composable
private fun ActiveLobbyItem(
    lobby: ActiveLobby,
    onClick: () -> Unit
) {
    // clickable comes after fillMaxWidth in the chain, so the touch target covers the card's full
    // width, not just its content.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = DarkCardBackground)
    ) {
        // SpaceBetween pushes the icon-and-text group to the start of the row and the button to
        // the end, whatever the code's length.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Ownership picks the palette: owners get a yellow circle and icon, others cyan. Each
            // circle is its icon colour at 20% opacity.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Icon colored by ownership
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .background(
                            color = if (lobby.isOwner) YellowAccent.copy(alpha = 0.2f)
                                    else CyanAccent.copy(alpha = 0.2f),
                            shape = CircleShape
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_group_add),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = if (lobby.isOwner) YellowAccent else CyanAccent
                    )
                }

                Spacer(modifier = Modifier.width(12.dp))

                Column {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = lobby.code,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = IranSansFamily,
                            color = WhiteText
                        )
                        // The badge and its 8dp gap exist only for owners, so in rows of lobbies
                        // the user did not create, the code sits alone on its line.
                        if (lobby.isOwner) {
                            Spacer(modifier = Modifier.width(8.dp))
                            Box(
                                modifier = Modifier
                                    .background(YellowAccent, RoundedCornerShape(4.dp))
                                    .padding(horizontal = 6.dp, vertical = 2.dp)
                            ) {
                                Text(
                                    text = "سازنده",
                                    fontSize = 10.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = IranSansFamily,
                                    color = DarkNavyBackground
                                )
                            }
                        }
                    }
                    // The number is lobby.users.size placed before the fixed text. A lobby whose
                    // users list holds three entries shows 3 there.
                    Text(
                        text = "${lobby.users.size} نفر حاضر",
                        fontSize = 12.sp,
                        fontFamily = IranSansFamily,
                        color = LightGrayText
                    )
                }
            }

            // The button repeats the card's onClick. Because the button handles its own taps, the
            // parent's clickable does not also fire, so one tap here triggers a single join.
            Button(
                onClick = onClick,
                colors = ButtonDefaults.buttonColors(
                    containerColor = CyanAccent,
                    contentColor = DarkNavyBackground
                ),
                shape = RoundedCornerShape(12.dp),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
            ) {
                Text(
                    text = "ورود",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = IranSansFamily
                )
            }
        }
    }
}
