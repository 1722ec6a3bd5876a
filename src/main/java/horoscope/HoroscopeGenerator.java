/*
 * Produces horoscope words from lists loaded out of asset files. Loading reads a file, parses and
 * splits it into wordList, and then chunks a list into groups of about square-root size in one of
 * three static group sets. The mode field chooses which set pickWord reads. generate sets sign
 * mode and calls pickWord, which hashes a string built from the current sensor readings, calendar
 * and zodiac sign. That hash picks a group, and the hash divided by the group count picks a word
 * within it. All word stores are static, so every instance shares them and clearAll resets them
 * for all.
 */
package horoscope;

import game.HostActivity;
import framework.FileIO;
import app.GameState;
import parser.WordParser;
import app.core.SensorReader;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class HoroscopeGenerator {

    //############# GENERATOR FIELDS
    // Category indexes used when sign mode is off
    private static int shortSection = 9;
    private static int mainSection = 14;
    private static int longSection = 19;
    /**
     * Static lists are shared by every instance and are replaced rather than emptied by clearAll,
     * so a reference taken before clearAll keeps the old contents.
     */
    public static ArrayList<Word> phrases = new ArrayList();
    private static ArrayList<Category> categories = new ArrayList();
    public static ArrayList<String> wordList = new ArrayList();
    public static ArrayList<String> rawWords = new ArrayList();
    public static ArrayList<String> extraWords = new ArrayList();
    /**
     * Each of the three group sets is a list of word chunks; mode 0 reads groupsFirst, mode 1
     * reads groupsSecond, and any other value reads groupsThird.
     */
    public static ArrayList<ArrayList<String>> groupsFirst = new ArrayList();
    public static ArrayList<ArrayList<String>> groupsSecond = new ArrayList();
    public static ArrayList<ArrayList<String>> groupsThird = new ArrayList();

    private boolean signMode;
    public boolean sourceLoaded = false;
    public boolean ready = false;
    private boolean started = false;
    private boolean usedSpecial = false;
    /**
     * Selects the group set used by getGroupIndex, computeWordIndex and pickWord: 0 first, 1
     * second, anything else third.
     */
    public int mode = 0;
    private boolean running = false;
    Random random = new Random();
    /**
     * zodiacSign uses its computed value directly as an index here, so the order of these twelve
     * names decides which sign is returned.
     */
    public String[] zodiacSigns = {"Aquarius", "Pisces", "Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra", "Scorpio", "Sagittarius", "Capricorn"};

    private HostActivity activity;

    public HoroscopeGenerator(HostActivity act) {
        activity = act;
    }


    //#########MAIN LOGIC METHODS
    public boolean fileReady = false;


    /**
     * Reduces the hash to a group index in the set chosen by mode. hash % size lies between
     * -(size-1) and size-1, so its absolute value is a valid index; for example, hash -17 with 5
     * groups gives -2, then 2. An empty group set makes the modulo throw ArithmeticException.
     */
    private int getGroupIndex(int hash) {
        int rem = 0;

        if (mode == 0) {
            rem = groupsFirst.size();
        } else if (mode == 1) {
            rem = groupsSecond.size();
        } else {
            rem = groupsThird.size();
        }

        rem = Math.abs(hash % rem); // fix negative values
        return rem;
    }


    /**
     * Reports the running flag, which generate sets to false.
     */
    public boolean isRunning() {
        return running;
    }

    public void addWord(String t) { wordList.add(t); }

    /**
     * Renders a vector as [x,y,z] with Java's default double formatting for the chart string.
     */
    public String formatVector(double x, double y, double z) {
        return "[" + x + "," + y + "," + z + "]";
    }

    public void resetSignMode() {
        signMode = false;
    }

    public void hook() {


    }


    // ######################## HOROSCOPE GENERATION

    public int chartHash() {
        // Joins the magnetometer, accelerometer, gyroscope and gravity vectors, the pressure, the
        // Calendar's string form and the current sign into one string and returns its String hash.
        // A missing sensor contributes zeros, so the string keeps the same layout.
        String chart = "";
        double cmX, cmY, cmZ, gyX, gyY, gyZ, amX, amY, amZ, gvX, gvY, gvZ, pres;

        Calendar cal;
        cal = Calendar.getInstance();

        // Magnetic, gyro, gravity and pressure values come from static SensorReader fields, while
        // acceleration comes from the instance returned by getSensorReader.
        if (activity.getSensorReader().magnetometer != null) {
            cmX = SensorReader.magneticX;
            cmY = SensorReader.magneticY;
            cmZ = SensorReader.magneticZ;
        } else {
            cmX = 0;
            cmY = 0;
            cmZ = 0;
        }

        chart = chart + formatVector(cmX, cmY, cmZ) + ",";
        if (activity.getSensorReader().accelerometer != null) {
            amX = activity.getSensorReader().accelX;
            amY = activity.getSensorReader().accelY;
            amZ = activity.getSensorReader().accelZ;
        } else {
            amX = 0;
            amY = 0;
            amZ = 0;
        }

        chart = chart + formatVector(amX, amY, amZ) + ",";
        if (activity.getSensorReader().gyroscope != null) {
            gyX = SensorReader.gyroDegX;
            gyY = SensorReader.gyroDegY;
            gyZ = SensorReader.gyroDegZ;
        } else {
            gyX = 0;
            gyY = 0;
            gyZ = 0;
        }

        chart = chart + formatVector(gyX, gyY, gyZ) + ",";

        if (activity.getSensorReader().gravitySensor != null) {
            gvX = SensorReader.gravityX;
            gvY = SensorReader.gravityY;
            gvZ = SensorReader.gravityZ;
        } else {
            gvX = 0;
            gvY = 0;
            gvZ = 0;
        }
        chart = chart + formatVector(gvX, gvY, gvZ) + ",";

        // Barometer
        if (activity.getSensorReader().pressureSensor != null) {
            pres = SensorReader.pressure;
        } else {
            pres = 0;
        }

        chart = chart + pres + ",";


        chart = chart + cal + ",";

        chart = chart + zodiacSign();

        return chart.hashCode();

    }


    /**
     * Divides the hash by the group count before the second modulo, so the word choice draws on
     * different digits than the group choice. Example: hash 1234 with 10 groups picks group 4
     * (1234 % 10); 1234 / 10 = 123, and if group 4 holds 11 words the word index is 123 % 11 = 2.
     * An empty group makes the modulo throw ArithmeticException.
     */
    public int computeWordIndex(int hash, int groupIdx) {
        int wordIdx = 0;

        if (mode == 0) {
            hash = hash / groupsFirst.size();
            wordIdx = Math.abs(hash % groupsFirst.get(groupIdx).size()); // fix negative values
        } else if (mode == 1) {
            hash = hash / groupsSecond.size();
            wordIdx = Math.abs(hash % groupsSecond.get(groupIdx).size()); // fix negative values
        } else {
            hash = hash / groupsThird.size();
            wordIdx = Math.abs(hash % groupsThird.get(groupIdx).size()); // fix negative values
        }
        return wordIdx;
    }

    /**
     * Both random helpers read groupsFirst whatever the mode.
     */
    public int randomGroup() {
        return random.nextInt(groupsFirst.size());
    }

    public int randomInGroup(int groupIdx) {
        return randomInt(groupsFirst.get(groupIdx).size());
    }

    /**
     * Sets running to false and signMode to true before testing signMode, so the returned word
     * comes from pickWord's chart-based choice.
     */
    public String generate() {


        int gIdx = randomGroup();
        String result = "";
        running = false;
        signMode = true;

        if (signMode) {

            randomInGroup(gIdx);
            result = pickWord();

        } else {

            // In this branch, the first call returns a word from the main category and marks the
            // generator started.
            if (!started) {
                started = true;
                result = wordFromCategory(mainSection);
                return result;
            }

            // Get either phrase (Word) or category word (String)
            if (usedSpecial) {
                result = randomCategoryWord();
                return result;
            }

            // A draw of 1 out of four values returns a phrase; otherwise a fair coin picks the
            // short or the long category.
            int wf = random.nextInt(4);

            if (wf == 1) {
                usedSpecial = true;
                result = randomPhrase();

            } else {

                int p = random.nextInt(2);

                if (p == 1) {
                    p = shortSection;
                } else {
                    p = longSection;
                }

                result = wordFromCategory(p);
            }
        }

        return result;
    }

    public int randomInt(int max) {
        return random.nextInt(max);
    }

    /**
     * Capitalizes the first character of a random phrase. An empty phrase list makes nextInt throw
     * IllegalArgumentException, and an empty phrase text throws on substring.
     */
    public String randomPhrase() {

        Word p = phrases.get(randomInt(phrases.size()));
        String t = p.text();
        t = t.substring(0,1).toUpperCase() + t.substring(1);

        return t;
    }

    /**
     * Picks a category uniformly and then a word within it, so a word in a small category is more
     * likely than a word in a large one.
     */
    public String randomCategoryWord() {

        int i = randomInt(categories.size());
        Category cat = categories.get(i);
        int w = randomInt(cat.words().size());
        String t = cat.words().get(w);
        t = t.substring(0,1).toUpperCase() + t.substring(1);

        return t;
    }

    /**
     * i must be a valid position in categories; the word is drawn at random and capitalized like
     * the others.
     */
    public String wordFromCategory(int i) {

        Category cat = categories.get(i);
        int w = randomInt(cat.words().size());
        String t = cat.words().get(w);
        t = t.substring(0,1).toUpperCase() + t.substring(1);

        return t;
    }


    // generator word getter
    public String pickWord() {

        // Get hash from chart
        int hash = chartHash();

        // Get group
        int groupIdx = getGroupIndex(hash);

        // Get word
        int wordIdx = computeWordIndex(hash, groupIdx);

        // Reads from the set chosen by mode, the same set whose sizes the two index methods used,
        // so both indexes are in range here.
        String result = "";
        if (mode == 0) {
            result = groupsFirst.get(groupIdx).get(wordIdx);
        } else if (mode == 1) {
            result = groupsSecond.get(groupIdx).get(wordIdx);
        } else {
            result = groupsThird.get(groupIdx).get(wordIdx);
        }

        return result;

    }

    /**
     * Maps the year, day of year and seconds field to an index from 0 to 11 for years from 2000
     * on. Example: year 2000, day 1, second 0 gives 100.46 / 365.2425 * 360 = 99.02 degrees, / 30
     * = 3.30, floored to 3, which is Taurus. Calendar.SECOND holds the seconds within the minute,
     * so that term adds less than 0.001 of a day.
     */
    public String zodiacSign() {

        Calendar cal = Calendar.getInstance();
        try {
            OffsetDateTime.now().getOffset();
        } catch (Exception e) {

        }

        // Days since 2000 and into the current year, mapped onto a 360 degree circle of 30 degree signs
        int aSign = (int) Math.floor(((cal.get(Calendar.YEAR) - 2000) * 36525.0 / 365.2425 + 100.46
                + (cal.get(Calendar.DAY_OF_YEAR) - 1.0) + (cal.get(Calendar.SECOND) - 0.0) / 86400.0)
                / 365.2425 * 360.0 % 360.0 / 30.0);

        return this.zodiacSigns[aSign];
    }


    // ###################### RESOURCE FILE PARSER NON-GENERATOR FUNCTIONS

    public void loadWordList(String type, String filename) {
        // The flag is lowered while loading and raised at the end whether or not reading
        // succeeded, because every exception is caught inside; onLoaded is likewise called in
        // every case.
        fileReady = false;
        try {
            // Every static list is reset before reading, so words from earlier loads never mix
            // with this file's.
            clearAll();
            FileIO am = activity.openAssets();

            InputStream is = null;
            try {
                is = am.open(GameState.pathRoot() + GameState.pathDir() + GameState.pathSep() + GameState.pathSep() + GameState.pathMid() + GameState.pathExt() + filename);
                BufferedReader buf = new BufferedReader(new InputStreamReader(is));

                String read = "";
                String loadedLine;
                while ((loadedLine = buf.readLine()) != null) {
                    // Lines are joined with no separator, so a word broken across a line end
                    // becomes one word.
                    read += loadedLine;
                }

                // String.split treats the delimiter as a regular expression.
                String[] words = new WordParser(activity).parse(read, type).split(GameState.listDelimiter());

                for (int i = 0; i < words.length; i++) {
                    try {
                        if (words[i] != null) {
                            // Entries equal to the path root value, ignoring case, are skipped.
                            if (!words[i].equalsIgnoreCase(GameState.pathRoot())) {
                                wordList.add(words[i]);
                            }
                        }
                    } catch (Exception e13) {
                        // ignore
                    }
                }


                // Grouping is handed to the object returned by getWordGenerator, passing the newly
                // filled wordList.
                activity.getWordGenerator().buildGroupsFromList(wordList);

            } catch (IOException ex) {
                //
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ex) {
                        //
                    }
                }

            }
        } catch (Exception e) {
            //
        }

        fileReady = true;
        activity.onLoaded();
    }

    /**
     * Reads the asset named by the locale code and appends its parsed words to wordList without
     * clearing it or building groups, so a later loadWordList call would discard them.
     * sourceLoaded becomes true even when reading fails.
     */
    public void loadCategoryFile(String type) {
        try {
            FileIO am = activity.openAssets();

            InputStream is = null;
            try {
                is = am.open(GameState.pathRoot() + GameState.pathDir() + GameState.pathSep() + GameState.pathSep() + GameState.pathMid() + GameState.pathExt() + activity.localeCode());
                BufferedReader buf = new BufferedReader(new InputStreamReader(is));

                String read = "";
                String loadedLine = "";
                while ((loadedLine = buf.readLine()) != null) {
                    read += loadedLine;
                }

                String[] words = new WordParser(activity).parse(read, type).split(GameState.listDelimiter());

                for (int i = 0; i < words.length; i++) {
                    try {
                        if (words[i] != null) {
                            if (!words[i].equalsIgnoreCase(GameState.pathRoot())) {
                                wordList.add(words[i]);
                            }
                        }
                    } catch (Exception e2) {
                        //
                    }
                }

            } catch (IOException ex) {
                //
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ex) {
                        //
                    }
                }

            }
        } catch (Exception e) {
            //
        }

        sourceLoaded = true;

    }

    public void buildRawWordGroups() {


        // Groups hold sq + 1 words each, where sq is the integer square root of the count. For
        // example, 10 words give sq 3 and groups of 4, 4 and a final 2. Each word's first letter
        // is capitalized, so an empty word throws StringIndexOutOfBoundsException.
        int sq = (int) Math.sqrt(rawWords.size());

        int i = 0;
        int gr = 0;

        ArrayList<String> g = new ArrayList<>();

        for (i = 0; i < rawWords.size(); i++) {
            if (gr == 0) {
                g = new ArrayList<>();
            }
            g.add(rawWords.get(i).substring(0,1).toUpperCase() + rawWords.get(i).substring(1));

            gr = gr + 1;

            // A group closes only after sq + 1 additions, since gr must exceed sq.
            if (gr > sq) {
                groupsSecond.add(g);
                gr = 0;
            }

        }

        // Adds the final partial chunk, which the loop never adds itself; a full last chunk is
        // in already. An empty source list still yields one empty group.
        if (gr > 0 || rawWords.isEmpty()) {
            groupsSecond.add(g);
        }
    }

    /**
     * Uses the same chunking as buildRawWordGroups, over extraWords into groupsThird; nothing is
     * cleared first, so repeated calls add more groups.
     */
    public void buildExtraWordGroups() {
        int sq = (int) Math.sqrt(extraWords.size());

        int i = 0;
        int gr = 0;

        ArrayList<String> g = new ArrayList<>();

        for (i = 0; i < extraWords.size(); i++) {
            if (gr == 0) {
                g = new ArrayList<>();
            }
            g.add(extraWords.get(i).substring(0,1).toUpperCase() + extraWords.get(i).substring(1));
            gr = gr + 1;

            if (gr > sq) {
                groupsThird.add(g);
                gr = 0;
            }

        }

        if (gr > 0 || extraWords.isEmpty()) {
            groupsThird.add(g);
        }
    }

    /**
     * Chunks wordList into groupsFirst the same way.
     */
    public void buildWordListGroups() {
        int sq = (int) Math.sqrt(wordList.size());

        int i = 0;
        int gr = 0;

        ArrayList<String> g = new ArrayList<>();

        for (i = 0; i < wordList.size(); i++) {
            if (gr == 0) {
                g = new ArrayList<>();
            }
            g.add(wordList.get(i).substring(0,1).toUpperCase() + wordList.get(i).substring(1));

            gr = gr + 1;

            if (gr > sq) {
                groupsFirst.add(g);
                gr = 0;
            }

        }

        if (gr > 0 || wordList.isEmpty()) {
            groupsFirst.add(g);
        }
    }

    /**
     * Chunks any given list into groupsFirst, and is the step loadWordList triggers. Existing
     * groups are kept, so calling it twice on the same list duplicates them.
     */
    public void buildGroupsFromList(ArrayList<String> list) {
        int sq = (int) Math.sqrt(list.size());

        int i = 0;
        int gr = 0;

        ArrayList<String> g = new ArrayList<>();

        for (i = 0; i < list.size(); i++) {
            if (gr == 0) {
                g = new ArrayList<>();
            }
            g.add(list.get(i).substring(0,1).toUpperCase() + list.get(i).substring(1));

            gr = gr + 1;

            if (gr > sq) {
                groupsFirst.add(g);
                gr = 0;
            }

        }

        if (gr > 0 || list.isEmpty()) {
            groupsFirst.add(g);
        }
    }

    /**
     * Swaps in new empty lists for all eight static stores instead of clearing the old ones.
     */
    public void clearAll() {
        phrases = new ArrayList<Word>();
        categories = new ArrayList<Category>();
        wordList = new ArrayList<String>();
        rawWords = new ArrayList<String>();
        extraWords = new ArrayList<String>();
        groupsFirst = new ArrayList<ArrayList<String>>();
        groupsSecond = new ArrayList<ArrayList<String>>();
        groupsThird = new ArrayList<ArrayList<String>>();
    }

    public void onInit() {
    }

}
