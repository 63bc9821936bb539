package com.soltarex.rest

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AppDetailService {

    /**
     * packageNames is one package name or several joined with ",".
     */
    @FormUrlEncoded
    @POST("latest-versions")
    suspend fun postData(
        @Field("token") token: String,
        @Field("packageNames") packageNames: String
    ): Response<List<ResponseItem>>
}
