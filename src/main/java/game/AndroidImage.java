/*
 * Pairs a decoded Bitmap with the PixelFormat it was loaded in. Width and height are read from the
 * bitmap on every call.
 */
package game;

import android.graphics.Bitmap;

import framework.Canvas.PixelFormat;
import framework.Image;

public class AndroidImage implements Image {
    Bitmap bitmap;
    PixelFormat format;

    public AndroidImage(Bitmap bitmap, PixelFormat format) {
        this.bitmap = bitmap;
        this.format = format;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }
}
