/*
 * Declares the Retrofit endpoints of the lobby server and of the music and movie archive, each
 * returning a raw Response. The archive and music bodies carry a success flag and a nullable list.
 * Lists are paged or capped through limit and offset query parameters. The per-device music lists
 * identify the listener by a deviceId query parameter instead of an Authorization header.
 */
package com.app.beldetia.data.api

import com.app.beldetia.data.model.ActiveLobbiesResponse
import com.app.beldetia.data.model.ArchiveMoviesResponse
import com.app.beldetia.data.model.ArtistsResponse
import com.app.beldetia.data.model.MusicCategoriesResponse
import com.app.beldetia.data.model.MusicListResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The lobby server (lobbyApiService at LOBBY_SERVER_URL) and the movie and music archive
 * (archiveApiService at ARCHIVE_BASE_URL). Null query values are left out of the URL.
 */
@JvmSuppressWildcards
interface LobbyApiService {

    /**
     * Posted with a string map as its body rather than with query parameters.
     */
    @POST("lobbies/active")
    suspend fun getUserActiveLobbies(@Body body: Map<String, String>): Response<ActiveLobbiesResponse>

    /**
     * limit and offset page the list; for example, limit 20 with offset 40 asks for the third page
     * of 20.
     */
    @GET("archive/movies")
    suspend fun getArchiveMovies(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("search") search: String?
    ): Response<ArchiveMoviesResponse>

    /**
     * search and sortBy default to null, so callers may pass only limit.
     */
    @GET("music")
    suspend fun getAllMusic(
        @Query("limit") limit: Int,
        @Query("search") search: String? = null,
        @Query("sortBy") sortBy: String? = null
    ): Response<MusicListResponse>

    @GET("music/categories/{categoryId}")
    suspend fun getMusicByCategory(@Path("categoryId") categoryId: String): Response<MusicListResponse>

    @GET("music/categories")
    suspend fun getMusicCategories(): Response<MusicCategoriesResponse>

    @GET("music/artists/popular")
    suspend fun getPopularArtists(@Query("limit") limit: Int): Response<ArtistsResponse>

    /**
     * This call and the recent and recommended lists send no Authorization header; deviceId alone
     * picks whose list it is.
     */
    @GET("music/artists/followed")
    suspend fun getFollowedArtists(@Query("deviceId") deviceId: String): Response<ArtistsResponse>

    @GET("music/trending")
    suspend fun getTrendingMusic(@Query("limit") limit: Int): Response<MusicListResponse>

    @GET("music/new")
    suspend fun getNewReleases(@Query("limit") limit: Int): Response<MusicListResponse>

    @GET("music/recent")
    suspend fun getRecentlyPlayed(
        @Query("deviceId") deviceId: String,
        @Query("limit") limit: Int
    ): Response<MusicListResponse>

    @GET("music/recommended")
    suspend fun getRecommendedMusic(
        @Query("deviceId") deviceId: String,
        @Query("limit") limit: Int
    ): Response<RecommendedMusicResponse>
}
