/*
 * Loading, Success with an optional plan status, or Error with a message.
 */
package com.app.bebinim.ui.screens

import com.app.beldetia.data.model.PlanStatus

sealed class MyPlansState {
    object Loading : MyPlansState()
    data class Success(val planStatus: PlanStatus?) : MyPlansState()
    data class Error(val message: String) : MyPlansState()
}
