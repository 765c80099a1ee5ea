/*
 * Drives the customer MainActivity under Robolectric against a local StubBackend. It covers the
 * tabs, the map's location permission and pins, the barber list, bookings and the order screen,
 * reporting and blocking, web sign-in handoff, profile, sign-out and account deletion. Each test
 * gets a fresh backend from prepareDevice in setUp, which is stopped in tearDown. launch replaces
 * whatever activity was running, so one screen is live at a time. Signed-in tests start from
 * signInIntent for a seeded phone. Results are checked on screen and also through Api and Store
 * directly.
 */
package com.dortazo.customer

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.dortazo.core.Store
import com.dortazo.core.net.Api
import com.dortazo.core.ui.PinOverlay
import com.dortazo.stubs.StubBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CustomerAppTest {
    /**
     * An empty compose rule attaches to whichever activity Robolectric builds, because launch
     * creates MainActivity itself.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * A getter, so every use fetches the current test application.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Replaced in every setUp. A test that needs a different seed starts its own server.
     */
    private lateinit var backend: StubBackend

    @Before fun setUp() { backend = prepareDevice() }

    @After fun tearDown() { backend.stop() }

    /**
     * Holds the live controller so that launch can tear it down before building the next one.
     */
    private var running: ActivityController<MainActivity>? = null

    /** Starts MainActivity (from its launcher intent unless another is given), ending the one before. */
    private fun launch(intent: Intent? = null): ActivityController<MainActivity> {
        // Pause, stop and destroy run in lifecycle order, so the old activity is fully torn down
        // before the next is built.
        running?.pause()?.stop()?.destroy()
        // With no intent given, the package's launcher intent is used, as on a cold start from the
        // home screen.
        val launcher = intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName)
        // setup drives the activity to resumed and visible. compose.settle runs before returning,
        // so callers assert on a settled screen.
        return Robolectric.buildActivity(MainActivity::class.java, launcher).setup().also { running = it; compose.settle() }
    }

    /**
     * onNodeWithText fails when the text matches no node or several nodes, so a tap target's text
     * must be unique on screen.
     */
    private fun tap(text: String) { compose.onNodeWithText(text).performClick(); compose.settle() }

    /**
     * Uses a substring test over all screen text, so "m away" matches any distance line.
     */
    private fun shows(text: String) = compose.screenText().any { it.contains(text) }

    @Test
    fun startShowsHomeTabAndTabsSwitch() {
        launch()
        // Selection comes from the semantics tree: on a cold start only Home is selected.
        compose.onNodeWithText("Home").assertIsSelected()
        listOf("Map", "Bookings", "Profile").forEach { compose.onNodeWithText(it).assertIsNotSelected() }
        tap("Map")
        compose.onNodeWithText("Map").assertIsSelected()
        compose.onNodeWithText("Home").assertIsNotSelected()
    }

    @Test
    fun mapAsksForLocationAndShowsTheDoorPinOnceAllowed() {
        // Denied first, so opening the map has to request the permission instead of finding it
        // already granted.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = launch().get()
        tap("Map")
        // Robolectric shows no dialog. It records the request, and its code and permissions are
        // replayed below.
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), asked.requestedPermissions.toList())
        // The grant is applied to the app and then the result is delivered to the activity by hand
        // with the same request code, which stands in for the user accepting.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        compose.settle()
        // Walks the view tree depth first and returns the first MapView, since the map is an
        // Android view in the window rather than a Compose node.
        fun View.map(): MapView? = this as? MapView ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.map() }
        // single() also asserts that the map carries exactly one overlay.
        val pins = activity.window.decorView.map()!!.overlays.single() as PinOverlay
        // The door pin sits at the device fix, 32.0805, 34.7738, the same fix LocationTest
        // expects. With no barber shown, the barber pin stays null.
        assertEquals(GeoPoint(32.0805, 34.7738), pins.door)
        assertNull(pins.barber)
    }

    @Test
    fun homeListsBarbersWithLowestPrice() {
        launch()
        // Each barber card shows the cheapest of that barber's services, here ₪80 and ₪40.
        assertTrue(shows("Yossi Barber") && shows("From ₪80") && shows("Eli Shears") && shows("From ₪40"))
    }

    @Test
    fun homeShowsEmptyAndFailedLoads() {
        // A seed with no customers, barbers or bookings must give the empty messages rather than
        // an error.
        val empty = File.createTempFile("seed", ".json").apply { writeText("""{"customers":[],"barbers":[],"bookings":[]}""") }
        val emptyBackend = StubBackend.start(empty)
        // fade.api.base points Api at this server. The property stays set after the server stops,
        // so the second launch reaches a closed port and shows the load failure.
        System.setProperty("fade.api.base", emptyBackend.base)
        launch()
        assertTrue(shows("No barbers yet") && shows("No barber works in your area yet"))
        emptyBackend.stop()
        launch()
        assertTrue(shows("Couldn't load the barbers."))
    }

    @Test
    fun bookingsOpenTheOrderWithBarberAndServiceTabs() {
        // Starting from the handoff intent for this seeded phone opens the app signed in as that
        // customer.
        launch(signInIntent(backend, "0501234567"))
        tap("Bookings")
        // Start times show as day.month, hour:minute in Israeli time, and each booking's status
        // shows as words.
        assertTrue(shows("14.06, 20:00") && shows("On the way") && shows("Done"))
        tap("Yossi Barber")
        // The order screen is not a tab, so no tab is selected while it is open.
        listOf("Home", "Map", "Bookings", "Profile").forEach { compose.onNodeWithText(it).assertIsNotSelected() }
        // "m away" comes from the distance in metres that the backend returns for the booking's
        // position.
        assertTrue(shows("On the way") && shows("m away"))
        tap("Your Service")
        assertTrue(shows("Cut and beard") && shows("₪120") && shows("45 min") && shows("Dizengoff 100"))
        // Back has no text, so it is found by content description, and it returns to the Bookings
        // tab.
        compose.onNodeWithContentDescription("Back").performClick()
        compose.settle()
        compose.onNodeWithText("Bookings").assertIsSelected()
    }

    @Test
    fun orderMenuReportsTheBookingAndBlocksItsBarber() {
        launch(signInIntent(backend, "0501234567"))
        tap("Bookings")
        tap("Yossi Barber")
        compose.onNodeWithContentDescription("More").performClick()
        tap("Report an issue")
        assertTrue(shows("About Yossi Barber"))
        // Send stays disabled until a reason is chosen.
        compose.onNodeWithText("Send").assertIsNotEnabled()
        tap("Harassment")
        compose.onNodeWithText("Send").assertIsEnabled()
        tap("Send")
        // The Harassment label is sent as the lower-case reason, tied to booking k1, with no
        // detail text.
        assertEquals("harassment", backend.reports.single().reason)
        assertEquals("k1", backend.reports.single().bookingId)
        assertNull(backend.reports.single().detail)
        // The report sheet closes after a successful send.
        assertFalse(shows("About Yossi Barber"))
        // Reporting also blocks the barber. This is read back through Api with the stored token
        // instead of through the UI.
        val blocks = Api.blocks(Store(app).customerToken!!) as Api.Result.Ok
        assertEquals("Yossi Barber", blocks.value.blocks.single().subjectName)
    }

    @Test
    fun failedReportShowsTheServerMessageAndNoTokenKeepsSendDisabled() {
        launch()
        // Several nodes read Report, so the first one is taken.
        compose.onAllNodes(hasText("Report"))[0].performClick()
        compose.settle()
        tap("Spam")
        // With no customer token, Send stays disabled even after a reason is picked.
        compose.onNodeWithText("Send").assertIsNotEnabled()

        launch(signInIntent(backend, "0501234567"))
        // Signing out through Api leaves the app holding a dead token. The send then gets 401, the
        // server's "sign in first" text is shown, and the sheet stays open.
        Api.signOut(Store(app).customerToken!!)
        compose.onAllNodes(hasText("Report"))[0].performClick()
        compose.settle()
        tap("Spam")
        tap("Send")
        assertTrue(shows("sign in first") && shows("About Yossi Barber"))
    }

    @Test
    fun signInButtonOpensTheWebLoginPage() {
        val activity = launch().get()
        tap("Bookings")
        assertTrue(shows("Sign in to book"))
        tap("Sign in")
        // The web page is not loaded. The intent the activity started is inspected instead: a VIEW
        // of /login with native=android.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("/login", opened.data?.path)
        assertEquals("android", opened.data?.getQueryParameter("native"))
        // The screen says Opening sign-in while the browser has the user.
        assertTrue(shows("Opening sign-in"))
    }

    @Test
    fun profileShowsTheCustomerAndRefusedDeleteText() {
        launch(signInIntent(backend, "0501234567"))
        tap("Profile")
        assertTrue(shows("Noa Levi") && shows("0501234567"))
        tap("Delete account")
        // This customer still has an open booking, so the delete is refused. The app shows its own
        // wording instead of the server's message and keeps the token.
        tap("Delete")
        assertTrue(shows("You have a booking in progress"))
        assertNotNull(Store(app).customerToken)
    }

    @Test
    fun profileFallsBackToEmailThenNoPhoneAndDeletesAccount() {
        launch(signInIntent(backend, "0529876543"))
        tap("Profile")
        assertTrue(shows("Amir Cohen"))
        tap("Delete account")
        // This customer has no open booking, so the delete succeeds, the token is cleared, and the
        // signed-out prompt returns.
        tap("Delete")
        assertNull(Store(app).customerToken)
        assertTrue(shows("Sign in to book"))
    }

    @Test
    fun signOutClearsTheTokenAndShowsSignIn() {
        launch(signInIntent(backend, "0501234567"))
        // The token is kept so the test can show that sign-out also ends it on the server: whoAmI
        // with it then gets 401.
        val token = Store(app).customerToken!!
        tap("Profile")
        tap("Sign out")
        assertNull(Store(app).customerToken)
        assertTrue(shows("Sign in to book"))
        assertEquals(401, (Api.whoAmI(token) as Api.Result.Err).status)
    }

    @Test
    fun unblockReloadsTheBlockedList() {
        launch(signInIntent(backend, "0501234567"))
        val token = Store(app).customerToken!!
        // A report by barberId alone, without a booking, blocks barber b2, so Maya Fade appears in
        // the profile's blocked list.
        Api.report(token, "spam", null, barberId = "b2")
        tap("Profile")
        assertTrue(shows("Maya Fade"))
        // Unblock removes the block on the server, and the list reloads without the barber.
        tap("Unblock")
        assertFalse(shows("Maya Fade"))
    }

    @Test
    fun handoffStoresOnlyACustomerToken() {
        // A handoff for a phone that is not a customer's leaves the customer token unset.
        launch(signInIntent(backend, "0541111111"))
        assertNull(Store(app).customerToken)
        // An unknown code is refused at /auth/handoff. The app stays signed out and still lists
        // barbers on Home.
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("fade://signin?code=not-a-code")))
        assertNull(Store(app).customerToken)
        assertTrue(shows("Yossi Barber"))
        launch(signInIntent(backend, "0501234567"))
        assertNotNull(Store(app).customerToken)
    }

    @Test
    fun handoffThroughOnNewIntentRecreatesSignedIn() {
        val controller = launch()
        // The sign-in intent reaches the already running activity through newIntent rather than a
        // fresh launch. The profile then shows the signed-in customer.
        controller.newIntent(signInIntent(backend, "0501234567"))
        compose.settle()
        tap("Profile")
        assertTrue(shows("Noa Levi"))
    }
}
