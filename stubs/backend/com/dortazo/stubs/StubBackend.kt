// Stand-in for the Fade backend and its web sign-in page, which can't be had here: a small HTTP
// server on 127.0.0.1 serving the paths com.dortazo.core.net.Api calls, its state loaded from a seed
// file (stubs/backend/seed.json). The sign-in page only hands out one-time codes for a seeded phone.
package com.dortazo.stubs

import com.dortazo.core.net.Api
import com.dortazo.core.net.Barber
import com.dortazo.core.net.Block
import com.dortazo.core.net.BlocksResponse
import com.dortazo.core.net.BarbersResponse
import com.dortazo.core.net.Booking
import com.dortazo.core.net.Me
import com.dortazo.core.net.MeCustomer
import com.dortazo.core.net.MineResponse
import com.dortazo.core.net.Position
import com.dortazo.core.net.PositionResponse
import com.dortazo.core.net.ReportBody
import com.dortazo.core.net.Simple
import com.dortazo.core.net.VerifyResponse
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.util.UUID
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

@Serializable
data class SeedCustomer(val id: String, val name: String, val phone: String? = null, val email: String? = null)

/** A barber as the app sees it, plus the phone that signs them in. */
@Serializable
data class SeedBarber(val phone: String? = null, val barber: Barber)

@Serializable
data class SeedBooking(
    val id: String,
    @SerialName("customer_id") val customerId: String,
    @SerialName("barber_id") val barberId: String,
    @SerialName("service_id") val serviceId: String,
    val status: String,
    @SerialName("starts_at") val startsAt: String,
    val address: String? = null,
    val lat: Double? = null,
    val lng: Double? = null,
)

@Serializable
data class SeedPosition(@SerialName("barber_id") val barberId: String, val position: Position)

@Serializable
data class Seed(
    val customers: List<SeedCustomer>,
    val barbers: List<SeedBarber>,
    val bookings: List<SeedBooking>,
    val positions: List<SeedPosition> = emptyList(),
)

private class Session(val role: String, val id: String, val phone: String?)

private class Reply(val status: Int, val body: String, val location: String? = null)

class StubBackend private constructor(seed: Seed, port: Int) {
    private val customers = seed.customers.associateBy { it.id }.toMutableMap()
    private val barbers = seed.barbers
    private val bookings = seed.bookings
    private val positions = seed.positions.associate { it.barberId to it.position }
    private val codes = mutableMapOf<String, Session>()
    private val tokens = mutableMapOf<String, Session>()
    private val blocks = mutableMapOf<String, MutableList<Block>>()

