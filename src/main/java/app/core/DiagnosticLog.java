/*
 * Collects timestamped text lines in memory and writes them to a text file in a log folder. Call
 * startNewLog first, which clears the lines and names the file, then addLine any number of times,
 * then saveLog; getLine and getLineCount read the buffer back.
 */
package app.core;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import framework.GameContext;
import game.HostActivity;

public class DiagnosticLog {
    private GameContext context;
    /**
     * Static, so each construction overwrites it for every instance; saveLog builds the file path
     * from this rather than from logDir.
     */
    public static String logDirectory;
    private ArrayList<String> lines = new ArrayList<>();
    private String fileName;
    private final File logDir;

    public DiagnosticLog(GameContext context)
    {
        this.context = context;

        // Above API 28 the folder sits in the app's own external documents directory, which needs
        // no storage permission; on older releases it is a SpiritTalker folder at the shared
        // storage root.
        if (Build.VERSION.SDK_INT > 28) {
            logDirectory =  ((HostActivity)context).getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "SpiritTalker";
        } else {
            logDirectory = Environment.getExternalStorageDirectory() + File.separator + "SpiritTalker";
        }

        logDir = new File(logDirectory);

        ensureLogDir();
    }

    /**
     * Returns null for any index outside 0 to size minus one instead of throwing.
     */
    public String getLine(int line) {
        if (line >= 0) {
            if (line < lines.size()) {
                return lines.get(line);
            }
        }

        return null;
    }

    public int getLineCount() {
        if (lines != null) {
            return lines.size();
        } else {
            return 0;
        }
    }

    /**
     * Prefixes the current time, so addLine("start") at 14:05:09 stores "14:05:09 :: start".
     */
    public void addLine(String line) {
        Date currentTime = Calendar.getInstance().getTime();
        DateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        String entry;

        String timeAsString = df.format(currentTime);
        entry= timeAsString + " :: " + line;
        lines.add(entry);
    }

    public void startNewLog()
    {
        if (!logDirExists()) ensureLogDir();
        // The new log file is named after the current date and time.
        Date currentTime = Calendar.getInstance().getTime();
        DateFormat df = new SimpleDateFormat("yyyy-MMM-dd_HH-mm-ss", Locale.getDefault());

        String timeAsString = df.format(currentTime);

        // Gives a name such as "2024-Mar-05_14-05-09.txt" (shared storage refuses colons); the
        // month text follows the device locale.
        fileName = timeAsString + ".txt";
        lines = new ArrayList<>();
    }

    public boolean logDirExists() {
        return logDir.exists();
    }

    public void saveLog()
    {
        try {
            // An empty buffer writes nothing and creates no file.
            if (lines.size() > 0) {
                if (!logDirExists()) ensureLogDir();
                // The file starts with its own name and a blank line, then one buffered entry per
                // line; try-with-resources closes the writer even when a write throws.
                try (FileWriter writer = new FileWriter(logDirectory + File.separator + fileName)) {
                    writer.write(fileName);
                    writer.write("\n\n");
                    for (int n = 0; n < lines.size(); n++) {
                        writer.write(lines.get(n) + "\n");
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void ensureLogDir()
    {
        // The result of mkdirs is ignored and any exception is dropped, so the folder can still be
        // missing afterwards; saveLog's own catch then absorbs the failed write.
        if (!logDir.exists()) {
            try {
                logDir.mkdirs();
            } catch (Exception e)
            {

            }
        }
    }

}
