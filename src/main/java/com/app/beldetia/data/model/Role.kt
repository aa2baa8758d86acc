/*
 * A role, pairing a name with a display label, read through Gson.
 */
package com.app.beldetia.data.model

import com.google.gson.annotations.SerializedName

data class Role(
    @SerializedName("name") val name: String,
    @SerializedName("label") val label: String
)
