/*
 * Lists the subscription plans held in PlansViewModel's plansState and renders the Loading, Error
 * or Success state between a title row and a bottom close button. The shown code calls loadPlans
 * only from the retry button. Purchases go through one MutableState flag, showPurchaseDialog. Each
 * list row receives the flag through PlanItemContent, and the dialog at the end of PlansScreen
 * reads it. Confirming the dialog clears the flag and then opens the plans web page with an
 * ACTION_VIEW intent. PlanCard is a separate card whose body and buy button both fire the same
 * click callback.
 */
package com.app.bebinim.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.app.beldetia.data.model.Plan
import com.app.beldetia.viewmodel.PlansState
import com.app.beldetia.viewmodel.PlansViewModel
import com.app.bebinim.ui.theme.DarkCardBackground
import com.app.bebinim.ui.theme.DarkNavyBackground
import com.app.bebinim.ui.theme.IranSansFamily
import com.app.bebinim.ui.theme.LightGrayText
import com.app.bebinim.ui.theme.WhiteText
import com.app.bebinim.ui.theme.YellowAccent

// Plans are bought on the website; the app only opens this page.
private const val PLANS_WEBSITE_URL = "https://app.login-portal.example/plans"

// Loading spinner
internal val plansLoadingSpinner: @Composable () -> Unit = {
    CircularProgressIndicator(color = YellowAccent)
}

// Title row content
internal val plansTitleRowContent: @Composable (RowScope.() -> Unit) = {
    Icon(Icons.Default.Star, contentDescription = null, modifier = Modifier.size(24.dp), tint = YellowAccent)
    Spacer(Modifier.width(8.dp))
    Text("پلن‌های اشتراک", color = WhiteText, fontSize = 22.sp, fontWeight = FontWeight.Bold, fontFamily = IranSansFamily)
}

// "Retry" button content
internal val plansRetryButtonContent: @Composable (RowScope.() -> Unit) = {
    Text("تلاش مجدد", fontWeight = FontWeight.Bold, fontFamily = IranSansFamily)
}

// "Buy" button content on each plan card
internal val plansBuyButtonContent: @Composable (RowScope.() -> Unit) = {
    Icon(Icons.Default.ShoppingCart, contentDescription = null, modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(6.dp))
    Text("خرید", fontWeight = FontWeight.Bold, fontFamily = IranSansFamily)
}

/**
 * The view model defaults to the instance scoped to this navigation entry, so the plan list is
 * kept across recompositions of the screen.
 */
@Composable
fun PlansScreen(
    navController: NavController,
    plansViewModel: PlansViewModel = viewModel()
) {
    // The context is captured here during composition, because the dialog's click lambda cannot
    // read LocalContext itself.
    val context = LocalContext.current
    val plansState by plansViewModel.plansState.collectAsState()
    // This is kept as a State object rather than delegated with by, so the same object can be
    // passed into PlanItemContent for every row and also read by the dialog below.
    val showPurchaseDialog = remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DarkNavyBackground)
            .padding(16.dp)
    ) {
        // The inner title row takes weight(1f), which pushes the close icon to the far end of the
        // header.
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                content = PlansScreenSingletons.titleRowContent
            )
            IconButton(onClick = { navController.popBackStack() }, content = PlansScreenSingletons.closeIcon)
        }
        Spacer(Modifier.height(16.dp))
        // weight(1f) lets the state area fill the height between the header and the bottom close
        // button, so the list scrolls inside it rather than pushing the button off screen.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            when (val state = plansState) {
                is PlansState.Loading -> PlansScreenSingletons.loadingSpinner()
                is PlansState.Error -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        state.message,
                        color = LightGrayText,
                        fontSize = 15.sp,
                        fontFamily = IranSansFamily,
                        textAlign = TextAlign.Center
                    )
                    Spacer(Modifier.height(12.dp))
                    // Retry calls loadPlans again; the screen simply renders whichever state the
                    // view model publishes next.
                    Button(
                        onClick = { plansViewModel.loadPlans() },
                        colors = ButtonDefaults.buttonColors(containerColor = YellowAccent, contentColor = DarkNavyBackground),
                        content = PlansScreenSingletons.retryButtonContent
                    )
                }
                is PlansState.Success -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Items are produced by index, and each row gets the lazy item scope, its
                    // index, the whole list and the shared dialog flag.
                    items(state.plans.size) { index ->
                        PlanItemContent(this, index, state.plans, showPurchaseDialog)
                    }
                }
            }
        }
        // This button has the same effect as the header's close icon, since both pop the back
        // stack.
        TextButton(
            onClick = { navController.popBackStack() },
            modifier = Modifier.fillMaxWidth(),
            content = PlansScreenSingletons.closeButtonContent
        )
    }

    // The dialog is composed only while the flag is true; a tap outside it or Back clears the flag
    // through onDismissRequest.
    if (showPurchaseDialog.value) {
        Dialog(onDismissRequest = { showPurchaseDialog.value = false }) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(24.dp))
            ) {
                // The flag is cleared before the browser starts, so the dialog is already gone
                // when the user returns to the app.
                PurchaseDialogContent(
                    onGoToWebsite = {
                        showPurchaseDialog.value = false
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PLANS_WEBSITE_URL)))
                    },
                    onDismiss = { showPurchaseDialog.value = false }
                )
            }
        }
    }
}

/**
 * The whole card and its buy button both call the same onClick, so a tap anywhere on the card acts
 * like pressing buy.
 */
@Composable
fun PlanCard(plan: Plan, onClick: () -> Unit) {
    Card(
        onClick = onClick,
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = DarkCardBackground),
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(modifier = Modifier.padding(20.dp)) {
            Text(plan.name, color = WhiteText, fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = IranSansFamily)
            // The spacer sits inside let, so a plan with no description leaves no empty gap under
            // its name.
            plan.description?.let {
                Spacer(Modifier.height(6.dp))
                Text(it, color = LightGrayText, fontSize = 14.sp, fontFamily = IranSansFamily)
            }
            Spacer(Modifier.height(12.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Price and duration are inserted as they are, without formatting. weight(1f) lets
                // this text take the free width and keeps the buy button at the row's end.
                Text(
                    "${plan.price} تومان / ${plan.durationDays} روز",
                    color = YellowAccent,
                    fontSize = 15.sp,
                    fontFamily = IranSansFamily,
                    modifier = Modifier.weight(1f)
                )
                Button(
                    onClick = onClick,
                    colors = ButtonDefaults.buttonColors(containerColor = YellowAccent, contentColor = DarkNavyBackground),
                    content = PlansScreenSingletons.buyButtonContent
                )
            }
        }
    }
}
