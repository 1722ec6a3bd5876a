package setup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import app.HostActivity;
import framework.Canvas;
import framework.GameContext;
import framework.Image;
import core.AppDelegate;
import core.Assets;
import core.GameState;

public class SetupScreen extends AppDelegate {
	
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
	private static int backButtonX;
	private static int backButtonY;
	private static int backButtonWidth;
	private static int backButtonHeight;
	private static int exitButtonX;
	private static int exitButtonY;
	private static int exitButtonWidth;
	private static int exitButtonHeight;
	private static int sensorBarX;
	private static int sensorBarY;
	private static int sensorBarWidth;
	private static int sensorBarSpacing;
	private static int sensorBarUnit;
	
	private AlertDialog dialog;
	
	private boolean needsLoad = true;
	
	private Rect textBounds = new Rect();
	
	private int pulseAlpha = 255;
	
	private boolean pulseFadingOut = true;
	
	private boolean sensorsChecked = false;
	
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
		
		context.setState(GameState.working());
	    context.setState(GameState.idle());		

		this.sglogoX = 40;
		this.sglogoY = 20;
		this.hflogoX = width - 100 - sglogoX;
		this.hflogoY = 20;
		
		loadingTextX = (width / 2) - 150;
		loadingTextY = 570;
		loadingTextWidth = 300;
		loadingTextHeight = 80;
		loadingBoxX2 = loadingTextX;
		loadingBoxWidth = 300;
		loadingBoxY = 570;
		loadingBoxHeight = 80;
		loadingBoxX = 150;
		logY = 600;
		buttonWidth = width - 300;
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
		sensorBarX = width / 2 - sensorBarWidth / 2 + sensorBarUnit;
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
		startButtonX = (width / 2) - 50;
		startButtonY = height - 100 - 10;
		
		folderIconPad = 5;
		folderIconY = height - 100 - 10;
		folderIconX = 5;
		folderIconTop = height - 100 - 10;
		
		settingsIconX = (width - 100) - 5;
		settingsIconY = height - 100 - 10;
		
		sensorBarX = 25;
		sensorBarY = 270; 
		backButtonX = width - 45;
		backButtonWidth = 40;
		backButtonY = 245;
		backButtonHeight = 280;
		exitButtonX = 5;
		exitButtonWidth = 40;
		exitButtonY = 245;
		exitButtonHeight = 280;
		
		loadingTextX = 20;
		loadingTextY = 570;
		loadingTextWidth = (width - 40);
		loadingTextHeight = 80;
		loadingBoxX2 = 20;
		loadingBoxWidth = width - 40;
		loadingBoxY = 570;
		loadingBoxHeight = 80;
		loadingBoxX = 20;
		buttonWidth = width - 40;
		footerY = 520;
		logY = 700;
		
		Canvas canvas = game.getCanvas();
		
		try {
			
			Image bg = Assets.background;
			
			if (bg != null) {
				
				canvas.drawScaledImage(bg, 0, 0, width, height, 0, 0, bg.getWidth(), bg.getHeight());
				
			}
			
			canvas.drawScaledImage(Assets.hfLogo, hflogoX, hflogoY, 100, 100, 0, 0, Assets.hfLogo.getWidth(), Assets.hfLogo.getHeight());
			canvas.drawScaledImage(Assets.sgLogo, sglogoX, sglogoY, 100, 100, 0, 0, Assets.sgLogo.getWidth(), Assets.sgLogo.getHeight());
			
		} catch(Exception ex) { }
		
		canvas.fillRect(loadingBoxX2 - 10 - 22, loadingBoxY - 10 - 22, loadingBoxWidth + 64, loadingBoxHeight + 64, Color.WHITE);
		canvas.fillRect(loadingBoxX2 - 10 - 20, loadingBoxY - 10 - 20, loadingBoxWidth + 60, loadingBoxHeight + 60, Color.BLACK);
		
		canvas.drawImage(Assets.start1, startButtonX, startButtonY);
		
		canvas.fillRect(exitButtonX - 2, exitButtonY - 2, exitButtonWidth + 4, exitButtonHeight + 4, Color.WHITE);
		canvas.fillRect(exitButtonX, exitButtonY, exitButtonWidth, exitButtonHeight, Color.BLACK);
		
