package cn.com.valvirio.mms.acircle;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import cn.com.valvirio.mms.App;
import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.database.dao.CircleListDao;
import cn.com.valvirio.mms.database.dto.UserDto;
import cn.com.valvirio.mms.helper.AccountApi;
import cn.com.valvirio.mms.utils.MmsUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valvirio.vpush.PushMsgService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The users of the circle tests: the phone's own user, logged in through the app's own login
 * code, and other phones that talk to the stand-in server directly.
 */
final class CircleUsers {
    private static final Pattern CODE = Pattern.compile("(\\d{6})");
    private static final Map<String, String> codes = new HashMap<>();

    private CircleUsers() {
    }

    /**
     * A valvirio token for the mobile from the login SDK's code login (module 200, 306 and 307).
     */
    private static String valvirioToken(String mobile) throws IOException {
        StandInServer server = AppHost.startServer();
        server.setSmsHook((to, from, body) -> {
            Matcher matcher = CODE.matcher(body);
            if (matcher.find()) {
                codes.put(to, matcher.group(1));
            }
        });
        server.call(200, 306, "{\"mobile\":\"" + mobile + "\",\"msgType\":\"1\",\"appCode\":\"" + AppConstants.CODE_1100_STR + "\"}", 0);
        JSONObject result = JSON.parseObject(server.call(200, 307,
                "{\"mobile\":\"" + mobile + "\",\"vCode\":\"" + codes.get(mobile) + "\",\"appCode\":\"" + AppConstants.CODE_1100_STR + "\"}", 0));
        return result.getString("valvirioToken");
    }

    /**
     * Logs the phone's user in as the app does after the login SDK hands it a token; the phone's
     * network reaches the internet, and the push service the app then starts and binds runs as the
     * system would run it.
     */
    static UserDto login(String mobile) throws IOException {
        App app = AppHost.app();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        Intent pushIntent = new Intent("valvirio.intent.action.PUSH_SERVICE").setPackage(app.getPackageName());
        ServiceController<PushMsgService> push = Robolectric.buildService(PushMsgService.class, pushIntent).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(pushIntent,
                new ComponentName(app, PushMsgService.class), push.get().onBind(pushIntent));
        UserDto user = AccountApi.silentLoginSync(mobile, valvirioToken(mobile),
                MmsUtils.getPushDeviceId(), MmsUtils.getUserHandle());
        if (user == null) {
            throw new AssertionError("login failed");
        }
        AppHost.idle();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (pushIntent.filterEquals(started)) {
                push.get().onStartCommand(started, 0, 1);
            }
        }
        return user;
    }

    /**
     * Logs another phone's user in; returns its app token.
     */
    static String otherPhone(String mobile) throws IOException {
        return call(MmsAction.LOGIN, null, "valvirioToken", valvirioToken(mobile), "mobile", mobile,
                "forcedloginFlag", "1", "loginType", "2", "deviceId", "other-" + mobile).getString("appToken");
    }

    /**
     * A gateway call of another phone, with its app token and the key/value pairs.
     */
    static JSONObject call(MmsAction action, String appToken, Object... keyValues) {
        JSONObject body = new JSONObject();
        body.put("appToken", appToken);
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        try {
            return JSON.parseObject(AppHost.startServer().call(action.getKind(), action.getLevel(), body.toJSONString(), 0));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Waits until the phone has taken in the push that adds it to the circle (it fetches and
     * stores the circle), as a user who opens the tab after its notice: a push taken in while the
     * tab shows lists the circles again, and a tap on a row then goes lost.
     */
    static void awaitAdded(String groupId) throws InterruptedException {
        CircleScreens.waitFor(() -> CircleListDao.getCircleIsExist(groupId), 5000);
    }

    /**
     * A circle the user of the app token creates on its phone, with its picture; its id.
     */
    static String createCircle(String appToken, String name) throws IOException {
        String groupId = call(MmsAction.UPDATE_GROUP_SETTINGS, appToken, "groupName", name, "isOpen", "1", "isPush", "1")
                .getString("groupId");
        String parentId = call(MmsAction.GROUP_INFO, appToken, "groupId", groupId).getString("parentId");
        call(MmsAction.DIRECTORY_CONTENT, appToken, "groupId", groupId,
                "directoryId", CircleScreens.uploadedPicture(name + ".jpg", Color.GREEN), "parentId", parentId);
        return groupId;
    }

    /**
     * A post of the user of the app token in the circle, with the uploaded pictures; its share id.
     */
    static String post(String appToken, String groupId, String title, String... fileIds) throws IOException {
        JSONObject share = call(MmsAction.GET_SHARE_ID, appToken, "groupId", groupId);
        JSONArray images = new JSONArray();
        for (String fileId : fileIds) {
            images.add(new JSONObject().fluentPut("directoryId", fileId));
        }
        call(MmsAction.PUBLISH_CIRCLE_THEME, appToken, "groupId", groupId, "shareId", share.getString("shareId"),
                "parentId", share.getString("parentId"), "title", title, "imgList", images);
        return share.getString("shareId");
    }
}
