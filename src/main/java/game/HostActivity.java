/*
 * Hosts the game inside an Android activity and serves as the GameContext through which screens
 * reach drawing, input, audio, file access and app services. onCreate builds a fixed-size frame
 * buffer, shares it between GameView's loop thread and AndroidGraphics, and asks the subclass for
 * the first screen through createDelegate. It then creates the remaining services and a
 * text-to-speech engine. The lifecycle methods keep screen and loop in step: onResume resumes the
 * screen before starting the loop, and onPause stops the loop before pausing the screen. Calls
 * that touch UI widgets are posted to the main looper so they also work when made from the loop
 * thread.
 */
package game;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.FenraDor.SpiritTalker.Activities.ListFilesActivity;

import app.AppDelegate;
import app.AppSettings;
import app.GameState;
import app.core.BillingController;
import app.core.DiagnosticLog;
import app.core.FontManager;
import app.core.LabelUpdater;
import app.core.LicenseChecker;
import app.core.NetworkChecker;
import app.core.PermissionManager;
import app.core.SensorReader;
import core.UserProfile;
import framework.Audio;
import framework.Canvas;
import framework.FileIO;
import framework.GameContext;
import framework.Input;
import horoscope.HoroscopeGenerator;
import app.permission.PermissionCompat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Subclasses supply the first screen through createDelegate; this class builds and wires
 * everything that screen uses.
 */
public abstract class HostActivity extends Activity implements TextToSpeech.OnInitListener, GameContext, PermissionCompat.PermissionResultCallback
{

	/**
	 * Owns the loop thread; it is created in onCreate and paused and resumed together with the
	 * activity.
	 */
	GameView gameView;
	Canvas graphics;
	Audio audio;
	Input input;
	FileIO fileIO;
	/**
	 * The current screen; the loop thread reads it through getScreen on every pass, and setScreen
	 * replaces it.
	 */
	AppDelegate screen;
	/**
	 * textA through textB2 start empty and are filled once in onCreate from pieces supplied by
	 * GameState; the getters return them as built.
	 */
	private String textA = "";
    private String textB = "";
    private String textC = "";
    private String textD = "";
    private String textE = "";
    private String textF = "";
    private String textG = "";
    private String textH = "";
    private String textI = "";
    private String textJ = "";
    private String textK = "";
    private String textL = "";
    private String textM = "";
    private String textN = "";
    private String textO = "";
    private String textP = "";
    private String textQ = "";
    private String textR = "";
    private String textS = "";
    private String textT = "";
    private String textU = "";
    private String textV = "";
    private String textW = "";
    private String textX = "";
    private String textY = "";
    private String textZ = "";
    private String textA2 = "";
    private String textB2 = "";
    private HoroscopeGenerator wordGenerator;
    private FontManager fontManager;
    private NetworkChecker networkChecker;
    private PermissionManager permissions;
    private DiagnosticLog diagnosticLog;
    private SensorReader sensorReader;
    private UserProfile userProfile;
    private GameState gameState;
    /**
     * Returned by getInstaller.
     */
    private BillingController analyticsHelper;
    private AppSettings appSettings;
    /**
     * Returned by getLicense.
     */
    private LicenseChecker notifier;
    /**
     * Returned by getLanguage.
     */
    private LabelUpdater language;
    /**
     * Created on the main thread by showLoading; dismissLoading checks it for null because it
     * stays null until that posted task has run.
     */
    private ProgressDialog loadingDialog;

    /**
     * Plain getters for the strings built in onCreate; each returns an empty string if called
     * before onCreate.
     */
    public String getTextP()
    {
        return this.textP;
    }

    public String getTextQ()
    {
        return this.textQ;
    }

    public String getTextR()
    {
        return this.textR;
    }

    public String getTextS()
    {
        return this.textS;
    }

    public String getTextT()
    {
        return this.textT;
    }

    public String getTextU()
    {
        return this.textU;
    }

    public String getTextV()
    {
        return this.textV;
    }

    public String getTextW()
    {
        return this.textW;
    }

    public String getTextX()
    {
        return this.textX;
    }

