package framework;

/**
 * Plays the app's sound.
 */
public interface Audio {
    void play();
}
