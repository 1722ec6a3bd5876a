/*
 * Draws into one off-screen bitmap that acts as the game's frame buffer. Every draw call goes
 * through an android.graphics.Canvas bound to that bitmap, and HostActivity hands the same bitmap
 * to GameView, which scales it onto the screen. Two Paint objects are kept: a shared one that is
 * recoloured on each shape call, and a black rounded stroke used to outline text. Images come from
 * loadImage, which decodes assets into AndroidImage objects; the draw methods cast them back to
 * reach their bitmaps.
 */
package game;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import framework.Canvas.PixelFormat;
import framework.Image;

import java.io.IOException;
import java.io.InputStream;

public class AndroidGraphics implements framework.Canvas {
    AssetManager assets;
    Bitmap bitmap;
    android.graphics.Canvas canvas;
    Paint paint;
	Paint outlinePaint;
	/**
	 * Reused by drawScaledImage on every call instead of allocating new rectangles.
	 */
	Rect srcRect = new Rect();
    Rect dstRect = new Rect();

    public AndroidGraphics(AssetManager assets, Bitmap bitmap) {
    	this.assets = assets;
        this.bitmap = bitmap;
        this.canvas = new android.graphics.Canvas(bitmap);
        this.paint = new Paint();
		// Black 10-pixel stroke with round joins, drawn beneath text by drawTextOutlined; the size
		// and alignment set here are replaced on every call.
		this.outlinePaint = new Paint();
        this.outlinePaint.setTextSize(45);
        this.outlinePaint.setTextAlign(Paint.Align.CENTER);
        this.outlinePaint.setAntiAlias(true);
        this.outlinePaint.setStyle(Paint.Style.STROKE);
        this.outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        this.outlinePaint.setStrokeMiter(10);
        this.outlinePaint.setStrokeWidth(10);
        this.outlinePaint.setColor(Color.BLACK);
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void clear(int color) {
        // Splits 0xAARRGGBB into its red, green and blue bytes and drops alpha; for example,
        // 0xFF336699 gives 0x33, 0x66 and 0x99.
        canvas.drawRGB((color & 0xff0000) >> 16, (color & 0xff00) >> 8, (color & 0xff));
    }

    public void drawLine(int x, int y, int x2, int y2, int color) {
        paint.setColor(color);
        canvas.drawLine(x, y, x2, y2, paint);
    }

    @Override
    public void drawImage(Image image, int x, int y) {
        // The image must come from loadImage, because the cast to AndroidImage fails for any other
        // Image.
        canvas.drawBitmap(((AndroidImage)image).bitmap, x, y, null);
    }

    @Override
    public void drawScaledImage(Image image, int screenX, int screenY, int screenWidth, int screenHeight, int imageX, int imageY, int imageWidth, int imageHeight)
    {
        // Widths and heights become exclusive right and bottom edges; for example, imageX 10 with
        // imageWidth 20 gives left 10 and right 30.
        srcRect.left = imageX;
        srcRect.top = imageY;
        srcRect.right = imageX + imageWidth;
        srcRect.bottom = imageY + imageHeight;

        dstRect.left = screenX;
        dstRect.top = screenY;
        dstRect.right = screenX + screenWidth;
        dstRect.bottom = screenY + screenHeight;

        canvas.drawBitmap(((AndroidImage)image).bitmap, srcRect, dstRect, null);
    }

    @Override
    public Image loadImage(String fileName, PixelFormat format) {
        Bitmap.Config config = null;
        // The requested format is only a preference passed to the decoder.
        if (format == PixelFormat.RGB565)
            config = Bitmap.Config.RGB_565;
        else if (format == PixelFormat.ARGB4444)
            config = Bitmap.Config.ARGB_4444;
        else
            config = Bitmap.Config.ARGB_8888;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;

        InputStream in = null;
        Bitmap bitmap = null;
        try {
            in = assets.open(fileName);
            bitmap = BitmapFactory.decodeStream(in, null, options);
            // decodeStream returns null for data it cannot decode, and that case raises the same
            // exception as a missing asset.
            if(bitmap == null)
                throw new RuntimeException("Couldn't load bitmap from asset '" + fileName + "'");
            
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load bitmap from asset '" + fileName + "'");
        } finally {
            // The stream is closed on every path, and a failure to close is ignored.
            if(in != null)
                try { in.close(); } catch (IOException e) { }
        }

        // The decoder may choose a different config than the one requested, so the reported format
        // is read back from the decoded bitmap.
        if(bitmap.getConfig() == Bitmap.Config.RGB_565)
            format = PixelFormat.RGB565;
        else if(bitmap.getConfig() == Bitmap.Config.ARGB_4444)
            format = PixelFormat.ARGB4444;
        else
            format = PixelFormat.ARGB8888;

        return new AndroidImage(bitmap, format);
    }

    @Override
    public void drawRectOutline(int x, int y, int width, int height, int strokeColor)
    {
        drawLine(x, y, x, y + height, strokeColor);
        drawLine(x, y, x + width, y, strokeColor);
        drawLine(x + width - 1, y, x + width - 1, y + height, strokeColor);
        drawLine(x, y + height, x + width - 1, y + height, strokeColor);
    }

    @Override
    public void drawTextOutlined(String textValue, int x , int y, Paint textPaint)
    {
        // Copies size and alignment so the stroke lines up with the text; the stroke is drawn
        // first so the filled text covers its inner half.
        outlinePaint.setTextSize(textPaint.getTextSize());
        outlinePaint.setTextAlign(textPaint.getTextAlign());
        canvas.drawText(textValue, x, y, outlinePaint);
        canvas.drawText(textValue, x, y, textPaint);
    }

    @Override
    public void fillRect(int x, int y, int width, int height, int color) {
        paint.setColor(color);
        // Changes the shared paint's style, and that style then also applies to later drawLine and
        // fillCircle calls.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + width - 1, y + height - 1, paint);
    }

    @Override
    public void drawText(String text, int x, int y, Paint paint)
    {
        canvas.drawText(text, x, y,paint);
    }

    @Override
    public void fillCircle(int centerX, int centerY, int radius, int color) {
         paint.setColor(color);
         canvas.drawCircle(centerX, centerY, radius, paint);
     }
}
