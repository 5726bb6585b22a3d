package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the upgrade server: POST /apkUpgrade/checkVersion with JSON {apkId, apkVersion,
 * apkVersionName, imei} offers the newest published version of the APK above the caller's
 * (upgradeApkInfo, downloaded from the file server), and POST /apkUpgrade/updateResult with
 * {updateId, imei, result} records how an offered update went. Replies carry returnCode (read by
 * the upgrade SDK) and code (read by the app), "0" when the call was understood.
 */
final class UpgradeServer {
    private final FileServer files;
    private final List<Release> releases = new ArrayList<>();
    private final List<JSONObject> results = new ArrayList<>();
    private int releaseIds;

    private static final class Release {
        final String id;
        final String apkId;
        final int versionCode;
        final String versionName;
        final boolean forced;
        final String publishContent;
        final String fileId;
        final int size;
        final long publishTime = System.currentTimeMillis();

        Release(String id, String apkId, int versionCode, String versionName, boolean forced,
                String publishContent, String fileId, int size) {
            this.id = id;
            this.apkId = apkId;
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.forced = forced;
            this.publishContent = publishContent;
            this.fileId = fileId;
            this.size = size;
        }
    }

    UpgradeServer(FileServer files) {
        this.files = files;
    }

    String publish(String apkId, int versionCode, String versionName, boolean forced, String publishContent, byte[] apk) {
        String fileId = files.store(apkId + "-" + versionCode + ".apk", apk);
        String id = String.valueOf(++releaseIds);
        releases.add(new Release(id, apkId, versionCode, versionName, forced, publishContent, fileId, apk.length));
        return id;
    }

    /**
     * Takes the published versions of the APK off the server.
     */
    void withdraw(String apkId) {
        releases.removeIf(release -> release.apkId.equals(apkId));
    }

    /**
     * The update results reported, oldest first.
     */
    List<JSONObject> results() {
        return new ArrayList<>(results);
    }

    void handle(HttpRequest request) throws IOException {
        JSONObject body = request.json();
        if (request.path.endsWith("/checkVersion")) {
            request.replyJson(checkVersion(body, request.origin()));
        } else if (request.path.endsWith("/updateResult")) {
            request.replyJson(updateResult(body));
        } else {
            request.reply(404, "text/plain", new byte[0]);
        }
    }

    private JSONObject checkVersion(JSONObject body, String origin) {
        String apkId = body.getString("apkId");
        Integer version = body.getInteger("apkVersion");
        if (apkId == null || version == null) {
            return result("1");
        }
        Release newest = null;
        for (Release release : releases) {
            if (release.apkId.equals(apkId) && release.versionCode > version
                    && (newest == null || release.versionCode > newest.versionCode)) {
                newest = release;
            }
        }
        JSONObject result = result("0");
        if (newest != null) {
            JSONObject info = new JSONObject(true);
            info.put("id", newest.id);
            info.put("apkVersionName", newest.versionName);
            info.put("apkVersion", String.valueOf(newest.versionCode));
            info.put("forcedUpdateFlag", newest.forced ? 1 : 0);
            info.put("publishContent", newest.publishContent);
            info.put("downloadURL", origin + "/" + newest.fileId);
            info.put("apkSize", String.valueOf(newest.size));
            info.put("publishTime", newest.publishTime);
            result.put("upgradeApkInfo", info);
        }
        return result;
    }

    private JSONObject updateResult(JSONObject body) {
        String updateId = body.getString("updateId");
        for (Release release : releases) {
            if (release.id.equals(updateId)) {
                results.add(body);
                return result("0");
            }
        }
        return result("1");
    }

    private static JSONObject result(String code) {
        JSONObject result = new JSONObject(true);
        result.put("returnCode", code);
        result.put("code", code);
        return result;
    }
}
