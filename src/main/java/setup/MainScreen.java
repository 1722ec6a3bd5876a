/*
 * Runs the main screen of a sensor-driven app that is updated and redrawn every frame on a custom
 * canvas. onUpdate passes touch events to processFrame, which advances timers, hit-tests buttons
 * and toggles overlay windows; onDraw calls drawScene to render the background, meters, message
 * box, log or settings panel and overlays. A scan starts from the start button: scheduleNextPoll
 * posts pollTask on the main looper, pollTask calls beginReading to fetch a generated word,
 * typeMessage fades it in, drawSpokenMessage shows it and requests speech, and eraseMessage holds
 * it, logs it, fades it out and schedules the next poll. All of this state lives in mutable fields
 * shared by the update pass, the draw pass and the handler callback. Layout coordinates are static
 * fields written by initScreen and then by layoutButtons.
 */
package setup;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import app.core.DiagnosticLog;
import app.core.SensorReader;
import framework.Canvas;
import framework.GameContext;
import framework.Input;
import app.AppDelegate;
import core.Assets;
import game.HostActivity;

import java.util.List;
import java.util.Random;

/**
 * Inherits game, screenWidth, screenHeight, enabled and isTouchIn from AppDelegate. game is cast
 * to HostActivity wherever UI-thread work, activity launches, the file list or speech are needed.
 */
public class MainScreen extends AppDelegate {

    /**
     * Corner icon origins are set once in initScreen and never changed. drawScene draws the team
     * icon at the bottom-right pair and the credits icon at the top-left pair. Tapping the
     * bottom-right pair toggles appsOpen and tapping the top-left pair toggles creditsOpen.
     */
    private int topLeftX;
    private int topLeftY;
    private int bottomRightX;
    private int bottomRightY;

    /**
     * Button origins are rewritten by layoutButtons on every update, so the values initScreen
     * assigns last only until the first processFrame.
     */
    private int sensorButtonX, sensorButtonY;
    private int startButtonX, startButtonY;

    /**
     * Static layout fields shared by the drawing helpers: textX and textY are the top-left of the
     * message area, and listY is the top of the log or sensor-reading list.
     */
    private static int textY, textX, listY;
    private static int statusX;
    private static int panelX, panelY;
    private static int panelWidth, panelHeight;
    private static int textAreaWidth, textAreaHeight;
    private static int buttonWidth, buttonY;

    private int helpButtonX, helpButtonY;
    private int menuButtonX, menuButtonY;
    /**
     * Top-left origin of the seven-circle meter column used by drawMeter and drawActiveMeter.
     */
    private static int barX, barY;
    private boolean isRunning = false;

    /**
     * Milliseconds to wait before the next poll when not probing. randomizeDelay rerolls it before
     * every post, so the initial 20000 is never used for a post.
     */
    private int spawnDelay = 20000;
    private int nextDelay = 20000;

    /**
     * Set by beginReading and cleared when a reading finishes, a session resets or stopScan runs.
     */
    boolean ready = false;
    private Paint sensorPaint;

    /**
     * Meter level from updateGhostDistance. drawMeter lights every bar whose index is at most this
     * value.
     */
    private int ghostLevel = 0;

    /**
     * Main-looper handler that carries pollTask. It is null until initScreen runs, which is why
     * cancelPoll checks it.
     */
    private Handler delayHandler;

    /**
     * Once the launch count exceeds this value, the corner icons blink until the usage stats
     * report completion or a corner icon is tapped.
     */
    private int ghostThreshold = 5;
    /**
     * Direction of the drawActiveMeter sweep: true while levelIndex climbs, false while it falls.
     */
    private boolean indicatorUp = true;
    /**
     * Text of the current reading. It is emptied between readings, and fitTextSize keeps the base
     * size for it when empty.
     */
    private String message = "";
    private boolean messageVisible = false;
    private boolean blinking = false;
    /**
     * Frame counter for the corner-icon blink. Starting at -1 makes the first toggle come after 32
     * updates; later toggles come every 31, because the counter restarts at 0 and flips once it
     * passes 30.
     */
    private int toggleCounter = -1;
    /**
     * Reused by every text-centering call to avoid allocating a Rect each frame.
     */
    private Rect textBounds = new Rect();

    /**
     * Grey level used as all three RGB components, so the text fades between black and white. At 8
     * per frame it climbs from 0 past 255 in 32 frames (8 times 32 is 256) and falls from 255
     * below 0 in 32 frames.
     */
    private int textAlpha = 0;
    private boolean textFullyShown = false;

    /**
     * Set by drawSpokenMessage. While it is true, drawScene also runs eraseMessage, which counts
     * the hold time and then fades the text out.
     */
    private boolean showingExtra = false;
    /**
     * Guarantees that a reading is appended to the log only once, even though eraseMessage runs
     * every frame for the whole hold and fade.
     */
    private boolean messageSaved = false;
    /**
     * Set by tapping a corner icon or starting a scan. While it is true the corner icons stop
     * blinking and are drawn normally. resetSession and resetAfterScan clear it.
     */
    private boolean gameStarted = false;
    /**
     * Frames eraseMessage has drawn for the current reading. Past 200 the text is logged and
     * starts to fade.
     */
    private int textFrames = 0;
    Random jitterRandom = new Random();
    private int ghostCount = 0;
    /**
     * True while the word generator reports it is running (see startFastPoll). It switches the
     * scroll to the fast speed, the poll delay to pollInterval and drawScene to the direct display
     * path.
     */
    private boolean probing = false;
    private boolean sensorCalibrated = false;
    private int ghostFlags = 0;
    private int paranoiaLevel = 10;
    /**
     * Latch that lets the motion trigger in processFrame start only one reading per cycle. It is
     * cleared when the reading finishes or the session resets.
     */
    private boolean sensorsLaunched = false;
    /**
     * levelIndex is how many circles the startup sweep has lit (0 to 7). levelFrames counts frames
     * between its steps.
     */
    private int levelIndex = 0;
    private int levelFrames = 0;
    private Random spawnRandom = new Random();
    private int spare = 0;
    /**
     * Radius of each meter circle and half the vertical step between them. It is set only in
     * initScreen (15).
     */
    private static int barSpacing;
    /**
     * Set when a magnetometer exists at startup or when onSensorsReady fires. It gates both
     * motion-triggered readings and the lighting of drawMeter's bars. resetAfterScan clears it.
     */
    private boolean sensorsReady = false;
    /**
     * One-shot request, set by the start button, that makes the next processFrame open a new log.
     */
    private boolean scanStartPending = false;


    private boolean shopPending = false;
    /**
     * Geometry of the left status frame drawn by drawStatusFrame.
     */
    private static int frameX, frameWidth, frameHeight, frameY;
    /**
     * While true and not probing, animateScroll moves the right-hand bar at the slow speed.
     * beginReading clears it and eraseMessage sets it again once the hold ends.
     */
    private boolean animating = true;
    /**
     * Set by pauseBriefly. The next processFrame sees it and calls stopScan, which saves the log
     * and clears it.
     */
    private boolean resetPending = false;

    private Rect lastTouchBounds = new Rect();
    /**
     * Message-box geometry. drawScene draws a 2-pixel white border 30 pixels outside this
     * rectangle.
     */
    private static int ringX;
    private static int ringWidth;
    private static int ringHeight;
    private static int ringY;

    /**
     * True between a start tap and a stop tap, or until the sensor reader goes idle. While true
     * the overlays, settings and help list are blocked.
     */
    private boolean scannerActive = false;
    /**
     * True at startup when a magnetometer exists. drawActiveMeter then plays one up-and-down sweep
     * before clearing it, and updateGhostDistance is skipped until it is cleared.
     */
    private boolean showLevels = false;
    private Handler uiHandler;
    private Handler pollHandler;
    /**
     * Most log lines drawLog shows at once. Older lines stay in the log but are not drawn.
     */
    private int maxLines = 18;
    private int lineSpacing = 7;
    /**
     * One-shot request for drawSpokenMessage to speak the current message. typeMessage sets it
     * when the fade-in finishes, and the probing path sets it when the message changes.
     */
    private boolean speakPending = false;


    private boolean unusedFlagOn = true;
    private boolean unusedFlag = false;
    private boolean spareFlag = false;
    private boolean lockFlag = false;
    Paint bigCenterPaint;
    Paint centerTextPaint;
    Paint centerWhitePaint;
    Paint lightBrownPaint;
    Paint brownPaint;
    Paint whiteMediumPaint;
    Paint whiteLargePaint;
    Paint largeMessagePaint;
    Paint blackLargePaint;
    Paint smallCenterPaint;
    Paint textPaint;
    Paint menuPaint;
    Paint blackCenteredPaint;
    Paint messagePaint;
    Paint logPaint;
    /**
     * creditsOpen and appsOpen are kept mutually exclusive by the corner-icon taps. While either
     * is true, the main buttons ignore taps.
     */
    private boolean creditsOpen = false;
    private boolean disabled = false;
    private boolean appsOpen = false;
    /**
     * Delay in milliseconds for the next poll while probing. startFastPoll sets it to 1 and
     * resetPoll restores it to pollIntervalBase.
     */
    private int pollInterval = 5000;
    private int pollIntervalBase = 5000;

    /**
     * While true, the log and settings panel are not drawn, and three stacked tap regions in the
     * middle of the screen open store pages instead.
     */
    private boolean detailsHidden = false;

    /**
     * Inside the settings panel, true shows the language flag grid instead of the settings page. A
     * menu-button tap closes the grid before it closes the panel.
     */
    private boolean languageSubmenu = false;
    private boolean showMagnetometer = false;
    private boolean showLanguages = false;
    /**
     * Message shown on the previous probing frame. A case-insensitive change triggers speech once.
     */
    private String previousMessage = "";
    private boolean helpRequested = false;
    Random random = new Random();



