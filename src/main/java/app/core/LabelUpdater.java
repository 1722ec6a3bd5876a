package app.core;

import ui.HostActivity;

/**
 * Maps a numeric mode to a language string from the host and persists the mode.
 */
public class LabelUpdater {
    private HostActivity host;
    public int mode = 0;
    /**
     * Matches the mode that the switch treats as default.
     */
    public int defaultValue = 21;

    public LabelUpdater(HostActivity host) {
        this.host = host;
        // The mode starts from the stored settings, so applyMode with no change reapplies the
        // saved language.
        this.mode = this.host.getSettings().getMode();
    }

    /**
     *  Applies the language selected by the current mode and stores the mode
     */
    public void applyMode() {
        String language;
        // Modes run from 1 to 21; 0, negatives and anything above 21 all fall through to the
        // Turkish branch.
        switch (mode) {
            case 1: language = host.getChinese(); break; // CHINESE
            case 2: language = host.getDutch(); break; // DUTCH
            case 3: language = host.getEnglish(); break; // ENGLISH
            case 4: language = host.getFrench(); break; // FRENCH
            case 5: language = host.getGerman(); break; // GERMAN
            case 6: language = host.getGreek(); break; // GREEK
            case 7: language = host.getHindi(); break; // HINDI
            case 8: language = host.getItalian(); break; // ITALIANO
            case 9: language = host.getHebrew(); break; // IWRIT
            case 10: language = host.getJapanese(); break; // JAPANESE
            case 11: language = host.getKorean(); break; // KOREAN
            case 12: language = host.getNorwegian(); break; // NORWEGIAN
            case 13: language = host.getPolish(); break; // POLISH
            case 14: language = host.getPortuguese(); break; // PORTUGUESE
            case 15: language = host.getRussian(); break; // RUSSIAN
            case 16: language = host.getSpanish(); break; // SPANISH
            case 17: language = host.getSwedish(); break; // SWEDISH
            case 18: language = host.getTagalog(); break; // TAGALOG
            case 19: language = host.getTelugu(); break; // TELUGU
            case 20: language = host.getTamil(); break; // TAMIL
            case 21: default: language = host.getTurkish(); break; // TURKISH
        }

        // The language is applied to the main view before the mode is saved, so an exception here
        // leaves the stored mode unchanged.
        host.getContentManager().setLanguage(host.getMainView(), language);

        host.getSettings().setMode(mode);
    }
}
