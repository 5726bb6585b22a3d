package com.a.a.c.storage;

import java.io.File;

/**
 * A directory of preference files, one PrefsStore per name.
 */
public class FilePrefsStore {

	private final File dir;

	public FilePrefsStore(String dirPath) {
		this.dir = new File(dirPath);
	}

	public PrefsStore getPrefsStore(String name, int mode) {
		return new PrefsStore(new File(this.dir, name + ".prefs"));
	}

}
