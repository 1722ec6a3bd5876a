/*
 * Holds image references that every screen draws from. Each field is a plain static, neither final
 * nor locked, so the screen that loads the images and the screens that draw them share the same
 * references. By Java's defaults, each field is null until it is assigned.
 */
package core;

import framework.Image;

/**
 * The images SetupScreen loads, for every screen to draw.
 */
public class Assets {
    /**
     * Any field can be reassigned at any time, and every screen reading it afterwards sees the new
     * image.
     */
    public static Image startButton, start2, stopButton, stop2, helpButton, folder2, enter1, enter2;
    public static Image sensorModeOne, sensorModeTwo, sensorModeThree, sensorButton, sensors2;
    public static Image settingsButton, settingsCloseButton, languageIcon;
    public static Image latin1, latin2, latin3, background, knob, emfDetector, paraResearchDevice, spiritTalker;
    public static Image creditsIcon, teamIcon, creditsIconAlert, teamIconAlert, teamLogo, developerLogo;
    public static Image facebookIcon, instagramIcon, twitterIcon, youtubeIcon, websiteIcon, storeBadge;
    public static Image spectreBox, title, spiritTyper, loggerAppIcon, musicBoxAppIcon;
    public static Image englishFlag, germanFlag, frenchFlag, dutchFlag, italianFlag, spanishFlag, hungarianFlag;
    public static Image greekFlag, czechFlag, polishFlag, finnishFlag, swedishFlag, romanianFlag, turkishFlag;
    public static Image croatianFlag, danishFlag, portugueseFlag, latinFlag, chineseFlag, icelandicFlag;
}
