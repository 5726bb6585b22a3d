package com.a.a.c.storage;

import java.io.File;

/**
 * A directory of preference files, one PrefsStore per name.
 */
public class FilePrefsStore {

	private final File dir;

	public FilePrefsStore(String paramString) {
		this.dir = new File(paramString);
	}

	public PrefsStore getPrefsStore(String paramString, int paramInt) {
		return new PrefsStore(new File(this.dir, paramString + ".prefs"));
	}

}
