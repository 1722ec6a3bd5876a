/*
 * Runs the app's startup sequence while drawing a loading screen with a pulsing LOADING label, a
 * sensor bar, side frames and a scrolling log. The first update() starts a chain of worker
 * threads, each of which starts the next when it ends: load images, request permissions, run the
 * installer, apply language mode, check the license, probe each sensor, calibrate, load or create
 * data files, then switch to MainScreen. The workers and draw() share logLines, which is guarded
 * by its own lock, and sensorsChecked, which decides whether the sensor bar is drawn. License and
 * sensor failures stop the chain at a dialog whose RETRY button restarts only the failed step.
 */
package setup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import game.HostActivity;
import framework.Canvas;
import framework.GameContext;
import framework.Image;
import app.AppDelegate;
import core.Assets;
import app.GameState;

public class SetupScreen extends AppDelegate {
	
	/**
	 * These layout values are static because the static fitTextSize reads loadingTextWidth and
	 * loadingTextHeight from them; any instance that draws overwrites them for all instances.
	 */
	private static int logY;
	private static int buttonWidth;
	private static int footerY;
	private static int loadingTextX;
	private static int loadingTextY;
	private static int loadingTextWidth;
	private static int loadingTextHeight;
	private static int loadingBoxX2;
	private static int loadingBoxY;
	private static int loadingBoxWidth;
	private static int loadingBoxHeight;
	private static int panelX;
	private static int panelY;
	private static int panelWidth;
	private static int panelHeight;
	private static int frameX;
	private static int frameY;
	private static int frameWidth;
	private static int frameHeight;
	private static int sensorBarX;
	private static int sensorBarY;
	private static int sensorBarWidth;
	private static int sensorBarSpacing;
	private static int sensorBarUnit;
	
	private AlertDialog dialog;
	
	/**
	 * Makes update() start loadAssets only on its first call, so the setup chain runs once per
	 * screen.
	 */
	private boolean needsLoad = true;
	
	private Rect textBounds = new Rect();
	
	/**
	 * Grey level of the LOADING text rather than a real alpha; it starts at 255 and then cycles
	 * between 0 and 200.
	 */
	private int pulseAlpha = 255;
	
	private boolean pulseFadingOut = true;
	
	/**
	 * Set by the magnetometer check thread; until then draw() leaves the sensor bar empty even if
	 * a magnetometer exists.
	 */
	private boolean sensorsChecked = false;
	
	/**
	 * Lines written by the setup threads through addLog and read by draw(); every access locks on
	 * the list itself.
	 */
	private List<String> logLines = new ArrayList<String>();
	
	private static int loadingBoxX;
	private int startButtonX;
	private int startButtonY;
	private int folderIconPad;
	private int folderIconY;
	private int folderIconX;
	private int folderIconTop;
	private int settingsIconX;
	private int settingsIconY;
	private int sglogoX;
	private int sglogoY;
	private int hflogoX;
	private int hflogoY;
	
	private Paint logPaint;
	private Paint titlePaint;

	public SetupScreen(GameContext context) {
		super(context);
		
		// Each working or loading state set in the constructor is followed at once by idle, so the
		// context leaves the constructor idle.
		context.setState(GameState.working());
	    context.setState(GameState.idle());		

		this.sglogoX = 40;
		this.sglogoY = 20;
		// Mirrors the other logo: a 100 px wide logo placed 40 px from the right edge, e.g.
		// screenWidth 720 gives x = 720 - 100 - 40 = 580.
		this.hflogoX = screenWidth - 100 - sglogoX;
		this.hflogoY = 20;
		
		// The constructor's loading box and sensor bar positions hold only until the first draw(),
		// which sets its own values.
		loadingTextX = (screenWidth / 2) - 150;
		loadingTextY = 570;
		loadingTextWidth = 300;
		loadingTextHeight = 80;
		loadingBoxX2 = loadingTextX;
		loadingBoxWidth = 300;
		loadingBoxY = 570;
		loadingBoxHeight = 80;
		loadingBoxX = 150;
		logY = 600;
		buttonWidth = screenWidth - 300;
		footerY = 500;

		context.setState(GameState.loading());
	    context.setState(GameState.idle());
	    
		logPaint = new Paint();	    
		logPaint.setTextSize(20);
		logPaint.setTextAlign(Paint.Align.CENTER);
		logPaint.setAntiAlias(true);
		logPaint.setColor(Color.rgb(72, 101, 254));

		context.setState(GameState.working());
	    context.setState(GameState.idle());
	    
	    titlePaint = new Paint();	    
	    titlePaint.setTextSize(30);
	    titlePaint.setTextAlign(Paint.Align.CENTER);
	    titlePaint.setAntiAlias(true);
	    titlePaint.setColor(Color.rgb(180, 180, 180));
	    
	    context.setState(GameState.loading());
	    context.setState(GameState.idle());
	    
		sensorBarWidth = 300;
		sensorBarSpacing = 40;
		sensorBarUnit = 15;
		// With the sizes above and screenWidth 720 this gives 360 - 150 + 15 = 225, though draw()
		// resets it to 25.
		sensorBarX = screenWidth / 2 - sensorBarWidth / 2 + sensorBarUnit;
		sensorBarY = 640;
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
			
	}

