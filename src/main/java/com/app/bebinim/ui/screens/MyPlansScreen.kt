/*
 * Shows the user's current plan. On entry the screen asks MyPlansViewModel to load, then collects
 * its myPlansState flow and renders one of three states in the middle area. On success, a non-null
 * planStatus becomes a card with the plan name and the days left. A null planStatus shows a
 * message and a button that navigates to the Plans route. The isRedirecting flag lives only in
 * this composition and is passed to NoPlanButtonContent, so the button reflects the tap straight
 * away.
 */
package com.app.bebinim.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.app.bebinim.ui.navigation.Screen
import com.app.bebinim.ui.theme.DarkCardBackground
import com.app.bebinim.ui.theme.DarkNavyBackground
import com.app.bebinim.ui.theme.IranSansFamily
import com.app.bebinim.ui.theme.LightGrayText
import com.app.bebinim.ui.theme.WhiteText
import com.app.bebinim.ui.theme.YellowAccent

/**
 * The view model defaults to the one scoped to the current back-stack entry, so a test or caller
 * can pass its own instance instead.
 */
@Composable
fun MyPlansScreen(
    navController: NavController,
    myPlansViewModel: MyPlansViewModel = viewModel()
) {
    // Every new value emitted by the flow recomposes the screen and picks a branch of the when
    // below.
    val myPlansState by myPlansViewModel.myPlansState.collectAsState()
    // Set when "buy plan" is tapped, until this screen is left for Plans.
    var isRedirecting by remember { mutableStateOf(false) }

    // Keyed on Unit, so the load runs once each time the screen enters composition and not on
    // every recomposition.
    LaunchedEffect(Unit) {
        myPlansViewModel.loadMyPlans()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DarkNavyBackground)
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { navController.popBackStack() }) {
                Icon(Icons.Default.ArrowBack, "بازگشت", tint = WhiteText)
            }
            Text("پلن من", color = WhiteText, fontSize = 22.sp, fontWeight = FontWeight.Bold, fontFamily = IranSansFamily)
        }
        // weight(1f) gives the state area all the height left under the header, so the spinner,
        // error or card sits centred in it.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            when (val state = myPlansState) {
                is MyPlansState.Loading -> CircularProgressIndicator(color = YellowAccent)
                is MyPlansState.Error -> Text(
                    state.message,
                    color = LightGrayText,
                    fontSize = 16.sp,
                    fontFamily = IranSansFamily,
                    textAlign = TextAlign.Center
                )
                is MyPlansState.Success -> {
                    val planStatus = state.planStatus
                    // A null planStatus means no active plan, and in that case the buy-plan prompt
                    // is shown instead of the card.
                    if (planStatus != null) {
                        Card(
                            shape = RoundedCornerShape(20.dp),
                            colors = CardDefaults.cardColors(containerColor = DarkCardBackground),
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                                // A null plan name shows as an empty line rather than the text
                                // "null".
                                Text(planStatus.planName ?: "", color = YellowAccent, fontSize = 22.sp, fontWeight = FontWeight.Bold, fontFamily = IranSansFamily)
                                Text("${planStatus.daysRemaining ?: 0} روز باقی‌مانده", color = WhiteText, fontSize = 16.sp, fontFamily = IranSansFamily)
                            }
                        }
                    } else {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text("شما پلن فعالی ندارید", color = LightGrayText, fontSize = 16.sp, fontFamily = IranSansFamily)
                            Spacer(Modifier.height(16.dp))
                            // The flag is set before navigate is called, so NoPlanButtonContent
                            // gets isLoading = true on the recomposition that follows the tap.
                            Button(
                                onClick = {
                                    isRedirecting = true
                                    navController.navigate(Screen.Plans.route)
                                },
                                colors = ButtonDefaults.buttonColors(containerColor = YellowAccent)
                            ) {
                                NoPlanButtonContent(isLoading = isRedirecting)
                            }
                        }
                    }
                }
            }
        }
    }
}
