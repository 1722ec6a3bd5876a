package app;

import android.graphics.Paint;

import framework.GameContext;
import framework.Input;

/**
 * A screen of the app. The host calls pause, resume, update, paint and dispose; each screen
 * overrides the hooks it needs.
 */
public abstract class AppDelegate {
    protected final GameContext game;
    protected final int screenWidth;
    protected final int screenHeight;
    protected final Paint paint = new Paint();
    /**
     * A screen draws and takes touches only once it sets this.
     */
    public boolean enabled = false;

    public AppDelegate(GameContext game) {
        this.game = game;
        this.screenWidth = game.getCanvas().getWidth();
        this.screenHeight = game.getCanvas().getHeight();
    }

    public void update() {
        onUpdate();
    }

    public void paint() {
        draw();
        onDraw();
    }

    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
    }

    public void dispose() {
        onStop();
    }

    public void goBack() {
        onReset();
    }

    /**
     * Inclusive of the left and top edges, exclusive of the right and bottom ones.
     */
    protected boolean isTouchIn(Input.TouchEvent event, int x, int y, int width, int height) {
        return event.x >= x && event.x < x + width && event.y >= y && event.y < y + height;
    }

    public void onUpdate() {
    }

    public void draw() {
    }

    public void onDraw() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onReset() {
    }

    public void onSensorsReady() {
    }
}
