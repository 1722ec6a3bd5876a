/*
 * Checks start-up from launch to the licence answer with a driver that has no sensor types.
 * LicenseChecker.checkAccess always calls onNotLicensed, so the licence step always ends in the
 * error dialog unless the billing answer says bought. BillingClient keeps that answer in a static
 * flag that setPurchasedForTest sets, which is why tearDown clears it. The tests cover the setup
 * lines, the loaded art and list, the permission requests, the licence retry, the paid path and
 * speech shutdown.
 */
package game;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import billing.BillingClient;
import core.Assets;
import horoscope.HoroscopeGenerator;
import setup.MainScreen;
import setup.SetupScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start-up up to the licence answer (J1, J2).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartupTest {
    private AppDriver app;

    @After
    public void tearDown() {
        // The bought flag is static, so it is cleared here to give the next test the not-bought
        // answer.
        BillingClient.setPurchasedForTest(false);
        app.close();
    }

    @Test
    public void setupShowsItsStepsLoadsTheArtAndTheStoredLanguageUpToTheLicenceCheck() throws Exception {
        app = new AppDriver();
        assertTrue(app.activity.getScreen() instanceof SetupScreen);
        app.until("the licence check", () -> app.setupLines().contains("Checking License"));

        // The whole list is compared, so any added, removed or reordered step fails here.
        assertEquals(Arrays.asList("Version: 4.3.1", "Loading Assets", "Checking Permissions", "Optimizing Assets",
                "Checking License"), app.setupLines());
        for (Field image : Assets.class.getFields()) {
            // get(null) reads static fields; a public instance field would make it throw.
            assertNotNull(image.getName(), image.get(null));
        }
        assertEquals(Manifest.permission.INTERNET, shadowOf(app.activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(HoroscopeGenerator.wordList.contains("hello"));
        assertEquals(0, app.activity.getUserProfile().getMode());
    }

    @Test
    public void aRefusedLicenceShowsTheErrorAndRetryAsksAgain() {
        app = new AppDriver();
        app.until("the licence error", () -> app.dialog() != null && app.dialog().isShowing());
        AlertDialog first = app.dialog();
        // Each licence check is refused, so this dialog always comes.
        assertEquals("License Error", shadowOf(first).getTitle().toString());

        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.until("the licence error again", () -> app.dialog() != first && app.dialog().isShowing());

        assertFalse(first.isShowing());
        // The negative (retry) button runs the optimising and licence steps again, so each appears
        // twice.
        assertEquals(2, Collections.frequency(app.setupLines(), "Checking License"));
        assertEquals(2, Collections.frequency(app.setupLines(), "Optimizing Assets"));
        assertFalse(app.activity.getScreen() instanceof MainScreen);
    }

    @Test
    public void aRefusedPermissionIsAnAnswerToo() {
        app = new AppDriver();
        // Set before stepping, so the permission requests made during the wait are refused.
        app.grantPermissions = false;
        app.until("the licence check", () -> app.setupLines().contains("Checking License"));

        // A refusal still marks each permission as checked, with granted left false.
        assertTrue(app.activity.getPermissions().networkStateChecked);
        assertFalse(app.activity.getPermissions().networkStateGranted);
        assertTrue(app.activity.getPermissions().internetChecked);
        assertFalse(app.activity.getPermissions().internetGranted);
    }

    @Test
    public void aPaidAnswerSetByTheTestLeadsPastTheDialog() {
        // Set before the driver is built; isPurchased also needs the client still connected.
        BillingClient.setPurchasedForTest(true);
        app = new AppDriver();
        app.until("the main screen", () -> app.activity.getScreen() instanceof MainScreen);

        assertTrue(app.dialog() == null || !app.dialog().isShowing());
    }

    @Test
    public void destroyingTheActivityShutsItsSpeechEngineDown() {
        app = new AppDriver();
        app.close();

        // Closing the driver destroys the activity, which must shut its speech engine down.
        assertTrue(shadowOf(app.activity.tts).isShutdown());
    }
}
