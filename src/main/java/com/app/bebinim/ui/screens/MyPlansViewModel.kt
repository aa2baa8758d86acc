/*
 * Loads the user's plan status and exposes it to the UI as a StateFlow of MyPlansState. Each
 * loadMyPlans call launches a coroutine in viewModelScope. The coroutine sets Loading, reads the
 * stored token and calls the repository's verifyPlan. It then replaces the state with Success or
 * Error. The state stays Loading until the first call, so the UI must call loadMyPlans to leave
 * it.
 */
package com.app.bebinim.ui.screens

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.app.beldetia.data.repository.PlanRepository
import com.app.bebinim.utils.TokenManager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

class MyPlansViewModel(application: Application) : AndroidViewModel(application) {

    private val tokenManager = TokenManager(application)
    private val planRepository = PlanRepository()

    /**
     * Only this class writes the state, and the UI only sees the read-only view below.
     */
    private val _myPlansState = MutableStateFlow<MyPlansState>(MyPlansState.Loading)
    val myPlansState: StateFlow<MyPlansState> = _myPlansState.asStateFlow()

    fun loadMyPlans() {
        viewModelScope.launch {
            try {
                _myPlansState.value = MyPlansState.Loading

                // firstOrNull takes just the first token value emitted and stops collecting, and
                // it yields null if the flow completes without emitting.
                val token = tokenManager.getToken().firstOrNull()

                // A missing or empty token ends the load with an Error asking the user to sign in,
                // without calling the server.
                if (token.isNullOrEmpty()) {
                    _myPlansState.value = MyPlansState.Error("لطفاً ابتدا وارد شوید")
                    return@launch
                }

                // Ask the server for the plan status
                Log.d("MyPlansViewModel", "Checking plan status")

                val response = planRepository.verifyPlan(token)
                Log.d("MyPlansViewModel", "Response: ${response.isSuccessful}, code: ${response.code()}")

                if (response.isSuccessful) {
                    val apiResponse = response.body()
                    Log.d("MyPlansViewModel", "API Response status: ${apiResponse?.status}, data: ${apiResponse?.data}")

                    // Success(null) means no active plan. It is used when status is not "success",
                    // when data is missing, or when hasActivePlan is false or null.
                    if (apiResponse?.status == "success" && apiResponse.data != null) {
                        val planStatus = apiResponse.data
                        Log.d("MyPlansViewModel", "Plan details - hasActivePlan: ${planStatus.hasActivePlan}, planName: ${planStatus.planName}, daysRemaining: ${planStatus.daysRemaining}")
                        if (planStatus.hasActivePlan == true) {
                            Log.d("MyPlansViewModel", "Active plan found with details!")
                            _myPlansState.value = MyPlansState.Success(planStatus)
                        } else {
                            Log.d("MyPlansViewModel", "No active plan found")
                            _myPlansState.value = MyPlansState.Success(null)
                        }
                    } else {
                        Log.d("MyPlansViewModel", "API status not success or data is null")
                        _myPlansState.value = MyPlansState.Success(null)
                    }
                } else {
                    // An HTTP error response becomes Error, while a thrown exception is reported
                    // below as no plan instead.
                    val errorBody = response.errorBody()?.string()
                    Log.e("MyPlansViewModel", "Response not successful: $errorBody")
                    _myPlansState.value = MyPlansState.Error("خطا در ارتباط با سرور")
                }

            } catch (e: Exception) {
                Log.e("MyPlansViewModel", "Error loading plans", e)
                _myPlansState.value = MyPlansState.Success(null) // Default to no plan
            }
        }
    }
}
