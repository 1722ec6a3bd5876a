package parser;

import android.content.Context;

/**
 * Turns a word list asset's text into the delimited list that HoroscopeGenerator splits. The
 * shipped lists are plain text, so the text is handed on as it stands, whatever its type.
 */
public class WordParser {
    public WordParser(Context context) {
    }

    public String parse(String text, String type) {
        return text;
    }
}
