package framework;

import java.util.List;

/**
 * Hands the touches made since the last call to the screen, in frame-buffer coordinates.
 */
public interface Input {

    class TouchEvent {
        public static final int TOUCH_UP = 0;
        // MainScreen treats type 1 as a touch down.
        public static final int TOUCH_DOWN = 1;

        public int type;
        public int x, y;
    }

    List<TouchEvent> getTouchEvents();
}
