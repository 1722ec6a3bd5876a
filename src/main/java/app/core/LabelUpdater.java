package app.core;

import game.HostActivity;

/**
 * Maps a numeric mode to a language string from the host and persists the mode.
 */
public class LabelUpdater {
    private HostActivity host;
    public int selected = 0;
    /**
     * The languages of MainScreen's grid.
     */
    public final int count = 21;
    /**
     * Matches the mode that the switch treats as default.
     */
    public int defaultValue = 21;

    public LabelUpdater(HostActivity host) {
        this.host = host;
        // The mode starts from the stored settings, so applyMode with no change reapplies the
        // saved language.
        this.selected = this.host.getUserProfile().getMode();
    }

    /**
     *  Applies the language selected by the current mode and stores the mode
     */
    public void applyMode() {
        String language;
        // The modes are the indexes of MainScreen's language grid; 0, negatives and anything
        // above 20 all fall through to the English branch.
        switch (selected) {
            case 1: language = host.getTextG(); break; // GERMAN
            case 2: language = host.getTextI(); break; // FRENCH
            case 3: language = host.getTextJ(); break; // DUTCH
            case 4: language = host.getTextK(); break; // ITALIAN
            case 5: language = host.getTextL(); break; // SPANISH
            case 6: language = host.getTextM(); break; // HUNGARIAN
            case 7: language = host.getTextN(); break; // GREEK
            case 8: language = host.getTextO(); break; // CZECH
            case 9: language = host.getTextP(); break; // POLISH
            case 10: language = host.getTextQ(); break; // FINNISH
            case 11: language = host.getTextR(); break; // SWEDISH
            case 12: language = host.getTextS(); break; // ROMANIAN
            case 13: language = host.getTextT(); break; // TURKISH
            case 14: language = host.getTextU(); break; // CROATIAN
            case 15: language = host.getTextV(); break; // DANISH
            case 16: language = host.getTextW(); break; // PORTUGUESE
            case 17: language = host.getTextX(); break; // LATIN
            case 18: language = host.getTextY(); break; // CHINESE (PINYIN)
            case 19: language = host.getTextZ(); break; // CHINESE (CHARACTERS)
            case 20: language = host.getTextA2(); break; // ICELANDIC
            case 21: default: language = host.getTextB2(); break; // ENGLISH
        }

        // The language is applied to the main view before the mode is saved, so an exception here
        // leaves the stored mode unchanged.
        host.getWordGenerator().loadWordList(host.getTextA(), language);

        host.getUserProfile().setMode(selected);
    }
}
