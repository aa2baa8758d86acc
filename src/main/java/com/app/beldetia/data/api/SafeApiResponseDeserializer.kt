/*
 * Turns a JSON object with status, message and data fields into an ApiResponse, keeping data only
 * when it is a JSON object or array. RetrofitClient registers it for the lobby-token,
 * active-lobbies, plan-status and plan-list response types.
 */
package com.app.beldetia.data.api

import com.app.beldetia.data.model.ApiResponse
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class SafeApiResponseDeserializer<T> : JsonDeserializer<ApiResponse<T>> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ApiResponse<T> {
        val jsonObject = json.asJsonObject

        android.util.Log.d("SafeDeserializer", "Full JSON: $jsonObject")

        // A missing status field defaults to "error", and message stays null when absent.
        val status = jsonObject.get("status")?.asString ?: "error"
        val message = jsonObject.get("message")?.asString

        android.util.Log.d("SafeDeserializer", "Parsed - status: $status, message: $message")

        // Handle the data field directly
        val dataElement = jsonObject.get("data")
        val data: T? = when {
            // A primitive data value, e.g. "data": "ok", is logged and dropped to null instead of
            // being read as T.
            dataElement == null || dataElement.isJsonNull -> null

            // If data is a primitive (string/number), DON'T deserialize as complex object
            dataElement.isJsonPrimitive -> {
                android.util.Log.d("SafeDeserializer", "Data is primitive: ${dataElement.asString}")
                null
            }

            // Only deserialize as complex object if it's actually an object/array
            dataElement.isJsonObject || dataElement.isJsonArray -> {
                try {
                    // typeOfT is the registered ApiResponse<X> type, so argument 0 is X, e.g.
                    // List<Plan> for the plan list.
                    val type = (typeOfT as ParameterizedType).actualTypeArguments[0]
                    context.deserialize<T>(dataElement, type)
                } catch (e: Exception) {
                    // Any mismatch between the data shape and T gives null data instead of failing
                    // the whole response.
                    android.util.Log.e("SafeDeserializer", "Failed to deserialize data", e)
                    null
                }
            }

            else -> null
        }

        // T is erased at runtime, so a null data passes this cast without throwing.
        return ApiResponse(data = data as T, status = status, message = message)
    }
}
