/*
 * Holds one report as text fields plus attached files, and converts it to and from the JSON
 * strings that CrashSender places in Intent extras. entries maps field names to values, and files
 * maps each File to the form field name it is posted under. getEntryJson and getFileJson produce
 * the strings that parseJson reads back. deleteFiles removes the attachments from disk.
 */
package app.crash.sender;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class PostFormEntity {

    public final HashMap<String, Object> entries = new HashMap<String, Object>();
    /**
     * Keyed by File, so one path can carry only one form name; the value is the multipart field
     * name HttpUtil posts the file under.
     */
    public final HashMap<File, String> files = new HashMap<File, String>();

    public Object getEntry(String key) {
        return entries.get(key);
    }

    /**
     * Builds the JSON by hand: String values are quoted, other values use their toString, and
     * empty keys are skipped. For example, entries name="a" and n=3 give {"name":"a","n":3}, in
     * HashMap iteration order. Deleting the last character removes the trailing comma.
     */
    public String getEntryJson() {
        if (entries.isEmpty())
            return "";

        StringBuilder sb = new StringBuilder();
        sb.append("{");

        Iterator<String> keys = entries.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            if (TextUtils.isEmpty(key))
                continue;

            Object value = entries.get(key);
            if(value instanceof String) {
                sb.append("\"" + key + "\":\"" + value + "\",");
            } else {
                sb.append("\"" + key + "\":" + value + ",");
            }
        }

        sb.deleteCharAt(sb.length()-1);
        sb.append("}");

        return sb.toString();
    }

    /**
     * Maps form name to absolute path, the reverse of the files map, and skips null or nonexistent
     * files. For example, /x/s.txt under field f gives {"f":"/x/s.txt"}.
     */
    public String getFileJson() {
        if(files.isEmpty())
            return "";

        StringBuilder sb = new StringBuilder();
        sb.append("{");

        Iterator<File> fileIterator = files.keySet().iterator();
        while (fileIterator.hasNext()) {
            File f = fileIterator.next();
            if (f != null && f.exists()) {
                String absolutePath = f.getAbsolutePath();
                sb.append("\"" + files.get(f) + "\":\"" + absolutePath + "\",");
            }
        }

        sb.deleteCharAt(sb.length()-1);
        sb.append("}");

        return sb.toString();
    }

    /**
     * Deletes each attached file from disk, ignoring failures, then empties the map so a second
     * call does nothing.
     */
    public void deleteFiles() {
        if (this.files.size() <= 0)
            return;

        Iterator<File> fileIterator = this.files.keySet().iterator();
        while (fileIterator.hasNext()) {
            try {
                fileIterator.next().delete();
            } catch (Exception e) {
            }

        }
        this.files.clear();
    }

    /**
     * Inverse of getEntryJson and getFileJson: file JSON keys become the form names, and their
     * string values become File paths. Both maps are cleared first, so a parse error returns false
     * and leaves only what was read before the error. A null or empty string leaves the matching
     * map empty.
     */
    public boolean parseJson(String entryJson, String filesJson) {

        this.entries.clear();
        this.files.clear();

        try {

            Log.d("PostFormEntiy", "parseJson entryJson=" + entryJson + ", fileJson=" + filesJson );

            if (!TextUtils.isEmpty(entryJson)) {
                JSONObject source = new JSONObject(entryJson);
                Iterator<String> keys = source.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (TextUtils.isEmpty(key))
                        continue;

                    this.entries.put(key,source.opt(key));
                }
            }

            if (!TextUtils.isEmpty(filesJson)) {
                JSONObject source = new JSONObject(filesJson);
                Iterator<String> keys = source.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (TextUtils.isEmpty(key))
                        continue;

                    this.files.put(new File(source.optString(key)),key);
                }
            }

            Log.d("PostFormEntiy", "DUMP PARSED=====");
            Iterator<String> entryIterator = entries.keySet().iterator();
            while (entryIterator.hasNext()) {
                String key = entryIterator.next();
                Log.d("PostFormEntiy", "ENTRY: " + key + "=" + entries.get(key));
            }

            Iterator<File> fileIterator = files.keySet().iterator();
            while (fileIterator.hasNext()) {
                File f = fileIterator.next();
                Log.d("PostFormEntiy", "FILES: " + f.getAbsolutePath() + "=" + files.get(f));
            }

        } catch (Exception e) {
            Log.e("PostFormEntiy", "parseJson exception " + e);
            return false;
        }

        return true;
    }
}
