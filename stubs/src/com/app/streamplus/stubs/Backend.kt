/*
 * Stand-in for the StreamPlus backend behind Request.base_api, which can't be had here. It answers
 * the endpoints that APIInterface calls from the users and events in stubs/backend.json, and serves
 * the files of stubs/files/ that events name. It listens on loopback only.
 */
package com.app.streamplus.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.UUID

class Backend(port: Int = 0, private val dir: File = File("stubs")) {
    private val data = JsonParser.parseString(File(dir, "backend.json").readText()).asJsonObject
    private val events = data.getAsJsonArray("events").map { it.asJsonObject }
    private val tokens = Collections.synchronizedSet(mutableSetOf<String>())
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val root: String get() = "http://${server.address.address.hostAddress}:${server.address.port}/"
    /** What Request.base_api is set to. */
    val baseApi: String get() = root + "api/"

    init {
        server.createContext("/api/") { exchange -> exchange.use { answer(it) } }
        server.createContext("/files/") { exchange -> exchange.use { sendFile(it) } }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val route = exchange.requestMethod + " " + exchange.requestURI.path.removePrefix("/api/")
        if (route == "POST login") return login(exchange, body(exchange))
        if (route != "GET event/all" && route != "POST event/details") {
            return send(exchange, 404, message(false, "No such endpoint: $route"))
        }
        if (exchange.requestHeaders.getFirst("Authorization") !in tokens) {
            return send(exchange, 401, JsonObject().apply { addProperty("message", "Unauthenticated.") })
        }
        if (route == "GET event/all") {
            val all = JsonArray().apply { events.forEach { add(withUrls(it)) } }
            return send(exchange, 200, message(true, "${all.size()} events").apply { add("data", all) })
        }
        val id = body(exchange).get("event_id")?.asInt
        val event = events.firstOrNull { it.get("id").asInt == id }
            ?: return send(exchange, 404, message(false, "Event $id not found."))
        send(exchange, 200, message(true, "Event found").apply { add("data", withUrls(event)) })
    }

    private fun login(exchange: HttpExchange, request: JsonObject) {
        val email = request.get("email")?.asString
        val password = request.get("password")?.asString
        val user = data.getAsJsonArray("users").map { it.asJsonObject }
            .firstOrNull { it.get("email").asString == email && it.get("password").asString == password }
            ?: return send(exchange, 200, message(false, "These credentials do not match our records."))
        val token = UUID.randomUUID().toString()
        tokens.add(token)
        val expires = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis() + 86_400_000))
        send(exchange, 200, message(true, "Welcome, ${user.get("name").asString}").apply {
            addProperty("access_token", token)
            addProperty("token_type", "Bearer")
            addProperty("expires_at", expires)
            add("user", user.deepCopy().apply { remove("password"); add("email_verified_at", null) })
        })
    }

    private fun withUrls(event: JsonObject) = event.deepCopy().apply {
        addProperty("file", root + get("file").asString)
        addProperty("link", root + get("link").asString)
    }

    private fun sendFile(exchange: HttpExchange) {
        val file = File(File(dir, "files"), exchange.requestURI.path.substringAfterLast('/'))
        if (!file.isFile) return send(exchange, 404, message(false, "No such file."))
        exchange.responseHeaders.add("Content-Type", if (file.name.endsWith(".png")) "image/png" else "audio/wav")
        exchange.sendResponseHeaders(200, file.length())
        file.inputStream().use { it.copyTo(exchange.responseBody) }
    }

    private fun body(exchange: HttpExchange): JsonObject =
        JsonParser.parseString(exchange.requestBody.reader().readText()).takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()

    private fun message(status: Boolean, text: String) = JsonObject().apply {
        addProperty("status", status)
        addProperty("message", text)
    }

    private fun send(exchange: HttpExchange, code: Int, json: JsonObject) {
        val bytes = json.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}

/** Starts the stand-in on the port given (8080 by default) until the process is stopped. */
fun main(args: Array<String>) {
    val backend = Backend(args.firstOrNull()?.toInt() ?: 8080)
    println("Backend stand-in: Request.base_api = ${backend.baseApi}")
}
