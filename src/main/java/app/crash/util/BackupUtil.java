/*
 * Persists pending reports to an app-private backup file and restores them, at most three at a
 * time, and offers small helpers for appending to logs and checking connectivity. saveJson drains
 * up to three entities from the shared list into a {"form":[...]} document that holds only their
 * entries. loadJson rebuilds entities from that file, turning an errorStackFile field back into an
 * attachment, and deletes the file after a full read. Both methods lock the list object itself, so
 * other code sharing the list should lock the same object.
 */
package app.crash.util;

import app.crash.LogFileWriter;
import app.crash.sender.PostFormEntity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackupUtil {

    /**
     * Takes entities from the front of the list, so they leave the list even though only their
     * entries map is written. For example, a list of five loses its first three to the file, while
     * the other two stay in the list but have their attached files deleted. Null slots still count
     * toward the three.
     */
    public static void saveJson(Context context, List<PostFormEntity> list) {
        StringBuffer buffer;
        FileOutputStream outputStream = null;

        try {
            buffer = new StringBuffer();

            int size;
            int saved = 0;
            synchronized (list) {
                size = list.size();
                // An empty list returns early and leaves any existing backup file untouched.
                if (size == 0)
                    return;

                Log.d("Bugly/BackupUtil", "saveJson start size=" + size);

                buffer.append("{\"form\":[");
                int count = 0;
                // at most three entries are backed up
                while (list.size() > 0 && count++ < 3) {
                    PostFormEntity f = list.remove(0);
                    if (f == null)
                        continue;

                    saved++;

                    buffer.append("{");
                    Iterator<String> keys = f.entries.keySet().iterator();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (TextUtils.isEmpty(key))
                            continue;

                        Object value = f.getEntry(key);
                        if (value instanceof String) {
                            buffer.append("\"" + key + "\":\"" + value + "\",");
                        } else {
                            buffer.append("\"" + key + "\":" + value + ",");
                        }
                    }
                    // Drops the trailing comma after this entity's last field.
                    buffer.deleteCharAt(buffer.length() - 1);
                    buffer.append("},");
                }
                buffer.deleteCharAt(buffer.length() - 1);

                buffer.append("]}");

                // entries that were not saved lose their files
                for (PostFormEntity i : list) {
                    i.deleteFiles();
                }
            }

            // The old file is removed before rewriting, and openFileOutput with mode 0 creates the
            // new one private to the app.
            context.deleteFile("BuglyData.json");
            outputStream = context.openFileOutput("BuglyData.json", 0);
            outputStream.write(buffer.toString().getBytes());
            outputStream.flush();

            Log.d("Bugly/BackupUtil", "saveJson success save_count=" + saved);
        } catch (Exception e) {
            // Any failure is only logged; entities already removed from the list stay removed.
            Log.e("Bugly/BackupUtil", "saveJson: exception " + e + Log.getStackTraceString(e));
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Appends restored entities to the list under its lock. A missing file, unreadable JSON or a
     * non-object item throws and is silently ignored. In that case the file stays in place and the
     * list keeps whatever was added before the failure.
     */
    public static void loadJson(Context context, List<PostFormEntity> list) {
        FileInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        int load_count = 0;
        int size = 0;

        try {
            inputStream = context.openFileInput("BuglyData.json");
            Log.d("Bugly/BackupUtil", "loadJson start");
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }

            String source = outputStream.toString();
            JSONObject root = new JSONObject(source);
            JSONArray array = root.getJSONArray("form");

            for (int i = 0; i < array.length(); ++i) {
                JSONObject item = (JSONObject) array.get(i);
                Iterator<String> it = item.keys();
                PostFormEntity f = new PostFormEntity();
                while (it.hasNext()) {
                    String key = it.next();
                    if (TextUtils.isEmpty(key))
                        continue;

                    // Only the errorStackFile field becomes an attachment, posted under that same
                    // name; every other field stays a text entry.
                    if (key.equals("errorStackFile")) {
                        File file = new File(item.getString(key));
                        f.files.put(file, key);
                    } else {
                        Object value = item.opt(key);
                        f.entries.put(key, value);
                    }
                }

                // Items beyond the first three are not restored, and their attachment is deleted
                // from disk.
                if (i < 3) {
                    synchronized (list) {
                        load_count++;
                        list.add(f);
                        size = list.size();
                    }
                } else {
                    f.deleteFiles();
                }
            }
            // Reached only after every item was processed, so a failed load keeps the file.
            context.deleteFile("BuglyData.json");

            Log.d("Bugly/BackupUtil", "loadJson success! load_count=" + load_count + ",size=" + size);
        } catch (Exception e) {
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Wraps the pair as a block with blank lines around it and hands it to LogFileWriter. An empty
     * value is allowed, but a null value is not. For example, key a and value b append
     * "\n\na:\nb\n\n".
     */
    public static boolean appendLog(String file, String key, String value) {
        if (TextUtils.isEmpty(file) || TextUtils.isEmpty(key) || value == null)
            return false;

        return LogFileWriter.instance.append(file, "\n\n" + key + ":\n" + value + "\n\n");
    }

    /**
     * True only when a ConnectivityManager exists and the active network is both connected and in
     * the CONNECTED state; no active network gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }
}