    /** Every report received, as sent. */
    val reports = mutableListOf<ReportBody>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The base address Api calls go to (fade.api.base). */
    val base: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange -> respond(exchange) }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun respond(exchange: HttpExchange) {
        val reply = try {
            synchronized(this) { route(exchange) }
        } catch (e: Exception) {
            error(400, e.message ?: "bad request")
        }
        reply.location?.let { exchange.responseHeaders.add("Location", it) }
        exchange.responseHeaders.add("Content-Type", "application/json")
        val bytes = reply.body.toByteArray()
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    private fun route(exchange: HttpExchange): Reply {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path.trimEnd('/')
        val body = exchange.requestBody.bufferedReader().readText()
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val parts = path.split('/').drop(1)
        return when {
            method == "GET" && path == "/login" -> login(query(exchange)["phone"])
            method == "POST" && path == "/auth/handoff" -> handoff(Api.json.parseToJsonElement(body).jsonObject["code"]?.jsonPrimitive?.content)
            method == "GET" && path == "/barbers" -> ok(BarbersResponse(barbers.map { it.barber }))
            method == "GET" && parts.size == 2 && parts[0] == "bookings" -> bookings.firstOrNull { it.id == parts[1] }?.let { ok(booking(it)) } ?: error(404, "no such booking")
            method == "GET" && parts.size == 3 && parts[0] == "bookings" && parts[2] == "position" -> position(parts[1])
            else -> {
                val session = token?.let { tokens[it] }?.takeIf { it.role == "customer" && it.id in customers }
                    ?: return error(401, "sign in first")
                customerRoute(method, path, parts, body, token, session.id)
            }
        }
    }

    private fun customerRoute(method: String, path: String, parts: List<String>, body: String, token: String, id: String): Reply {
        val customer = customers.getValue(id)
        return when {
            method == "POST" && path == "/auth/signout" -> { tokens.remove(token); ok(Simple()) }
            method == "GET" && path == "/me" ->
                ok(Me(true, "customer", customer.phone, MeCustomer(customer.name, customer.phone, customer.email)))
            method == "DELETE" && path == "/me" -> deleteCustomer(id)
            method == "GET" && path == "/me/bookings" ->
                ok(MineResponse(bookings.filter { it.customerId == id }.map(::booking)))
            method == "GET" && path == "/blocks" -> ok(BlocksResponse(blocks[id].orEmpty()))
            method == "DELETE" && parts.size == 2 && parts[0] == "blocks" ->
                if (blocks[id]?.removeIf { it.id == parts[1] } == true) ok(Simple()) else error(404, "no such block")
            method == "POST" && path == "/reports" -> report(id, Api.json.decodeFromString<ReportBody>(body))
            else -> error(404, "no such path")
        }
    }

    private fun login(phone: String?): Reply {
        val session = customers.values.firstOrNull { it.phone == phone }?.let { Session("customer", it.id, it.phone) }
            ?: barbers.firstOrNull { it.phone == phone }?.let { Session("barber", it.barber.id, it.phone) }
            ?: return error(404, "no account for this phone")
        val code = UUID.randomUUID().toString()
        codes[code] = session
        return Reply(302, "", location = "fade://signin?code=$code")
    }

    /** A code is good once, for a new token. */
    private fun handoff(code: String?): Reply {
        val session = codes.remove(code) ?: return error(401, "this sign-in code is not valid")
        val token = UUID.randomUUID().toString()
        tokens[token] = session
        return ok(VerifyResponse(true, token, session.role, session.phone))
    }

    private fun deleteCustomer(id: String): Reply {
        if (bookings.any { it.customerId == id && it.status in setOf("waiting", "en_route", "working") }) {
            return error(409, "a booking is still open")
        }
        customers.remove(id)
        tokens.values.removeAll { it.id == id }
        return ok(Simple())
    }

    /** A report also blocks the barber it is about. */
    private fun report(id: String, report: ReportBody): Reply {
        val barberId = report.barberId ?: bookings.firstOrNull { it.id == report.bookingId && it.customerId == id }?.barberId
        val barber = barbers.firstOrNull { it.barber.id == barberId }?.barber ?: return error(404, "nothing to report")
        reports += report
        val mine = blocks.getOrPut(id) { mutableListOf() }
        if (mine.none { it.subjectName == barber.name }) {
            mine += Block(UUID.randomUUID().toString(), "barber", barber.name, Instant.now().toString())
        }
        return ok(Simple())
    }

    private fun booking(b: SeedBooking): Booking {
        val barber = barbers.first { it.barber.id == b.barberId }.barber
        return Booking(b.id, b.status, b.startsAt, barber, barber.services.first { it.id == b.serviceId }, b.address, b.lat, b.lng)
    }

    /** The barber's position and, when the door is known, the distance to it. */
    private fun position(id: String): Reply {
        val b = bookings.firstOrNull { it.id == id } ?: return error(404, "no such booking")
        val p = positions[b.barberId] ?: return ok(PositionResponse())
        val distance = if (b.lat != null && b.lng != null) haversine(p.lat, p.lng, b.lat, b.lng).toInt() else null
        return ok(PositionResponse(p, distance))
    }

    private inline fun <reified T> ok(value: T) = Reply(200, Api.json.encodeToString(value))

    private fun error(status: Int, message: String) = Reply(status, buildJsonObject { put("error", message) }.toString())

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    companion object {
        /** Starts a server with the seed's state on the given port (0: any free one). */
        fun start(seed: File = File("stubs/backend/seed.json"), port: Int = 0): StubBackend =
            StubBackend(Api.json.decodeFromString<Seed>(seed.readText()), port)

        /** Metres between two points on the earth. */
        fun haversine(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
            val dLat = Math.toRadians(lat2 - lat1)
            val dLng = Math.toRadians(lng2 - lng1)
            val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2).pow(2)
            return 2 * 6_371_000 * asin(sqrt(a))
        }
    }
}
