package horoscope;

import java.util.List;

/**
 * A section of words HoroscopeGenerator picks from.
 */
public record Category(List<String> words) {
}
