/*
 * Robolectric tests for LogManager, which writes to the file named LogManager.LOG_FILE in the
 * app's files directory. The tests cover the timestamped line format, reading the log back,
 * copying the file, trimming a file that has grown past the limit, and checking that repeated
 * writes do not leave file descriptors open.
 */
package com.sybeto.youbluereact;

import com.sun.management.UnixOperatingSystemMXBean;
import com.sybeto.youbluereact.logging.LogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;

import static com.sybeto.youbluereact.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The log. */
@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {

    @Test
    public void linesAreTimestampedReadBackAndCopied() throws Exception {
        LogManager logManager = new LogManager(app());
        logManager.writeToLog("first", true);
        logManager.writeToLogAsync("second", true);

        String text = log();
        // Each line must be day-month-four-digit-year, the time, " : " and the text. The pattern
        // matches only if the async line is already written by the time log() reads the file.
        assertTrue(text.matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d : first\n\\S+ \\S+ : second\n"));
        File file = logManager.getLogFile();
        assertEquals(new File(app().getFilesDir(), LogManager.LOG_FILE), file);
        File copy = new File(app().getCacheDir(), "copy.txt");
        logManager.copyFile(file, copy);
        assertEquals(new String(Files.readAllBytes(file.toPath())), new String(Files.readAllBytes(copy.toPath())));
    }

    @Test
    public void logPastTheLimitKeepsTheNewestLinesAndAMissingFileReadsEmpty() throws Exception {
        LogManager logManager = new LogManager(app());
        assertEquals("", logManager.getLogText());

        StringBuilder lines = new StringBuilder();
        for (int i = 1; i <= 5000; i++) lines.append("line ").append(i).append('\n');
        try (FileOutputStream out = app().openFileOutput(LogManager.LOG_FILE, 0)) {
            out.write(lines.toString().getBytes());
        }
        logManager.writeToLog("newest", true);

        String text = logManager.getLogText();
        assertTrue(logManager.getLogLineCount() <= 4001);
        assertFalse(text.contains("\nline 1001\n"));
        assertTrue(text.contains(" : line 1002\nline 1003\n"));
        assertTrue(text.contains("line 5000\n"));
        assertTrue(text.contains(" : newest"));
    }

    /**
     * Counts the process's open file descriptors. The cast works only when the JVM's
     * operating-system bean is the Unix variant.
     */
    private static long openFiles() {
        return ((UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getOpenFileDescriptorCount();
    }

    @Test
    public void writingLinesLeavesNoFileOpen() {
        LogManager logManager = new LogManager(app());
        logManager.writeToLog("first", true);
        // The baseline is taken after one write, so files opened on first use are not counted. A
        // hundred more writes must add fewer than 50 descriptors, which leaves room for unrelated
        // opens.
        long before = openFiles();
        for (int i = 0; i < 100; i++) logManager.writeToLog("line", true);
        assertTrue(openFiles() < before + 50);
    }
}
