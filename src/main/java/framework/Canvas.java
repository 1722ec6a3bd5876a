/*
 * Drawing calls that screens make against the frame buffer, in frame-buffer pixels.
 */
package framework;

import android.graphics.Paint;

/**
 * Draws into the frame buffer that the GameView shows.
 */
public interface Canvas {

    /**
     * The format passed to loadImage. AndroidImage keeps it beside the decoded bitmap.
     */
    enum PixelFormat {
        ARGB8888, ARGB4444, RGB565
    }

    int getWidth();

    int getHeight();

    Image loadImage(String fileName, PixelFormat format);

    void clear(int color);

    void drawImage(Image image, int x, int y);

    void drawScaledImage(Image image, int screenX, int screenY, int screenWidth, int screenHeight, int imageX, int imageY, int imageWidth, int imageHeight);

    void drawRectOutline(int x, int y, int width, int height, int strokeColor);

    void drawTextOutlined(String textValue, int x, int y, Paint textPaint);

    void fillRect(int x, int y, int width, int height, int color);

    void drawText(String text, int x, int y, Paint paint);

    /**
     * Only forwards to drawText, so an implementation supplies drawText and gets drawString with
     * the same arguments.
     */
    default void drawString(String text, int x, int y, Paint paint) {
        drawText(text, x, y, paint);
    }

    void fillCircle(int centerX, int centerY, int radius, int color);
}
