package app.crash;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Appends text to crash files.
 */
public class LogFileWriter {

    public static final LogFileWriter instance = new LogFileWriter();

    /**
     * Adds text at the end of the file, creating it if needed. Returns false if the file could not
     * be written.
     */
    public synchronized boolean append(String file, String text) {
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(text.getBytes(Charset.forName("UTF-8")));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
