/*
 * Sends a PostFormEntity as one multipart/form-data POST and reports the outcome as a boolean.
 * postForm opens an HTTP or HTTPS connection and applies the caller's headers. It then writes each
 * non-null entry as a text part, streams each file as a binary part and ends the body with the
 * closing boundary. Finally it judges the response code and, in some cases, the JSON body. The
 * callback and listener interfaces declare no methods; only whether a callback is null changes the
 * result.
 */
package app.crash.sender;

import app.crash.CrashConfig;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class HttpUtil {

    /**
     * Shared HostnameVerifier that defers to the platform default; TrustAllHostnameVerifier shows
     * when it rejects a host.
     */
    static public final HostnameVerifier allowAllVerifier = new TrustAllHostnameVerifier();

    /**
     * Returns true only for HTTP 200. When responseCallback is non-null, it also needs the body's
     * JSON code field to equal 200. Any exception yields false. The callback object is never
     * invoked, and progressListener is not read.
     */
    public static boolean postForm(Context context, String url, RequestHeaders headers, PostFormEntity entity, ProgressListener progressListener, ResponseCallback responseCallback) {

        // A fresh random UUID boundary per request keeps part separators unlikely to appear inside
        // entry values or file bytes.
        String boundary = UUID.randomUUID().toString();
        String end = "\r\n";

        DataOutputStream dos = null;
        InputStream is = null;

        final String CHARSET_UTF8 = "UTF-8";
        final String CONTENT_TYPE = "multipart/form-data;";

        try {
            HttpURLConnection conn = null;
            if(CrashConfig.debugMode) Log.d("Bugly/HttpUtil", "postForm " + url);

            URL posturl = new URL(url);
            // No socket factory or hostname verifier is set on the HTTPS connection, so the
            // platform defaults apply.
            if (posturl.getProtocol().toLowerCase().equals("https")) {
                conn = (HttpsURLConnection)posturl.openConnection();
            } else {
                conn = (HttpURLConnection)posturl.openConnection();
            }

            // Connecting may take up to 60 seconds, but each read of the response waits at most 10
            // seconds.
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            // Caller headers are applied first, so the Content-Type and Connection values set
            // below replace any caller values with the same name.
            if(headers != null)  {
                Iterator<String> it= headers.headers.keySet().iterator();
                while(it.hasNext()) {
                    String key = it.next();
                    conn.setRequestProperty(key, headers.headers.get(key));
                }
            }

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charsert", CHARSET_UTF8);
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + "boundary=" + boundary);

            // API levels above 13 ask the server to close the connection after the response; older
            // levels request keep-alive.
            if (Build.VERSION.SDK_INT > 13) {
                conn.setRequestProperty("Connection", "Close");
            } else {
                conn.setRequestProperty("Connection", "Keep-Alive");
            }

            // Text parts are built in memory and written in one go, and entries whose value is
            // null are left out entirely. Each part is --boundary, three header lines, a blank
            // line, the value's toString and CRLF.
            StringBuilder temp = new StringBuilder();
            Iterator<Map.Entry<String, Object>> it = entity.entries.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> item = it.next();
                if (item.getValue() == null)
                    continue;

                temp.append("--").append(boundary).append(end);
                temp.append("Content-Disposition: form-data; name=\"" + item.getKey()
                        + "\"" + end);
                temp.append("Content-Type: text/plain; charset=" + CHARSET_UTF8 + end);
                temp.append("Content-Transfer-Encoding: 8bit" + end);
                temp.append(end);
                temp.append(item.getValue());
                temp.append(end);
            }

            if(CrashConfig.debugMode) Log.d("Bugly/HttpUtil", "postForm: " + temp.toString());

            dos = new DataOutputStream(conn.getOutputStream());
            dos.write(temp.toString().getBytes());

            // One 4 KB buffer is reused for copying files and later for reading the response.
            byte[] buffer = new byte[4096];
            Iterator<Map.Entry<java.io.File, java.lang.String>> itFiles = entity.files.entrySet().iterator();

            if(CrashConfig.debugMode) Log.d("Bugly/HttpUtil", "postForm files=" + entity.files.size());

            if(entity.files.size() > 0) {
                while (itFiles.hasNext()) {
                    Map.Entry<File, String> item = itFiles.next();
                    File file = item.getKey();

                    if(CrashConfig.debugMode) Log.d("Bugly/HttpUtil", "postForm file:" + file);

                    String formName = item.getValue();
                    String fileName = file.getName();

                    // writeBytes writes only the low eight bits of each char of these part header
                    // lines.
                    dos.writeBytes("--" + boundary + end);
                    dos.writeBytes("Content-Disposition: form-data; name=\"" + formName
                            + "\";filename=\"" + fileName + "\"" + end);
                    dos.writeBytes("Content-Type: application/octet-stream" + end);
                    dos.writeBytes("Content-Transfer-Encoding: binary" + end);
                    dos.writeBytes(end);

                    // The file stream is closed in finally even if copying fails. A missing file
                    // throws here, and the whole post then returns false.
                    FileInputStream finput = new FileInputStream(file);
                    try {
                        int len = 0;
                        while ((len = finput.read(buffer)) != -1) {
                            dos.write(buffer, 0, len);
                        }
                    } finally {
                        finput.close();
                    }
                    dos.writeBytes(end);
                }
            }

            // The closing delimiter --boundary-- ends the multipart body and is written even when
            // there are no entries or files.
            dos.write(("--" + boundary + "--" + end).getBytes());
            dos.flush();

            int code = conn.getResponseCode();
            Log.d("Bugly/HttpUtil", "postForm res=" + code);

            // On a non-200 status the body is not read. With a callback present, 401 counts as
            // success: 401 returns true while 500 returns false. Without a callback, every non-200
            // status returns false.
            if (code != 200) {
                Log.e("Bugly/HttpUtil", "postForm failed: responseCode=" + code);
                dos.close();
                if (responseCallback != null) {
                    conn.getResponseMessage();
                    return code == 401;
                }
                return false;
            }

            is = conn.getInputStream();
            StringBuffer b = new StringBuffer();
            int len;
            // Reads until read returns 0 or -1, decoding each chunk to a String on its own.
            while ((len = is.read(buffer)) > 0) {
                b.append(new String(buffer, 0, len));
            }

            dos.close();
            is.close();

            // With a callback, the body must be a JSON object whose code field equals 200. A
            // missing code reads as 0, and a non-JSON body is caught; both give false. Without a
            // callback, any HTTP 200 is success.
            if (responseCallback != null) {
                String response = b.toString();
                try {
                    JSONObject json = new JSONObject(response);
                    int codex = json.optInt("code");
                    json.optString("msg");
                    if (codex == 200)
                        return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (responseCallback != null) {
                Log.e("Bugly/HttpUtil", "postForm onException : " + e);
            }
        } finally {
            // The streams may already be closed on the success or non-200 paths; closing them
            // again does no harm, and IO errors here are ignored.
            try {
                if (dos != null) {
                    dos.close();
                }
            } catch (IOException e) {
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }

        return false;
    }

    static public interface ResponseCallback {
    }

    static public interface ProgressListener {
    }
}