	@Override
	public void draw() {
		// All layout is recomputed on every frame from screenWidth and screenHeight, so these
		// values follow any size change; the buttons sit 110 px above the bottom edge.
		startButtonX = (screenWidth / 2) - 50;
		startButtonY = screenHeight - 100 - 10;
		
		folderIconPad = 5;
		folderIconY = screenHeight - 100 - 10;
		folderIconX = 5;
		folderIconTop = screenHeight - 100 - 10;
		
		settingsIconX = (screenWidth - 100) - 5;
		settingsIconY = screenHeight - 100 - 10;
		
		sensorBarX = 25;
		sensorBarY = 270; 
		panelX = screenWidth - 45;
		panelWidth = 40;
		panelY = 245;
		panelHeight = 280;
		frameX = 5;
		frameWidth = 40;
		frameY = 245;
		frameHeight = 280;
		
		loadingTextX = 20;
		loadingTextY = 570;
		loadingTextWidth = (screenWidth - 40);
		loadingTextHeight = 80;
		loadingBoxX2 = 20;
		loadingBoxWidth = screenWidth - 40;
		loadingBoxY = 570;
		loadingBoxHeight = 80;
		loadingBoxX = 20;
		buttonWidth = screenWidth - 40;
		footerY = 520;
		logY = 700;
		
		Canvas canvas = game.getCanvas();
		
		// Assets are filled in by the load thread; until then calls such as
		// Assets.teamIcon.getWidth() throw, and the empty catch lets the rest of the frame draw
		// without them.
		try {
			
			Image bg = Assets.background;
			
			// The background is optional; without it the logos are drawn over whatever was on the
			// canvas.
			if (bg != null) {
				
				canvas.drawScaledImage(bg, 0, 0, screenWidth, screenHeight, 0, 0, bg.getWidth(), bg.getHeight());
				
			}
			
			canvas.drawScaledImage(Assets.teamIcon, hflogoX, hflogoY, 100, 100, 0, 0, Assets.teamIcon.getWidth(), Assets.teamIcon.getHeight());
			canvas.drawScaledImage(Assets.creditsIcon, sglogoX, sglogoY, 100, 100, 0, 0, Assets.creditsIcon.getWidth(), Assets.creditsIcon.getHeight());
			
		} catch(Exception ex) { }
		
		// A white rectangle 2 px larger on every side sits under a black one, giving a 2 px border
		// around a black box that reaches 20 px beyond the loading text area.
		canvas.fillRect(loadingBoxX2 - 10 - 22, loadingBoxY - 10 - 22, loadingBoxWidth + 64, loadingBoxHeight + 64, Color.WHITE);
		canvas.fillRect(loadingBoxX2 - 10 - 20, loadingBoxY - 10 - 20, loadingBoxWidth + 60, loadingBoxHeight + 60, Color.BLACK);
		
		canvas.drawImage(Assets.startButton, startButtonX, startButtonY);
		
		// Left frame for the sensor bar, drawn as a 2 px white border around a black 40 × 280 box
		// at x 5.
		canvas.fillRect(frameX - 2, frameY - 2, frameWidth + 4, frameHeight + 4, Color.WHITE);
		canvas.fillRect(frameX, frameY, frameWidth, frameHeight, Color.BLACK);
		
		// The bar appears only after the magnetometer check thread has run and only if a
		// magnetometer was found.
		if (sensorsChecked) {
			
			if (game.getSensors().magnetometer != null) {
			
				for (int i = 0; i < 7; i++) {
					
					// Circles are 2 × 15 + 7 = 37 px apart: with sensorBarY 270, circle 0 is
					// centred at y 272 and circle 6 at 270 + 180 + 42 + 2 = 494, inside the frame
					// that ends at 525.
					canvas.fillCircle(sensorBarX, sensorBarY + sensorBarUnit * 2 * i + i * 7 + 2, sensorBarUnit, Color.BLACK);
					
					// Each circle is a black disc of radius 15 with a coloured disc of radius 11
					// on top: circles 0 to 3 dark green, 4 and 5 dark yellow, 6 dark red.
					if (i < 4) {
						
						canvas.fillCircle(sensorBarX, sensorBarY + sensorBarUnit * 2 * i + i * 7 + 2, sensorBarUnit - 4, Color.rgb(0, 100, 0));
						
					} else if (i < 6) {
						
						canvas.fillCircle(sensorBarX, sensorBarY + sensorBarUnit * 2 * i + i * 7 + 2, sensorBarUnit - 4, Color.rgb(100, 100, 0));
						
					} else {
						
						canvas.fillCircle(sensorBarX, sensorBarY + sensorBarUnit * 2 * i + i * 7 + 2, sensorBarUnit - 4, Color.rgb(100, 0, 0));
						
					}
					
				}
				
			}
			
		}
		
		canvas.drawImage(Assets.helpButton, folderIconX, folderIconTop);
		canvas.drawImage(Assets.settingsButton, settingsIconX, settingsIconY);
		
		// Right-hand panel matching the left frame, 45 px in from the right edge.
		canvas.fillRect(panelX - 2, panelY - 2, panelWidth + 4, panelHeight + 4, Color.WHITE);
		canvas.fillRect(panelX, panelY, panelWidth, panelHeight, Color.BLACK);
		
		// Uses the same value for red, green and blue, so the text pulses between black and grey
		// as update() moves pulseAlpha.
		paint.setColor(Color.rgb(pulseAlpha, pulseAlpha, pulseAlpha));		
		String textLoading = "LOADING";
		// fitTextSize overwrites the shared paint's text size each frame, so the text always fills
		// the current loading box.
		fitTextSize(paint, textLoading);		
		paint.getTextBounds(textLoading, 0, textLoading.length(), textBounds);		
		// Centres the measured bounds in the box; for a 680 px box and text 400 px wide with left
		// 4, offsetX = 340 - 200 - 4 = 136. Subtracting bottom puts the baseline so the glyphs sit
		// vertically centred.
		float offsetX = (loadingTextWidth / 2f) - (textBounds.width() / 2f) - textBounds.left;
		float offsetY = (loadingTextHeight / 2f) + (textBounds.height() / 2f) - textBounds.bottom;
	    int textX = loadingTextX + (int) offsetX;
	    int textY = loadingTextY + (int) offsetY;
		canvas.drawText(textLoading, textX, textY, paint);
		
		// the setup threads add and drop lines while this draws
		synchronized (logLines) {
			for (int i = 0; i < logLines.size(); i++) {
			
				// Lines are centred horizontally and 30 px apart; with logY 700 the first is at y
				// 730 and the sixteenth at 1180.
				canvas.drawString(logLines.get(i), screenWidth / 2, logY + 30 + 30 * i, logPaint);
			
			}
		}

	}

