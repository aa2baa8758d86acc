package com.app.beldetia.data.api

import android.content.Context
import android.content.pm.ApplicationInfo
import com.app.beldetia.data.model.ActiveLobbiesResponse
import com.app.beldetia.data.model.ApiResponse
import com.app.beldetia.data.model.LobbyTokenResponse
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.net.URI
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The given URL with scheme, host and port taken from the JVM system property bebinim.server
 * (e.g. http://127.0.0.1:54321) when it is set; WebSocketManager calls it too.
 */
internal fun serverUrl(default: String): String {
    val server = System.getProperty("bebinim.server")?.let(URI::create) ?: return default
    val url = URI.create(default)
    return URI(server.scheme, null, server.host, server.port, url.path, url.query, null).toString()
}

object RetrofitClient {
    private val BASE_URL = serverUrl("https://api.host.example/")
    private val ARCHIVE_BASE_URL = serverUrl("https://api.host.example/")
    private val LOBBY_SERVER_URL = serverUrl("https://lobby.host.example/")

    private const val PREFS_NAME = "device_prefs"
    private const val KEY_DEVICE_ID = "device_id"

    // Set by init() before any API call is made
    internal var appContext: Context? = null

    /**
     * Must be called once before any API call.
     */
    fun init(context: Context) {
        // Keeps the application context, not the passed one, so this singleton does not hold an
        // Activity.
        appContext = context.applicationContext
        // Only a debuggable build logs requests and responses in full (tokens, passwords, user ids).
        if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        }
    }

    // persistent device ID generated once per install
    private val deviceIdLazy: Lazy<String> = lazy {
        // Throws if deviceId is read before init(); every request through headersInterceptor reads
        // it, so calls before init() fail.
        val ctx = appContext ?: throw IllegalStateException("RetrofitClient.init() must be called first")
        val prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        var id = prefs.getString(KEY_DEVICE_ID, null)
        // Only generated when absent, so the id stays the same across launches until app data is
        // cleared.
        if (id == null) {
            id = UUID.randomUUID().toString()
            // apply() writes asynchronously; the lazy value already holds the id, so this process
            // never reads it back.
            prefs.edit().putString(KEY_DEVICE_ID, id).apply()
        }
        id
    }

    // The persisted device id
    val deviceId: String
        get() = deviceIdLazy.value

    private val systemDns = Dns.SYSTEM

    // Interceptor to add device-id and user info headers automatically
    private val headersInterceptor: Interceptor = Interceptor { chain ->
        val original = chain.request()
        val builder = original.newBuilder()
            .header("X-Device-ID", deviceId)

        // Add user email and ID if user is logged in
        appContext?.let { ctx ->
            val userEmail = com.app.beldetia.util.UserPreferences.getUserEmail(ctx)
            // Headers are omitted rather than sent empty when the user is not logged in.
            if (userEmail != null) {
                builder.header("X-User-Email", userEmail)
            }

            val userId = com.app.beldetia.util.UserPreferences.getUserId(ctx)
            if (userId != null) {
                builder.header("X-User-ID", userId)
            }
        }

        chain.proceed(builder.build())
    }

    // Logging interceptor: off unless init() finds a debuggable build, where BODY logs full request
    // and response bodies, including the headers added above.
    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.NONE
    }

    // Configure Gson with custom deserializer
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(
            TypeToken.getParameterized(ApiResponse::class.java, LobbyTokenResponse::class.java).type,
            SafeApiResponseDeserializer<LobbyTokenResponse>()
        )
        .registerTypeAdapter(
            TypeToken.getParameterized(ApiResponse::class.java, ActiveLobbiesResponse::class.java).type,
            SafeApiResponseDeserializer<ActiveLobbiesResponse>()
        )
        .registerTypeAdapter(
            TypeToken.getParameterized(ApiResponse::class.java, com.app.beldetia.data.model.PlanStatus::class.java).type,
            SafeApiResponseDeserializer<com.app.beldetia.data.model.PlanStatus>()
        )
        .registerTypeAdapter(
            TypeToken.getParameterized(
                ApiResponse::class.java,
                TypeToken.getParameterized(List::class.java, com.app.beldetia.data.model.Plan::class.java).type
            ).type,
            SafeApiResponseDeserializer<List<com.app.beldetia.data.model.Plan>>()
        )
        .setLenient()
        .create()

    private fun getOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor(headersInterceptor)
            .addInterceptor(loggingInterceptor)
            .dns(systemDns)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .apply {
                // Add authenticator for automatic token refresh
                appContext?.let { ctx ->
                    authenticator(TokenAuthenticator(ctx))
                }
            }
            .build()
    }

    /**
     * Built on first use of apiService, after init(), so getOkHttpClient() sees appContext and
     * attaches the authenticator.
     */
    private val retrofit: Retrofit by lazy { Retrofit.Builder()
        .baseUrl(BASE_URL)
        .client(getOkHttpClient())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build() }

    val apiService: BeldetiaApiService by lazy { retrofit.create(BeldetiaApiService::class.java) }

    /**
     * Longer read timeout (90 s) than the main client; no authenticator and the default DNS.
     */
    private val lobbyOkHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(headersInterceptor)
        .addInterceptor(loggingInterceptor)
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(90, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    private val lobbyRetrofit: Retrofit = Retrofit.Builder()
        .baseUrl(LOBBY_SERVER_URL)
        .client(lobbyOkHttpClient)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    val lobbyApiService: LobbyApiService = lobbyRetrofit.create(LobbyApiService::class.java)

    // Archive client — same backend but uses standard Gson without the custom deserializer
    private val archiveOkHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(loggingInterceptor)
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    private val archiveRetrofit: Retrofit = Retrofit.Builder()
        .baseUrl(ARCHIVE_BASE_URL)
        .client(archiveOkHttpClient)
        .addConverterFactory(GsonConverterFactory.create()) // standard Gson, no custom deserializer
        .build()

    val archiveApiService: LobbyApiService = archiveRetrofit.create(LobbyApiService::class.java)
}
