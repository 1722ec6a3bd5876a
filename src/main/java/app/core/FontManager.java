/*
 * Loads four typefaces from the app's font resources through FontLoader when built with a
 * HostActivity, keeping each in a field; only the title typeface is exposed, through getTitleFont.
 */
package app.core;

import android.graphics.Typeface;

import com.FenraDor.SpiritTalker.R;

import compat.FontLoader;
import game.HostActivity;

public class FontManager {
    private static FontManager instance;
    private static HostActivity context;

    /**
     * The no-argument form leaves every typeface field null.
     */
    public FontManager() {

    }

    /**
     *    Loads the typefaces, bold (weight 700) on API 28 or higher:
     *    Bastard = "title"
     *    Blur Light Regular = "body"
     *    CurseOfZombie = "accent"
     *    WhoAskedForSatan = "symbol"
     */
    public FontManager(HostActivity context) {

        instance = new FontManager();
        instance.setContext(context);
        Typeface t;

        int version = android.os.Build.VERSION.SDK_INT;

        // On API 28 and up each loaded face is re-derived with Typeface.create at weight 700 and
        // not italic, since that overload exists only from API 28; older releases keep the face as
        // loaded.
        t = FontLoader.load(context, R.font.bastard);
        // Checks for Android release versions of API 28 or higher and sets typeface
        if (version >= 28)
            titleFont = Typeface.create(t, 700, false);
        else
            titleFont = t;

        t = FontLoader.load(context, R.font.blurlightregular);
        if (version >= 28)
            bodyFont = Typeface.create(t, 700, false);
        else
            bodyFont = t;

        t = FontLoader.load(context, R.font.curseofthezombie);
        if (version >= 28)
            accentFont = Typeface.create(t, 700, false);
        else
            accentFont = t;

        t = FontLoader.load(context, R.font.whoaskssatan);
        if (version >= 28) {
            symbolFont = Typeface.create(t, 700, false);
        } else {
            symbolFont = t;
        }
    }

    public Typeface getTitleFont() {
        return titleFont;
    }

    private Typeface titleFont;
    private Typeface bodyFont;
    private Typeface accentFont;
    private Typeface symbolFont;


    /**
     * Writes the static context field, which is shared by all instances.
     */
    public void setContext(HostActivity context) {
        this.context = context;
    }

}
