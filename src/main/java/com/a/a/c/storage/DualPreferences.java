/*
 * Mirrors a private SharedPreferences file into a PrefsStore kept in a directory on external
 * storage. The constructor reads the storage state, opens the file store and reconciles the two
 * copies. It compares "t" values, or "t2" values in multi-process mode, and may stamp "t2".
 * putString and removeKey stage each change on both sides through editors created lazily. Nothing
 * persists until commit, which stamps "t", commits both sides and fetches the stores again.
 * getString prefers the internal copy.
 */
package com.a.a.c.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.a.a.b.sysprop.StringUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps a SharedPreferences file and a copy on external storage in step,
 * using the timestamps stored under "t" and "t2".
 */
public class DualPreferences {

	private String prefsName = "";

	private String externalDir = "";

	private boolean useCrossProcess = false;

	/**
	 * Derived from the storage state: "mounted" allows read and write, "mounted_ro" allows read
	 * only, and any other or missing state allows neither.
	 */
	private boolean externalReadable = false;

	private boolean externalWritable = false;

	private SharedPreferences internalPrefs = null;

	private PrefsStore primaryStore = null;

	private SharedPreferences.Editor internalEditor = null;

	private PrefsStore.PrefsEditor externalEditor = null;

	private Context context = null;

	private FilePrefsStore fileStore = null;

	private boolean multiProcess = false;

	public DualPreferences(Context context, String externalDir, String prefsName, boolean useCrossProcess,
			boolean multiProcess) {
		this.useCrossProcess = useCrossProcess;
		this.multiProcess = multiProcess;
		this.prefsName = prefsName;
		this.externalDir = externalDir;
		this.context = context;
		long internalTime = 0L;
		long primaryTime = 0L;
		if (context != null) {
			// Mode 0 is private mode. internalTime starts from the "t" key and stays 0 without a
			// context.
			this.internalPrefs = context.getSharedPreferences(prefsName, 0);
			internalTime = this.internalPrefs.getLong("t", 0L);
		}
		String storageState = null;
        try {
            storageState = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }
		if (StringUtils.isEmpty(storageState)) {
			this.externalWritable = (externalReadable = false);
		} else if (storageState.equals("mounted")) {
			externalReadable = (this.externalWritable = true);
		} else if (storageState.equals("mounted_ro")) {
			externalReadable = true;
			this.externalWritable = false;
		} else {
			externalReadable = (this.externalWritable = false);
		}
		// The external store is opened only when storage is usable, a context exists and a
		// directory name was given.
		if (((externalReadable) || (this.externalWritable)) && (context != null)
				&& (!StringUtils.isEmpty(externalDir))) {
			this.fileStore = openFileStore(externalDir);
			if (this.fileStore != null) {
				try {
					this.primaryStore = this.fileStore.getPrefsStore(prefsName, 0);
					primaryTime = this.primaryStore.getLong("t", 0L);
					// The side with the newer timestamp overwrites the other one
					if (multiProcess) {
						// In multi-process mode the "t2" values decide the copy direction.
						// Example: internal 100, external 200 copies internal out. Internal 0,
						// external 200 copies the external values in.
						internalTime = this.internalPrefs.getLong("t2", 0L);
						primaryTime = this.primaryStore.getLong("t2", 0L);
						if ((internalTime < primaryTime) && (internalTime > 0L)) {
							copyPrefsToStore(this.internalPrefs, this.primaryStore);
							// Each store is fetched again after being overwritten, so later reads
							// use the rewritten copy.
							this.primaryStore = this.fileStore.getPrefsStore(prefsName, 0);
						} else if ((internalTime > primaryTime) && (primaryTime > 0L)) {
							copyStoreToPrefs(this.primaryStore, this.internalPrefs);
							this.internalPrefs = context.getSharedPreferences(prefsName, 0);
						} else if ((internalTime == 0L) && (primaryTime > 0L)) {
							copyStoreToPrefs(this.primaryStore, this.internalPrefs);
							this.internalPrefs = context.getSharedPreferences(prefsName, 0);
						} else if ((primaryTime == 0L) && (internalTime > 0L)) {
							copyPrefsToStore(this.internalPrefs, this.primaryStore);
							this.primaryStore = this.fileStore.getPrefsStore(prefsName, 0);
						} else if (internalTime == primaryTime) {
							copyPrefsToStore(this.internalPrefs, this.primaryStore);
							this.primaryStore = this.fileStore.getPrefsStore(prefsName, 0);
						}
					} else if (internalTime > primaryTime) {
						copyPrefsToStore(this.internalPrefs, this.primaryStore);
						this.primaryStore = this.fileStore.getPrefsStore(prefsName, 0);
					} else if (internalTime < primaryTime) {
						copyStoreToPrefs(this.primaryStore, this.internalPrefs);
						this.internalPrefs = context.getSharedPreferences(prefsName, 0);
					} else if (internalTime == primaryTime) {
						copyPrefsToStore(this.internalPrefs, this.primaryStore);
						this.primaryStore = this.fileStore.getPrefsStore(prefsName, 0);
					}
				} catch (Exception e) {
					// the external copy is optional
				}
			}
		}
		// internalTime and primaryTime still hold the values read before any copy. Equal non-zero
		// values mean both sides were already in step, so no "t2" stamp is written.
		if ((internalTime == primaryTime) && !((internalTime == 0L) && (primaryTime == 0L)))
			return;
		long currentTime = System.currentTimeMillis();
		// Single-process mode stamps "t2" on both sides. Multi-process mode does so only when both
		// timestamps were 0, which seeds a fresh pair.
		if ((!this.multiProcess) || ((this.multiProcess) && (internalTime == 0L) && (primaryTime == 0L))) {
			if (this.internalPrefs != null) {
				SharedPreferences.Editor editor = this.internalPrefs.edit();
				editor.putLong("t2", currentTime);
				editor.commit();
			}
			try {
				if (this.primaryStore != null) {
					PrefsStore.PrefsEditor editor = this.primaryStore.edit();
					editor.putLong("t2", currentTime);
					editor.commit();
				}
			} catch (Exception e) {
				// the external copy is optional
			}
		}
	}