    public String getTextY()
    {
        return this.textY;
    }

    public String getTextZ()
    {
        return this.textZ;
    }

    public String getTextA2()
    {
        return this.textA2;
    }

    public String getTextB2()
    {
        return this.textB2;
    }

    public String getTextG()
    {
        return this.textG;
    }

    public String getTextI()
    {
        return this.textI;
    }

    public String getTextJ()
    {
        return this.textJ;
    }

    public String getTextK()
    {
        return this.textK;
    }

    public String getTextL()
    {
        return this.textL;
    }

    public String getTextM()
    {
        return this.textM;
    }

    public String getTextN()
    {
        return this.textN;
    }

    public String getTextO()
    {
        return this.textO;
    }

    /**
     * Starts the file list activity with keyName under the extra "key"; this activity is not
     * finished, so it stays beneath the new one.
     */
    public void openFileList(String keyName)
    {
        Intent myIntent = new Intent(this, ListFilesActivity.class);
        myIntent.putExtra("key", keyName); //Optional parameters
        startActivity(myIntent);
    }

    public TextToSpeech tts;
    private final float baseScale = 1.0f;
    final float scaleFactor = 0.8f;
    /**
     * Starts at 0; setState overwrites it without any check.
     */
    public int state;
    public boolean active;

    /**
     * Runs before onCreate, so only plain fields are set here; views and services need the
     * activity's context and are made in onCreate.
     */
    public HostActivity()
    {
        this.state = 0;
        this.active = true;
    }

    /**
     * tts is only created at the end of onCreate, so speak must not be called before then;
     * QUEUE_FLUSH drops any speech still queued, and the text doubles as the utterance id.
     */
    public void speak(String text)
    {
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
    }

    public void dismissLoading()
    {
        // Does nothing if showLoading's posted task has not yet created the dialog.
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
    }

    /**
     * Like the other service getters below, returns null until onCreate has assigned the field.
     */
    @Override
    public Canvas getCanvas()
    {
        return graphics;
    }

    public FileIO openAssets()
    {
        return fileIO;
    }

    @Override
    public Input getInput()
    {
        return input;
    }

    @Override
    public void setScreen(final AppDelegate screen)
    {
        // The check comes before the old screen is touched, so a null argument leaves the current
        // screen running.
        if (screen == null)
        {
            throw new IllegalArgumentException("Screen must not be null");
        }

        // The old screen is paused and disposed, then the new one is resumed and updated once
        // before it is stored, so getScreen returns it only after that first update.
        this.screen.pause();
        this.screen.dispose();
        screen.resume();
        screen.update();

        this.screen = screen;
    }

    /**
     * Called by GameView's loop thread on every pass to update and paint the current screen.
     */
    public AppDelegate getScreen()
    {
        return screen;
    }

    /**
     * The first screen, made once the frame buffer, file IO, audio and input exist.
     */
    public abstract AppDelegate createDelegate();

    @Override
    public void setState(int state)
    {
        this.state = state;
    }

    @Override
    public AppSettings getSettings()
    {
        return appSettings;
    }

    @Override
    public BillingController getInstaller()
    {
        return analyticsHelper;
    }

    @Override
    public Audio getMusic()
    {
        return audio;
    }

    @Override
    public GameState getScreenState()
    {
        return gameState;
    }

