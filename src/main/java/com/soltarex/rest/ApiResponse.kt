package com.soltarex.rest

/**
 * Outcome of one request to the update server, as MainViewModel maps it from the HTTP reply.
 */
sealed class ApiResponse {
    class Success(val responseItems: List<ResponseItem?>) : ApiResponse()
    class Error(val message: String) : ApiResponse()
    object NetworkError : ApiResponse()
    object Loading : ApiResponse()
    object NoResponse : ApiResponse()
}
