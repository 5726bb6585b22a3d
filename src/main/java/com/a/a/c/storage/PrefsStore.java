package com.a.a.c.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Preferences kept in one file: the values are read when the store is opened, and an editor's
 * commit writes them all back. isValid is false once the file changed since it was read.
 */
public class PrefsStore {

	private final File file;

	private HashMap<String, Object> values = new HashMap<String, Object>();

	private long loadedModified;

	PrefsStore(File paramFile) {
		this.file = paramFile;
		load();
	}

	@SuppressWarnings("unchecked")
	private void load() {
		this.loadedModified = this.file.lastModified();
		if (!this.file.isFile()) {
			return;
		}
		ObjectInputStream localInputStream = null;
		FileInputStream localFileStream = null;
		try {
			localFileStream = new FileInputStream(this.file);
			localInputStream = new ObjectInputStream(localFileStream);
			this.values = (HashMap<String, Object>) localInputStream.readObject();
		} catch (Exception localException) {
			this.values = new HashMap<String, Object>();
		} finally {
			close(localInputStream);
			close(localFileStream);
		}
	}

	public boolean isValid() {
		return this.file.lastModified() == this.loadedModified;
	}

	public Map<String, ?> getAll() {
		return new HashMap<String, Object>(this.values);
	}

	public String getString(String paramString1, String paramString2) {
		Object localObject = this.values.get(paramString1);
		return localObject instanceof String ? (String) localObject : paramString2;
	}

	public long getLong(String paramString, long paramLong) {
		Object localObject = this.values.get(paramString);
		return localObject instanceof Long ? ((Long) localObject).longValue() : paramLong;
	}

	public PrefsEditor edit() {
		return new PrefsEditor();
	}

	private static void close(java.io.Closeable paramCloseable) {
		if (paramCloseable != null) {
			try {
				paramCloseable.close();
			} catch (Exception localException) {
				// nothing to do
			}
		}
	}

	/**
	 * Collects changes; commit applies them and writes the file.
	 */
	public class PrefsEditor {

		private final HashMap<String, Object> changes = new HashMap<String, Object>();

		private final HashMap<String, Boolean> removals = new HashMap<String, Boolean>();

		private boolean cleared = false;

		public PrefsEditor putString(String paramString1, String paramString2) {
			this.changes.put(paramString1, paramString2);
			return this;
		}

		public PrefsEditor putInt(String paramString, int paramInt) {
			this.changes.put(paramString, Integer.valueOf(paramInt));
			return this;
		}

		public PrefsEditor putLong(String paramString, long paramLong) {
			this.changes.put(paramString, Long.valueOf(paramLong));
			return this;
		}

		public PrefsEditor putFloat(String paramString, float paramFloat) {
			this.changes.put(paramString, Float.valueOf(paramFloat));
			return this;
		}

		public PrefsEditor putBoolean(String paramString, boolean paramBoolean) {
			this.changes.put(paramString, Boolean.valueOf(paramBoolean));
			return this;
		}

		public PrefsEditor remove(String paramString) {
			this.removals.put(paramString, Boolean.TRUE);
			return this;
		}

		public PrefsEditor clear() {
			this.cleared = true;
			return this;
		}

		public boolean commit() {
			HashMap<String, Object> localHashMap = this.cleared ? new HashMap<String, Object>()
					: new HashMap<String, Object>(PrefsStore.this.values);
			for (String str : this.removals.keySet()) {
				localHashMap.remove(str);
			}
			localHashMap.putAll(this.changes);
			this.changes.clear();
			this.removals.clear();
			this.cleared = false;
			File localFile = PrefsStore.this.file.getParentFile();
			if (localFile != null && !localFile.isDirectory()) {
				localFile.mkdirs();
			}
			ObjectOutputStream localOutputStream = null;
			try {
				localOutputStream = new ObjectOutputStream(new FileOutputStream(PrefsStore.this.file));
				localOutputStream.writeObject(localHashMap);
				localOutputStream.flush();
			} catch (Exception localException) {
				return false;
			} finally {
				close(localOutputStream);
			}
			PrefsStore.this.values = localHashMap;
			PrefsStore.this.loadedModified = PrefsStore.this.file.lastModified();
			return true;
		}
	}

}
