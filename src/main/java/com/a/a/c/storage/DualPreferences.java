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

	private boolean externalReadable = false;

	private boolean externalWritable = false;

	private SharedPreferences internalPrefs = null;

	private PrefsStore primaryStore = null;

	private SharedPreferences.Editor internalEditor = null;

	private PrefsStore.PrefsEditor externalEditor = null;

	private Context context = null;

	private FilePrefsStore fileStore = null;

	private boolean multiProcess = false;

	public DualPreferences(Context paramContext, String paramString1, String paramString2, boolean paramBoolean1,
			boolean paramBoolean2) {
		this.useCrossProcess = paramBoolean1;
		this.multiProcess = paramBoolean2;
		this.prefsName = paramString2;
		this.externalDir = paramString1;
		this.context = paramContext;
		long l1 = 0L;
		long l2 = 0L;
		if (paramContext != null) {
			this.internalPrefs = paramContext.getSharedPreferences(paramString2, 0);
			l1 = this.internalPrefs.getLong("t", 0L);
		}
		String str = null;
        try {
            str = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }
		if (StringUtils.isEmpty(str)) {
			this.externalWritable = (externalReadable = false);
		} else if (str.equals("mounted")) {
			externalReadable = (this.externalWritable = true);
		} else if (str.equals("mounted_ro")) {
			externalReadable = true;
			this.externalWritable = false;
		} else {
			externalReadable = (this.externalWritable = false);
		}
		if (((externalReadable) || (this.externalWritable)) && (paramContext != null)
				&& (!StringUtils.isEmpty(paramString1))) {
			this.fileStore = openFileStore(paramString1);
			if (this.fileStore != null) {
				try {
					this.primaryStore = this.fileStore.getPrefsStore(paramString2, 0);
					l2 = this.primaryStore.getLong("t", 0L);
					// The side with the newer timestamp overwrites the other one
					if (paramBoolean2) {
						l1 = this.internalPrefs.getLong("t2", 0L);
						l2 = this.primaryStore.getLong("t2", 0L);
						if ((l1 < l2) && (l1 > 0L)) {
							copyPrefsToStore(this.internalPrefs, this.primaryStore);
							this.primaryStore = this.fileStore.getPrefsStore(paramString2, 0);
						} else if ((l1 > l2) && (l2 > 0L)) {
							copyStoreToPrefs(this.primaryStore, this.internalPrefs);
							this.internalPrefs = paramContext.getSharedPreferences(paramString2, 0);
						} else if ((l1 == 0L) && (l2 > 0L)) {
							copyStoreToPrefs(this.primaryStore, this.internalPrefs);
							this.internalPrefs = paramContext.getSharedPreferences(paramString2, 0);
						} else if ((l2 == 0L) && (l1 > 0L)) {
							copyPrefsToStore(this.internalPrefs, this.primaryStore);
							this.primaryStore = this.fileStore.getPrefsStore(paramString2, 0);
						} else if (l1 == l2) {
							copyPrefsToStore(this.internalPrefs, this.primaryStore);
							this.primaryStore = this.fileStore.getPrefsStore(paramString2, 0);
						}
					} else if (l1 > l2) {
						copyPrefsToStore(this.internalPrefs, this.primaryStore);
						this.primaryStore = this.fileStore.getPrefsStore(paramString2, 0);
					} else if (l1 < l2) {
						copyStoreToPrefs(this.primaryStore, this.internalPrefs);
						this.internalPrefs = paramContext.getSharedPreferences(paramString2, 0);
					} else if (l1 == l2) {
						copyPrefsToStore(this.internalPrefs, this.primaryStore);
						this.primaryStore = this.fileStore.getPrefsStore(paramString2, 0);
					}
				} catch (Exception localException1) {
					// the external copy is optional
				}
			}
		}
		if ((l1 == l2) && !((l1 == 0L) && (l2 == 0L)))
			return;
		long currentTime = System.currentTimeMillis();
		if ((!this.multiProcess) || ((this.multiProcess) && (l1 == 0L) && (l2 == 0L))) {
			if (this.internalPrefs != null) {
				SharedPreferences.Editor localEditor = this.internalPrefs.edit();
				localEditor.putLong("t2", currentTime);
				localEditor.commit();
			}
			try {
				if (this.primaryStore != null) {
					PrefsStore.PrefsEditor localPrefsEditor = this.primaryStore.edit();
					localPrefsEditor.putLong("t2", currentTime);
					localPrefsEditor.commit();
				}
			} catch (Exception localException2) {
				// the external copy is optional
			}
		}
	}

	private FilePrefsStore openFileStore(String paramString) {
		File localFile = getStorageDir(paramString);
		if (localFile != null) {
			this.fileStore = new FilePrefsStore(localFile.getAbsolutePath());
			return this.fileStore;
		}
		return null;
	}

	private File getStorageDir(String paramString) {
		File localFile = Environment.getExternalStorageDirectory();
		if (localFile != null) {
			localFile = new File(String.format("%s%s%s", new Object[] { localFile.getAbsolutePath(), File.separator,
					paramString }));
			if ((localFile != null) && (!localFile.exists())) {
				localFile.mkdirs();
			}
			return localFile;
		}
		return null;
	}

	private void copyPrefsToStore(SharedPreferences paramSharedPreferences, PrefsStore paramPrefsStore) {
		if ((paramSharedPreferences == null) || (paramPrefsStore == null))
			return;
		PrefsStore.PrefsEditor localPrefsEditor = paramPrefsStore.edit();
		if (localPrefsEditor != null) {
			localPrefsEditor.clear();
			Iterator localIterator = paramSharedPreferences.getAll().entrySet().iterator();
			while (true) {
				if (!localIterator.hasNext()) {
					localPrefsEditor.commit();
					break;
				}
				Map.Entry localEntry = (Map.Entry) localIterator.next();
				String str = (String) localEntry.getKey();
				Object localObject = localEntry.getValue();
				if ((localObject instanceof String)) {
					localPrefsEditor.putString(str, (String) localObject);
				} else if ((localObject instanceof Integer)) {
					localPrefsEditor.putInt(str, ((Integer) localObject).intValue());
				} else if ((localObject instanceof Long)) {
					localPrefsEditor.putLong(str, ((Long) localObject).longValue());
				} else if ((localObject instanceof Float)) {
					localPrefsEditor.putFloat(str, ((Float) localObject).floatValue());
				} else {
					if (!(localObject instanceof Boolean))
						continue;
					localPrefsEditor.putBoolean(str, ((Boolean) localObject).booleanValue());
				}
			}
		}
	}

	private void copyStoreToPrefs(PrefsStore paramPrefsStore, SharedPreferences paramSharedPreferences) {
		if ((paramPrefsStore == null) || (paramSharedPreferences == null))
			return;
		SharedPreferences.Editor localEditor = paramSharedPreferences.edit();
		if (localEditor != null) {
			localEditor.clear();
			Iterator localIterator = paramPrefsStore.getAll().entrySet().iterator();
			while (true) {
				if (!localIterator.hasNext()) {
					localEditor.commit();
					break;
				}
				Map.Entry localEntry = (Map.Entry) localIterator.next();
				String str = (String) localEntry.getKey();
				Object localObject = localEntry.getValue();
				if ((localObject instanceof String)) {
					localEditor.putString(str, (String) localObject);
				} else if ((localObject instanceof Integer)) {
					localEditor.putInt(str, ((Integer) localObject).intValue());
				} else if ((localObject instanceof Long)) {
					localEditor.putLong(str, ((Long) localObject).longValue());
				} else if ((localObject instanceof Float)) {
					localEditor.putFloat(str, ((Float) localObject).floatValue());
				} else {
					if (!(localObject instanceof Boolean))
						continue;
					localEditor.putBoolean(str, ((Boolean) localObject).booleanValue());
				}
			}
		}
	}

	private boolean commitStore() {
		if (this.primaryStore != null) {
			boolean bool = this.primaryStore.isValid();
			if (!bool) {
				commit();
			}
			return bool;
		}
		return false;
	}

	private void prepareEditors() {
		if ((this.internalEditor == null) && (this.internalPrefs != null)) {
			this.internalEditor = this.internalPrefs.edit();
		}
		if ((this.externalWritable) && (this.externalEditor == null) && (this.primaryStore != null)) {
			this.externalEditor = this.primaryStore.edit();
		}
		commitStore();
	}

	public void putString(String paramString1, String paramString2) {
		if ((StringUtils.isEmpty(paramString1)) || (paramString1.equals("t")))
			return;
		prepareEditors();
		if (this.internalEditor != null) {
			this.internalEditor.putString(paramString1, paramString2);
		}
		if (this.externalEditor != null) {
			this.externalEditor.putString(paramString1, paramString2);
		}
	}

	public void removeKey(String paramString) {
		if ((StringUtils.isEmpty(paramString)) || (paramString.equals("t")))
			return;
		prepareEditors();
		if (this.internalEditor != null) {
			this.internalEditor.remove(paramString);
		}
		if (this.externalEditor != null) {
			this.externalEditor.remove(paramString);
		}
	}

	public boolean commit() {
		boolean bool1 = true;
		long l = System.currentTimeMillis();
		if (this.internalEditor != null) {
			if ((!this.multiProcess) && (this.internalPrefs != null)) {
				this.internalEditor.putLong("t", l);
			}
			boolean bool2 = this.internalEditor.commit();
			if (!bool2) {
				bool1 = false;
			} else
				bool1 = true;
		}
		if ((this.internalPrefs != null) && (this.context != null)) {
			this.internalPrefs = this.context.getSharedPreferences(this.prefsName, 0);
		}
		String str = null;
		try {
			str = Environment.getExternalStorageState();
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		if (StringUtils.isEmpty(str))
			return bool1;
		if (str.equals("mounted")) {
			if (this.primaryStore == null) {
				FilePrefsStore localFilePrefsStore = openFileStore(this.externalDir);
				if (localFilePrefsStore != null) {
					this.primaryStore = localFilePrefsStore.getPrefsStore(this.prefsName, 0);
					if (!this.multiProcess) {
						copyPrefsToStore(this.internalPrefs, this.primaryStore);
					} else {
						copyStoreToPrefs(this.primaryStore, this.internalPrefs);
					}
					this.externalEditor = this.primaryStore.edit();
				}
			} else if ((this.externalEditor != null) && (!this.externalEditor.commit())) {
				bool1 = false;
			}
		}
		if ((str.equals("mounted")) || ((str.equals("mounted_ro")) && (this.primaryStore != null))) {
			try {
				if (this.fileStore != null) {
					this.primaryStore = this.fileStore.getPrefsStore(this.prefsName, 0);
				}
			} catch (Exception localException) {
				// the external copy is optional
			}
		}
		return bool1;
	}

	public String getString(String paramString) {
		commitStore();
		if (this.internalPrefs != null) {
			String str2 = this.internalPrefs.getString(paramString, "");
			if (!StringUtils.isEmpty(str2)) {
				return str2;
			}
		}
		if (this.primaryStore != null) {
			String str1 = this.primaryStore.getString(paramString, "");
			return str1;
		}
		return "";
	}

}
