package framework;

/**
 * A decoded picture that a Canvas draws.
 */
public interface Image {
    int getWidth();

    int getHeight();
}
