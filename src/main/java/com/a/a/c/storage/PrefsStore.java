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

	PrefsStore(File file) {
		this.file = file;
		load();
	}

	@SuppressWarnings("unchecked")
	private void load() {
		this.loadedModified = this.file.lastModified();
		if (!this.file.isFile()) {
			return;
		}
		ObjectInputStream objectStream = null;
		FileInputStream fileStream = null;
		try {
			fileStream = new FileInputStream(this.file);
			objectStream = new ObjectInputStream(fileStream);
			this.values = (HashMap<String, Object>) objectStream.readObject();
		} catch (Exception e) {
			this.values = new HashMap<String, Object>();
		} finally {
			close(objectStream);
			close(fileStream);
		}
	}

	public boolean isValid() {
		return this.file.lastModified() == this.loadedModified;
	}

	public Map<String, ?> getAll() {
		return new HashMap<String, Object>(this.values);
	}

	public String getString(String key, String defaultValue) {
		Object value = this.values.get(key);
		return value instanceof String ? (String) value : defaultValue;
	}

	public long getLong(String key, long defaultValue) {
		Object value = this.values.get(key);
		return value instanceof Long ? ((Long) value).longValue() : defaultValue;
	}

	public PrefsEditor edit() {
		return new PrefsEditor();
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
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

		public PrefsEditor putString(String key, String value) {
			this.changes.put(key, value);
			return this;
		}

		public PrefsEditor putInt(String key, int value) {
			this.changes.put(key, Integer.valueOf(value));
			return this;
		}

		public PrefsEditor putLong(String key, long value) {
			this.changes.put(key, Long.valueOf(value));
			return this;
		}

		public PrefsEditor putFloat(String key, float value) {
			this.changes.put(key, Float.valueOf(value));
			return this;
		}

		public PrefsEditor putBoolean(String key, boolean value) {
			this.changes.put(key, Boolean.valueOf(value));
			return this;
		}

		public PrefsEditor remove(String key) {
			this.removals.put(key, Boolean.TRUE);
			return this;
		}

		public PrefsEditor clear() {
			this.cleared = true;
			return this;
		}

		public boolean commit() {
			HashMap<String, Object> newValues = this.cleared ? new HashMap<String, Object>()
					: new HashMap<String, Object>(PrefsStore.this.values);
			for (String key : this.removals.keySet()) {
				newValues.remove(key);
			}
			newValues.putAll(this.changes);
			this.changes.clear();
			this.removals.clear();
			this.cleared = false;
			File parentDir = PrefsStore.this.file.getParentFile();
			if (parentDir != null && !parentDir.isDirectory()) {
				parentDir.mkdirs();
			}
			ObjectOutputStream objectStream = null;
			try {
				objectStream = new ObjectOutputStream(new FileOutputStream(PrefsStore.this.file));
				objectStream.writeObject(newValues);
				objectStream.flush();
			} catch (Exception e) {
				return false;
			} finally {
				close(objectStream);
			}
			PrefsStore.this.values = newValues;
			PrefsStore.this.loadedModified = PrefsStore.this.file.lastModified();
			return true;
		}
	}

}
