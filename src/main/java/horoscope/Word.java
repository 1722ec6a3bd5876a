package horoscope;

/**
 * A phrase HoroscopeGenerator can pick whole.
 */
public record Word(String text) {
}