	/**
	 * Also stores the result in fileStore, which commit later uses to fetch the store again.
	 */
	private FilePrefsStore openFileStore(String dirName) {
		File dir = getStorageDir(dirName);
		if (dir != null) {
			this.fileStore = new FilePrefsStore(dir.getAbsolutePath());
			return this.fileStore;
		}
		return null;
	}

	/**
	 * Builds "<external root>/<dirName>" and creates missing directories. The mkdirs result is not
	 * checked.
	 */
	private File getStorageDir(String dirName) {
		File dir = Environment.getExternalStorageDirectory();
		if (dir != null) {
			dir = new File(String.format("%s%s%s", new Object[] { dir.getAbsolutePath(), File.separator,
					dirName }));
			if ((dir != null) && (!dir.exists())) {
				dir.mkdirs();
			}
			return dir;
		}
		return null;
	}

	/**
	 * The destination is cleared first, so keys missing from the source disappear. Only String,
	 * Integer, Long, Float and Boolean values are copied, with a single commit at the end.
	 */
	private void copyPrefsToStore(SharedPreferences prefs, PrefsStore store) {
		if ((prefs == null) || (store == null))
			return;
		PrefsStore.PrefsEditor editor = store.edit();
		if (editor != null) {
			editor.clear();
			Iterator iterator = prefs.getAll().entrySet().iterator();
			while (true) {
				if (!iterator.hasNext()) {
					editor.commit();
					break;
				}
				Map.Entry entry = (Map.Entry) iterator.next();
				String key = (String) entry.getKey();
				Object value = entry.getValue();
				if ((value instanceof String)) {
					editor.putString(key, (String) value);
				} else if ((value instanceof Integer)) {
					editor.putInt(key, ((Integer) value).intValue());
				} else if ((value instanceof Long)) {
					editor.putLong(key, ((Long) value).longValue());
				} else if ((value instanceof Float)) {
					editor.putFloat(key, ((Float) value).floatValue());
				} else {
					if (!(value instanceof Boolean))
						continue;
					editor.putBoolean(key, ((Boolean) value).booleanValue());
				}
			}
		}
	}

	/**
	 * Mirror of copyPrefsToStore in the other direction, with the same clearing and the same set
	 * of copied types.
	 */
	private void copyStoreToPrefs(PrefsStore store, SharedPreferences prefs) {
		if ((store == null) || (prefs == null))
			return;
		SharedPreferences.Editor editor = prefs.edit();
		if (editor != null) {
			editor.clear();
			Iterator iterator = store.getAll().entrySet().iterator();
			while (true) {
				if (!iterator.hasNext()) {
					editor.commit();
					break;
				}
				Map.Entry entry = (Map.Entry) iterator.next();
				String key = (String) entry.getKey();
				Object value = entry.getValue();
				if ((value instanceof String)) {
					editor.putString(key, (String) value);
				} else if ((value instanceof Integer)) {
					editor.putInt(key, ((Integer) value).intValue());
				} else if ((value instanceof Long)) {
					editor.putLong(key, ((Long) value).longValue());
				} else if ((value instanceof Float)) {
					editor.putFloat(key, ((Float) value).floatValue());
				} else {
					if (!(value instanceof Boolean))
						continue;
					editor.putBoolean(key, ((Boolean) value).booleanValue());
				}
			}
		}
	}

