package app.crash.core;

import java.io.File;

/**
 * Removes crash files that are no longer needed.
 */
public class CrashFileCleaner {

    public static final CrashFileCleaner instance = new CrashFileCleaner();

    public void delete(File file) {
        file.delete();
    }
}
