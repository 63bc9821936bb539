/*
 * Builds the update-server AppDetailService from a Retrofit builder supplied by the caller. It
 * sets the build-config base URL and Gson JSON conversion.
 */
package com.soltarex.utils

import com.soltarex.BuildConfig
import com.soltarex.rest.AppDetailService
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

fun createRestApi(builder: Retrofit.Builder): AppDetailService =
    builder.baseUrl(BuildConfig.UPDATE_SERVER_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(AppDetailService::class.java)
