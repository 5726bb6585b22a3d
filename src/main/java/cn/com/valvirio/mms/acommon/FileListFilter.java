/*
 * File filter for the file-selection list. It hides names starting with a dot and anything shorter
 * than 10 bytes, so for example a 9-byte file is rejected.
 */
package cn.com.valvirio.mms.acommon;

import java.io.File;
import java.io.FileFilter;

class FileListFilter implements FileFilter {
    final FileListSelectActivity activity;

    FileListFilter(FileListSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File file) {
        return !file.getName().startsWith(".") && file.length() >= 10L;
    }
}
