/*
 * Forwards plan queries to the shared Retrofit API service and returns the raw Responses for
 * callers to check. getPlans and getPlanDetails send no token, verifyPlan sends the bare token in
 * a map body, and getMyActivePlan sends it prefixed with "Bearer ".
 */
package com.app.beldetia.data.repository

import com.app.beldetia.data.api.BeldetiaApiService
import com.app.beldetia.data.api.RetrofitClient
import com.app.beldetia.data.model.ApiResponse
import com.app.beldetia.data.model.Plan
import com.app.beldetia.data.model.PlanStatus
import retrofit2.Response

class PlanRepository {
    
    private val apiService: BeldetiaApiService = RetrofitClient.apiService
    
    suspend fun getPlans(): Response<ApiResponse<List<Plan>>> {
        return apiService.getPlans()
    }
    
    suspend fun getPlanDetails(planId: String): Response<ApiResponse<Plan>> {
        return apiService.getPlanDetails(planId)
    }
    
    suspend fun verifyPlan(token: String): Response<ApiResponse<PlanStatus>> {
        return apiService.verifyPlan(mapOf("token" to token))
    }
    
    suspend fun getMyActivePlan(token: String): Response<ApiResponse<Plan>> {
        return apiService.getMyActivePlan("Bearer $token")
    }
}
