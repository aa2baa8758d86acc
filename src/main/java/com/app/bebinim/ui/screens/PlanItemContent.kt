/*
 * Shows the plan at one index of the list as a card, and a click on the card only sets the shared
 * purchase-dialog flag to true.
 */
package com.app.bebinim.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.app.beldetia.data.model.Plan

@Composable
internal fun PlanItemContent(
    scope: LazyItemScope,
    index: Int,
    items: List<Plan>,
    showPurchaseDialog: MutableState<Boolean>
) {
    // The index must lie within items, or the list lookup throws before any card is drawn.
    val plan = items[index]
    PlanCard(plan = plan, onClick = { showPurchaseDialog.value = true })
}
