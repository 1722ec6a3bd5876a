/*
 * Drives the main screen's scan on a device with only a magnetometer, checking the spoken word
 * against the word list read straight from the assets. setUp brings each test to the main screen
 * and loads that list, and tearDown closes the driver. readOneWord taps the start point, feeds one
 * field reading and waits for a log line, so most tests begin from one finished reading. The tests
 * then check the start point's colour, the saved session file, a locale with other digits, the
 * refusal while the sensors are idle, and how the list is split.
 */
package game;

import android.content.DialogInterface;
import android.graphics.Color;
import android.hardware.Sensor;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.GameState;
import app.core.DiagnosticLog;
import horoscope.HoroscopeGenerator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's scan: words from the language lists, spoken and logged (J4), and the session's
 * log file (J5).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {
    /**
     * Screen point of the start button, the point SetupSensorsTest checks for green; every tap and
     * pixel read in these tests uses it.
     */
    private static final int START_X = 360, START_Y = 1180;
    private AppDriver app;
    /**
     * Spoken words are lowered before they are looked up here, so a match needs the list entries
     * in lower case.
     */
    private List<String> english;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(Sensor.TYPE_MAGNETIC_FIELD);
        app.toMainScreen();
        // The asset name comes from the activity, so this is whichever list the activity has
        // loaded; trim runs first so a trailing newline does not stick to the last entry, and the
        // split needs exactly a comma and a space, for example "apple, pear\n" gives apple and
        // pear.
        try (InputStream in = app.activity.getAssets().open("glossary/" + app.activity.getTextB2())) {
            english = Arrays.asList(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim().split(", "));
        }
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Starts the scan and sends one jump in the field, then steps frames until the word has been
     * spoken and logged.
     */
    private String readOneWord() {
        app.tap(START_X, START_Y);
        // One frame lets the tap take effect before the field changes.
        app.frame();
        app.magnet(10, 20, 60);
        app.until("a logged word", () -> app.activity.getLog().getLineCount() > 0);
        // Read after the log has a line; if nothing was spoken this would be null.
        return shadowOf(app.activity.tts).getLastSpokenText();
    }

    @Test
    public void aReadingSpeaksAndLogsAWordOfTheLoadedList() throws Exception {
        String spoken = readOneWord();

        // The word is the failure message, so a miss shows what was spoken.
        assertTrue(spoken, english.contains(spoken.toLowerCase()));
        assertTrue(app.activity.getLog().getLine(0).endsWith(" :: " + spoken));
        app.frame();
        // An extra frame draws the screen after the reading; the start point's red channel must
        // pass 0xb0 (176).
        assertTrue(Color.red(app.pixel(START_X, START_Y)) > 0xb0);

        app.activity.onBackPressed();
        app.frame();
        app.frame();
        // After back and two frames the start point's green channel passes 0x90 (144) again, as on
        // the idle main screen.
        assertTrue(Color.green(app.pixel(START_X, START_Y)) > 0x90);
    }

    @Test
    public void stopSavesTheSessionLogWithTheWord() throws Exception {
        String spoken = readOneWord();
        // A second tap on the start point stops the scan, and the two frames after it let the file
        // be written.
        app.tap(START_X, START_Y);
        app.frame();
        app.frame();

        File[] files = new File(DiagnosticLog.logDirectory).listFiles();
        assertEquals(1, files.length);
        List<String> lines = Files.readAllLines(files[0].toPath());
        assertEquals(files[0].getName(), lines.get(0));
        // shared storage refuses a colon in a file name
        assertFalse(files[0].getName(), files[0].getName().contains(":"));
        assertTrue(lines.get(2).matches("\\d\\d:\\d\\d:\\d\\d :: " + spoken));
    }

    /**
     * A device whose locale writes other digits still reads the field. The case has a sandbox of
     * its own (the instrumented package sets it apart), so SensorReader is first loaded under that
     * locale, as on such a device.
     */
    @Test
    @Config(qualifiers = "ar-rEG", instrumentedPackages = "app.core")
    public void aReadingComesUnderALocaleWithOtherDigits() {
        assertTrue(english.contains(readOneWord().toLowerCase()));
    }

    @Test
    public void startWhileTheSensorsAreIdleShowsTheErrorAndStartsNothing() {
        // Six seconds of looper time with no field events leaves the sensors idle before start is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        app.tap(START_X, START_Y);
        app.frame();
        app.magnet(10, 20, 60);
        app.frame();

        assertEquals("Sensor Error", shadowOf(app.dialog()).getTitle().toString());
        // The positive button closes the error; the 60 frames after it give any scan time to
        // speak, and nothing must have been spoken.
        app.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.frame();
        assertFalse(app.dialog().isShowing());
        for (int i = 0; i < 60; i++) {
            app.frame();
        }
        assertNull(shadowOf(app.activity.tts).getLastSpokenText());
        assertTrue(Color.green(app.pixel(START_X, START_Y)) > 0x90);
    }

    @Test
    public void theWordListSkipsEmptyEntriesAndYieldsOnlyListedWords() {
        // Traced: "a, ,b,,c" yields only a, b and c, so blank and doubled separators add no empty
        // words.
        assertArrayEquals(new String[] {"a", "b", "c"}, "a, ,b,,c".split(GameState.listDelimiter()));
        // The generator's shared list must equal the list read in setUp; the 50 draws below must
        // each come from it.
        assertEquals(english, HoroscopeGenerator.wordList);
        HoroscopeGenerator generator = app.activity.getWordGenerator();
        for (int i = 0; i < 50; i++) {
            String word = generator.generate();
            assertTrue(word, english.contains(word.toLowerCase()));
        }
    }
}
