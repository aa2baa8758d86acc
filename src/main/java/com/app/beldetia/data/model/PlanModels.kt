package com.app.beldetia.data.model

import com.google.gson.annotations.SerializedName

/**
 * A purchasable plan.
 */
data class Plan(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("price") val price: Long = 0,
    @SerializedName("durationDays") val durationDays: Int = 0
)

/**
 * The user's plan state; hasActivePlan is null when the server omits it.
 */
data class PlanStatus(
    @SerializedName("hasActivePlan") val hasActivePlan: Boolean?,
    @SerializedName("planName") val planName: String?,
    @SerializedName("daysRemaining") val daysRemaining: Int?
)
