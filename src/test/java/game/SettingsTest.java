/*
 * Checks the settings panel's language grid and the field meter on a magnetometer-only device that
 * each test brings to the main screen. chooseLanguageAt taps through the panel to one grid point,
 * stepping a frame after each tap so the next tap meets the drawn panel. The tests read the loaded
 * list through HoroscopeGenerator.wordList, the stored choice through the activity, the choice
 * again under a fresh driver, and the meter from sampled pixel colours.
 */
package game;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.hardware.Sensor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import horoscope.HoroscopeGenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings and language choice (J7), meter (J8).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    private AppDriver app;

    @Before
    public void setUp() {
        app = new AppDriver(Sensor.TYPE_MAGNETIC_FIELD);
        app.toMainScreen();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Opens the settings panel and its language grid, and taps the given point of the grid.
     */
    private void chooseLanguageAt(int x, int y) {
        app.tap(665, 1220);
        app.frame();
        app.tap(100, 780);
        app.frame();
        app.tap(x, y);
        app.frame();
    }

    @Test
    public void aFlagLoadsThatListStoresTheChoiceAndClosesTheDialog() {
        chooseLanguageAt(180, 750);

        // The latest dialog is the loading dialog, already closed once the list has loaded.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        assertEquals("Loading Dictionary", shadowOf(loading).getTitle().toString());
        assertFalse(loading.isShowing());
        assertTrue(HoroscopeGenerator.wordList.contains("nein"));
        // After this choice the mode is 1; StartupTest sees 0 before any choice.
        assertEquals(1, app.activity.getUserProfile().getMode());

        // Two taps on the settings point bring the main screen back before the start point is
        // tapped.
        app.tap(665, 1220);
        app.frame();
        app.tap(665, 1220);
        app.frame();
        app.tap(360, 1180);
        app.frame();
        app.magnet(10, 20, 60);
        // Waits on speech rather than the log; the spoken word must come from the newly loaded
        // list.
        app.until("a spoken word", () -> shadowOf(app.activity.tts).getLastSpokenText() != null);
        String spoken = shadowOf(app.activity.tts).getLastSpokenText().toLowerCase();
        assertTrue(spoken, HoroscopeGenerator.wordList.contains(spoken));

        // While the scan runs, the settings point answers with a toast instead of opening.
        app.tap(665, 1220);
        app.frame();
        assertEquals("Please stop the scanner", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGridTapSelectsTheCellOfItsRowAndColumn() {
        // Row 2, column 1 of the six-column grid is index 13, Turkish.
        chooseLanguageAt(180, 956);

        // With (180, 750) giving index 1, the same column two rows down gives 1 + 2 × 6 = 13, a
        // row step of (956 − 750) / 2 = 103 pixels.
        assertEquals(13, app.activity.getLanguage().selected);
        assertTrue(HoroscopeGenerator.wordList.contains("evet"));
    }

    @Test
    public void theChosenLanguageIsKeptOverARestart() {
        chooseLanguageAt(180, 750);
        // The new driver keeps the stored preferences, so the choice must come back from them.
        app.close();

        app = new AppDriver(Sensor.TYPE_MAGNETIC_FIELD);
        app.toMainScreen();
        assertEquals(1, app.activity.getLanguage().selected);
        assertTrue(HoroscopeGenerator.wordList.contains("nein"));
    }

    @Test
    public void aKnownFieldLightsTheExpectedBars() {
        // 120 against a range of 1000 is level 4: bars 0 to 4 lit.
        app.magnet(0, 0, 120);
        // One frame draws the meter for the new reading.
        app.frame();

        int[] expected = {Color.GREEN, Color.GREEN, Color.GREEN, Color.GREEN, Color.YELLOW,
                Color.rgb(100, 100, 0), Color.rgb(100, 0, 0)};
        for (int bar = 0; bar < 7; bar++) {
            // Bars sit 37 pixels apart, from y 272 for bar 0 to 494 for bar 6.
            int pixel = app.pixel(25, 272 + 37 * bar);
            // Shifting drops the low three red bits and two green bits, so 250 and 255 both give
            // 31 in red; blue is not compared.
            assertEquals("bar " + bar, Color.red(expected[bar]) >> 3, Color.red(pixel) >> 3);
            assertEquals("bar " + bar, Color.green(expected[bar]) >> 2, Color.green(pixel) >> 2);
        }
    }
}
