package com.dortazo.core.net

import com.dortazo.core.BuildConfig
import com.dortazo.core.FadeApp
import com.dortazo.core.R
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.serializer
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The backend's calls. Each one blocks on HTTP, so callers run them on Dispatchers.IO.
 */
object Api {
    sealed class Result<out T> {
        data class Ok<T>(val value: T) : Result<T>()
        data class Err(val status: Int, val message: String) : Result<Nothing>()
    }

    val json = Json { ignoreUnknownKeys = true }

    /** The system property fade.api.base, when set, points the app at another server. */
    private val base: String get() = System.getProperty("fade.api.base") ?: BuildConfig.API_BASE

    fun exchangeHandoff(code: String): Result<VerifyResponse> =
        call("POST", "/auth/handoff", null, buildJsonObject { put("code", code) }.toString())

    fun whoAmI(token: String): Result<Me> = call("GET", "/me", token)

    fun blocks(token: String): Result<BlocksResponse> = call("GET", "/blocks", token)

    fun unblock(token: String, blockId: String): Result<Simple> = call("DELETE", "/blocks/$blockId", token)

    fun deleteAccount(token: String): Result<Simple> = call("DELETE", "/me", token)

    fun signOut(token: String): Result<Simple> = call("POST", "/auth/signout", token)

    fun report(
        token: String,
        reason: String,
        detail: String?,
        barberId: String? = null,
        bookingId: String? = null,
    ): Result<Simple> =
        call("POST", "/reports", token, json.encodeToString(ReportBody(reason, detail, barberId, bookingId)))

    fun booking(bookingId: String): Result<Booking> = call("GET", "/bookings/$bookingId", null)

    fun position(bookingId: String): Result<PositionResponse> = call("GET", "/bookings/$bookingId/position", null)

    fun barbers(): Result<BarbersResponse> = call("GET", "/barbers", null)

    fun mine(token: String): Result<MineResponse> = call("GET", "/me/bookings", token)

    private inline fun <reified T> call(method: String, path: String, token: String?, body: String? = null): Result<T> =
        call(serializer<T>(), method, path, token, body)

    /**
     * A non-2xx answer is Err with the server's {"error": "..."} text, else the HTTP status text; no
     * connection is Err(0, the offline text).
     */
    private fun <T> call(
        decoder: DeserializationStrategy<T>,
        method: String,
        path: String,
        token: String?,
        body: String?,
    ): Result<T> {
        val (status, text) = try {
            val conn = URL(base + path).openConnection() as HttpURLConnection
            try {
                conn.requestMethod = method
                conn.connectTimeout = 15_000
                conn.readTimeout = 15_000
                token?.let { conn.setRequestProperty("Authorization", "Bearer $it") }
                if (body != null) {
                    conn.doOutput = true
                    conn.setRequestProperty("Content-Type", "application/json")
                    conn.outputStream.use { it.write(body.toByteArray()) }
                }
                val status = conn.responseCode
                val stream = if (status in 200..299) conn.inputStream else conn.errorStream
                status to (stream?.bufferedReader()?.use { it.readText() } ?: "")
            } finally {
                conn.disconnect()
            }
        } catch (_: IOException) {
            return Result.Err(0, FadeApp.string(R.string.error_offline))
        }
        val decoded = if (status in 200..299) runCatching { json.decodeFromString(decoder, text) }.getOrNull() else null
        if (decoded != null) return Result.Ok(decoded)
        val error = runCatching { json.parseToJsonElement(text).jsonObject["error"]?.jsonPrimitive?.content }.getOrNull()
        return Result.Err(status, error ?: FadeApp.string(R.string.error_http, status))
    }
}
