/*
 * Runs each ticket and department API call on the IO dispatcher and turns the outcome into a
 * Kotlin Result instead of throwing. Every method follows the same path: build the arguments, call
 * the service, then succeed only when the HTTP response is successful and the body's status equals
 * "success". Most methods also require non-null data, but closeTicket does not. A non-successful
 * HTTP code becomes a failure naming that code. A successful code with another status or missing
 * data becomes a failure with the server message or a fixed fallback. The methods share only the
 * service and the log tag, so they can be called in any order.
 */
package com.app.beldetia.data.repository

import android.util.Log
import com.app.beldetia.data.api.BeldetiaApiService
import com.app.beldetia.data.model.CreateTicketRequest
import com.app.beldetia.data.model.CreateTicketResponse
import com.app.beldetia.data.model.Department
import com.app.beldetia.data.model.ReplyTicketRequest
import com.app.beldetia.data.model.TicketDetail
import com.app.beldetia.data.model.TicketReply
import com.app.beldetia.data.model.TicketsResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * TicketRepository
 * مدیریت داده‌های API تیکت‌ها
 */
class TicketRepository(
    private val apiService: BeldetiaApiService
) {
    /**
     * Tag for every Log call in this class, so all ticket traffic can be filtered together.
     */
    private val TAG = "TicketRepository"

    /**
     * دریافت لیست تیکت‌ها
     */
    suspend fun getTickets(token: String, page: Int = 1): Result<TicketsResponse> = withContext(Dispatchers.IO) {
        // Any Exception thrown inside this try, such as a network or parsing error, is returned as
        // a failure rather than propagated.
        try {
            Log.d(TAG, "Fetching tickets page: $page")
            // The raw token is prefixed here, so callers must not add the scheme themselves; token
            // "abc" is sent as "Bearer abc".
            val response = apiService.getTickets("Bearer $token", page)
            
            if (response.isSuccessful) {
                val body = response.body()
                // If the status check is true, body cannot be null, which lets body.data be read
                // without another null check. A body with status "success" but null data still
                // falls to the failure branch.
                if (body?.status == "success" && body.data != null) {
                    Log.d(TAG, "Tickets fetched successfully: ${body.data.tickets.size} tickets")
                    Result.success(body.data)
                } else {
                    // Uses the fixed fallback text when the body itself is null or carries no
                    // message.
                    val errorMsg = body?.message ?: "خطای ناشناخته"
                    Log.e(TAG, "Error response: $errorMsg")
                    Result.failure(Exception(errorMsg))
                }
            } else {
                // Only the numeric code is kept; the error body is not read, so a 401 yields a
                // failure whose message ends with ": 401".
                Log.e(TAG, "HTTP error: ${response.code()}")
                Result.failure(Exception("خطا در دریافت تیکت‌ها: ${response.code()}"))
            }
        } catch (e: Exception) {
            // The caught exception is returned unchanged, so callers can inspect its concrete
            // type.
            Log.e(TAG, "Exception in getTickets", e)
            Result.failure(e)
        }
    }

    /**
     * دریافت جزئیات یک تیکت
     */
    suspend fun getTicketDetail(token: String, ticketId: String): Result<TicketDetail> = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "Fetching ticket detail: $ticketId")
            val response = apiService.getTicketDetail("Bearer $token", ticketId)
            
            if (response.isSuccessful) {
                val body = response.body()
                if (body?.status == "success" && body.data != null) {
                    // Counting replies is safe here because data was checked for null just above.
                    Log.d(TAG, "Ticket detail fetched successfully: ${body.data.replies.size} replies")
                    Result.success(body.data)
                } else {
                    val errorMsg = body?.message ?: "خطای ناشناخته"
                    Log.e(TAG, "Error response: $errorMsg")
                    Result.failure(Exception(errorMsg))
                }
            } else {
                Log.e(TAG, "HTTP error: ${response.code()}")
                Result.failure(Exception("خطا در دریافت جزئیات تیکت: ${response.code()}"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception in getTicketDetail", e)
            Result.failure(e)
        }
    }

    /**
     * ایجاد تیکت جدید
     */
    suspend fun createTicket(
        token: String,
        title: String,
        body: String,
        departmentId: String
    ): Result<CreateTicketResponse> = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "Creating ticket: $title")
            // The arguments are passed by position, so the order title, body, departmentId must
            // match the request's constructor.
            val request = CreateTicketRequest(title, body, departmentId)
            val response = apiService.createTicket("Bearer $token", request)
            
            if (response.isSuccessful) {
                val apiResponse = response.body()
                if (apiResponse?.status == "success" && apiResponse.data != null) {
                    // Logs the id assigned by the server, which is only available after a
                    // successful create.
                    Log.d(TAG, "Ticket created successfully: ${apiResponse.data.id}")
                    Result.success(apiResponse.data)
                } else {
                    val errorMsg = apiResponse?.message ?: "خطای ناشناخته"
                    Log.e(TAG, "Error response: $errorMsg")
                    Result.failure(Exception(errorMsg))
                }
            } else {
                Log.e(TAG, "HTTP error: ${response.code()}")
                Result.failure(Exception("خطا در ایجاد تیکت: ${response.code()}"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception in createTicket", e)
            Result.failure(e)
        }
    }

    /**
     * پاسخ به تیکت
     */
    suspend fun replyToTicket(
        token: String,
        ticketId: String,
        body: String
    ): Result<TicketReply> = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "Replying to ticket: $ticketId")
            // Here ticketId travels inside the request object, whereas getTicketDetail and
            // closeTicket pass it as a separate service argument.
            val request = ReplyTicketRequest(ticketId, body)
            val response = apiService.replyToTicket("Bearer $token", request)
            
            if (response.isSuccessful) {
                val apiResponse = response.body()
                if (apiResponse?.status == "success" && apiResponse.data != null) {
                    Log.d(TAG, "Reply sent successfully")
                    Result.success(apiResponse.data)
                } else {
                    val errorMsg = apiResponse?.message ?: "خطای ناشناخته"
                    Log.e(TAG, "Error response: $errorMsg")
                    Result.failure(Exception(errorMsg))
                }
            } else {
                Log.e(TAG, "HTTP error: ${response.code()}")
                Result.failure(Exception("خطا در ارسال پاسخ: ${response.code()}"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception in replyToTicket", e)
            Result.failure(e)
        }
    }

    /**
     * بستن تیکت
     */
    suspend fun closeTicket(token: String, ticketId: String): Result<String> = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "Closing ticket: $ticketId")
            val response = apiService.closeTicket("Bearer $token", ticketId)
            
            if (response.isSuccessful) {
                val body = response.body()
                // Only the status is checked, because this call returns no data object. The
                // success value is the server's message, or a fixed default when that message is
                // null.
                if (body?.status == "success") {
                    val message = body.message ?: "تیکت با موفقیت بسته شد"
                    Log.d(TAG, "Ticket closed successfully")
                    Result.success(message)
                } else {
                    // A null body also lands here, because a null status never equals "success".
                    val errorMsg = body?.message ?: "خطای ناشناخته"
                    Log.e(TAG, "Error response: $errorMsg")
                    Result.failure(Exception(errorMsg))
                }
            } else {
                Log.e(TAG, "HTTP error: ${response.code()}")
                Result.failure(Exception("خطا در بستن تیکت: ${response.code()}"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception in closeTicket", e)
            Result.failure(e)
        }
    }

    /**
     * دریافت لیست دپارتمان‌ها
     */
    suspend fun getDepartments(): Result<List<Department>> = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "Fetching departments")
            // This is the only call in the class that sends no token, so departments can be
            // fetched before the user has one.
            val response = apiService.getDepartments()
            
            if (response.isSuccessful) {
                val body = response.body()
                if (body?.status == "success" && body.data != null) {
                    // Logs the number of departments returned; an empty list still counts as
                    // success.
                    Log.d(TAG, "Departments fetched successfully: ${body.data.size} items")
                    Result.success(body.data)
                } else {
                    val errorMsg = body?.message ?: "خطای ناشناخته"
                    Log.e(TAG, "Error response: $errorMsg")
                    Result.failure(Exception(errorMsg))
                }
            } else {
                Log.e(TAG, "HTTP error: ${response.code()}")
                // Built the same way as the other HTTP failures, with the status code appended
                // after a department-specific message.
                Result.failure(Exception("خطا در دریافت دپارتمان‌ها: ${response.code()}"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception in getDepartments", e)
            Result.failure(e)
        }
    }
}
