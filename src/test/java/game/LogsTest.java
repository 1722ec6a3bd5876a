/*
 * Exercises the saved-logs browser, the credits and team windows on the main screen, and the older
 * list screens. Tests that need the main screen drive the launcher through AppDriver, tap at
 * frame-buffer positions and step a frame. They then take the intent the main screen started and
 * open its activity directly with Robolectric. Others build a folder under the app's files
 * directory and open the list activity on it without the launcher. tearDown destroys every
 * activity a test opened and then closes the driver.
 */
package game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.FenraDor.SpiritTalker.Activities.FileActivity;
import com.FenraDor.SpiritTalker.Activities.ListFilesActivity;
import com.FenraDor.SpiritTalker.Activities.ListSkinsActivity;
import com.FenraDor.SpiritTalker.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.DiagnosticLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The logs browser (J6), the credits and team windows (J9) and the older screens (J10).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogsTest {
    /**
     * Set only by tests that run the launcher. It stays null otherwise, and tearDown then skips
     * close.
     */
    private AppDriver app;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Opened activities are destroyed before the driver closes. The driver's close waits for the
     * setup threads to end and then destroys the launcher.
     */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        if (app != null) {
            app.close();
        }
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when the test looks them up.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Casts each adapter item to String, so an adapter holding other objects fails here with a
     * ClassCastException.
     */
    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add((String) adapter.getItem(i));
        }
        return names;
    }

    /**
     * The row the list would show for a name, with its listeners bound.
     */
    private static View row(ListView list, String name) {
        // A null convert view makes the adapter build a fresh row with its click listeners bound.
        // If the name is missing, indexOf gives -1 and that index is passed on.
        return list.getAdapter().getView(names(list.getAdapter()).indexOf(name), null, list);
    }

    /**
     * Clicks a button that should raise a confirmation dialog, presses the given dialog button,
     * then idles the main looper so work posted by the click runs before the caller asserts.
     */
    private static AlertDialog answer(View button, int which) {
        button.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void helpOpensTheSavedLogsToViewRenameAndDelete() throws Exception {
        app = new AppDriver(Sensor.TYPE_MAGNETIC_FIELD);
        app.toMainScreen();
        DiagnosticLog log = app.activity.getLog();
        // Writes a single saved log so the folder holds exactly one file. The folder.list()[0]
        // below depends on that.
        log.startNewLog();
        log.addLine("hello");
        log.saveLog();
        File folder = new File(DiagnosticLog.logDirectory);
        String saved = folder.list()[0];

        // The tap is queued in AndroidInput and only handled in the next frame's update. That is
        // why frame runs before the started intent is read.
        app.tap(55, 1220);
        app.frame();
        ListFilesActivity files = open(ListFilesActivity.class, shadowOf(app.activity).getNextStartedActivity());
        ListView list = files.findViewById(R.id.listview);
        assertEquals(List.of(saved), names(list.getAdapter()));

        row(list, saved).findViewById(R.id.filename).performClick();
        FileActivity file = open(FileActivity.class, shadowOf(files).getNextStartedActivity());
        assertEquals(saved, file.getTitle().toString());
        // The saved line is shown with " :: " before its text and a newline after it.
        assertTrue(((TextView) file.findViewById(R.id.textview)).getText().toString().contains(" :: hello\n"));

        View rename = row(list, saved).findViewById(R.id.rnmbtn);
        rename.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The rename dialog's view is an EditText prefilled with the current file name.
        EditText name = (EditText) shadowOf(dialog).getView();
        assertEquals(saved, name.getText().toString());
        name.setText("night.txt");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(folder, "night.txt").exists());
        assertFalse(new File(folder, saved).exists());
        // The adapter already lists the new name, so the list refreshes itself after a rename.
        assertEquals(List.of("night.txt"), names(list.getAdapter()));

        answer(row(list, "night.txt").findViewById(R.id.btn), DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(folder, "night.txt").exists());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void cancelChangesNothingAndSkinsAreHidden() throws Exception {
        // Builds the folder by hand with no launcher, so app stays null in this test.
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs");
        folder.mkdirs();
        new File(folder, "a.txt").createNewFile();
        new File(folder, "mySkins.txt").createNewFile();
        ListFilesActivity files = open(ListFilesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ListFilesActivity.class).putExtra("key", folder.getPath()));
        ListView list = files.findViewById(R.id.listview);
        // mySkins.txt is in the folder but not in the list, so the browser leaves that name out.
        assertEquals(List.of("a.txt"), names(list.getAdapter()));

        View rename = row(list, "a.txt").findViewById(R.id.rnmbtn);
        rename.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("b.txt");
        // Cancelling the rename must keep the old name even though the field was edited.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answer(row(list, "a.txt").findViewById(R.id.btn), DialogInterface.BUTTON_NEGATIVE);

        assertTrue(new File(folder, "a.txt").exists());
        assertFalse(new File(folder, "b.txt").exists());
        assertEquals(List.of("a.txt"), names(list.getAdapter()));
    }

    @Test
    public void theIconsToggleTheirWindowsOneAtATimeAndTheLinksOpen() {
        app = new AppDriver(Sensor.TYPE_MAGNETIC_FIELD);
        app.toMainScreen();

        app.tap(90, 70);
        app.frame();
        // The developer logo heads the credits window.
        assertEquals(0x8a >> 3, Color.red(app.pixel(100, 170)) >> 3);
        // This tap lands inside the open credits window and starts an ACTION_VIEW intent for the
        // link checked below.
        app.tap(140, 780);
        app.frame();
        Intent website = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("https://www.example.com/", website.getDataString());

        // Tapping the other icon while the credits window is open swaps it for the team window, so
        // only one window shows at a time.
        app.tap(630, 70);
        app.frame();
        // The team logo heads the team window, which replaced the credits window.
        assertEquals(0x38 >> 3, Color.red(app.pixel(170, 170)) >> 3);
        app.tap(630, 70);
        app.frame();
        // A second tap on the same icon closes the team window, and the same pixel shows a
        // different red.
        assertEquals(0x1c >> 3, Color.red(app.pixel(170, 170)) >> 3);
    }

    @Test
    public void theIconsBlinkAfterMoreLaunchesThanTheThresholdUntilAWindowIsShown() {
        // Stored before AppDriver starts, so the profile's load counts this run as launch 6.
        RuntimeEnvironment.getApplication().getSharedPreferences("profile", Context.MODE_PRIVATE).edit()
                .putInt("launchCount", 5).commit();
        app = new AppDriver(Sensor.TYPE_MAGNETIC_FIELD);
        app.toMainScreen();

        boolean normal = false, alert = false;
        // Samples one icon pixel across 70 frames. Seeing both a bright and a dark green proves
        // the icon alternates between its normal and alert images.
        for (int i = 0; i < 70; i++) {
            app.frame();
            normal |= Color.green(app.pixel(55, 70)) > 0x90;
            alert |= Color.green(app.pixel(55, 70)) < 0x40;
        }
        assertTrue(normal && alert);

        // Opening a window and tapping the icon again to close it marks the window as shown. After
        // that, every sampled frame keeps the normal image.
        app.tap(90, 70);
        app.frame();
        app.tap(90, 70);
        for (int i = 0; i < 70; i++) {
            app.frame();
            assertTrue(Color.green(app.pixel(55, 70)) > 0x90);
        }
        // markShown has set the profile flag, so the blinking stays off.
        assertTrue(app.activity.getUserProfile().isCompleted());
    }

    @Test
    public void theOlderScreensOpenOnAFolder() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "skins");
        folder.mkdirs();
        new File(folder, "old.txt").createNewFile();
        // The intent names no component. Both older activities read the folder path from the "key"
        // extra.
        Intent intent = new Intent().putExtra("key", folder.getPath());

        // Fully qualified because this test already imports a ListFilesActivity with the same
        // simple name from the Activities package.
        com.FenraDor.SpiritTalker.ListFilesActivity files = open(com.FenraDor.SpiritTalker.ListFilesActivity.class, intent);
        assertEquals("Spirit Talker - Files", files.getTitle().toString());
        assertEquals(List.of("old.txt"), names(((ListView) files.findViewById(R.id.listview)).getAdapter()));

        ListSkinsActivity skins = open(ListSkinsActivity.class, intent);
        assertEquals("Spirit Talker - Skin Directory", skins.getTitle().toString());
        assertNotNull((GridView) skins.findViewById(R.id.simpleGridView));
    }
}