		if (sensorsChecked) {
			
			if (game.getSensors().magnetometer != null) {
			
				for (int i = 0; i < 7; i++) {
					
					canvas.fillCircle(sensorBarX, sensorBarY + sensorBarUnit * 2 * i + i * 7 + 2, sensorBarUnit, Color.BLACK);
					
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
		
		canvas.drawImage(Assets.folder1, folderIconX, folderIconTop);
		canvas.drawImage(Assets.settings2, settingsIconX, settingsIconY);
		
		canvas.fillRect(backButtonX - 2, backButtonY - 2, backButtonWidth + 4, backButtonHeight + 4, Color.WHITE);
		canvas.fillRect(backButtonX, backButtonY, backButtonWidth, backButtonHeight, Color.BLACK);
		
		paint.setColor(Color.rgb(pulseAlpha, pulseAlpha, pulseAlpha));		
		String textLoading = "LOADING";
		fitTextSize(paint, textLoading);		
		paint.getTextBounds(textLoading, 0, textLoading.length(), textBounds);		
		float offsetX = (loadingTextWidth / 2f) - (textBounds.width() / 2f) - textBounds.left;
		float offsetY = (loadingTextHeight / 2f) + (textBounds.height() / 2f) - textBounds.bottom;
	    int textX = loadingTextX + (int) offsetX;
	    int textY = loadingTextY + (int) offsetY;
		canvas.drawText(textLoading, textX, textY, paint);
		
		for (int i = 0; i < logLines.size(); i++) {
			
			canvas.drawString(logLines.get(i), width / 2, logY + 30 + 30 * i, logPaint);
			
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
		
		if (needsLoad) {
		
			needsLoad = false;

			loadAssets();

		}
		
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
	
	private static void fitTextSize(Paint paint, String text) {
		
	    float DEFAULT_TEXT_SIZE = 48.0f;
		
		paint.setTextSize(DEFAULT_TEXT_SIZE);
	    
	    Rect rectangleBounds = new Rect();
	    
	    paint.getTextBounds(text, 0, text.length(), rectangleBounds);

	    // determine the whole-number ratio of requested size to measured text size
	    float ratio = loadingTextWidth / rectangleBounds.width();
	    float ratio2 = loadingTextHeight / rectangleBounds.height();
	    float finalRatio = Math.min(ratio, ratio2);

	    // set the paint's text size with this ratio
		paint.setTextSize(finalRatio * DEFAULT_TEXT_SIZE);

	}
	
	private void addLog(String str) {
		
		logLines.add(str);
		
		if (logLines.size() > 16) {
			
			logLines.remove(0);
			
		}
				
	}
	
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
	
	public void checkLicense() {
		
		Thread checkLicenseThread = new Thread() {
			
			public void run() {
				
				addLog("Checking License");
			
				boolean unlocked = false;
				
				try {
					
					if (game.getSettings().isLicensed()) {
						
						unlocked = true;
						
					} else {
						
						game.getLicense().init();
						
						game.getLicense().check();
						
						while (!game.getLicense().done) {
							
							Thread.sleep(100);
							
						}
						
						if (!game.getLicense().error && game.getLicense().allowed) {
							
							game.getSettings().setLicensed(true);
							
							unlocked = true;
							
						}
						
					}
					
					Thread.sleep(500);
					
				} catch (Exception ex) {
					
					ex.printStackTrace();
					
				}
				
				if (unlocked) {
					
					game.getLicense().destroy();
					
					delayThenCheckSensors();
					
				} else if (!game.getInstaller().installed) {
					
					showLicenseError();
					
				} else {
					
					game.getLicense().destroy();
					
					game.setScreen(new MainMenuScreen(game));
					
				}
				
			}
			
		};
		
		checkLicenseThread.start();
		
	}
	
	public void showLicenseError() {
		
		((HostActivity) game).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(((HostActivity) game)).setTitle("License Error").setCancelable(false).setMessage("To help combat Fraud we need to perform a Google License Validation Check.\n\nPlease turn on your internet connection and click RETRY to try again.\n\nYou can turn off the Internet Connection after loading is complete.\n\nAlternatively, CLOSE the app and try again later.").setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
					
	    			public void onClick(DialogInterface dialog, int which) {
	    				
	    				SetupScreen.this.dialog.cancel();
	    				
	    				((HostActivity) game).onDestroy();
	    				
	    			}
	    			
	    		}).setNegativeButton("RETRY", new DialogInterface.OnClickListener() {
					
	    			public void onClick(DialogInterface dialog, int which) {
	    				
	    				SetupScreen.this.dialog.cancel();
	    				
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
	
	public void calibrateSensors() {
		
		Thread sensorsThread = new Thread() {
			
			public void run() {
				
				addLog("Calibrating Sensors");
				
				try {
					
					if (game.getSensors().magnetometer != null) {
						
						game.getSensors().calibrate();
						
						game.getSensors().register();
						
					}
					
				} catch (Exception ex) {
					
					ex.printStackTrace();
					
				}
				
				try {
					
					Thread.sleep(100);
					
				} catch (InterruptedException e) {
					
					e.printStackTrace();
					
				}
				
				if (game.getSensors().disabled) {
					
					showSensorError();
					
				} else {

					ensureDataFiles();

				}				
				
			}
			
		};
		
		sensorsThread.start();
		
	}
	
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
	
	public void checkDeviceSensors() {
		
		Thread checkSensorsThread = new Thread() {
			
			public void run() {
				
				addLog("Checking Device Sensors");
				
				try {
				
					game.getSensors().detect();
					
					Thread.sleep(300);

				} catch (Exception ex) {

					ex.printStackTrace();

				}
				
				checkMagnetometer();				
				
			}
			
		};
		
		checkSensorsThread.start();
		
	}
	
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
				
				sensorsChecked = true;
				
				checkAccelerometer();
				
			}
			
		};
		
		checkMagnetThread.start();
		
	}
	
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
					
					if (game.getSensors().linearAccelerometer != null) {
						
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
					
					if (game.getSensors().gravity != null) {
						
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
					
					if (game.getSensors().pressure != null) {
						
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
					
					if (game.getSensors().temperature != null) {
						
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
	
	public void checkHumidity() {
		
		Thread checkHumidityThread = new Thread() {
			
			public void run() {
				
				try {
					
					if (game.getSensors().humidity != null) {
						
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
	
	public void persistSettings() {
		
		Thread settingsThread = new Thread() {
			
			public void run() {
				
				try {
					
					game.getStorage().init(game.getAndroidContext());
					
				} catch (Exception ex) {
					
					ex.printStackTrace();
					
				}
				
				initLicense();
				
			}
			
		};
		
		settingsThread.start();
		
	}
	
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
	
	public void finishSetup() {
		
		Thread finishThread = new Thread() {
			
			public void run() {
				
				addLog("SETUP COMPLETE");
				
				try {

					game.getStorage().createFolders();

					game.getStorage().scanFiles();
					
					game.getSettings().save();

				} catch (Exception ex) {

					ex.printStackTrace();

				}
				
				try {

				    Thread.sleep(1000);

				} catch (InterruptedException e) {

					e.printStackTrace();

				}
				
				if (game.getSettings().getMode() == 0) {
				
					game.getMusic().play();
					
					game.setScreen(new MainScreen(game));
					
				}
				
			}
			
		};
		
		finishThread.start();
		
	}
	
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
		    		
		    		Canvas.PixelFormat format = Canvas.PixelFormat.RGB565;
		    		
		    		Assets.start1 = canvas.loadImage("start1.png", format);
		    		
		    		Assets.start2 = canvas.loadImage("start2.png", format);
		    		
		    		Assets.emf1 = canvas.loadImage("emf1.png", format);
		    		
		    		Assets.emf2 = canvas.loadImage("emf2.png", format);
		    		
		    		Assets.emf3 = canvas.loadImage("emf3.png", format);
		    		
		    		Assets.stop1 = canvas.loadImage("stop1.png", format);
		    		
		    		Assets.stop2 = canvas.loadImage("stop2.png", format);
		    		
		    		Assets.folder1 = canvas.loadImage("folder1.png", format);
		    		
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

		    		Assets.sgLogo = canvas.loadImage("sglogo.png", format);
		    		
		    		Assets.hfLogo = canvas.loadImage("hflogo.png", format);
		    		
		    		Assets.sgLogoRed = canvas.loadImage("sglogored.png", format);
		    		
		    		Assets.hfLogoRed = canvas.loadImage("hflogored.png", format);
		    		
		    		Assets.facebook = canvas.loadImage("facebook.png", format);
		    		
		    		Assets.instagram = canvas.loadImage("instagram.png", format);
		    		
		    		Assets.twitter = canvas.loadImage("twitter.png", format);
		    		
		    		Assets.youtube = canvas.loadImage("youtube.png", format);
		    		
		    		Assets.website = canvas.loadImage("website.jpg", format);
		    		
		    		Assets.spectreBox = canvas.loadImage("spectrebox.jpg", format);
		    		
		    		Assets.googlePlay = canvas.loadImage("googleplay.png", format);
		    		
		    		Assets.title = canvas.loadImage("title.png", format);
		    		
		    		Assets.spiritTyper = canvas.loadImage("spirittyper.png", format);
		    		
		    		Assets.sgslsIcon = canvas.loadImage("sgslsicon.png", format);
		    		
		    		Assets.hfTitle = canvas.loadImage("hftitle.png", format);
		    		
		    		Assets.sgTitle = canvas.loadImage("sgtitle.png", format);
		    		
		    		Assets.settings2 = canvas.loadImage("settings2.png", format);
		    		
		    		Assets.settings3 = canvas.loadImage("settings3.png", format);
		    			    		
		    		Assets.sensors1 = canvas.loadImage("sensors1.png", format);
		    		
		    		Assets.sensors2 = canvas.loadImage("sensors2.png", format);
		    		
		    		Assets.worldGlobe = canvas.loadImage("worldglobe.png", format);
		    			    		
		    		Assets.musicBoxIcon = canvas.loadImage("musicboxicon.png", format);
		    		
		    		Assets.flagA = canvas.loadImage("flags/a.png", format);
		    		
		    		Assets.flagB = canvas.loadImage("flags/b.png", format);
		    		
		    		Assets.flagC = canvas.loadImage("flags/c.png", format);
		    		
		    		Assets.flagD = canvas.loadImage("flags/d.png", format);
		    		
		    		Assets.flagE = canvas.loadImage("flags/e.png", format);
		    		
		    		Assets.flagF = canvas.loadImage("flags/f.png", format);
		    		
		    		Assets.flagG = canvas.loadImage("flags/g.png", format);
		    		
		    		Assets.flagH = canvas.loadImage("flags/h.png", format);
		    		
		    		Assets.flagI = canvas.loadImage("flags/i.png", format);
		    		
		    		Assets.flagJ = canvas.loadImage("flags/j.png", format);
		    		
		    		Assets.flagK = canvas.loadImage("flags/k.png", format);
		    		
		    		Assets.flagL = canvas.loadImage("flags/l.png", format);
		    		
		    		Assets.flagM = canvas.loadImage("flags/m.jpg", format);
		    			    		
		    		Assets.flagN = canvas.loadImage("flags/n.png", format);
		    		
		    		Assets.flagP = canvas.loadImage("flags/p.png", format);
		    		
		    		Assets.flagQ = canvas.loadImage("flags/q.png", format);
		    		
		    		Assets.flagR = canvas.loadImage("flags/r.png", format);
		    		
		    		Assets.flagS = canvas.loadImage("flags/s.png", format);
		    		
		    		Assets.flagT = canvas.loadImage("flags/t.png", format);
		    		
		    		Assets.flagU = canvas.loadImage("flags/u.png", format);
		    		
	    		} catch (Exception ex) {
	    			
	    			ex.printStackTrace();
	    			
	    		}
	    		
	    		checkPermissions();
	    		
	    	}
	    	
	    };
	    
	    loadThread.start();
		
	}
	
	private void checkPermissions() {
		
		Thread permissionThread = new Thread() {
			
	    	public void run() {
	    		
	    		try {
	    			
	    			addLog("Checking Permissions");
	    			
	    			game.setState(GameState.loading());
	    			
	        		game.getPermissions().requestStorageAccess(((HostActivity) game));
	        		
	        		while (!game.getPermissions().storageAccessHandled) {
	        			
	        			Thread.sleep(100);
	        			
	        		}
	        		
	    			game.getPermissions().requestAudioAccess(((HostActivity) game));
	 	        		
	        		while (!game.getPermissions().audioAccessHandled) {
	        			
	        			Thread.sleep(100);
	        			
	        		}
	        		
	        		game.getPermissions().requestLocationAccess(((HostActivity) game));
	        		
	        		while (!game.getPermissions().locationAccessHandled) {
		        			
	        			Thread.sleep(100);
		        			
		        	}
	        		
	        		game.getPermissions().requestPhoneAccess(((HostActivity) game));
	        		
	        		while (!game.getPermissions().phoneAccessHandled) {
	        			
	        			Thread.sleep(100);
	        			
	        		}
	        		        		
	    		} catch (Exception ex) {
	    			
		            ex.printStackTrace();
		            
		            StringWriter sw = new StringWriter();

		            PrintWriter pw = new PrintWriter(sw);

		            ex.printStackTrace(pw);

		            sw.toString();
	    			
	    		}
	    		
	    		game.setState(GameState.idle());
	    		
	    		optimizeAssets(true);
	    		
	    	}
	    	
	    };
	    
	    permissionThread.start();
		
	}
	
}
