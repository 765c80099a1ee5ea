package com.dortazo.core.net

import com.dortazo.customer.prepareDevice
import com.dortazo.customer.signInIntent
import com.dortazo.core.handoffCodeFrom
import com.dortazo.stubs.StubBackend
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.encodeToString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class ApiTest {
    private lateinit var backend: StubBackend

    @Before fun setUp() { backend = prepareDevice() }

    @After fun tearDown() { backend.stop() }

    private fun token(phone: String): String =
        (Api.exchangeHandoff(handoffCodeFrom(signInIntent(backend, phone))!!) as Api.Result.Ok).value.token!!

    @Test
    fun okAnswersDecode() {
        val barbers = (Api.barbers() as Api.Result.Ok).value.barbers
        assertEquals(listOf("Yossi Barber", "Maya Fade", "Eli Shears"), barbers.map { it.name })
        val position = (Api.position("k1") as Api.Result.Ok).value
        assertEquals(32.0853, position.position!!.lat, 0.0)
        assertTrue(position.distanceM!! in 800..1000)
    }

    @Test
    fun errorAnswersKeepTheServerText() {
        val refused = Api.deleteAccount(token("0501234567")) as Api.Result.Err
        assertEquals(409, refused.status)
        assertEquals("a booking is still open", refused.message)
        assertEquals(Api.Result.Err(401, "sign in first"), Api.whoAmI("no-such-token"))
        assertEquals(Api.Result.Err(401, "this sign-in code is not valid"), Api.exchangeHandoff("used-or-made-up"))
    }

    @Test
    fun anAnswerWithoutErrorTextGivesTheStatusText() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { it.sendResponseHeaders(502, -1); it.close() }
        server.start()
        System.setProperty("fade.api.base", "http://127.0.0.1:${server.address.port}")
        assertEquals(Api.Result.Err(502, "Server error (502)"), Api.barbers())
        server.stop(0)
    }

    @Test
    fun noConnectionGivesTheOfflineText() {
        val closed = ServerSocket(0).use { it.localPort }
        System.setProperty("fade.api.base", "http://127.0.0.1:$closed")
        assertEquals(Api.Result.Err(0, "No connection. Check your internet and try again."), Api.barbers())
    }

    @Test
    fun wireTypesDecodeAndEncodeAsDocumented() {
        assertEquals(Simple(ok = true, status = null), Api.json.decodeFromString<Simple>("{}"))
        assertFalse(Api.json.decodeFromString<Me>("""{"x":1}""").ok)
        assertEquals(emptyList<Barber>(), Api.json.decodeFromString<BarbersResponse>("{}").barbers)
        assertEquals(4500, Api.json.decodeFromString<OnboardingState>("{}").travelFeeAgorot)
        assertEquals("""{"reason":"spam","booking_id":"k1"}""", Api.json.encodeToString(ReportBody("spam", bookingId = "k1")))
        assertEquals("""{"lat":1.0,"lng":2.0,"accuracy_m":null}""", Api.json.encodeToString(PositionBody(1.0, 2.0, null)))
        assertNull(Api.json.decodeFromString<PositionResponse>("{}").position)
        assertTrue(runCatching { Api.json.decodeFromString<Position>("""{"lat":1,"lng":2}""") }.exceptionOrNull() is SerializationException)
        assertEquals("#12345678", StoreOrder("12345678-abc", "placed", 100).label)
        assertEquals(3000, PostBarber("b", "B", services = listOf(Service("s", "S", 3000, 20), Service("t", "T", 5000, 30))).fromAgorot)
    }
}
