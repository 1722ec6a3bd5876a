package app;

/**
 * The host's state values, the flag that the main screen is shown, and the pieces that the word
 * list names are built from: HostActivity's getters give "list_w__n" plus a number plus ".wdd",
 * found under "glossary/".
 */
public class GameState {
    public boolean mainShown = false;

    public static int idle() {
        return 0;
    }

    public static int working() {
        return 1;
    }

    public static int loading() {
        return 2;
    }

    public static String stemStart() {
        return "list";
    }

    public static char stemRepeat() {
        return '_';
    }

    public static char stemMiddle() {
        return 'w';
    }

    public static char stemEnd() {
        return 'n';
    }

    public static char firstSymbol() {
        return '1';
    }

    public static char secondSymbol() {
        return '2';
    }

    public static char thirdSymbol() {
        return '3';
    }

    public static char fourthSymbol() {
        return '4';
    }

    public static char fifthSymbol() {
        return '5';
    }

    public static char sixthSymbol() {
        return '6';
    }

    public static char seventhSymbol() {
        return '7';
    }

    public static char eighthSymbol() {
        return '8';
    }

    public static char ninthSymbol() {
        return '9';
    }

    public static char tenthSymbol() {
        return '0';
    }

    public static String suffixStart() {
        return ".";
    }

    public static char suffixMiddle() {
        return 'w';
    }

    public static char suffixEnd() {
        return 'd';
    }

    public static String pathRoot() {
        return "gl";
    }

    public static String pathDir() {
        return "o";
    }

    public static String pathSep() {
        return "s";
    }

    public static String pathMid() {
        return "ary";
    }

    public static String pathExt() {
        return "/";
    }

    /**
     * A comma, with any blanks and further commas around it, so empty entries are skipped.
     */
    public static String listDelimiter() {
        return "\\s*,[\\s,]*";
    }
}
