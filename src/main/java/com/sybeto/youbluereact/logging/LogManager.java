/*
 * Keeps a plain-text log in app-private storage. writeToLog stamps each non-empty entry with the
 * current time and writes or appends it, then trimLog counts the lines of the default log file
 * and, past a limit, rewrites it keeping only the newest lines. The async variants hand their
 * arguments to an AsyncTask that runs the same writes off the calling thread. getLogText reads a
 * file back, getLogFile gives the default file's path, and copyFile copies any file byte for byte.
 */
package com.sybeto.youbluereact.logging;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogManager {

    /**
     * Extra lines dropped beyond the limit when trimming, so the log is not trimmed again on every
     * write.
     */
    private static final int LENGTH_BUFFER = 1000;
    private static final int LENGTH_LIMIT = 5000;
    public  static final String LOG_FILE = "log.txt";

    private Context mContext;

    public LogManager(Context context) {
        mContext = context;
    }

    public void writeToLogAsync(String value, String filename, boolean append) {
        new IOAsync().execute(value, filename, append);
    }

    public void writeToLog(String value, String filename, boolean append) {

        // An empty value is not stamped and writes nothing, so appending leaves the file unchanged
        // while overwriting empties it.
        if (!value.equals("")) value = getDateString() + " : "+value + "\r\n";

        Log.d("LogManager", "writeSettingsToFile:" + value);
        FileOutputStream fOut = null;
        try {
            if (append) {
                // MODE_APPEND adds to the end of an existing file, and without it the file is
                // replaced.
                fOut = mContext.openFileOutput(filename, Context.MODE_PRIVATE | Context.MODE_APPEND);
            } else {
                fOut = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
            }

            fOut.write(value.getBytes());
            fOut.close();



        } catch (FileNotFoundException e) {
            Log.d("LogManager", "File not found exception");
        } catch (IOException e) {
            Log.d("LogManager", "IO exception writeSettingsToFile");
        }

        // Trimming checks the default log file, whichever filename was written.
        trimLog();
    }

    public void writeToLogAsync(String value, boolean append) {
        new IOAsync().execute(value, null, append);
    }

    public void writeToLog(String value, boolean append) {
        writeToLog(value, LOG_FILE, append);
    }

    public String getLogText(String filename) {
        String log = "";

        FileInputStream fis;

        try {
            fis = mContext.openFileInput(filename);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);

            StringBuilder sb = new StringBuilder();
            String line;
            // Lines are rejoined with \n, so a \r\n ending read back becomes \n, and a missing or
            // unreadable file yields an empty string.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            bufferedReader.close();
            log = sb.toString();
        } catch (FileNotFoundException e) {
            Log.d("LogManager", "File not found exception");
        } catch (IOException e) {
            Log.d("LogManager", "IO exception grabSettingsFromFile");
        }

        return log;
    }

    public String getLogText() {
        return getLogText(LOG_FILE);
    }

    public File getLogFile() {
        return new File(mContext.getApplicationContext().getFilesDir() + File.separator + LOG_FILE);

    }

    public void trimLog() {

        long lineCount  = getLogLineCount();

        if (lineCount > LENGTH_LIMIT) {
            FileInputStream fis;
            try {
                fis = mContext.openFileInput(LOG_FILE);
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader bufferedReader = new BufferedReader(isr);

                StringBuilder sb = new StringBuilder();
                String line;

                // For example, 5200 lines gives 200 + 1000 = 1200 skipped, keeping the newest
                // 4000.
                long toSkip = (lineCount - LENGTH_LIMIT) + LENGTH_BUFFER;
                for (int i = 0; i < toSkip; i++) {
                    bufferedReader.readLine();
                }
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                bufferedReader.close();

                // This goes through writeToLog, which calls trimLog again, and because the kept
                // text is then under the limit that call returns without trimming.
                writeToLog(sb.toString(), false); // false to overwrite all existing contents with new log text

            } catch (FileNotFoundException e) {
                Log.d("LogManager", "File not found exception");
            } catch (IOException e) {
                Log.d("LogManager", "IO exception grabSettingsFromFile");
            }
        }
    }

    /**
     * Counts lines in the default log file, and a missing or unreadable file counts as zero, which
     * never triggers a trim.
     */
    public long getLogLineCount() {

        long lineCount = 0;

        FileInputStream fis;
        try {
            fis = mContext.openFileInput(LOG_FILE);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            while (bufferedReader.readLine() != null) {
                lineCount++;
            }
            bufferedReader.close();

        } catch (FileNotFoundException e) {
            Log.d("LogManager", "File not found exception");
        } catch (IOException e) {
            Log.d("LogManager", "IO exception grabSettingsFromFile");
        }

        return lineCount;
    }

    /**
     * Takes value, filename and append in that order, and a null filename selects the default log
     * file.
     */
    private class IOAsync extends AsyncTask<Object, Void, String> {

        @Override
        protected String doInBackground(Object... call) {
            String value = (String)call[0];
            String filename = (String)call[1];
            Boolean append = (Boolean)call[2];

            if (filename != null) writeToLog(value, filename, append);
            else writeToLog(value, append);
            return null;
        }
    }

    /**
     * Creates the destination if it is missing, and opening it for output truncates existing
     * content. The whole source is then transferred, and both channels are closed even if the
     * transfer fails, with close errors printed rather than thrown.
     */
    public void copyFile(File sourceFile, File destFile) throws IOException {
        FileChannel source = new FileInputStream(sourceFile).getChannel();
        Log.d("LogManager", "copyFile called");
        if(!destFile.exists()) {
            destFile.createNewFile();
        }
        FileChannel destination = new FileOutputStream(destFile).getChannel();

        try {
            source.transferTo(0, source.size(), destination);
        }
        finally {
            try {
                destination.close();
                source.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d("LogManager", "copyFile ended");
    }

    /**
     * Formats the current time as month-day-year followed by hours:minutes:seconds, using a new
     * formatter on each call.
     */
    public String getDateString() {
        Date now = new Date();
        // HH is a 24-hour clock, so morning and evening entries differ.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
        return sdf.format(now);
    }
}