	@Override
	public void onStop() {
		
	}

	@Override
	public void onRestart() {
		
	}

	@Override
	public void update() {
		
		// Cleared before loadAssets starts its thread, so later frames never start a second setup
		// chain.
		if (needsLoad) {
		
			needsLoad = false;

			loadAssets();

		}
		
		// Steps of 5 per update: from 255 it takes 52 updates to clamp at 0, then 41 to clamp at
		// 200, then 41 back to 0, and so on.
		if (pulseFadingOut) {
			
			pulseAlpha -= 5;
			
			if (pulseAlpha  < 0) {
				
				pulseAlpha = 0;
				
				pulseFadingOut = false;
				
			}
			
		} else {
			
			pulseAlpha += 5;
			
			if (pulseAlpha > 200) {
				
				pulseAlpha = 200;
				
				pulseFadingOut = true;
				
			}
			
		}
		
	}
	
	/**
	 * Sizes the paint so the text fits both loadingTextWidth and loadingTextHeight: it measures
	 * the text at 48 and scales that size by the smaller ratio.
	 */
	private static void fitTextSize(Paint paint, String text) {
		
	    float DEFAULT_TEXT_SIZE = 48.0f;
		
		paint.setTextSize(DEFAULT_TEXT_SIZE);
	    
	    Rect rectangleBounds = new Rect();
	    
	    paint.getTextBounds(text, 0, text.length(), rectangleBounds);

	    // determine the whole-number ratio of requested size to measured text size
	    float ratio = loadingTextWidth / rectangleBounds.width();
	    float ratio2 = loadingTextHeight / rectangleBounds.height();
	    // Both divisions are integer ones; e.g. a 680 × 80 box with text measuring 200 × 35 gives
	    // ratios 3 and 2, so the size becomes 2 × 48 = 96.
	    float finalRatio = Math.min(ratio, ratio2);

	    // set the paint's text size with this ratio
		paint.setTextSize(finalRatio * DEFAULT_TEXT_SIZE);

	}
	
