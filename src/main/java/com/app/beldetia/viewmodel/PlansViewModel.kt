/*
 * Fetches the plan list through PlanRepository and exposes it as a PlansState flow that goes from
 * Loading to Success or Error. Each loadPlans call sets Loading first, so the screen shows
 * progress again on a retry.
 */
package com.app.beldetia.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.beldetia.data.repository.PlanRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Loads the plan list once on creation; loadPlans() retries after an error.
 */
class PlansViewModel : ViewModel() {

    private val planRepository = PlanRepository()

    private val _plansState = MutableStateFlow<PlansState>(PlansState.Loading)
    val plansState: StateFlow<PlansState> = _plansState.asStateFlow()

    init {
        loadPlans()
    }

    fun loadPlans() {
        viewModelScope.launch {
            _plansState.value = PlansState.Loading
            try {
                val response = planRepository.getPlans()
                val body = response.body()
                // Success needs all three: an HTTP 2xx response, a status field equal to "success"
                // and non-null data. A 200 response with any other status becomes an Error.
                if (response.isSuccessful && body?.status == "success" && body.data != null) {
                    _plansState.value = PlansState.Success(body.data)
                } else {
                    // Prefers the server's own message, and falls back to a fixed text when the
                    // body or its message is null.
                    _plansState.value = PlansState.Error(body?.message ?: "خطا در دریافت پلن‌ها")
                }
            } catch (e: Exception) {
                // Exceptions thrown by the call are logged with their stack trace and shown as a
                // generic connection error.
                Log.e("PlansViewModel", "Error loading plans", e)
                _plansState.value = PlansState.Error("خطا در ارتباط با سرور")
            }
        }
    }
}
