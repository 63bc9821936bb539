// Replacement for the app's update server (not reachable from here): an HTTP server on this machine
// that answers POST /latest-versions from catalogue.txt, as the app's AppDetailService asks it.
package com.soltarex.stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

object UpdateServer {
    /** The port of BuildConfig.UPDATE_SERVER_URL. */
    const val PORT = 8470

    /** catalogue.txt beside this file, seen from the app module that runs tests and the app. */
    val CATALOGUE = File("../stubs/server/catalogue.txt")

    /**
     * Serves until stop(0). A request must carry the app's [token]; each requested package gets the
     * catalogue's version, or "0.0" when the catalogue doesn't know it.
     */
    fun start(token: String, catalogue: File = CATALOGUE, port: Int = PORT): HttpServer {
        val versions = catalogue.readLines()
            .map { it.trim() }
            .filter { it.isNotEmpty() && !it.startsWith("#") }
            .associate { line -> line.split(Regex("\\s+")).let { it[0] to it[1] } }
        val server = HttpServer.create(InetSocketAddress("localhost", port), 0)
        server.createContext("/latest-versions") { exchange ->
            val form = parseForm(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            when {
                exchange.requestMethod != "POST" -> reply(exchange, 405, "")
                form["token"] != token -> reply(exchange, 401, "")
                else -> {
                    val names = form["packageNames"].orEmpty().split(",").filter { it.isNotBlank() }
                    val items = names.map { mapOf("packageName" to it, "latestVersion" to (versions[it] ?: "0.0")) }
                    reply(exchange, 200, Gson().toJson(items))
                }
            }
        }
        server.start()
        return server
    }

    private fun parseForm(body: String): Map<String, String> =
        body.split("&").filter { "=" in it }.associate {
            val (key, value) = it.split("=", limit = 2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    private fun reply(exchange: HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }
}