    /**
     * Posted on delayHandler, whose looper is the main one, so runOnUiThread runs beginReading
     * right away on that thread instead of queuing it again.
     */
    Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            ((HostActivity) game).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    beginReading();
                }
            });
        }
    };
    /**
     * Holds the most recently built sensor-error dialog so its OK button can cancel it. Each
     * showSensorError call replaces it.
     */
    private AlertDialog sensorErrorDialog;
    Paint blackCenterPaint;

    public String pickMessage() {
        // Each call asks the word generator for a fresh word, so two calls may return different
        // text.
        return game.getWordGenerator().generate();
    }

    public int nextRandom(int value) {
        // Returns 0 to value - 1. Random.nextInt throws IllegalArgumentException when value is
        // zero or negative.
        return random.nextInt(value);
    }

    private void randomizeDelay() {
        // 1 to 100 seconds in whole seconds. For example, nextRandom(100) returning 41 gives (41 +
        // 1) * 1000 = 42000 ms.
        spawnDelay = (nextRandom(100) + 1) * 1000;
    }


    /**
     * Flags a pending stopScan for the next update and blocks the calling thread for 10 ms. An
     * interruption is only printed, and the flag stays set.
     */
    public void pauseBriefly() {
        resetPending = true;
        try {
            Thread.sleep(10L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void handleHelpTap(Input.TouchEvent event) {
        // Help button opens the saved log when it has entries
        if (isTouchIn(event, helpButtonX, helpButtonY,
                Assets.helpButton.getWidth(), Assets.helpButton.getHeight())) {
            // The file list opens only when the scanner is stopped and the log directory exists.
            // With the scanner running, a toast is shown instead.
            if (scannerActive == false) {
                helpRequested = true;
                if (game.getLog().logDirExists()) {
                    HostActivity host = (HostActivity) game;
                    host.openFileList(DiagnosticLog.logDirectory);
                }
            } else {
                ((HostActivity) game).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText((HostActivity) game, "Please stop the scanner", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Set only in initScreen, so layoutButtons does not touch them.
     */
    private static int listHeight;
    private static int lineGap;


    public MainScreen(GameContext game) {
        super(game);
        // initScreen reads screenWidth, screenHeight and the game's services, so it must run after
        // the superclass constructor has set them.
        initScreen();
    }


    /**
     * Draws a 2-pixel white border, then a black interior over it. When the device has no
     * magnetometer, a red bar moves inside the frame, mirroring the right-hand bar from the bottom
     * up. With frameY 245 and frameHeight 280, its top is at 513 - scrollOffset.
     */
    private void drawStatusFrame(Canvas canvas) {
        int borderPadding = 2;
        canvas.fillRect(frameX - borderPadding, frameY - borderPadding, frameWidth + borderPadding * 2, frameHeight + borderPadding * 2, Color.WHITE);
        canvas.fillRect(frameX, frameY, frameWidth, frameHeight, Color.BLACK);
        if (game.getSensorReader().magnetometer == null) {
            int barHeight = 10;
            canvas.fillRect(frameX + 3,
                    frameY + frameHeight - barHeight - 2 - scrollOffset,
                    frameWidth - 6, barHeight,
                    Color.rgb(255, 0, 73));
        }
    }

    /**
     * Draws the red bar inside the right panel, moved down by scrollOffset. animateScroll keeps
     * the offset between 2 and panelHeight - 16, so with panelY 245 and panelHeight 280 the bar's
     * top runs from 247 to 509.
     */
    private void drawProgressBar(Canvas canvas) {
        int scanBarHeight = 10;
        int barY = panelY + scrollOffset;
        canvas.fillRect(panelX + 3, barY, panelWidth - 6, scanBarHeight, Color.rgb(255, 0, 73));
    }

    private void drawScene() {
        Canvas canvas = game.getCanvas();

        // The background is drawn first and the credits and apps overlays last, so an open overlay
        // covers every other element.
        canvas.drawScaledImage(Assets.background, 0, 0, screenWidth, screenHeight, 0, 0, Assets.background.getWidth(), Assets.background.getHeight());
        // The corner icons are drawn normally when the user has interacted, usage is complete or
        // the launch count is at most ghostThreshold. Otherwise they alternate between normal and
        // alert images with the blinking flag. The alert images are scaled using the normal
        // images' sizes.
        if (gameStarted || game.getUsageStats().isCompleted() || game.getUsageStats().getLaunchCount() <= ghostThreshold) {
            canvas.drawScaledImage(Assets.teamIcon, bottomRightX, bottomRightY, 100, 100, 0, 0, Assets.teamIcon.getWidth(), Assets.teamIcon.getHeight());
            canvas.drawScaledImage(Assets.creditsIcon, topLeftX, topLeftY, 100, 100, 0, 0, Assets.creditsIcon.getWidth(), Assets.creditsIcon.getHeight());
        } else if (blinking == false) {
            centerWhitePaint.setColor(Color.WHITE);
            canvas.drawScaledImage(Assets.teamIcon, bottomRightX, bottomRightY, 100, 100, 0, 0, Assets.teamIcon.getWidth(), Assets.teamIcon.getHeight());
            canvas.drawScaledImage(Assets.creditsIcon, topLeftX, topLeftY, 100, 100, 0, 0, Assets.creditsIcon.getWidth(), Assets.creditsIcon.getHeight());
            centerWhitePaint.setTextSize(40);
            canvas.drawString("", screenWidth / 2, 80, centerWhitePaint);
        } else {
            centerWhitePaint.setColor(Color.rgb(200,0,0));
            canvas.drawScaledImage(Assets.teamIconAlert, bottomRightX, bottomRightY, 100, 100, 0, 0, Assets.teamIcon.getWidth(), Assets.teamIcon.getHeight());
            canvas.drawScaledImage(Assets.creditsIconAlert, topLeftX, topLeftY, 100, 100, 0, 0, Assets.creditsIcon.getWidth(), Assets.creditsIcon.getHeight());
            centerWhitePaint.setTextSize(40);
            canvas.drawString("", screenWidth / 2, 80, centerWhitePaint);
        }
        // Draw scan bar frame
        canvas.fillRect(panelX - 2, panelY - 2, panelWidth + 4, panelHeight + 4, Color.WHITE);
        canvas.fillRect(panelX, panelY, panelWidth, panelHeight, Color.BLACK);
        // Draw message box frame
        canvas.fillRect((ringX - 32), (ringY - 32), ringWidth + 64, ringHeight + 64, Color.WHITE);
        canvas.fillRect((ringX - 30), (ringY - 30), ringWidth + 60, ringHeight + 60, Color.BLACK);

        // The list area shows exactly one of three panels: sensor readings, settings, or the
        // newest log lines.
        if (detailsHidden == false) {
            if (showMagnetometer) {
                drawSensorReadings(canvas);
            } else if(showLanguages) {
                drawSettings(canvas);
            } else {
                drawLog(canvas);
            }
        }
        // Draw buttons
        if (scannerActive == false) {
            canvas.drawImage(Assets.startButton, startButtonX, startButtonY);
        } else {
            canvas.drawImage(Assets.stopButton, startButtonX, startButtonY);
        }

        // The sensor-mode button image follows the word generator's mode. A mode outside 0 to 2
        // draws no button.
        if (game.getWordGenerator().mode == 0) {
            canvas.drawImage(Assets.sensorModeOne, sensorButtonX, sensorButtonY);
        } else if (game.getWordGenerator().mode == 1) {
            canvas.drawImage(Assets.sensorModeTwo, sensorButtonX, sensorButtonY);
        } else if (game.getWordGenerator().mode == 2) {
            canvas.drawImage(Assets.sensorModeThree, sensorButtonX, sensorButtonY);
        }

        canvas.drawImage(Assets.helpButton, helpButtonX, helpButtonY);
        if (showLanguages) {
            canvas.drawImage(Assets.settingsCloseButton, menuButtonX, menuButtonY);
        } else {
            canvas.drawImage(Assets.settingsButton, menuButtonX, menuButtonY);
        }
        // Draw progress window
        drawStatusFrame(canvas);

        // The meter is drawn only with a magnetometer. It shows the startup sweep until showLevels
        // clears, then the live level.
        if (game.getSensorReader().magnetometer != null) {
            if (showLevels) {
                drawActiveMeter(canvas);
            } else {
                drawMeter(canvas);
            }
        }
        if (scannerActive) {
            // While probing, the message is drawn at full brightness every frame with no fade or
            // hold. It is spoken once per change, so a new word from the fast polls is announced
            // when it first appears.
            if (probing) {
                if (!previousMessage.equalsIgnoreCase(message)) {
                    speakPending = true;
                }
                drawSpokenMessage(canvas);
                previousMessage = message;
            } else {
                // On the normal path, the text fades in until textFullyShown is set. From then on
                // drawSpokenMessage runs each frame and sets showingExtra, so eraseMessage also
                // runs in the same frame to count the hold and fade.
                if (messageVisible) {
                    if (textFullyShown) {
                        drawSpokenMessage(canvas);
                    } else {
                        typeMessage(canvas);
                    }
                }
                if (showingExtra) {
                    eraseMessage(canvas);
                }
            }
        }
        drawProgressBar(canvas);
        // Credits and apps window
        drawCredits(canvas);
    }


    private void drawLog(Canvas canvas) {
        // Called every frame, so the size set here overrides the 21 used when logPaint was
        // created.
        logPaint.setTextSize(25);

        int totalEntries = game.getLog().getLineCount();
        // Keeps only the newest maxLines entries. For example, with 25 entries and maxLines 18,
        // startIndex is 7 and indices 24 down to 7 are drawn, newest at the top.
        int startIndex = totalEntries > maxLines ? totalEntries - maxLines : 0;

        if (totalEntries > 0) {
            int row = 0;
            for (int index = totalEntries - 1; index >= startIndex; index--) {
                String entryBig = game.getLog().getLine(index);
                // Each stored line is expected to hold " :: " with the display text after it. A
                // line without it makes index 1 throw ArrayIndexOutOfBoundsException, which onDraw
                // catches, ending that frame's drawing early.
                String entrySmall = entryBig.split(" :: ")[1];
                // Rows are 32 pixels apart, starting 25 below listY and centered by logPaint's
                // CENTER alignment.
                canvas.drawString(entrySmall, screenWidth / 2, listY + 25 + row * 32, logPaint);
                row++;
            }
        }
    }
    // typing
    private void typeMessage(Canvas canvas) {
        messagePaint.setColor(Color.rgb(textAlpha, textAlpha, textAlpha));
        fitTextSize(messagePaint, message);

        messagePaint.getTextBounds(message, 0, message.length(), textBounds);

        // Centers the text in the message area using measured bounds. With textAreaWidth 680,
        // bounds width 200 and bounds.left 4, centerX is 340 - 100 - 4 = 236, so the text starts
        // at x 256. centerY puts the baseline so the bounds sit centered in the 80-pixel area.
        float centerX = textAreaWidth / 2f - textBounds.width() / 2f - textBounds.left;
        float centerY = textAreaHeight / 2f + textBounds.height() / 2f - textBounds.bottom;

        canvas.drawText(message, textX + (int) centerX, textY + (int) centerY, messagePaint);

        textAlpha += 8;
        // The fade-in ends on the 32nd frame. The level is clamped to 255 and speech is requested,
        // so the next frame goes through drawSpokenMessage instead.
        if (textAlpha > 255) {
            textAlpha = 255;
            textFullyShown = true;
            speakPending = true;
        }
    }

    // erasing message
    private void eraseMessage(Canvas canvas) {
        // Uses the same fit and centering as typeMessage, so the text does not jump when the view
        // changes from display to fade-out.
        messagePaint.setColor(Color.rgb(textAlpha, textAlpha, textAlpha));

        fitTextSize(messagePaint, message);
        messagePaint.getTextBounds(message, 0, message.length(), textBounds);
        float centerX = textAreaWidth / 2f - textBounds.width() / 2f - textBounds.left;
        float centerY = textAreaHeight / 2f + textBounds.height() / 2f - textBounds.bottom;

        canvas.drawText(message, textX + (int) centerX, textY + (int) centerY, messagePaint);

        textFrames++;
        // The text holds for 200 frames at full brightness. After that, every frame restarts the
        // slow scroll and lowers the grey level by 8.
        if (textFrames > 200) {

            animating = true;
            if (!messageSaved) {
                game.getLog().addLine(message);
                messageSaved = true;
            }

            textAlpha -= 8;
            // When the fade passes zero, every per-reading flag returns to its start value and the
            // motion latch is cleared. The next reading is then scheduled, which continues the
            // scan cycle without a new tap.
            if (textAlpha < 0) {
                ready = false;
                textAlpha = 0;
                textFullyShown = false;
                showingExtra = false;
                messageVisible = false;
                messageSaved = false;
                textFrames = 0;
                sensorCalibrated = false;
                SensorReader.motionDetected = false;
                sensorsLaunched = false;

                scheduleNextPoll();
            }
        }
    }

    /**
     * Vertical offset of the right-hand bar (and the mirrored left bar), plus the direction it is
     * currently moving.
     */
    private int scrollOffset = 0;
    private boolean scrollingUp = true;

    private void animateScroll() {
        // An idle sensor reader freezes the bar where it is.
        if (game.getSensorReader().sensorIdle) {
            return;
        }
        if (probing) {

            // Fast bounce while probing: 13 pixels per frame between 2 and panelHeight - 16. With
            // panelHeight 280 the ceiling is 264, so an offset of 260 steps to 273, is clamped to
            // 264 and turns around.
            int scrollSpeed = 13;
            int maxScroll = panelHeight - 16;
            int minScroll = 2;

            if (scrollingUp) {
                scrollOffset += scrollSpeed;
                if (scrollOffset > maxScroll) {
                    scrollingUp = false;
                    scrollOffset = maxScroll;
                }
            } else {
                scrollOffset -= scrollSpeed;
                if (scrollOffset < minScroll) {
                    scrollingUp = true;
                    scrollOffset = minScroll;
                }
            }
        } else if (animating) {
            // Slow bounce of 3 pixels per frame when not probing, between readings. beginReading
            // clears animating, so the bar pauses while a message is shown.
            int scrollSpeed = 3;
            int maxScroll = panelHeight - 16;
            int minScroll = 2;

            if (scrollingUp) {
                scrollOffset += scrollSpeed;
                if (scrollOffset > maxScroll) {
                    scrollingUp = false;
                    scrollOffset = maxScroll;
                }
            } else {
                scrollOffset -= scrollSpeed;
                if (scrollOffset < minScroll) {
                    scrollingUp = true;
                    scrollOffset = minScroll;
                }
            }
        }
    }



    private void processFrame(List<Input.TouchEvent> touches) {
        // Blinking advances only after the launch threshold, before completion, and before any
        // interaction in this session.
        if (game.getUsageStats().getLaunchCount() > ghostThreshold) {
            if (!game.getUsageStats().isCompleted()) {
                if (gameStarted == false) {
                    toggleCounter++;
                    if (toggleCounter > 30) {
                        blinking = !blinking;
                        toggleCounter = 0;
                    }
                }
            }
        }
        // The generator is hooked every update. Its running state then picks the fast 1 ms poll
        // interval or the base one for the rest of the frame.
        game.getWordGenerator().hook();
        if (game.getWordGenerator().isRunning()) {
            startFastPoll();
        } else {
            resetPoll();
        }
        // Runs stopScan one update after pauseBriefly set the flag, so the log is saved after a
        // reset.
        if (resetPending) {
            stopScan();
        }
        if (scanStartPending) {
            scanStartPending = false;
            game.getLog().startNewLog();
        }

        // Layout is recomputed every update, which puts the buttons on the bottom row and the
        // meter at the top left, replacing the positions initScreen assigned.
        layoutButtons();
        // The live meter level is computed only after the startup sweep has finished.
        if (!showLevels) {
            updateGhostDistance();
        }
        if (scannerActive) {
            animateScroll();
        }
        if (scannerActive && sensorsReady) {
            // A motion event from the sensor reader starts a reading immediately, without waiting
            // for the scheduled poll. The latch stops repeats until the reading completes.
            if (SensorReader.motionDetected && !sensorsLaunched) {
                sensorsLaunched = true;
                beginReading();
            }
        }
        for (int i = 0, n = touches.size(); i < n; i++) {

            Input.TouchEvent event = touches.get(i);

            // Only touch-down events are handled, so one press acts once, however long it is held.
            if (event.type == Input.TouchEvent.TOUCH_DOWN) {

                int tapX = event.x, tapY = event.y;

                if (appsOpen == false && creditsOpen == false) {
                    // Help button
                    if (isTouchIn(event, helpButtonX, helpButtonY,
                            Assets.helpButton.getWidth(), Assets.helpButton.getHeight())) {
                        // Cleared here and set again by handleHelpTap later in the same pass when
                        // the scanner is stopped.
                        helpRequested = false;
                    }
                    // sensor button
                    if (isTouchIn(event, sensorButtonX, sensorButtonY,
                            Assets.sensorButton.getWidth(), Assets.sensorButton.getHeight())) {

                        // This branch only clears a flag, and only on devices without a
                        // magnetometer.
                        if (game.getSensorReader().magnetometer == null) {
                            shopPending = false;
                        }

                    }
                }

                // The corner hit box uses the bitmap's native size at the icon's origin, while
                // drawScene draws the icon scaled to 100 by 100. Corner taps are ignored while
                // scanning.
                if (isTouchIn(event, bottomRightX, bottomRightY,
                        Assets.creditsIcon.getWidth(), Assets.creditsIcon.getHeight()) && scannerActive == false) {

                    // Toggle Apps Window
                    if (creditsOpen) {
                        creditsOpen = false;
                    }
                    // Opening one overlay closes the other. Either tap also marks the overlay as
                    // shown in usage stats and ends blinking for this session.
                    appsOpen = !appsOpen;
                    game.getUsageStats().markShown();
                    gameStarted = true;
                }

                if (isTouchIn(event, topLeftX, topLeftY,
                        Assets.teamIcon.getWidth(), Assets.teamIcon.getHeight()) && scannerActive == false) {


                    // Toggle Credits Window
                    if (appsOpen) {
                        appsOpen = false;
                    }
                    creditsOpen = !creditsOpen;
                    game.getUsageStats().markShown();
                    gameStarted = true;
                }

                // Credits and Apps window controls

                if (scannerActive == false) {


                    // These hit boxes match drawCredits. The apps window buttons sit at y 590 + 40
                    // + 40 + 70 + 40 + 40 + 70 + 40 + 70 + 70 = 1070, at x screenWidth / 2 - 140
                    // and 160 to the right of it.
                    if (appsOpen) {

                        // YouTube
                        if (isTouchIn(event, screenWidth / 2 - 140, 1070, 120, 120)) {
                            // Tries the view intent targeted at the app's package first. If that
                            // app is not installed, ActivityNotFoundException leads to the same
                            // intent without a package, so any handler can open it.
                            try {
                                Intent intention = new Intent("android.intent.action.VIEW");
                                intention.setPackage("com.google.android.youtube");
                                intention.setData(Uri.parse("https://"));
                                ((HostActivity) game).startActivity(intention);
                            } catch (ActivityNotFoundException e) {
                                Intent intention = new Intent("android.intent.action.VIEW");
                                intention.setData(Uri.parse("https://"));
                                ((HostActivity) game).startActivity(intention);
                            }

                        }
                        // Instagram
                        if (isTouchIn(event, screenWidth / 2 + 20, 1070, 120, 120)) {

                            // This branch builds the targeted intent outside the try and retries
                            // with an untargeted intent when no activity matches.
                            Uri uri = Uri.parse("http://");
                            Intent intention = new Intent("android.intent.action.VIEW", uri);
                            intention.setPackage("com.instagram.android");
                            try {
                                ((HostActivity) game).startActivity(intention);
                            } catch (ActivityNotFoundException e) {
                                ((HostActivity) game).startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://")));
                            }

                        }
                    }

                    // Credits Window
                    if (creditsOpen) {
                        // Website
                        if (isTouchIn(event, screenWidth / 2 - 280, 720, 120, 120)) {
                            ((HostActivity) game).startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://www.example.com/")));
                        }
                        //Facebook
                        if (isTouchIn(event, screenWidth / 2 - 130, 720, 120, 120)) {
                            // Any exception here, not only a missing activity, falls back to the
                            // plain web intent.
                            try {
                                ((HostActivity) game).startActivity(new Intent("android.intent.action.VIEW", Uri.parse("fb://page/ExampleStudio")));
                            } catch (Exception e) {
                                ((HostActivity) game).startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://")));
                            }
                        }
                        //YouTube
                        if (isTouchIn(event, screenWidth / 2 + 10, 720, 120, 120)) {
                            try {
                                Intent intention = new Intent("android.intent.action.VIEW");
                                intention.setPackage("com.google.android.youtube");
                                intention.setData(Uri.parse("https://"));
                                ((HostActivity) game).startActivity(intention);
                            } catch (ActivityNotFoundException e) {
                                Intent intention = new Intent("android.intent.action.VIEW");
                                intention.setData(Uri.parse("https://"));
                                ((HostActivity) game).startActivity(intention);
                            }

                        }
                        //Twitter
                        if (isTouchIn(event, screenWidth / 2 + 160, 720, 120, 120)) {
                            try {
                                ((HostActivity) game).startActivity(new Intent("android.intent.action.VIEW", Uri.parse("twitter://user?screen_name=ExampleStudio")));
                            } catch (Exception e) {
                                ((HostActivity) game).startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://")));
                            }

                        }
                        // Developer store page
                        if (isTouchIn(event, screenWidth / 2 - Assets.storeBadge.getWidth() / 2, 1050, Assets.storeBadge.getWidth(), Assets.storeBadge.getHeight())) {
                            try {
                                ((HostActivity) game).startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://dev?id=DEVELOPER_ID")));
                            } catch (ActivityNotFoundException e) {
                                ((HostActivity) game).startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://")));
                            }
                        }

                    }
                    if (detailsHidden) {
                        if (!appsOpen && !creditsOpen) {

                            // Spirit Music Box App
                            if (isTouchIn(event, screenWidth / 2 - buttonWidth / 2, 792, buttonWidth, 148)) {
                                try {
                                    ((HostActivity) game).startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=com.ExampleStudio.SpiritMusicBox&referrer=utm_source%3DApp%26utm_campaign%3DSpiritTalker")));
                                } catch (ActivityNotFoundException e) {
                                    ((HostActivity) game).startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://www.example.com/")));
                                }
                            }
                            int yTyperButton = 942;
                            // Spirit Typer App
                            if (isTouchIn(event, screenWidth / 2 - buttonWidth / 2, yTyperButton, buttonWidth, 138)) {
                                try {
                                    ((HostActivity) game).startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=com.ExampleStudio.SpiritTyper&referrer=utm_source%3DApp%26utm_campaign%3DSpiritTalker")));
                                } catch (ActivityNotFoundException e) {
                                    ((HostActivity) game).startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://www.example.com/")));
                                }
                            }
                            int ySlsButton = 1082;
                            // SLS App
                            if (isTouchIn(event, screenWidth / 2 - buttonWidth / 2, ySlsButton, buttonWidth, 150)) {
                                try {
                                    ((HostActivity) game).startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=com.ExampleStudio.ES_SLS")));
                                } catch (ActivityNotFoundException e) {
                                    ((HostActivity) game).startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://www.example.com/")));
                                }
                            }

                        }
                    }
                }

                // The main buttons respond only when neither overlay is open, so a tap meant for
                // an overlay cannot also start a scan or open the settings.
                if (appsOpen == false && creditsOpen == false) {
                    handleMenuTap(event);

                    // Determine when start button has been clicked
                    handleStartTap(event);

                    // Determine click touch of sensor button
                    handleSensorTap(event);

                    handleHelpTap(event);
                }
                // The language grid hit-test walks the cells in the order drawSettings draws them:
                // 120 by 100 cells from (6, 706), six per row. A tap at (250, 820) falls in column
                // 2, row 1, which selects index 8. Edges are inclusive, so a tap exactly on a
                // shared edge matches two cells and the later one wins.
                if (showLanguages) {
                    if (languageSubmenu) {
                        int startY = 706;
                        int x = 6, y = startY;
                        int col = 0, row = 0;
                        for (int index = 0; index < game.getLanguage().count; index++) {
                            int cellWidth = 120;
                            int cellHeight = 100;

                            if (tapX >= x && tapX <= x + cellWidth &&
                                    tapY >= y && tapY <= y + cellHeight) {

                                // prepareLanguageChange runs before the new index is stored, and
                                // applyMode after it.
                                game.prepareLanguageChange();
                                game.getLanguage().selected = index;
                                game.getLanguage().applyMode();
                            }
                            col++;
                            x += cellWidth;
                            if (col > 5) {
                                row++;
                                col = 0;
                                y = startY + row * cellHeight;
                                x = 6;
                            }
                        }
                    } else {
                        // Entries of the settings page: the language row opens the flag grid, and
                        // the two rows below match the app icons drawSettings places at y 910 and
                        // 1040.
                        if (isTouchIn(event, 5, 740, 300, 100)) {
                            languageSubmenu = true;
                        }
                        if (isTouchIn(event, 20, 910, screenWidth / 2, 120)) {
                            try {
                                ((HostActivity) game).startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.ExampleStudio.ES_SLS")));
                            } catch (ActivityNotFoundException e) {
                                ((HostActivity) game).startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://www.example.com/")));
                            }

                        }
                        if (isTouchIn(event, 20, 1040, screenWidth / 2, 120)) {

                            try {
                                ((HostActivity) game).startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.ExampleStudio.SpiritMusicBox&referrer=utm_source%3DApp%26utm_campaign%3DSpiritTalker")));
                            } catch (ActivityNotFoundException e) {
                                ((HostActivity) game).startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://www.example.com/")));
                            }                        }
                    }
                }
            }
        }
        // Runs after the touches, so an idle sensor reader ends the scan in the same update as any
        // tap.
        resetAfterScan();
    }

    private void drawActiveMeter(Canvas canvas) {
        // The sweep steps once every 9 frames (the count passes 8). It rises from 0 to 7 in 7
        // steps and falls from 7 to -1 in 8 steps, so it ends after 15 steps, about 135 frames.
        // Then showLevels is cleared and drawMeter takes over.
        levelFrames++;

        if (levelFrames > 8) {

            if (!indicatorUp) {
                levelIndex--;
                if (levelIndex < 0) {
                    levelIndex = 0;
                    levelFrames = 0;
                    indicatorUp = true;
                    showLevels = false;
                }
            } else {
                levelIndex++;
                if (levelIndex > 6) {
                    indicatorUp = false;
                }
            }
            levelFrames = 0;
        }

        int totalBars = 7;
        int barH = 7;

        for (int barIdx = 0; barIdx < totalBars; barIdx++) {
            // Each circle sits 2 * barSpacing + 7 below the previous one. With barSpacing 15 and
            // barY 270, the centers are at 272, 309, 346 and so on, the seventh at 494.
            int rowY = barY + (barIdx * (barSpacing * 2)) + 2;
            int yOffset = barIdx * barH;
            // Each circle is a black disc with a smaller colored disc 4 pixels inside it. Indices
            // 0 to 3 are green, 4 and 5 yellow, 6 red, and a dim shade is used when unlit.
            canvas.fillCircle(barX, rowY + yOffset, barSpacing, Color.BLACK);



            if (barIdx < 4) {
                // During the sweep a circle is lit while its index is below levelIndex, so
                // levelIndex counts lit circles from the top.
                if (barIdx < levelIndex) {
                    canvas.fillCircle(barX, rowY + yOffset, barSpacing - 4, Color.GREEN);
                } else {
                    canvas.fillCircle(barX, rowY + yOffset, barSpacing - 4, Color.rgb(0, 100, 0));
                }
            } else if (barIdx < 6) {
                if (barIdx < levelIndex) {
                    canvas.fillCircle(barX, rowY + yOffset, barSpacing - 4, Color.YELLOW);
                } else {
                    canvas.fillCircle(barX, rowY + yOffset, barSpacing - 4, Color.rgb(100, 100, 0));
                }
            } else {
                if (barIdx < levelIndex) {
                    canvas.fillCircle(barX, rowY + yOffset, barSpacing - 4, Color.RED);
                } else {
                    canvas.fillCircle(barX, rowY + yOffset, barSpacing - 4, Color.rgb(100, 0, 0));
                }
            }
        }

    }

    // meter level from magnetic field strength
    private void updateGhostDistance() {
        // Maps the field magnitude to a level where half the largest possible vector length
        // reaches 36. With a maximum range of 2000, the longest vector is about 3464.1, so the
        // scale is 36 / 1732.05, about 0.0208, and a magnitude of 60 gives level 1. A maximum
        // range of 0 makes the scale infinite, and the int cast yields Integer.MAX_VALUE for any
        // positive magnitude.
        if (game.getSensorReader().magnetometer != null) {
            double magneticMagnitude = SensorReader.magnitude;
            float maxRange = game.getSensorReader().magnetometer.getMaximumRange();
            float maxSquared = maxRange * maxRange;
            double maxVector = Math.sqrt(maxSquared + maxSquared + maxSquared);
            int maxLevel = 36;
            double scaleFactor = maxLevel / (maxVector / 2d);
            ghostLevel = (int) (magneticMagnitude * scaleFactor);
        }
    }


    private void handleSensorTap(Input.TouchEvent event) {
        isTouchIn(event, sensorButtonX, sensorButtonY,
                Assets.sensorButton.getWidth(), Assets.sensorButton.getHeight());
    }

    private void resetAfterScan() {
        // Runs on every update while the reader stays idle, so the reset and pauseBriefly's 10 ms
        // sleep repeat each frame until it recovers. Unlike resetSession, it also clears
        // sensorsReady, which dims the meter.
        if (game.getSensorReader().sensorIdle) {
            scannerActive = false;
            cancelPoll();
            message = "";
            pauseBriefly();
            gameStarted = false;
            sensorsReady = false;
            ready = false;
            textAlpha = 0;
            textFullyShown = false;
            showingExtra = false;
            messageVisible = false;
            messageSaved = false;
            textFrames = 0;
            sensorCalibrated = false;
            SensorReader.motionDetected = false;
            sensorsLaunched = false;
        }

    }

    private void handleMenuTap(Input.TouchEvent event) {
        // The hit box takes its width from the open-settings image and its height from the close
        // image. While scanning, the tap only shows a message.
        if (isTouchIn(event, menuButtonX, menuButtonY, Assets.settingsButton.getWidth(), Assets.settingsCloseButton.getHeight())) {
            if (scannerActive == false) {
                // A tap first closes the flag grid and only then toggles the whole settings panel.
                // Either way the list becomes visible again.
                if (languageSubmenu) {
                    languageSubmenu = false;
                } else {
                    showLanguages = !showLanguages;
                }
                detailsHidden = false;
            } else {
                game.showMessage("Please stop the scanner");
            }
        }
    }

    private void handleStartTap(Input.TouchEvent event) {
        if (isTouchIn(event, startButtonX, startButtonY, Assets.startButton.getWidth(), Assets.startButton.getHeight())) {
            if (scannerActive == false) {
                // An idle sensor reader blocks the start and shows the error dialog instead.
                if (game.getSensorReader().sensorIdle) {
                    showSensorError();
                } else {
                    if (showLanguages) {
                        showLanguages = false;
                    }
                    detailsHidden = false;
                    scannerActive = true;
                    scanStartPending = true;
                    animating = true;
                    gameStarted = true;
                    // The first reading is queued after the random delay from randomizeDelay
                    // (the fast interval while probing), unless motion triggers one sooner
                    // through processFrame.
                    scheduleNextPoll();
                }
            } else {
                // A tap while scanning stops the scan through resetSession.
                resetSession();
            }
        }
    }

    private void drawSpokenMessage(Canvas canvas) {
        // Draws at full white with the same fit and centering as the fade steps, then speaks at
        // most once per speakPending request.
        messagePaint.setColor(Color.WHITE);
        fitTextSize(messagePaint, message);
        messagePaint.getTextBounds(message, 0, message.length(), textBounds);
        float centerX = textAreaWidth / 2f - textBounds.width() / 2f - textBounds.left;
        float centerY = textAreaHeight / 2f + textBounds.height() / 2f - textBounds.bottom;
        canvas.drawText(message, textX + (int) centerX, textY + (int) centerY, messagePaint);
        if (speakPending) {
            speakPending = false;
            ((HostActivity) game).speak(message);
        }
        // Setting this every frame keeps eraseMessage running on the normal path, so the hold
        // timer advances while the text is displayed.
        showingExtra = true;
    }

    private void resetSession() {
        // Clears the scan and all per-reading state and drops pending polls. pauseBriefly makes
        // the next update run stopScan, which saves the log. sensorsReady is left as it was.
        scannerActive = false;
        cancelPoll();
        message = "";
        pauseBriefly();
        gameStarted = false;
        ready = false;
        textAlpha = 0;
        textFullyShown = false;
        showingExtra = false;
        messageVisible = false;
        messageSaved = false;
        textFrames = 0;
        sensorCalibrated = false;
        SensorReader.motionDetected = false;
        sensorsLaunched = false;
    }

    private void drawCredits(Canvas canvas) {
        // Both overlays share one window inset 45 pixels from the sides and 145 from the top, with
        // a double 1-pixel white outline 5 and 6 pixels inside the edge.
        int windowWidth = screenWidth - 90;
        int windowHeight = screenHeight - 170;
        int startX = 45;
        int startY = 145;

        if (creditsOpen) {
            canvas.fillRect(startX, startY, windowWidth, windowHeight, Color.BLACK);
            canvas.drawRectOutline(startX + 5, startY + 5, windowWidth - 10, windowHeight - 10, Color.WHITE);
            canvas.drawRectOutline(startX + 6, startY + 6, windowWidth - 12, windowHeight - 12, Color.WHITE);
            int headerY = startY + 15;
            canvas.drawScaledImage(Assets.developerLogo,
                    screenWidth / 2 - 280, headerY,
                    560, 100, 0, 0,
                    Assets.developerLogo.getWidth(), Assets.developerLogo.getHeight());
            centerTextPaint.setTextAlign(Paint.Align.CENTER);
            int currentY = 300;
            int lineHeight = 40;
            canvas.drawText("Hi there, I'm Example: Studio, or ES, a", screenWidth / 2, currentY, centerTextPaint);
            currentY += lineHeight;
            canvas.drawText("Paranormal Researcher and App", screenWidth / 2, currentY, centerTextPaint);
            currentY += lineHeight;
            canvas.drawText("Developer from England, UK.", screenWidth / 2, currentY, centerTextPaint);
            currentY += 70;
            canvas.drawText("I invented and developed Spirit Talker", screenWidth / 2, currentY, centerTextPaint);
            currentY += lineHeight;
            canvas.drawText("in October 2020. Thank you so much", screenWidth / 2, currentY, centerTextPaint);
            currentY += lineHeight;
            canvas.drawText("for using it, I hope it works well for you.", screenWidth / 2, currentY, centerTextPaint);
            currentY += 70;
            canvas.drawText("To learn more about me and my", screenWidth / 2, currentY, centerTextPaint);
            currentY += lineHeight;
            canvas.drawText("research, please follow me below", screenWidth / 2, currentY, centerTextPaint);
            currentY += lineHeight;
            canvas.drawText("Thank You!", screenWidth / 2, currentY, centerTextPaint);
            currentY += 40;
            int buttonSize = 120;
            canvas.drawScaledImage(Assets.websiteIcon, screenWidth / 2 - 280, currentY, buttonSize, buttonSize, 0, 0, Assets.websiteIcon.getWidth(), Assets.websiteIcon.getHeight());
            canvas.drawScaledImage(Assets.facebookIcon, screenWidth / 2 - 130, currentY, buttonSize, buttonSize, 0, 0, Assets.facebookIcon.getWidth(), Assets.facebookIcon.getHeight());
            canvas.drawScaledImage(Assets.youtubeIcon, screenWidth / 2 + 10, currentY, buttonSize, buttonSize, 0, 0, Assets.youtubeIcon.getWidth(), Assets.youtubeIcon.getHeight());
            canvas.drawScaledImage(Assets.twitterIcon, screenWidth / 2 + 160, currentY, buttonSize, buttonSize, 0, 0, Assets.twitterIcon.getWidth(), Assets.twitterIcon.getHeight());
            currentY += 200;
            canvas.drawText("Please check out my app store too.", screenWidth / 2, currentY, centerTextPaint);
            currentY += lineHeight;
            canvas.drawText("I have many Paranormal Apps", screenWidth / 2, currentY, centerTextPaint);
            currentY += lineHeight;
            canvas.drawText("and some are FREE", screenWidth / 2, currentY, centerTextPaint);
            currentY += 50;
            canvas.drawImage(Assets.storeBadge, screenWidth / 2 - Assets.storeBadge.getWidth() / 2, currentY);
            // Ends by setting the shared paint's color to white, because drawSettings changes it
            // and this paint is reused across panels.
            centerTextPaint.setColor(Color.WHITE);
        }
        if (appsOpen) {
            canvas.fillRect(startX, startY, windowWidth, windowHeight, Color.BLACK);
            canvas.drawRectOutline(startX + 5, startY + 5, windowWidth - 10, windowHeight - 10, Color.WHITE);
            canvas.drawRectOutline(startX + 6, startY + 6, windowWidth - 12, windowHeight - 12, Color.WHITE);
            int headerY = startY + 15;
            canvas.drawScaledImage(Assets.teamLogo,
                    screenWidth / 2 - 200, headerY,
                    400, 460, 0, 0,
                    Assets.teamLogo.getWidth(), Assets.teamLogo.getHeight());
            centerTextPaint.setTextAlign(Paint.Align.CENTER);
            int currentY = 590;
            int lineHeight = 40;
            canvas.drawText("Hi, we're Night Seekers,", screenWidth / 2, currentY, centerTextPaint);
            currentY += lineHeight;
            canvas.drawText("a Paranormal Investigation", screenWidth / 2, currentY, centerTextPaint);
            currentY += lineHeight;
            canvas.drawText("team from England, UK.", screenWidth / 2, currentY, centerTextPaint);
            currentY += 70;
            canvas.drawText("Thank you for downloading and", screenWidth / 2, currentY, centerTextPaint);
            currentY += lineHeight;
            canvas.drawText("using spirit Talker, we hope it is", screenWidth / 2, currentY, centerTextPaint);
            currentY += lineHeight;
            canvas.drawText("working well for you!", screenWidth / 2, currentY, centerTextPaint);
            currentY += 70;
            canvas.drawText("Please check out our YouTube", screenWidth / 2, currentY, centerTextPaint);
            currentY += lineHeight;
            canvas.drawText("Channel, we post videos weekly.", screenWidth / 2, currentY, centerTextPaint);
            currentY += 70;
            canvas.drawText("Thank You!", screenWidth / 2, currentY, centerTextPaint);
            currentY += 70;
            int buttonSize = 120;
            int buttonSpacing = 160;
            // Centers the pair of 120-pixel buttons 160 apart. For example, a 720-pixel-wide
            // screen puts them at x 220 and 380, which matches the hit boxes in processFrame.
            int leftButtonX = screenWidth / 2 - buttonSize / 2 - buttonSpacing / 2;
            canvas.drawScaledImage(Assets.youtubeIcon, leftButtonX, currentY, buttonSize, buttonSize, 0, 0, Assets.youtubeIcon.getWidth(), Assets.youtubeIcon.getHeight());
            canvas.drawScaledImage(Assets.instagramIcon, leftButtonX + buttonSpacing, currentY, buttonSize, buttonSize, 0, 0, Assets.instagramIcon.getWidth(), Assets.instagramIcon.getHeight());
        }
    }

    public void drawMenuIcon(Canvas canvas) {
        int iconX = 200;
        int iconY = 740;
        // Chooses the flag for the selected language index. Indices 18 and 19 share one flag, and
        // any unknown index falls back to the first flag.
        switch (game.getLanguage().selected) {
            case 0:
                canvas.drawScaledImage(Assets.englishFlag, iconX, iconY, 100, 80, 0, 0, Assets.englishFlag.getWidth(), Assets.englishFlag.getHeight());
                break;
            case 1:
                canvas.drawScaledImage(Assets.germanFlag, iconX, iconY, 100, 80, 0, 0, Assets.germanFlag.getWidth(), Assets.germanFlag.getHeight());
                break;
            case 2:
                canvas.drawScaledImage(Assets.frenchFlag, iconX, iconY, 100, 80, 0, 0, Assets.frenchFlag.getWidth(), Assets.frenchFlag.getHeight());
                break;
            case 3:
                canvas.drawScaledImage(Assets.dutchFlag, iconX, iconY, 100, 80, 0, 0, Assets.dutchFlag.getWidth(), Assets.dutchFlag.getHeight());
                break;
            case 4:
                canvas.drawScaledImage(Assets.italianFlag, iconX, iconY, 100, 80, 0, 0, Assets.italianFlag.getWidth(), Assets.italianFlag.getHeight());
                break;
            case 5:
                canvas.drawScaledImage(Assets.spanishFlag, iconX, iconY, 100, 80, 0, 0, Assets.spanishFlag.getWidth(), Assets.spanishFlag.getHeight());
                break;
            case 6:
                canvas.drawScaledImage(Assets.hungarianFlag, iconX, iconY, 100, 80, 0, 0, Assets.hungarianFlag.getWidth(), Assets.hungarianFlag.getHeight());
                break;
            case 7:
                canvas.drawScaledImage(Assets.greekFlag, iconX, iconY, 100, 80, 0, 0, Assets.greekFlag.getWidth(), Assets.greekFlag.getHeight());
                break;
            case 8:
                canvas.drawScaledImage(Assets.czechFlag, iconX, iconY, 100, 80, 0, 0, Assets.czechFlag.getWidth(), Assets.czechFlag.getHeight());
                break;
            case 9:
                canvas.drawScaledImage(Assets.polishFlag, iconX, iconY, 100, 80, 0, 0, Assets.polishFlag.getWidth(), Assets.polishFlag.getHeight());
                break;
            case 10:
                canvas.drawScaledImage(Assets.finnishFlag, iconX, iconY, 100, 80, 0, 0, Assets.finnishFlag.getWidth(), Assets.finnishFlag.getHeight());
                break;
            case 11:
                canvas.drawScaledImage(Assets.swedishFlag, iconX, iconY, 100, 80, 0, 0, Assets.swedishFlag.getWidth(), Assets.swedishFlag.getHeight());
                break;
            case 12:
                canvas.drawScaledImage(Assets.romanianFlag, iconX, iconY, 100, 80, 0, 0, Assets.romanianFlag.getWidth(), Assets.romanianFlag.getHeight());
                break;
            case 13:
                canvas.drawScaledImage(Assets.turkishFlag, iconX, iconY, 100, 80, 0, 0, Assets.turkishFlag.getWidth(), Assets.turkishFlag.getHeight());
                break;
            case 14:
                canvas.drawScaledImage(Assets.croatianFlag, iconX, iconY, 100, 80, 0, 0, Assets.croatianFlag.getWidth(), Assets.croatianFlag.getHeight());
                break;
            case 15:
                canvas.drawScaledImage(Assets.danishFlag, iconX, iconY, 100, 80, 0, 0, Assets.danishFlag.getWidth(), Assets.danishFlag.getHeight());
                break;
            case 16:
                canvas.drawScaledImage(Assets.portugueseFlag, iconX, iconY, 100, 80, 0, 0, Assets.portugueseFlag.getWidth(), Assets.portugueseFlag.getHeight());
                break;
            case 17:
                canvas.drawScaledImage(Assets.latinFlag, iconX, iconY, 100, 80, 0, 0, Assets.latinFlag.getWidth(), Assets.latinFlag.getHeight());
                break;
            case 18:
            case 19:
                canvas.drawScaledImage(Assets.chineseFlag, iconX, iconY, 100, 80, 0, 0, Assets.chineseFlag.getWidth(), Assets.chineseFlag.getHeight());
                break;
            case 20:
                canvas.drawScaledImage(Assets.icelandicFlag, iconX, iconY, 100, 80, 0, 0, Assets.icelandicFlag.getWidth(), Assets.icelandicFlag.getHeight());
                break;
            default:
                canvas.drawScaledImage(Assets.englishFlag, iconX, iconY, 100, 80, 0, 0, Assets.englishFlag.getWidth(), Assets.englishFlag.getHeight());
                break;
        }
    }

    private void drawMeter(Canvas canvas) {
        // Lights circle i when ghostLevel is at least i and sensors are ready. Level 4 lights the
        // four green circles and the first yellow one, and level 0 still lights the top circle.
        // Any level of 6 or more lights all seven.
        int totalBars = 7;

        for (int barIdx = 0; barIdx < totalBars; barIdx++) {
            int rowY = barY + (barIdx * (barSpacing * 2)) + 2;
            int yOffset = barIdx * 7;
            canvas.fillCircle(barX, rowY + yOffset, barSpacing, Color.BLACK);

            if (barIdx < 4) {
                if (ghostLevel >= barIdx && sensorsReady) {
                    canvas.fillCircle(barX, rowY + yOffset, barSpacing - 4, Color.GREEN);
                } else {
                    canvas.fillCircle(barX, rowY + yOffset, barSpacing - 4, Color.rgb(0, 100, 0));
                }
            } else if (barIdx < 6) {
                if (ghostLevel >= barIdx && sensorsReady) {
                    canvas.fillCircle(barX, rowY + yOffset, barSpacing - 4, Color.YELLOW);
                } else {
                    canvas.fillCircle(barX, rowY + yOffset, barSpacing - 4, Color.rgb(100, 100, 0));
                }
            } else {
                if (ghostLevel >= barIdx && sensorsReady) {
                    canvas.fillCircle(barX, rowY + yOffset, barSpacing - 4, Color.RED);
                } else {
                    canvas.fillCircle(barX, rowY + yOffset, barSpacing - 4, Color.rgb(100, 0, 0));
                }
            }
        }
    }

    public void drawSensorReadings(Canvas canvas) {
        // Writes in the right half of the list area, 20 pixels past the center. Section headings
        // use size 25 and values size 20, with baselines 10 above the running y, which steps 25
        // per value and 40 between sections.
        int currentY = listY + 40;
        sensorPaint.setTextSize(25);
        sensorPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("Magnetometer", screenWidth / 2 + 20, currentY - 10, sensorPaint);
        currentY += 30;
        sensorPaint.setTextSize(20);
        canvas.drawText("X: " + SensorReader.magneticX, screenWidth / 2 + 20, currentY - 10, sensorPaint);
        currentY += 25;
        canvas.drawText("Y: " + SensorReader.magneticY, screenWidth / 2 + 20, currentY - 10, sensorPaint);
        currentY += 25;
        canvas.drawText("Z: " + SensorReader.magneticZ, screenWidth / 2 + 20, currentY - 10, sensorPaint);
        currentY += 40;
        sensorPaint.setTextSize(25);
        canvas.drawText("Accelerometer", screenWidth / 2 + 20, currentY - 10, sensorPaint);
        currentY += 30;
        sensorPaint.setTextSize(20);
        canvas.drawText("X: " + game.getSensorReader().accelX, screenWidth / 2 + 20, currentY - 10, sensorPaint);
        currentY += 25;
        canvas.drawText("Y: " + game.getSensorReader().accelY, screenWidth / 2 + 20, currentY - 10, sensorPaint);
        currentY += 25;
        canvas.drawText("Z: " + game.getSensorReader().accelZ, screenWidth / 2 + 20, currentY - 10, sensorPaint);
        currentY += 40;
        sensorPaint.setTextSize(25);
        canvas.drawText("Gyroscope", screenWidth / 2 + 20, currentY - 10, sensorPaint);
        currentY += 30;
        sensorPaint.setTextSize(20);
        canvas.drawText("X: " + SensorReader.gyroDegX, screenWidth / 2 + 20, currentY - 10, sensorPaint);
        currentY += 25;
        canvas.drawText("Y: " + SensorReader.gyroDegY, screenWidth / 2 + 20, currentY - 10, sensorPaint);
        currentY += 25;
        canvas.drawText("Z: " + SensorReader.gyroDegZ, screenWidth / 2 + 20, currentY - 10, sensorPaint);
        currentY += 40;
        sensorPaint.setTextSize(20);
        // Optional sensors print a placeholder instead of a value when the reader has no such
        // sensor.
        if (game.getSensorReader().ambientTempSensor != null) {
            canvas.drawText("Temperature: " + SensorReader.temperature + " Degrees Celsius", screenWidth / 2 + 20, currentY - 10, sensorPaint);
        } else {
            canvas.drawText("Temperature: Sensor not found", screenWidth / 2 + 20, currentY - 10, sensorPaint);
        }
        currentY += 25;
        sensorPaint.setTextSize(20);
        if (game.getSensorReader().pressureSensor != null) {
            canvas.drawText("Pressure: " + SensorReader.pressure + " mbar", screenWidth / 2 + 20, currentY - 10, sensorPaint);
        } else {
            canvas.drawText("Pressure: Sensor not found", screenWidth / 2 + 20, currentY - 10, sensorPaint);
        }
        currentY += 25;
        sensorPaint.setTextSize(20);
        if (game.getSensorReader().humiditySensor != null) {
            canvas.drawText("Humidity: " + SensorReader.humidity + " %", screenWidth / 2 + 20, currentY - 10, sensorPaint);
        } else {
            canvas.drawText("Humidity: Sensor not found", screenWidth / 2 + 20, currentY - 10, sensorPaint);
        }
    }


    public void drawSettings(Canvas canvas) {
        int buttonSize = 100;
        int spacing = 120;

        // The flag grid starts at (10, 710) with 120-pixel columns and 100-pixel rows, six flags
        // per row, in the same index order processFrame uses for taps. The fourth row starts at
        // 1010 and holds indices 18, 19 and 20.
        if (languageSubmenu) {
            int startX = 10;
            int startY = 710;
            int currentX = startX, currentY = startY;

            canvas.drawScaledImage(Assets.englishFlag, currentX, currentY, buttonSize, 80, 0, 0, Assets.englishFlag.getWidth(), Assets.englishFlag.getHeight());
            currentX += spacing;
            canvas.drawScaledImage(Assets.germanFlag, currentX, currentY, buttonSize, 80, 0, 0, Assets.germanFlag.getWidth(), Assets.germanFlag.getHeight());
            currentX += spacing;
            canvas.drawScaledImage(Assets.frenchFlag, currentX, currentY, buttonSize, 80, 0, 0, Assets.frenchFlag.getWidth(), Assets.frenchFlag.getHeight());
            currentX += spacing;
            canvas.drawScaledImage(Assets.dutchFlag, currentX, currentY, buttonSize, 80, 0, 0, Assets.dutchFlag.getWidth(), Assets.dutchFlag.getHeight());
            currentX += spacing;
            canvas.drawScaledImage(Assets.italianFlag, currentX, currentY, buttonSize, 80, 0, 0, Assets.italianFlag.getWidth(), Assets.italianFlag.getHeight());
            currentX += spacing;
            canvas.drawScaledImage(Assets.spanishFlag, currentX, currentY, buttonSize, 80, 0, 0, Assets.spanishFlag.getWidth(), Assets.spanishFlag.getHeight());

            currentX = startX;
            currentY += 100;
            canvas.drawScaledImage(Assets.hungarianFlag, currentX, currentY, buttonSize, 80, 0, 0, Assets.hungarianFlag.getWidth(), Assets.hungarianFlag.getHeight());
            currentX += spacing;
            canvas.drawScaledImage(Assets.greekFlag, currentX, currentY, buttonSize, 80, 0, 0, Assets.greekFlag.getWidth(), Assets.greekFlag.getHeight());
            currentX += spacing;
            canvas.drawScaledImage(Assets.czechFlag, currentX, currentY, buttonSize, 80, 0, 0, Assets.czechFlag.getWidth(), Assets.czechFlag.getHeight());
            currentX += spacing;
            canvas.drawScaledImage(Assets.polishFlag, currentX, currentY, buttonSize, 80, 0, 0, Assets.polishFlag.getWidth(), Assets.polishFlag.getHeight());
            currentX += spacing;
            canvas.drawScaledImage(Assets.finnishFlag, currentX, currentY, buttonSize, 80, 0, 0, Assets.finnishFlag.getWidth(), Assets.finnishFlag.getHeight());
            currentX += spacing;
            canvas.drawScaledImage(Assets.swedishFlag, currentX, currentY, buttonSize, 80, 0, 0, Assets.swedishFlag.getWidth(), Assets.swedishFlag.getHeight());

            currentX = startX;
            currentY += 100;
            canvas.drawScaledImage(Assets.romanianFlag, currentX, currentY, buttonSize, 80, 0, 0, Assets.romanianFlag.getWidth(), Assets.romanianFlag.getHeight());
            currentX += spacing;
            canvas.drawScaledImage(Assets.turkishFlag, currentX, currentY, buttonSize, 80, 0, 0, Assets.turkishFlag.getWidth(), Assets.turkishFlag.getHeight());
            currentX += spacing;
            canvas.drawScaledImage(Assets.croatianFlag, currentX, currentY, buttonSize, 80, 0, 0, Assets.croatianFlag.getWidth(), Assets.croatianFlag.getHeight());
            currentX += spacing;
            canvas.drawScaledImage(Assets.danishFlag, currentX, currentY, buttonSize, 80, 0, 0, Assets.danishFlag.getWidth(), Assets.danishFlag.getHeight());
            currentX += spacing;
            canvas.drawScaledImage(Assets.portugueseFlag, currentX, currentY, buttonSize, 80, 0, 0, Assets.portugueseFlag.getWidth(), Assets.portugueseFlag.getHeight());
            currentX += spacing;
            canvas.drawScaledImage(Assets.latinFlag, currentX, currentY, buttonSize, 80, 0, 0, Assets.latinFlag.getWidth(), Assets.latinFlag.getHeight());

            currentX = startX;
            currentY += 100;
            canvas.drawScaledImage(Assets.chineseFlag, currentX, currentY, buttonSize, 80, 0, 0, Assets.chineseFlag.getWidth(), Assets.chineseFlag.getHeight());
            currentX += spacing;
            canvas.drawScaledImage(Assets.chineseFlag, currentX, currentY, buttonSize, 80, 0, 0, Assets.chineseFlag.getWidth(), Assets.chineseFlag.getHeight());
            currentX += spacing;
            canvas.drawScaledImage(Assets.icelandicFlag, currentX, currentY, buttonSize, 80, 0, 0, Assets.icelandicFlag.getWidth(), Assets.icelandicFlag.getHeight());

            smallCenterPaint.setTextSize(20);
            canvas.drawText("W\u00e9nb\u011bn", startX + buttonSize / 2, 1115, smallCenterPaint);
            canvas.drawText("\u7b26\u53f7", startX + spacing + buttonSize / 2, 1115, smallCenterPaint);

            canvas.drawText("Latin", startX + 5 * spacing + buttonSize / 2, 1015, smallCenterPaint);

            // Outlines the selected cell twice, at 110 by 90 and 108 by 88. It steps columns and
            // rows exactly like the hit-test so the box lands on the right flag.
            int col = 0, row = 0;
            for (int index = 0; index < game.getLanguage().count; index++) {
                if (index == game.getLanguage().selected) {
                    int x = col * spacing;
                    int y = row * 100;
                    canvas.drawRectOutline(x + 6, y + 706, 108, 88, Color.GREEN);
                    canvas.drawRectOutline(x + 5, y + 705, 110, 90, Color.GREEN);
                }
                col++;
                if (col > 5) {
                    row++;
                    col = 0;
                }
            }

            // The heading above the grid names the selected language. It falls back to index 0's
            // label for any index outside 0 to 20.
            switch (game.getLanguage().selected) {
                case 1:
                    canvas.drawText("Deutsch", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 2:
                    canvas.drawText("Fran\u00e7ais", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 3:
                    canvas.drawText("Nederlands", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 4:
                    canvas.drawText("Italiano", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 5:
                    canvas.drawText("Espa\u00f1ol", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 6:
                    canvas.drawText("Magyar", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 7:
                    canvas.drawText("Ελληνικά", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 8:
                    canvas.drawText("Čeština", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 9:
                    canvas.drawText("Polski", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 10:
                    canvas.drawText("Suomalainen", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 11:
                    canvas.drawText("Svenska", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 12:
                    canvas.drawText("Română", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 13:
                    canvas.drawText("Türkçe", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 14:
                    canvas.drawText("Hrvatski", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 15:
                    canvas.drawText("Dasnk", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 16:
                    canvas.drawText("Português", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 17:
                    canvas.drawText("Latin", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 18:
                    canvas.drawText("Zhōngwén wénběn", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 19:
                    canvas.drawText("中国符号", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 20:
                    canvas.drawText("íslenskur", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 0:
                    canvas.drawText("English", screenWidth / 2, 635, bigCenterPaint);
                    break;
                default:
                    canvas.drawText("English", screenWidth / 2, 635, bigCenterPaint);
                    break;
            }
        } else {
            // Without the grid, the heading shows the selected language's word for the settings
            // page.
            switch (game.getLanguage().selected) {

                case 1:
                    canvas.drawText("Einstellungen", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 2:
                    canvas.drawText("Param\u00e8tres", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 3:
                    canvas.drawText("Instellingen", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 4:
                    canvas.drawText("Impostazioni", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 5:
                    canvas.drawText("Ajustes", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 6:
                    canvas.drawText("Beállítások", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 7:
                    canvas.drawText("Ρυθμίσεις", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 8:
                    canvas.drawText("Nastavení", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 9:
                    canvas.drawText("Ustawienia", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 10:
                    canvas.drawText("asetukset", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 11:
                    canvas.drawText("inställningar", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 12:
                    canvas.drawText("Setări", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 13:
                    canvas.drawText("Ayarlar", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 14:
                    canvas.drawText("postavke", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 15:
                    canvas.drawText("Indstillinger", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 16:
                    canvas.drawText("Português", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 17:
                    canvas.drawText("Configurações", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 18:
                    canvas.drawText("Shèzhì", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 19:
                    canvas.drawText("设置", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 20:
                    canvas.drawText("Stillingar", screenWidth / 2, 635, bigCenterPaint);
                    break;
                case 0:
                    canvas.drawText("Settings", screenWidth / 2, 635, bigCenterPaint);
                    break;
                default:
                    canvas.drawText("Settings", screenWidth / 2, 635, bigCenterPaint);
                    break;
            }

            // The settings page changes this shared paint's color, size and alignment. The color
            // is saved here and restored at the end so other panels keep white text.
            int originalColor = centerTextPaint.getColor();

            // The language entry is an icon, a separator and the current flag from drawMenuIcon,
            // all inside the 300 by 100 region processFrame tests at (5, 740).
            canvas.drawScaledImage(Assets.languageIcon, 40, 730, buttonSize, buttonSize, 0, 0, Assets.languageIcon.getWidth(), Assets.languageIcon.getHeight());

            menuPaint.setTextSize(60);
            canvas.drawString("=", 150, 800, menuPaint);
            drawMenuIcon(canvas);
            canvas.drawString("", screenWidth / 4, 885, centerTextPaint);
            centerTextPaint.setTextAlign(Paint.Align.LEFT);

            int iconSize = 100;
            canvas.drawScaledImage(Assets.loggerAppIcon, 20, 910, iconSize, iconSize, 0, 0, Assets.loggerAppIcon.getWidth(), Assets.loggerAppIcon.getHeight());

            int greenColor = Color.rgb(0, 200, 0);
            centerTextPaint.setColor(greenColor);
            canvas.drawString("", 130, 950, centerTextPaint);

            float originalTextSize = centerTextPaint.getTextSize();
            centerTextPaint.setTextSize(20);
            centerTextPaint.setColor(Color.WHITE);
            canvas.drawString("", 130, 985, centerTextPaint);
            centerTextPaint.setTextSize(originalTextSize);

            centerTextPaint.setColor(Color.RED);
            canvas.fillRect(22, 1040, 97, 97, Color.WHITE);

            canvas.drawScaledImage(Assets.musicBoxAppIcon, 22, 1040, 96, 96, 0, 0, Assets.musicBoxAppIcon.getWidth(), Assets.musicBoxAppIcon.getHeight());

            canvas.drawString("", 130, 1080, centerTextPaint);

            centerTextPaint.setColor(Color.WHITE);
            centerTextPaint.setTextSize(20);
            canvas.drawString("", 130, 1115, centerTextPaint);

            centerTextPaint.setTextAlign(Paint.Align.CENTER);
            centerTextPaint.setTextSize(originalTextSize);

            // A white divider at the horizontal center separates the app entries on the left from
            // the sensor readings on the right.
            int columnWidth = screenWidth / 2;
            canvas.fillRect(columnWidth - 1, 710, 3, 440, Color.WHITE);

            drawSensorReadings(canvas);
            centerTextPaint.setColor(originalColor);
        }
    }


    /**
     * Starts a reading: it drops pending polls, picks a new message and shows it. animating is
     * cleared so the slow scroll stops until eraseMessage turns it back on. While probing it
     * queues the next reading itself, since eraseMessage does not run then.
     */
    private void beginReading() {
        cancelPoll();
        sensorsLaunched = true;
        ready = true;
        message = pickMessage();
        layoutButtons();
        messageVisible = true;
        animating = false;
        if (probing) {
            scheduleNextPoll();
        }
    }

    private static void fitTextSize(Paint paint, String text) {
        // Measures the text at size 60 and then scales it.
        int initialFontSize = 60;
        paint.setTextSize(initialFontSize);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // An empty message has no bounds to divide by; it keeps the base size.
        if (bounds.isEmpty()) {
            return;
        }

        // whole-number ratios, so the size grows in steps of the base size
        float widthRatio = textAreaWidth / bounds.width();
        // Whole-number ratios make the size a multiple of 60. With a 680 by 80 area and 200 by 40
        // bounds, the ratios are 3 and 2, so the size becomes 120. Text wider or taller than the
        // area gives a ratio of 0, and the fallback size of 25 is used.
        float heightRatio = textAreaHeight / bounds.height();
        float scaleFactor = Math.min(widthRatio, heightRatio);

        float finalFontSize = initialFontSize * scaleFactor;
        int defaultFontSize = 25;

        if (finalFontSize == 0) {
            paint.setTextSize(defaultFontSize);
        } else {
            paint.setTextSize(finalFontSize);
        }
    }


    public void stopScan() {
        // Saves the log before clearing the per-reading fields. It is reached through resetPending
        // one update after a reset.
        game.getLog().saveLog();

        ready = false;
        isRunning = false;
        messageVisible = false;
        resetPending = false;
        scanStartPending = false;
        message = "";
        textAlpha = 0;
        showingExtra = false;
        textFrames = 0;
        messageSaved = false;
        sensorsLaunched = false;
    }

    public void showSensorError() {

        ((HostActivity) game).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Built so it cannot be cancelled by the back button or an outside tap. Only its
                // OK button cancels the stored dialog.
                AlertDialog.Builder builder =
                        new AlertDialog.Builder((HostActivity) game).setTitle("Sensor Error").setCancelable(false).setMessage("Your sensors are turned off\n\nPlease turn them back on.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                sensorErrorDialog.cancel();
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert);

                sensorErrorDialog = builder.create();
                sensorErrorDialog.show();
            }

        });
    }
    public void layoutButtons() {
        // Every call places the start, sensor, help and menu buttons on one row 110 pixels above
        // the bottom edge. For example, a 720-pixel-wide screen puts the start button at x 310,
        // the menu button at x 615 and makes textAreaWidth 680.
        startButtonX = screenWidth / 2 - 50;
        int buttonRowY = screenHeight - 110;
        startButtonY = buttonRowY;
        sensorButtonX = 5;
        sensorButtonY = buttonRowY;
        helpButtonX = 5;
        helpButtonY = buttonRowY;
        menuButtonX = screenWidth - 100 - 5;
        menuButtonY = buttonRowY;
        barX = 25;
        barY = 270;
        panelX = screenWidth - 45;
        panelWidth = 40;
        panelY = 245;
        panelHeight = 280;
        frameX = 5;
        frameWidth = 40;
        frameY = 245;
        frameHeight = 280;
        textX = 20;
        textY = 570;
        // The message area spans the width minus 20-pixel margins, and the message box ring uses
        // the same rectangle.
        textAreaWidth = screenWidth - 2 * textX;
        textAreaHeight = 80;
        ringX = textX;
        ringWidth = textAreaWidth;
        ringY = 570;
        ringHeight = 80;
        statusX = 20;
        buttonWidth = screenWidth - 40;
        buttonY = 520;
        listY = 700;
    }

    public void initScreen() {
        // Marks the main screen as shown in the shared screen state before any paint or layout is
        // set up.
        game.getScreenState().mainShown = true;
        messagePaint = new Paint();
        messagePaint.setTextSize(30);
        messagePaint.setTextAlign(Paint.Align.LEFT);
        messagePaint.setAntiAlias(true);
        messagePaint.setColor(Color.WHITE);
        sensorPaint = new Paint();
        sensorPaint.setTextSize(20);
        sensorPaint.setTextAlign(Paint.Align.LEFT);
        sensorPaint.setAntiAlias(true);
        sensorPaint.setColor(Color.rgb(72,101,254));
        largeMessagePaint = new Paint();
        largeMessagePaint.setTextSize(45);
        largeMessagePaint.setTextAlign(Paint.Align.LEFT);
        largeMessagePaint.setAntiAlias(true);
        largeMessagePaint.setColor(Color.WHITE);
        smallCenterPaint = new Paint();
        smallCenterPaint.setTextSize(15);
        smallCenterPaint.setTextAlign(Paint.Align.CENTER);
        smallCenterPaint.setAntiAlias(true);
        smallCenterPaint.setColor(Color.WHITE);

        blackLargePaint = new Paint();
        blackLargePaint.setTextSize(30);
        blackLargePaint.setTextAlign(Paint.Align.LEFT);
        blackLargePaint.setAntiAlias(true);
        blackLargePaint.setColor(Color.BLACK);

        blackCenteredPaint = new Paint();
        blackCenteredPaint.setTextSize(80);
        blackCenteredPaint.setTextAlign(Paint.Align.CENTER);
        blackCenteredPaint.setAntiAlias(true);
        blackCenteredPaint.setColor(Color.BLACK);

        blackCenterPaint = new Paint();
        blackCenterPaint.setTextSize(30);
        blackCenterPaint.setTextAlign(Paint.Align.CENTER);
        blackCenterPaint.setAntiAlias(true);
        blackCenterPaint.setColor(Color.BLACK);

        whiteLargePaint = new Paint();
        whiteLargePaint.setTextSize(40);
        whiteLargePaint.setTextAlign(Paint.Align.LEFT);
        whiteLargePaint.setAntiAlias(true);
        whiteLargePaint.setColor(Color.WHITE);

        whiteMediumPaint = new Paint();
        whiteMediumPaint.setTextSize(100);
        whiteMediumPaint.setTextAlign(Paint.Align.CENTER);
        whiteMediumPaint.setAntiAlias(true);
        whiteMediumPaint.setColor(Color.WHITE);

        logPaint = new Paint();
        logPaint.setTextSize(21);
        logPaint.setTextAlign(Paint.Align.CENTER);
        logPaint.setAntiAlias(true);
        logPaint.setColor(Color.WHITE);

        centerWhitePaint = new Paint();
        centerWhitePaint.setTextSize(30);
        centerWhitePaint.setTextAlign(Paint.Align.CENTER);
        centerWhitePaint.setAntiAlias(true);
        centerWhitePaint.setColor(Color.WHITE);

        textPaint = new Paint();
        textPaint.setTextSize(30);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);

        centerTextPaint = new Paint();
        centerTextPaint.setTextSize(30);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setAntiAlias(true);
        centerTextPaint.setColor(Color.WHITE);

        bigCenterPaint = new Paint();
        bigCenterPaint.setTextSize(80);
        bigCenterPaint.setTextAlign(Paint.Align.CENTER);
        bigCenterPaint.setAntiAlias(true);
        bigCenterPaint.setColor(Color.WHITE);

        menuPaint = new Paint();
        menuPaint.setTextSize(30);
        menuPaint.setTextAlign(Paint.Align.LEFT);
        menuPaint.setAntiAlias(true);
        menuPaint.setColor(Color.WHITE);
        topLeftX = 40;
        topLeftY = 20;
        bottomRightX = screenWidth - 140;
        bottomRightY = 20;
        lightBrownPaint = new Paint();
        lightBrownPaint.setColor(Color.rgb(101, 67, 33));
        brownPaint = new Paint();
        brownPaint.setColor(Color.rgb(151, 117, 83));
        // layoutButtons runs first, and the assignments after it override several of its fields.
        // The next processFrame calls layoutButtons again, so those overrides last only until
        // then. topLeft, bottomRight, barSpacing, listHeight and lineGap are the only values here
        // that layoutButtons never changes.
        layoutButtons();
        startButtonX = screenWidth / 2 - 20 - Assets.startButton.getWidth();
        startButtonY = 150;
        sensorButtonX = screenWidth / 2 + 20;
        sensorButtonY = 150;
        helpButtonX = (screenWidth) - 150;
        helpButtonY = (screenHeight) - 150;
        panelWidth = 300;
        panelHeight = 34;
        panelX = screenWidth / 2 - panelWidth / 2;
        panelY = 270;
        statusX = panelX + 40;
        listY = Assets.startButton.getHeight() + 570 + 60;
        buttonWidth = panelWidth + 2 - 80;
        buttonY = 420;
        listHeight = 300;
        lineGap = 40;
        barSpacing = 15;
        barX = screenWidth / 2 - panelWidth / 2 + barSpacing;
        barY = 640;
        menuButtonX = helpButtonX;
        menuButtonY = 640;
        // All three handlers run on the main looper, so pollTask and anything else they post
        // execute on the UI thread.
        delayHandler = new Handler(Looper.getMainLooper());
        uiHandler = new Handler(Looper.getMainLooper());
        pollHandler = new Handler(Looper.getMainLooper());
        enabled = true;
        // Blinking starts on when the launch threshold is passed but usage is not yet complete.
        if (game.getUsageStats().getLaunchCount() > ghostThreshold) {
            if (!game.getUsageStats().isCompleted()) {
                blinking = true;
            } else {
                blinking = false;
            }
        }
        // With a magnetometer, the meter is enabled at once and the startup sweep plays before
        // live levels are shown.
        if (game.getSensorReader().magnetometer != null) {
            sensorsReady = true;
            showLevels = true;
        }
    }

    /**
     * Posts pollTask on the main looper after the random delay, or after pollInterval while
     * probing. Each call adds one more pending post; beginReading's cancelPoll removes all of them.
     */
    void scheduleNextPoll() {
        // spawnDelay is rerolled on every call, even when probing means pollInterval is used.
        // delayHandler must already exist, so this may only be called after initScreen.
        randomizeDelay();
        delayHandler.postDelayed(pollTask, probing ? pollInterval : spawnDelay);
    }

    //  poll interval
    public void resetPoll() {
        // Called on every update while the generator is idle, so the interval keeps returning to
        // the base value.
        probing = false;
        pollInterval = pollIntervalBase;
    }

    void cancelPoll() {
        if (delayHandler != null) {
            // removeCallbacks drops every queued post of pollTask at once. A reading already
            // running is not affected.
            delayHandler.removeCallbacks(pollTask);
        }
    }

    @Override
    public void onPause() {
        // Only queued polls are dropped on pause and stop. The scan flags stay as they are.
        cancelPoll();
    }

    @Override
    public void onStop() {
        cancelPoll();
    }

    @Override
    public void onDraw() {
        // The canvas is cleared before the enabled check, so a disabled screen shows plain black.
        // A drawing exception is logged and the rest of that frame is skipped.
        game.getCanvas().clear(Color.BLACK);
        if (enabled) {
            try {
                drawScene();
            } catch (Exception ex) {
                Log.e("DRAW EXCEPTION ERROR", "" + ex.getMessage());
            }
        }
    }

    @Override
    public void onReset() {
        resetSession();
    }

    @Override
    public void onSensorsReady() {
        sensorsReady = true;
    }

    @Override
    public void onUpdate() {
        // Touch events are fetched before the enabled check. An exception in processFrame is
        // logged and ends that update early.
        List<Input.TouchEvent> touches = game.getInput().getTouchEvents();
        if (enabled) {
            try {
                processFrame(touches);
            } catch (Exception ex) {
                Log.e("UPDATE EXCEPTION ERROR", "" + ex.getMessage());
            }
        }
    }

    // poll rate
    public void startFastPoll() {
        probing = true;
        // A 1 ms interval, together with beginReading rescheduling itself while probing, makes
        // readings follow each other almost back to back.
        pollInterval = 1;
    }
}