	/**
	 * Keeps at most 16 lines: the seventeenth add removes the oldest, so the on-screen log scrolls
	 * upward.
	 */
	private void addLog(String str) {
		
		synchronized (logLines) {
			logLines.add(str);
		
			if (logLines.size() > 16) {
			
				logLines.remove(0);
			
			}
		}
				
	}
	
	/**
	 * Entry to the license step from the first-launch path; removes installer leftovers when the
	 * installer reports installed before checking.
	 */
	public void initLicense() {
		
		Thread licenseThread = new Thread() {
			
			public void run() {
				
				if (game.getInstaller().installed) {
				
					game.getInstaller().cleanup();
					
				}
				
				checkLicense();
				
			}
			
		};
		
		licenseThread.start();
		
	}
	
	/**
	 * Decides whether setup goes on: a stored licensed flag skips the online check, otherwise the
	 * license object is asked and the result is saved when positive.
	 */
	public void checkLicense() {
		
		Thread checkLicenseThread = new Thread() {
			
			public void run() {
				
				addLog("Checking License");
			
				boolean unlocked = false;
				
				try {
					
					if (game.getSettings().isLicensed()) {
						
						unlocked = true;
						
					} else {
						
						game.getLicense().resetResponse();
						
						game.getLicense().checkLicense();
						
						// Blocks this worker thread, polling every 100 ms, until the license
						// object reports a response; there is no timeout.
						while (!game.getLicense().responseReceived) {
							
							Thread.sleep(100);
							
						}
						
						// Both a response without error and a licensed answer are needed; any
						// other result leaves unlocked false.
						if (!game.getLicense().errorOccurred && game.getLicense().licensed) {
							
							game.getSettings().setLicensed(true);
							
							unlocked = true;
							
						}
						
					}
					
					// Pause so the log line is visible before the next step adds its own.
					Thread.sleep(500);
					
				} catch (Exception ex) {
					
					ex.printStackTrace();
					
				}
				
				// Unlocked continues to the sensor checks; not unlocked and not installed shows
				// the license dialog; not unlocked but installed skips the remaining steps and
				// opens MainScreen directly.
				if (unlocked) {
					
					game.getLicense().destroy();
					
					delayThenCheckSensors();
					
				} else if (!game.getInstaller().installed) {
					
					showLicenseError();
					
				} else {
					
					game.getLicense().destroy();
					
					game.setScreen(new MainScreen(game));
					
				}
				
			}
			
		};
		
		checkLicenseThread.start();
		
	}
	
