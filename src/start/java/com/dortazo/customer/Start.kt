package com.dortazo.customer

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.telecom.TelecomManager
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.dortazo.stubs.StubBackend
import com.dortazo.stubs.StubKeyStore
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowTelecomManager
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlin.system.exitProcess

/**
 * The app's start without a device: MainActivity from its launcher intent under Robolectric, against
 * the stand-ins in stubs/. Arguments: `--sign-in <phone>` signs in through the web sign-in stand-in,
 * `--tab <Home|Map|Bookings|Profile>` taps that tab. Prints the screen's text and writes
 * target/start.png.
 */
fun main(args: Array<String>) {
    System.setProperty("start.args", args.joinToString(" "))
    val result = JUnitCore.runClasses(StartRun::class.java)
    result.failures.forEach { System.err.println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

/**
 * The device as the app finds it: the backend stand-in (fade.api.base points at it), the keystore
 * stand-in, a location fix, the user's Allow for each permission the app asks for, and Telecom
 * taking calls.
 */
fun prepareDevice(): StubBackend {
    val backend = StubBackend.start()
    System.setProperty("fade.api.base", backend.base)
    StubKeyStore.install()
    val app = ApplicationProvider.getApplicationContext<Application>()
    shadowOf(app).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.MANAGE_OWN_CALLS,
        Manifest.permission.POST_NOTIFICATIONS,
    )
    val fix = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = 32.0805; longitude = 34.7738; time = System.currentTimeMillis()
    }
    shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
    shadowOf(app.getSystemService(TelecomManager::class.java))
        .setCallRequestMode(ShadowTelecomManager.CallRequestMode.ALLOW_ALL)
    return backend
}

/** The browser's part of the web sign-in: the sign-in page's redirect back to the app. */
fun signInIntent(backend: StubBackend, phone: String): Intent {
    val conn = URL("${backend.base}/login?native=android&phone=$phone").openConnection() as HttpURLConnection
    conn.instanceFollowRedirects = false
    val location = conn.getHeaderField("Location")
    conn.disconnect()
    return Intent(Intent.ACTION_VIEW, Uri.parse(location))
}

/** Lets the main looper and the Api calls on Dispatchers.IO finish. */
fun ComposeTestRule.settle() = repeat(15) { waitForIdle(); Thread.sleep(100) }

/** Every text on screen, dialogs and sheets included, one per line. */
fun ComposeTestRule.screenText(): List<String> {
    val lines = mutableListOf<String>()
    fun walk(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { lines += it.text }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { lines += it.text }
        node.children.forEach { walk(it) }
    }
    onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes(false).forEach { walk(it) }
    return lines
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRun {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val args = System.getProperty("start.args").orEmpty().split(' ').filter { it.isNotBlank() }
        fun arg(name: String) = args.indexOf(name).takeIf { it >= 0 }?.let { args.getOrNull(it + 1) }
        val backend = prepareDevice()
        val app = ApplicationProvider.getApplicationContext<Application>()
        val launch = checkNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName))
        val controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        compose.settle()
        arg("--sign-in")?.let {
            controller.newIntent(signInIntent(backend, it))
            compose.settle()
        }
        arg("--tab")?.let {
            compose.onNodeWithText(it).performClick()
            compose.settle()
        }
        println("---- screen ----")
        compose.screenText().forEach(::println)
        val root = controller.get().window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("---- window written to ${png.absolutePath} ----")
        backend.stop()
    }
}