	/**
	 * When the store reports itself invalid, a full commit() runs, which also fetches the store
	 * again. The return value is the validity seen before that commit, and it is false when there
	 * is no store.
	 */
	private boolean commitStore() {
		if (this.primaryStore != null) {
			boolean valid = this.primaryStore.isValid();
			if (!valid) {
				commit();
			}
			return valid;
		}
		return false;
	}

	private void prepareEditors() {
		if ((this.internalEditor == null) && (this.internalPrefs != null)) {
			this.internalEditor = this.internalPrefs.edit();
		}
		// An external editor is created only when storage was writable at construction.
		if ((this.externalWritable) && (this.externalEditor == null) && (this.primaryStore != null)) {
			this.externalEditor = this.primaryStore.edit();
		}
		commitStore();
	}

	public void putString(String key, String value) {
		// "t" is reserved because commit writes it. Changes stay staged in the editors until
		// commit().
		if ((StringUtils.isEmpty(key)) || (key.equals("t")))
			return;
		prepareEditors();
		if (this.internalEditor != null) {
			this.internalEditor.putString(key, value);
		}
		if (this.externalEditor != null) {
			this.externalEditor.putString(key, value);
		}
	}

	public void removeKey(String key) {
		if ((StringUtils.isEmpty(key)) || (key.equals("t")))
			return;
		prepareEditors();
		if (this.internalEditor != null) {
			this.internalEditor.remove(key);
		}
		if (this.externalEditor != null) {
			this.externalEditor.remove(key);
		}
	}

	/**
	 * The result is false if the internal commit fails, or if storage is mounted and the existing
	 * external editor's commit fails.
	 */
	public boolean commit() {
		boolean success = true;
		long now = System.currentTimeMillis();
		if (this.internalEditor != null) {
			// The "t" stamp is skipped in multi-process mode, where "t2" is the key used for
			// comparison.
			if ((!this.multiProcess) && (this.internalPrefs != null)) {
				this.internalEditor.putLong("t", now);
			}
			boolean committed = this.internalEditor.commit();
			if (!committed) {
				success = false;
			} else
				success = true;
		}
		if ((this.internalPrefs != null) && (this.context != null)) {
			// Fetched again so reads after the commit use current data.
			this.internalPrefs = this.context.getSharedPreferences(this.prefsName, 0);
		}
		String storageState = null;
		try {
			storageState = Environment.getExternalStorageState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (StringUtils.isEmpty(storageState))
			return success;
		if (storageState.equals("mounted")) {
			// The store may be missing because storage was unavailable at construction. In
			// single-process mode the values just committed internally are copied out. Otherwise
			// the external values replace the internal ones.
			if (this.primaryStore == null) {
				FilePrefsStore store = openFileStore(this.externalDir);
				if (store != null) {
					this.primaryStore = store.getPrefsStore(this.prefsName, 0);
					if (!this.multiProcess) {
						copyPrefsToStore(this.internalPrefs, this.primaryStore);
					} else {
						copyStoreToPrefs(this.primaryStore, this.internalPrefs);
					}
					this.externalEditor = this.primaryStore.edit();
				}
			} else if ((this.externalEditor != null) && (!this.externalEditor.commit())) {
				success = false;
			}
		}
		// On read-only storage the store is fetched again only if one already exists.
		if ((storageState.equals("mounted")) || ((storageState.equals("mounted_ro")) && (this.primaryStore != null))) {
			try {
				if (this.fileStore != null) {
					this.primaryStore = this.fileStore.getPrefsStore(this.prefsName, 0);
				}
			} catch (Exception e) {
				// the external copy is optional
			}
		}
		return success;
	}

	public String getString(String key) {
		// Runs first so an invalid external store triggers a commit before reading.
		commitStore();
		if (this.internalPrefs != null) {
			String value = this.internalPrefs.getString(key, "");
			// An empty internal value counts as missing and falls through to the external copy.
			// When neither copy has a value, the result is "".
			if (!StringUtils.isEmpty(value)) {
				return value;
			}
		}
		if (this.primaryStore != null) {
			String value = this.primaryStore.getString(key, "");
			return value;
		}
		return "";
	}

}