	/**
	 * Dialogs must be built on the UI thread, so the worker hands this to runOnUiThread; the
	 * dialog cannot be cancelled, so one of its two buttons must be pressed.
	 */
	public void showLicenseError() {
		
		((HostActivity) game).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(((HostActivity) game)).setTitle("License Error").setCancelable(false).setMessage("To help combat Fraud we need to perform a Google License Validation Check.\n\nPlease turn on your internet connection and click RETRY to try again.\n\nYou can turn off the Internet Connection after loading is complete.\n\nAlternatively, CLOSE the app and try again later.").setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
					
	    			public void onClick(DialogInterface dialog, int which) {
	    				
	    				// The dialog field is assigned before show(), so by the time a button is
	    				// pressed it holds this dialog.
	    				SetupScreen.this.dialog.cancel();
	    				
	    				((HostActivity) game).onDestroy();
	    				
	    			}
	    			
	    		}).setNegativeButton("RETRY", new DialogInterface.OnClickListener() {
					
	    			public void onClick(DialogInterface dialog, int which) {
	    				
	    				SetupScreen.this.dialog.cancel();
	    				
	    				// Retry runs the installer again and then, because isFirstLaunch is false,
	    				// goes straight to checkLicense without applying language mode.
	    				optimizeAssets(false);
	    				
	    			}
	    			
	    		}).setIcon(android.R.drawable.ic_dialog_alert);
	        	
	            // create alert dialog
	        	dialog = dialogBuilder.create();

	            // show it
	            dialog.show();
				
			}
			
		});
		
	}
	
	/**
	 * Registers sensor listeners only when a magnetometer exists, waits 100 ms, then reads
	 * sensorIdle to decide between the sensor dialog and the data file step.
	 */
	public void calibrateSensors() {
		
		Thread sensorsThread = new Thread() {
			
			public void run() {
				
				addLog("Calibrating Sensors");
				
				try {
					
					if (game.getSensors().magnetometer != null) {
						
						game.getSensors().resetState();
						
						game.getSensors().registerSensors();
						
					}
					
				} catch (Exception ex) {
					
					ex.printStackTrace();
					
				}
				
				try {
					
					Thread.sleep(100);
					
				} catch (InterruptedException e) {
					
					e.printStackTrace();
					
				}
				
				if (game.getSensors().sensorIdle) {
					
					showSensorError();
					
				} else {

					ensureDataFiles();

				}				
				
			}
			
		};
		
		sensorsThread.start();
		
	}
	
	/**
	 * Same dialog pattern as the license error; RETRY restarts only calibrateSensors, not the
	 * sensor probes before it.
	 */
	public void showSensorError() {
		
		((HostActivity) game).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(((HostActivity) game)).setTitle("Sensor Error").setCancelable(false).setMessage("Your sensors are turned off\n\nPlease turn them back on and click RETRY\n\nAlternatively, CLOSE the app and try again later.").setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
					
	    			public void onClick(DialogInterface dialog, int which) {
	    				
	    				SetupScreen.this.dialog.cancel();
	    				
	    				((HostActivity) game).onDestroy();
	    				
	    			}
	    			
	    		}).setNegativeButton("RETRY", new DialogInterface.OnClickListener() {
					
	    			public void onClick(DialogInterface dialog, int which) {
	    				
	    				SetupScreen.this.dialog.cancel();
	    				
	    				calibrateSensors();
	    				
	    			}
	    			
	    		}).setIcon(android.R.drawable.ic_dialog_alert);
	        	
	            // create alert dialog
	        	dialog = dialogBuilder.create();

	            // show it
	            dialog.show();
				
			}
		
		});
		
	}
	
	/**
	 * Initialises the sensors and waits 300 ms before the probe chain reads them; an exception is
	 * printed and the chain still continues.
	 */
	public void checkDeviceSensors() {
		
		Thread checkSensorsThread = new Thread() {
			
			public void run() {
				
				addLog("Checking Device Sensors");
				
				try {
				
					game.getSensors().initSensors();
					
					Thread.sleep(300);

				} catch (Exception ex) {

					ex.printStackTrace();

				}
				
				checkMagnetometer();				
				
			}
			
		};
		
		checkSensorsThread.start();
		
	}
	
	/**
	 * First of eight probes that each log Found or Not found, pause 200 ms and start the next on a
	 * new thread.
	 */
	public void checkMagnetometer() {
		
		Thread checkMagnetThread = new Thread() {
			
			public void run() {
				
				try {
					
					if (game.getSensors().magnetometer != null) {
						
						addLog("Magnetometer: Found");
						
					} else {
						
						addLog("Magnetometer: Not found");
						
					}
					
					Thread.sleep(200);
					
				} catch (Exception ex) {
					
					ex.printStackTrace();
					
				}
				
				// Set whether or not a magnetometer was found; draw() also checks the magnetometer
				// itself.
				sensorsChecked = true;
				
				checkAccelerometer();
				
			}
			
		};
		
		checkMagnetThread.start();
		
	}
	
	/**
	 * Like every probe in the chain, a failure here is printed and the next probe still starts.
	 */
	public void checkAccelerometer() {
		
		Thread checkAccelertThread = new Thread() {
			
			public void run() {
				
				try {
					
					if (game.getSensors().accelerometer != null) {
						
						addLog("Accelerometer: Found");
						
					} else {
						
						addLog("Accelerometer: Not found");
						
					}
					
					Thread.sleep(200);
					
				} catch (Exception ex) {
					
					ex.printStackTrace();
					
				}
				
				checkLinearAccelerometer();
				
			}
			
		};
		
		checkAccelertThread.start();
		
	}
	
	public void checkLinearAccelerometer() {
		
		Thread checkLinearAccelertThread = new Thread() {
			
			public void run() {
				
				try {
					
					if (game.getSensors().linearAccelSensor != null) {
						
						addLog("Linear Accelerometer: Found");
						
					} else {
						
						addLog("Linear Accelerometer: Not found");
						
					}
					
					Thread.sleep(200);
					
				} catch (Exception ex) {
					
					ex.printStackTrace();
					
				}
				
				checkGyroscope();
				
			}
			
		};
		
		checkLinearAccelertThread.start();
		
	}
	
	public void checkGyroscope() {
		
		Thread checkGyroThread = new Thread() {
			
			public void run() {
				
				try {
					
					if (game.getSensors().gyroscope != null) {
						
						addLog("Gyroscope: Found");
						
					} else {
						
						addLog("Gyroscope: Not found");
						
					}
					
					Thread.sleep(200);
					
				} catch (Exception ex) {
					
					ex.printStackTrace();
					
				}
				
				checkGravity();
				
			}
			
		};
		
		checkGyroThread.start();
		
	}
	
	public void checkGravity() {
		
		Thread checkGravityThread = new Thread() {
			
			public void run() {
				
				try {
					
					if (game.getSensors().gravitySensor != null) {
						
						addLog("Gravity: Found");
						
					} else {
						
						addLog("Gravity: Not found");
						
					}
					
					Thread.sleep(200);
					
				} catch (Exception ex) {
					
					ex.printStackTrace();
					
				}
				
				checkAirPressure();
				
			}
			
		};
		
		checkGravityThread.start();
		
	}
	
	public void checkAirPressure() {
		
		Thread checkAirPressureThread = new Thread() {
			
			public void run() {
				
				try {
					
					if (game.getSensors().pressureSensor != null) {
						
						addLog("Air Pressure: Found");
						
					} else {
						
						addLog("Air Pressure: Not found");
						
					}
					
					Thread.sleep(200);
					
				} catch (Exception ex) {
					
					ex.printStackTrace();
					
				}
				
				checkTemperature();
				
			}
			
		};
		
		checkAirPressureThread.start();
		
	}
	
	public void checkTemperature() {
		
		Thread checkTempThread = new Thread() {
			
			public void run() {
				
				try {
					
					if (game.getSensors().ambientTempSensor != null) {
						
						addLog("Temperature: Found");
						
					} else {
						
						addLog("Temperature: Not found");
						
					}
					
					Thread.sleep(200);
					
				} catch (Exception ex) {
					
					ex.printStackTrace();
					
				}
				
				checkHumidity();
				
			}
			
		};
		
		checkTempThread.start();
		
	}
	
	/**
	 * Last probe; it hands over to calibrateSensors rather than to another probe.
	 */
	public void checkHumidity() {
		
		Thread checkHumidityThread = new Thread() {
			
			public void run() {
				
				try {
					
					if (game.getSensors().humiditySensor != null) {
						
						addLog("Humidity: Found");
						
					} else {
						
						addLog("Humidity: Not found");
						
					}
					
					Thread.sleep(200);
					
				} catch (Exception ex) {
					
					ex.printStackTrace();
					
				}
				
				calibrateSensors();
				
			}
			
		};
		
		checkHumidityThread.start();
		
	}
	
	/**
	 * Loads existing data and preferences when present, otherwise creates both; either way
	 * finishSetup runs, even after an exception.
	 */
	public void ensureDataFiles() {
		
		Thread dataFilesThread = new Thread() {
			
			public void run() {
				
				try {
					
					if (game.getSettings().hasData()) {
						
						game.getSettings().loadData();
						
						game.getSettings().loadPreferences();
						
					} else {
						
						game.getSettings().createData();
						
						game.getSettings().createPreferences();
						
					}
					
				} catch (Exception ex) {
					
					ex.printStackTrace();
					
				}
				
				finishSetup();
				
			}
			
		};
		
		dataFilesThread.start();
		
	}
	
	/**
	 * Runs the installer, with a second install() call when the first returns true. isFirstLaunch
	 * picks the next step: true continues to persistSettings, false, used by the license dialog's
	 * RETRY, goes directly to checkLicense.
	 */
	public void optimizeAssets(final boolean isFirstLaunch) {
		
		Thread licenseThread = new Thread() {
			
			public void run() {
				
				try {
					
					game.setState(GameState.working());				

					if (game.getInstaller().install()) {					

						game.getInstaller().install();

					}
					
				} catch (Exception ex) {
					
					ex.printStackTrace();
					
				}
				
				// The log line appears only when the installer still does not report installed
				// after this step.
				if (!game.getInstaller().installed) {
				
					addLog("Optimizing Assets");
					
				}
				
				if (isFirstLaunch) {
					
					persistSettings();
					
				} else {
					
					checkLicense();
					
				}
				
			}
			
		};
		
		licenseThread.start();
		
	}
	
	/**
	 * Applies the stored language mode, then continues to initLicense even if that fails.
	 */
	public void persistSettings() {
		
		Thread settingsThread = new Thread() {
			
			public void run() {
				
				try {
					
					game.getLanguage().applyMode();
					
				} catch (Exception ex) {
					
					ex.printStackTrace();
					
				}
				
				initLicense();
				
			}
			
		};
		
		settingsThread.start();
		
	}
	
	/**
	 * Adds a 200 ms pause before the sensor probes only when the installer reports installed.
	 */
	public void delayThenCheckSensors() {
		
		Thread delayThread = new Thread() {
			
			public void run() {
				
				if (game.getInstaller().installed) {
					
					try {
						
						Thread.sleep(200);
						
					} catch (Exception ex) {

						ex.printStackTrace();	    						

					}
					
				}
				
				checkDeviceSensors();
				
			}
			
		};
		
		delayThread.start();
		
	}
	
	/**
	 * Ensures the log directory exists and saves settings, leaves SETUP COMPLETE on screen for one
	 * second, then switches screens.
	 */
	public void finishSetup() {
		
		Thread finishThread = new Thread() {
			
			public void run() {
				
				addLog("SETUP COMPLETE");
				
				try {

					game.getLog().ensureLogDir();

					game.getLog().logDirExists();
					
					game.getSettings().save();

				} catch (Exception ex) {

					ex.printStackTrace();

				}
				
				try {

				    Thread.sleep(1000);

				} catch (InterruptedException e) {

					e.printStackTrace();

				}
				
				// Only mode 0 starts music and opens MainScreen; for any other mode this method
				// switches nothing and the loading screen stays.
				if (game.getSettings().getMode() == 0) {
				
					game.getMusic().play();
					
					game.setScreen(new MainScreen(game));
					
				}
				
			}
			
		};
		
		finishThread.start();
		
	}
	
	/**
	 * Loads every image into the static Assets fields on a named thread, then starts the
	 * permission step; this is the first link of the setup chain.
	 */
	public void loadAssets() {
		
		Thread loadThread = new Thread("Load Assets Thread") {
	    	
	    	public void run() {
	    		
	    		try {
	    			
		    		addLog("Version: " + "4.3.1");
		    		
		    		addLog("Loading Assets");
		    			
	    			Thread.sleep(100);
	    			
		    		Canvas canvas = game.getCanvas();
		    		
		    		game.setState(GameState.loading());
		    		
		    		game.setState(GameState.idle());
		    		
		    		// All images, JPEGs included, load in this 16-bit format without an alpha
		    		// channel.
		    		Canvas.PixelFormat format = Canvas.PixelFormat.RGB565;
		    		
		    		Assets.startButton = canvas.loadImage("start1.png", format);
		    		
		    		Assets.start2 = canvas.loadImage("start2.png", format);
		    		
		    		Assets.sensorModeOne = canvas.loadImage("emf1.png", format);
		    		
		    		Assets.sensorModeTwo = canvas.loadImage("emf2.png", format);
		    		
		    		Assets.sensorModeThree = canvas.loadImage("emf3.png", format);
		    		
		    		Assets.stopButton = canvas.loadImage("stop1.png", format);
		    		
		    		Assets.stop2 = canvas.loadImage("stop2.png", format);
		    		
		    		Assets.helpButton = canvas.loadImage("folder1.png", format);
		    		
		    		Assets.folder2 = canvas.loadImage("folder2.png", format);
		    		
		    		Assets.enter1 = canvas.loadImage("enter1.png", format);
		    		
		    		Assets.enter2 = canvas.loadImage("enter2.png", format);
		    		
		    		Assets.latin1 = canvas.loadImage("latin1.png", format);
		    		
		    		Assets.latin2 = canvas.loadImage("latin2.png", format);
		    		
		    		Assets.latin3 = canvas.loadImage("latin3.png", format);
		    		
		    		Assets.background = canvas.loadImage("background2.jpg", format);
		    		
		    		Assets.knob = canvas.loadImage("knob.png", format);
		    		
		    		Assets.emfDetector = canvas.loadImage("emfdetector.png", format);
		    		
		    		Assets.paraResearchDevice = canvas.loadImage("pararesearchdevice.png", format);
		    		
		    		Assets.spiritTalker = canvas.loadImage("spirittalker.png", format);

		    		Assets.creditsIcon = canvas.loadImage("sglogo.png", format);
		    		
		    		Assets.teamIcon = canvas.loadImage("hflogo.png", format);
		    		
		    		Assets.creditsIconAlert = canvas.loadImage("sglogored.png", format);
		    		
		    		Assets.teamIconAlert = canvas.loadImage("hflogored.png", format);
		    		
		    		Assets.facebookIcon = canvas.loadImage("facebook.png", format);
		    		
		    		Assets.instagramIcon = canvas.loadImage("instagram.png", format);
		    		
		    		Assets.twitterIcon = canvas.loadImage("twitter.png", format);
		    		
		    		Assets.youtubeIcon = canvas.loadImage("youtube.png", format);
		    		
		    		Assets.websiteIcon = canvas.loadImage("website.jpg", format);
		    		
		    		Assets.spectreBox = canvas.loadImage("spectrebox.jpg", format);
		    		
		    		Assets.storeBadge = canvas.loadImage("googleplay.png", format);
		    		
		    		Assets.title = canvas.loadImage("title.png", format);
		    		
		    		Assets.spiritTyper = canvas.loadImage("spirittyper.png", format);
		    		
		    		Assets.loggerAppIcon = canvas.loadImage("sgslsicon.png", format);
		    		
		    		Assets.teamLogo = canvas.loadImage("hftitle.png", format);
		    		
		    		Assets.developerLogo = canvas.loadImage("sgtitle.png", format);
		    		
		    		Assets.settingsButton = canvas.loadImage("settings2.png", format);
		    		
		    		Assets.settingsCloseButton = canvas.loadImage("settings3.png", format);
		    			    		
		    		Assets.sensorButton = canvas.loadImage("sensors1.png", format);
		    		
		    		Assets.sensors2 = canvas.loadImage("sensors2.png", format);
		    		
		    		Assets.languageIcon = canvas.loadImage("worldglobe.png", format);
		    			    		
		    		Assets.musicBoxAppIcon = canvas.loadImage("musicboxicon.png", format);
		    		
		    		Assets.englishFlag = canvas.loadImage("flags/a.png", format);
		    		
		    		Assets.germanFlag = canvas.loadImage("flags/b.png", format);
		    		
		    		Assets.frenchFlag = canvas.loadImage("flags/c.png", format);
		    		
		    		Assets.dutchFlag = canvas.loadImage("flags/d.png", format);
		    		
		    		Assets.italianFlag = canvas.loadImage("flags/e.png", format);
		    		
		    		Assets.spanishFlag = canvas.loadImage("flags/f.png", format);
		    		
		    		Assets.hungarianFlag = canvas.loadImage("flags/g.png", format);
		    		
		    		Assets.greekFlag = canvas.loadImage("flags/h.png", format);
		    		
		    		Assets.czechFlag = canvas.loadImage("flags/i.png", format);
		    		
		    		Assets.polishFlag = canvas.loadImage("flags/j.png", format);
		    		
		    		Assets.finnishFlag = canvas.loadImage("flags/k.png", format);
		    		
		    		Assets.swedishFlag = canvas.loadImage("flags/l.png", format);
		    		
		    		Assets.romanianFlag = canvas.loadImage("flags/m.jpg", format);
		    			    		
		    		Assets.turkishFlag = canvas.loadImage("flags/n.png", format);
		    		
		    		Assets.croatianFlag = canvas.loadImage("flags/p.png", format);
		    		
		    		Assets.danishFlag = canvas.loadImage("flags/q.png", format);
		    		
		    		Assets.portugueseFlag = canvas.loadImage("flags/r.png", format);
		    		
		    		Assets.latinFlag = canvas.loadImage("flags/s.png", format);
		    		
		    		Assets.chineseFlag = canvas.loadImage("flags/t.png", format);
		    		
		    		Assets.icelandicFlag = canvas.loadImage("flags/u.png", format);
		    		
	    		} catch (Exception ex) {
	    			
	    			// An exception here stops the remaining loads, leaving those Assets fields as
	    			// they were, but the chain still goes on to checkPermissions.
	    			ex.printStackTrace();
	    			
	    		}
	    		
	    		// Runs whether or not every image loaded.
	    		checkPermissions();
	    		
	    	}
	    	
	    };
	    
	    loadThread.start();
		
	}
	
	/**
	 * Asks for four permissions one at a time, in a fixed order; each request waits for its
	 * checked flag before the next starts.
	 */
	private void checkPermissions() {
		
		Thread permissionThread = new Thread() {
			
	    	public void run() {
	    		
	    		try {
	    			
	    			addLog("Checking Permissions");
	    			
	    			game.setState(GameState.loading());
	    			
	        		game.getPermissions().requestWriteStorage(((HostActivity) game));
	        		
	        		// Polls every 100 ms with no timeout, so setup waits here until the permission
	        		// result arrives, whatever the answer.
	        		while (!game.getPermissions().writeStorageChecked) {
	        			
	        			Thread.sleep(100);
	        			
	        		}
	        		
	    			game.getPermissions().requestReadStorage(((HostActivity) game));
	 	        		
	        		while (!game.getPermissions().readStorageChecked) {
	        			
	        			Thread.sleep(100);
	        			
	        		}
	        		
	        		game.getPermissions().requestNetworkState(((HostActivity) game));
	        		
	        		while (!game.getPermissions().networkStateChecked) {
		        			
	        			Thread.sleep(100);
		        			
		        	}
	        		
	        		game.getPermissions().requestInternet(((HostActivity) game));
	        		
	        		while (!game.getPermissions().internetChecked) {
	        			
	        			Thread.sleep(100);
	        			
	        		}
	        		        		
	    		} catch (Exception ex) {
	    			
		            ex.printStackTrace();
	    			
	    		}
	    		
	    		game.setState(GameState.idle());
	    		
	    		// True marks the first-launch path, so the installer step continues to
	    		// persistSettings.
	    		optimizeAssets(true);
	    		
	    	}
	    	
	    };
	    
	    permissionThread.start();
		
	}
	
}
