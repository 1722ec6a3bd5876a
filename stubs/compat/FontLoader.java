// Stand-in for androidx.core's ResourcesCompat.getFont (not served here). It lives in compat, not in the
// package fonts that FontManager first named: a fonts folder on the class path hides the one
// holding the fonts of Robolectric's native runtime.
package compat;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {
    public static Typeface load(Context context, int id) {
        return context.getResources().getFont(id);
    }
}
