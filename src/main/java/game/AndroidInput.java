/*
 * Runs on the view's touch thread to turn each MotionEvent into a TouchEvent in frame-buffer
 * coordinates and queue it. The screen later drains the queue from its own thread through
 * getTouchEvents. Both sides lock this object, so touches are neither lost nor duplicated between
 * the two.
 */
package game;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import framework.Input;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the touches on the GameView, scaled from view to frame-buffer coordinates, until the
 * screen asks for them.
 */
public class AndroidInput implements Input, View.OnTouchListener {
    private final float scaleX;
    private final float scaleY;
    private List<TouchEvent> pending = new ArrayList<>();

    public AndroidInput(Context context, View view, float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        TouchEvent touch = new TouchEvent();
        int action = event.getActionMasked();
        // Every action other than DOWN or POINTER_DOWN becomes TOUCH_UP, including MOVE and
        // CANCEL.
        touch.type = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN
                ? TouchEvent.TOUCH_DOWN : TouchEvent.TOUCH_UP;
        // Reads the pointer that caused the action, so a second finger's down reports its own
        // position. The cast truncates: 101 × 0.5 = 50.5 becomes 50.
        touch.x = (int) (event.getX(event.getActionIndex()) * scaleX);
        touch.y = (int) (event.getY(event.getActionIndex()) * scaleY);
        synchronized (this) {
            pending.add(touch);
        }
        // Returning true consumes the event, so the view keeps delivering the rest of the gesture.
        return true;
    }

    @Override
    public synchronized List<TouchEvent> getTouchEvents() {
        // The list is swapped out rather than cleared, so the caller owns the returned list while
        // new touches go into a fresh one.
        List<TouchEvent> events = pending;
        pending = new ArrayList<>();
        return events;
    }
}
