package com.zoho.creator.framework.network.retrofit.extensions

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url

/**
 * The HTTP verbs the framework sends; the URL is always absolute (query included) and bodies
 * are plain strings.
 */
interface CreatorAPIService {
    @POST
    suspend fun post(@Url url: String, @Body body: String): Response<String>

    @PATCH
    suspend fun patch(@Url url: String, @Body body: String): Response<String>

    @GET
    suspend fun get(@Url url: String): Response<String>

    @PUT
    suspend fun put(@Url url: String, @Body body: String): Response<String>

    @DELETE
    suspend fun delete(@Url url: String): Response<String>
}

fun Retrofit.apiMethod(): CreatorAPIService = create(CreatorAPIService::class.java)
