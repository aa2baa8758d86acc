/*
 * Declares the Retrofit endpoints of the main backend: authentication, plans, support tickets,
 * TURN credentials, and lobby creation and joining. Each suspend function returns the raw Retrofit
 * Response, so callers check isSuccessful and read the body or error body themselves. Every body
 * except joinLobby's is wrapped in ApiResponse. Calls that act for the signed-in user take the
 * Authorization header as an explicit parameter. JvmSuppressWildcards keeps Kotlin from emitting
 * wildcard generic types in the signatures that Retrofit reads by reflection.
 */
package com.app.beldetia.data.api

import com.app.beldetia.data.model.ApiResponse
import com.app.beldetia.data.model.CreateLobbyData
import com.app.beldetia.data.model.CreateLobbyRequest
import com.app.beldetia.data.model.CreateTicketRequest
import com.app.beldetia.data.model.CreateTicketResponse
import com.app.beldetia.data.model.Department
import com.app.beldetia.data.model.JoinLobbyRequest
import com.app.beldetia.data.model.LobbyTokenResponse
import com.app.beldetia.data.model.LoginRequest
import com.app.beldetia.data.model.Plan
import com.app.beldetia.data.model.PlanStatus
import com.app.beldetia.data.model.RegisterRequest
import com.app.beldetia.data.model.RegisterResponse
import com.app.beldetia.data.model.ReplyTicketRequest
import com.app.beldetia.data.model.SendLoginOtpRequest
import com.app.beldetia.data.model.SendOtpData
import com.app.beldetia.data.model.TicketDetail
import com.app.beldetia.data.model.TicketReply
import com.app.beldetia.data.model.TicketsResponse
import com.app.beldetia.data.model.TurnCredentials
import com.app.beldetia.data.model.User
import com.app.beldetia.data.model.VerifyLoginOtpRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The main backend at BASE_URL. "auth" parameters are the whole Authorization header value
 * ("Bearer <token>"); login and token strings come back as the data of an ApiResponse.
 */
@JvmSuppressWildcards
interface BeldetiaApiService {

    /**
     * The data is the token itself. No Authorization header is sent, since the user is not signed
     * in yet.
     */
    @POST("auth/login")
    suspend fun login(@Body request: LoginRequest): Response<ApiResponse<String>>

    /**
     * Only sends a one-time code; the token comes later from verifyLoginOtp.
     */
    @POST("auth/login/otp/send")
    suspend fun sendLoginOtp(@Body request: SendLoginOtpRequest): Response<ApiResponse<SendOtpData>>

    @POST("auth/login/otp/verify")
    suspend fun verifyLoginOtp(@Body request: VerifyLoginOtpRequest): Response<ApiResponse<String>>

    @POST("auth/register")
    suspend fun register(@Body request: RegisterRequest): Response<ApiResponse<RegisterResponse>>

    @GET("auth/user")
    suspend fun getUser(@Header("Authorization") auth: String): Response<ApiResponse<User>>

    /**
     * Takes a plain string map as its body and returns the new token as data.
     */
    @POST("auth/refresh")
    suspend fun refreshToken(@Body body: Map<String, String>): Response<ApiResponse<String>>

    /**
     * Plan lists and plan details carry no Authorization header; only getMyActivePlan does.
     */
    @GET("plans")
    suspend fun getPlans(): Response<ApiResponse<List<Plan>>>

    @GET("plans/{planId}")
    suspend fun getPlanDetails(@Path("planId") planId: String): Response<ApiResponse<Plan>>

    @POST("plans/verify")
    suspend fun verifyPlan(@Body body: Map<String, String>): Response<ApiResponse<PlanStatus>>

    @GET("plans/my")
    suspend fun getMyActivePlan(@Header("Authorization") auth: String): Response<ApiResponse<Plan>>

    /**
     * page goes out as a query parameter, for example tickets?page=2.
     */
    @GET("tickets")
    suspend fun getTickets(
        @Header("Authorization") auth: String,
        @Query("page") page: Int
    ): Response<ApiResponse<TicketsResponse>>

    @GET("tickets/{ticketId}")
    suspend fun getTicketDetail(
        @Header("Authorization") auth: String,
        @Path("ticketId") ticketId: String
    ): Response<ApiResponse<TicketDetail>>

    @POST("tickets")
    suspend fun createTicket(
        @Header("Authorization") auth: String,
        @Body request: CreateTicketRequest
    ): Response<ApiResponse<CreateTicketResponse>>

    /**
     * The ticket being answered is named in the request body, not in the path as closeTicket does.
     */
    @POST("tickets/reply")
    suspend fun replyToTicket(
        @Header("Authorization") auth: String,
        @Body request: ReplyTicketRequest
    ): Response<ApiResponse<TicketReply>>

    @POST("tickets/{ticketId}/close")
    suspend fun closeTicket(
        @Header("Authorization") auth: String,
        @Path("ticketId") ticketId: String
    ): Response<ApiResponse<Any>>

    @GET("tickets/departments")
    suspend fun getDepartments(): Response<ApiResponse<List<Department>>>

    @GET("turn-credentials")
    suspend fun getTurnCredentials(@Header("Authorization") auth: String): Response<ApiResponse<TurnCredentials>>

    /**
     * Creates a lobby without an Authorization header. The body is a free-form string map, and the
     * data carries the lobby token and invite code.
     */
    @POST("lobby/create")
    suspend fun createLobby(@Body body: Map<String, String>): Response<ApiResponse<CreateLobbyData>>

    /**
     * Unlike every other call here, the answer is read as an untyped JSON map rather than an
     * ApiResponse, so callers pick fields out by key.
     */
    @POST("lobby/join")
    suspend fun joinLobby(
        @Header("Authorization") auth: String,
        @Body body: Map<String, String>
    ): Response<Map<String, Any?>>

    /**
     * lobby_type in the body chooses the kind of lobby, and the answer carries its token and code.
     */
    @POST("lobby/token/create")
    suspend fun createLobbyToken(
        @Header("Authorization") auth: String,
        @Body request: CreateLobbyRequest
    ): Response<ApiResponse<LobbyTokenResponse>>

    @POST("lobby/token/join")
    suspend fun joinLobbyToken(
        @Header("Authorization") auth: String,
        @Body request: JoinLobbyRequest
    ): Response<ApiResponse<LobbyTokenResponse>>
}
