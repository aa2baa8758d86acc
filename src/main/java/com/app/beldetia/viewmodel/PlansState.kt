/*
 * Three plan-loading outcomes; being sealed, a when over them needs no else branch.
 */
package com.app.beldetia.viewmodel

import com.app.beldetia.data.model.Plan

sealed class PlansState {
    object Loading : PlansState()
    data class Success(val plans: List<Plan>) : PlansState()
    data class Error(val message: String) : PlansState()
}