    /**
     * The device's language code, such as "en".
     */
    public String localeCode()
    {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Posted like showLoading, so the dialog is closed after it has been shown.
     */
    public void onLoaded()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                dismissLoading();
            }
        });
    }

    @Override
    public void showToast(final String message)
    {
        // A toast must be made on the main thread; posting to the main looper lets the loop thread
        // call this too.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(HostActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public HoroscopeGenerator getWordGenerator()
    {
        return wordGenerator;
    }

    @Override
    public NetworkChecker getNetworkChecker()
    {
        return networkChecker;
    }

    @Override
    public DiagnosticLog getLog()
    {
        return diagnosticLog;
    }

    @Override
    public FontManager getFontManager()
    {
        return fontManager;
    }

    @Override
    public void onBackPressed()
    {
        //do nothing.
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        RelativeLayout layout = new RelativeLayout(this);

        RelativeLayout.LayoutParams reParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        reParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Has to run before setContentView, which is called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        gameState = new GameState();

        // textA is the stem start plus the first symbol; textB is the stem start followed by a
        // fixed sequence of sixteen symbols.
        appendToTextA(GameState.stemStart());
        appendCharToTextA(GameState.firstSymbol());
        appendToTextB(GameState.stemStart());
        appendCharToTextB(GameState.firstSymbol());
        appendCharToTextB(GameState.fourthSymbol());
        appendCharToTextB(GameState.thirdSymbol());
        appendCharToTextB(GameState.secondSymbol());
        appendCharToTextB(GameState.fourthSymbol());
        appendCharToTextB(GameState.firstSymbol());
        appendCharToTextB(GameState.secondSymbol());
        appendCharToTextB(GameState.thirdSymbol());
        appendCharToTextB(GameState.firstSymbol());
        appendCharToTextB(GameState.fourthSymbol());
        appendCharToTextB(GameState.secondSymbol());
        appendCharToTextB(GameState.thirdSymbol());
        appendCharToTextB(GameState.firstSymbol());
        appendCharToTextB(GameState.firstSymbol());
        appendCharToTextB(GameState.firstSymbol());
        appendCharToTextB(GameState.thirdSymbol());

        // The frame buffer has a fixed logical size, 720 by 1280 in portrait and 1280 by 720
        // otherwise, whatever the screen resolution; RGB_565 has no alpha channel.
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        int frameBufferWidth = isPortrait ? 720 : 1280;
        int frameBufferHeight = isPortrait ? 1280 : 720;
        Bitmap frameBuffer = Bitmap.createBitmap(frameBufferWidth, frameBufferHeight, Bitmap.Config.RGB_565);
        int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
        int windowHeight = getWindowManager().getDefaultDisplay().getHeight();

        // Ratios of frame-buffer size to window size, passed to AndroidInput; a 1080-pixel-wide
        // portrait window gives scaleX = 720 / 1080 ≈ 0.667.
        float scaleX = (float) frameBufferWidth / windowWidth;
        float scaleY = (float) frameBufferHeight / windowHeight;

        // each stored string is a shared stem, one or two symbols and a shared suffix
        textE = textE + GameState.stemStart() + GameState.stemRepeat() + GameState.stemMiddle() + GameState.stemRepeat() + GameState.stemRepeat() + GameState.stemEnd() + GameState.firstSymbol() + GameState.suffixStart() + GameState.suffixMiddle() + GameState.suffixEnd() + GameState.suffixEnd();
        // textE through textM differ only in that one symbol, which runs from the first to the
        // ninth in order.
        textF = textF + GameState.stemStart() + GameState.stemRepeat() + GameState.stemMiddle() + GameState.stemRepeat() + GameState.stemRepeat() + GameState.stemEnd() + GameState.secondSymbol() + GameState.suffixStart() + GameState.suffixMiddle() + GameState.suffixEnd() + GameState.suffixEnd();
        textG = textG + GameState.stemStart() + GameState.stemRepeat() + GameState.stemMiddle() + GameState.stemRepeat() + GameState.stemRepeat() + GameState.stemEnd() + GameState.thirdSymbol() + GameState.suffixStart() + GameState.suffixMiddle() + GameState.suffixEnd() + GameState.suffixEnd();
        textH = textH + GameState.stemStart() + GameState.stemRepeat() + GameState.stemMiddle() + GameState.stemRepeat() + GameState.stemRepeat() + GameState.stemEnd() + GameState.fourthSymbol() + GameState.suffixStart() + GameState.suffixMiddle() + GameState.suffixEnd() + GameState.suffixEnd();
        textI = textI + GameState.stemStart() + GameState.stemRepeat() + GameState.stemMiddle() + GameState.stemRepeat() + GameState.stemRepeat() + GameState.stemEnd() + GameState.fifthSymbol() + GameState.suffixStart() + GameState.suffixMiddle() + GameState.suffixEnd() + GameState.suffixEnd();
        textJ = textJ + GameState.stemStart() + GameState.stemRepeat() + GameState.stemMiddle() + GameState.stemRepeat() + GameState.stemRepeat() + GameState.stemEnd() + GameState.sixthSymbol() + GameState.suffixStart() + GameState.suffixMiddle() + GameState.suffixEnd() + GameState.suffixEnd();
        textK = textK + GameState.stemStart() + GameState.stemRepeat() + GameState.stemMiddle() + GameState.stemRepeat() + GameState.stemRepeat() + GameState.stemEnd() + GameState.seventhSymbol() + GameState.suffixStart() + GameState.suffixMiddle() + GameState.suffixEnd() + GameState.suffixEnd();
        textL = textL + GameState.stemStart() + GameState.stemRepeat() + GameState.stemMiddle() + GameState.stemRepeat() + GameState.stemRepeat() + GameState.stemEnd() + GameState.eighthSymbol() + GameState.suffixStart() + GameState.suffixMiddle() + GameState.suffixEnd() + GameState.suffixEnd();
        textM = textM + GameState.stemStart() + GameState.stemRepeat() + GameState.stemMiddle() + GameState.stemRepeat() + GameState.stemRepeat() + GameState.stemEnd() + GameState.ninthSymbol() + GameState.suffixStart() + GameState.suffixMiddle() + GameState.suffixEnd() + GameState.suffixEnd();

        // From here each string has two symbols between stem and suffix; textN through textW all
        // start with the first symbol, and textX through textB2 with the second.
        textN = textN + GameState.stemStart() + GameState.stemRepeat() + GameState.stemMiddle() + GameState.stemRepeat() + GameState.stemRepeat() + GameState.stemEnd() + GameState.firstSymbol() + GameState.tenthSymbol() + GameState.suffixStart() + GameState.suffixMiddle() + GameState.suffixEnd() + GameState.suffixEnd();
        textO = textO + GameState.stemStart() + GameState.stemRepeat() + GameState.stemMiddle() + GameState.stemRepeat() + GameState.stemRepeat() + GameState.stemEnd() + GameState.firstSymbol() + GameState.firstSymbol() + GameState.suffixStart() + GameState.suffixMiddle() + GameState.suffixEnd() + GameState.suffixEnd();
        textP = textP + GameState.stemStart() + GameState.stemRepeat() + GameState.stemMiddle() + GameState.stemRepeat() + GameState.stemRepeat() + GameState.stemEnd() + GameState.firstSymbol() + GameState.secondSymbol() + GameState.suffixStart() + GameState.suffixMiddle() + GameState.suffixEnd() + GameState.suffixEnd();
        textQ = textQ + GameState.stemStart() + GameState.stemRepeat() + GameState.stemMiddle() + GameState.stemRepeat() + GameState.stemRepeat() + GameState.stemEnd() + GameState.firstSymbol() + GameState.thirdSymbol() + GameState.suffixStart() + GameState.suffixMiddle() + GameState.suffixEnd() + GameState.suffixEnd();
        textR = textR + GameState.stemStart() + GameState.stemRepeat() + GameState.stemMiddle() + GameState.stemRepeat() + GameState.stemRepeat() + GameState.stemEnd() + GameState.firstSymbol() + GameState.fourthSymbol() + GameState.suffixStart() + GameState.suffixMiddle() + GameState.suffixEnd() + GameState.suffixEnd();
        textS = textS + GameState.stemStart() + GameState.stemRepeat() + GameState.stemMiddle() + GameState.stemRepeat() + GameState.stemRepeat() + GameState.stemEnd() + GameState.firstSymbol() + GameState.fifthSymbol() + GameState.suffixStart() + GameState.suffixMiddle() + GameState.suffixEnd() + GameState.suffixEnd();
        textT = textT + GameState.stemStart() + GameState.stemRepeat() + GameState.stemMiddle() + GameState.stemRepeat() + GameState.stemRepeat() + GameState.stemEnd() + GameState.firstSymbol() + GameState.sixthSymbol() + GameState.suffixStart() + GameState.suffixMiddle() + GameState.suffixEnd() + GameState.suffixEnd();
        textU = textU + GameState.stemStart() + GameState.stemRepeat() + GameState.stemMiddle() + GameState.stemRepeat() + GameState.stemRepeat() + GameState.stemEnd() + GameState.firstSymbol() + GameState.seventhSymbol() + GameState.suffixStart() + GameState.suffixMiddle() + GameState.suffixEnd() + GameState.suffixEnd();
        textV = textV + GameState.stemStart() + GameState.stemRepeat() + GameState.stemMiddle() + GameState.stemRepeat() + GameState.stemRepeat() + GameState.stemEnd() + GameState.firstSymbol() + GameState.eighthSymbol() + GameState.suffixStart() + GameState.suffixMiddle() + GameState.suffixEnd() + GameState.suffixEnd();
        textW = textW + GameState.stemStart() + GameState.stemRepeat() + GameState.stemMiddle() + GameState.stemRepeat() + GameState.stemRepeat() + GameState.stemEnd() + GameState.firstSymbol() + GameState.ninthSymbol() + GameState.suffixStart() + GameState.suffixMiddle() + GameState.suffixEnd() + GameState.suffixEnd();

        textX = textX + GameState.stemStart() + GameState.stemRepeat() + GameState.stemMiddle() + GameState.stemRepeat() + GameState.stemRepeat() + GameState.stemEnd() + GameState.secondSymbol() + GameState.tenthSymbol() + GameState.suffixStart() + GameState.suffixMiddle() + GameState.suffixEnd() + GameState.suffixEnd();
        textY = textY + GameState.stemStart() + GameState.stemRepeat() + GameState.stemMiddle() + GameState.stemRepeat() + GameState.stemRepeat() + GameState.stemEnd() + GameState.secondSymbol() + GameState.firstSymbol() + GameState.suffixStart() + GameState.suffixMiddle() + GameState.suffixEnd() + GameState.suffixEnd();
        textZ = textZ + GameState.stemStart() + GameState.stemRepeat() + GameState.stemMiddle() + GameState.stemRepeat() + GameState.stemRepeat() + GameState.stemEnd() + GameState.secondSymbol() + GameState.secondSymbol() + GameState.suffixStart() + GameState.suffixMiddle() + GameState.suffixEnd() + GameState.suffixEnd();
        textA2 = textA2 + GameState.stemStart() + GameState.stemRepeat() + GameState.stemMiddle() + GameState.stemRepeat() + GameState.stemRepeat() + GameState.stemEnd() + GameState.secondSymbol() + GameState.thirdSymbol() + GameState.suffixStart() + GameState.suffixMiddle() + GameState.suffixEnd() + GameState.suffixEnd();
        textB2 = textB2 + GameState.stemStart() + GameState.stemRepeat() + GameState.stemMiddle() + GameState.stemRepeat() + GameState.stemRepeat() + GameState.stemEnd() + GameState.secondSymbol() + GameState.fourthSymbol() + GameState.suffixStart() + GameState.suffixMiddle() + GameState.suffixEnd() + GameState.suffixEnd();

        wordGenerator = new HoroscopeGenerator(this);
        // GameView and AndroidGraphics share frameBuffer: screens draw into it through graphics,
        // and the loop thread copies it to the surface.
        gameView = new GameView(this, frameBuffer);
        graphics = new AndroidGraphics(getAssets(), frameBuffer);
        fileIO = new AndroidFileIO(this);
        audio = new AndroidAudio(this, this);
        // Input receives gameView and the ratios computed above.
        input = new AndroidInput(this, gameView, scaleX, scaleY);
        // Assigned directly instead of through setScreen, because setScreen calls pause and
        // dispose on a current screen that does not exist yet.
        this.screen = createDelegate();
        layout.addView(gameView);
        setContentView(layout);
        fontManager = new FontManager(this);
        networkChecker = new NetworkChecker(this);
        permissions = new PermissionManager(this);
        diagnosticLog = new DiagnosticLog(this);
        sensorReader = new SensorReader(this);
        userProfile = new UserProfile(this);
        // load runs before the device id check, so a stored id is kept and ANDROID_ID is read only
        // when the loaded id is empty.
        userProfile.load();
        if (userProfile.getDeviceId().equals(""))
        {
            String anId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            userProfile.setDeviceId(anId);
        }
        analyticsHelper = new BillingController(this);
        appSettings = new AppSettings(this);
        notifier = new LicenseChecker(this);
        language = new LabelUpdater(this);
        // Forces '.' as the decimal separator whatever the device locale, and "#.000" always shows
        // three decimals with no forced integer digit: 3.14159 gives "3.142" and 0.5 gives ".500".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator('.');
        decimalFormat = new DecimalFormat("#.000", symbols);
        // FULLSCREEN hides the status bar and KEEP_SCREEN_ON stops the display from sleeping while
        // the activity is visible; onResume sets both again.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Built last with an explicit engine package; the engine reports readiness by calling
        // onInit on this activity.
        tts = new TextToSpeech(this, this, "com.google.android.tts");
    }

    /**
     * Each append builds a new string from the old one; onCreate uses these to assemble textA and
     * textB.
     */
    public void appendToTextA(String textValue)
    {
        this.textA = new StringBuilder(this.textA).append(textValue).toString();
    }

    @Override
    public void appendCharToTextA(char textValue)
    {
        this.textA = new StringBuilder(this.textA).append(textValue).toString();
    }

    public void appendToTextB(String textValue)
    {
        this.textB = new StringBuilder(this.textB).append(textValue).toString();
    }

    public void appendCharToTextB(char textValue)
    {
        this.textB = new StringBuilder(this.textB).append(textValue).toString();
    }

    @Override
    public String getTextA()
    {
        return textA;
    }

    @Override
    public void onDestroy()
    {
        // Releases the speech engine before the activity is destroyed; the null check covers
        // destruction before tts was assigned.
        if (tts != null) {
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Static, so every instance shares it, and each onCreate replaces it.
     */
    public static DecimalFormat decimalFormat;

    @Override
    public void onInit(int status) {
        // Only a successful setup is logged; an ERROR status is ignored.
        if (status != TextToSpeech.ERROR) {
            Log.v("TTSENGINE", "setup ok: "+status);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Lets the display sleep while paused; onResume sets the flag again.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The loop thread is stopped first so it cannot update or paint the screen after the
        // screen has been paused.
        gameView.pause();
        screen.pause();
        sensorReader.unregisterSensors();

        // The screen is disposed only when the activity is finishing, not on a plain pause that
        // onResume may follow.
        if (isFinishing())
        {
            screen.dispose();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Forwards to the PermissionManager; this.permissions is the manager, and the unqualified
        // permissions is the array of requested names.
        this.permissions.onPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The screen is resumed before the loop thread starts, so the first update sees a resumed
        // screen.
        screen.resume();
        gameView.resume();
        // onSensorsReady is called only when registerSensors returns true.
        if (sensorReader.registerSensors()) {
            screen.onSensorsReady();
        }
    }

    @Override
    public UserProfile getUserProfile()
    {
        return userProfile;
    }

    @Override
    public PermissionManager getPermissions()
    {
        return permissions;
    }

    @Override
    public LicenseChecker getLicense()
    {
        return notifier;
    }

    @Override
    public SensorReader getSensorReader() {
        return sensorReader;
    }

    @Override
    public LabelUpdater getLanguage() { return language;}

    @Override
    public void showLoading()
    {
        // The dialog is built on the main thread because the loop thread may call this method.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                loadingDialog = new ProgressDialog(HostActivity.this);
                loadingDialog.setMessage("Please Wait...");
                loadingDialog.setTitle("Loading Dictionary");
                loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                loadingDialog.show();

                // Back presses and outside touches cannot close the dialog, so it stays until
                // dismissLoading runs.
                loadingDialog.setCancelable(false);
            }
        });
    }
}
