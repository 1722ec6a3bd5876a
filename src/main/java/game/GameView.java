/*
 * Runs the game loop on its own thread. Each pass works out how many 1/60-second steps have
 * elapsed and calls the current screen's update once per step. If any step ran, it paints the
 * screen into the shared frame buffer and scales that bitmap onto the surface. resume starts the
 * thread and pause stops and joins it.
 */
package game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameView extends SurfaceView implements Runnable {
    HostActivity game;
    
    Bitmap bitmap;
    Thread thread = null;
    SurfaceHolder holder;
    /**
     * Volatile so the loop thread sees the write from pause and exits.
     */
    volatile boolean running = false;

    public GameView(HostActivity game, Bitmap bitmap) {
        super(game);
        this.game = game;
        this.bitmap = bitmap;
        this.holder = getHolder();
    }

    public void pause() {
        running = false;
        // Retries the join after an interrupt, so pause returns only once the loop thread has
        // ended; resume must have run first, or thread is null.
        while(true) {
            try {
                thread.join();
                break;
            } catch (InterruptedException e) {
            }
        }
    }

    public void resume() {
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run() {
        Rect dstRect = new Rect();
        long startTime = System.nanoTime();
        // nanoseconds per frame at 60 frames per second
        double targetFrameTime = 1000000000.0 / 60;
        double nextFrameTimeToDraw = 0;

        while(running) {
            // Loops without drawing until the surface exists.
            if(!holder.getSurface().isValid())
                continue;

            long currentFrameTime = System.nanoTime();
            // Accumulates elapsed time in frames: 40 ms at about 16.67 ms per frame adds 2.4, so
            // two updates run and 0.4 carries over.
            nextFrameTimeToDraw += (currentFrameTime - startTime) / targetFrameTime;
            startTime = currentFrameTime;

            boolean exactFrameMissed = false;
            while(nextFrameTimeToDraw >= 1) {
                try {
                    game.getScreen().update();
                } catch(Exception e) { }
                exactFrameMissed = true;
                nextFrameTimeToDraw -= 1;
            }

            // Painting happens only when at least one update ran, so a pass shorter than a frame
            // draws nothing.
            if(exactFrameMissed) {
                try {
                    game.getScreen().paint();
                } catch(Exception e) { }

                try {
                    Canvas canvas = holder.lockCanvas();
                    // The clip bounds cover the surface, so the bitmap is stretched to fill it.
                    canvas.getClipBounds(dstRect);
                    canvas.drawBitmap(bitmap, null, dstRect, null);
                    holder.unlockCanvasAndPost(canvas);
                } catch(Exception e) {}
            }

            try {
                // A 1 ms sleep keeps the loop from spinning between frames.
                Thread.sleep(1);
            } catch(InterruptedException e) { }
        }
    }
}
