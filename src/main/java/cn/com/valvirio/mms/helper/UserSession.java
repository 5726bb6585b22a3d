/*
 * Holds the logged-in user and the app's local settings behind static methods. The user is cached
 * in currentUser, loaded lazily from UserDao, replaced by saveLogin and cleared by logout. Most
 * user-based getters return "", 0 or false when no user exists, and the user setters write through
 * to the database. Other settings are key/value pairs in ConfigDao, each read with its own
 * default. Remote updates build request parameters from the cached token and mobile and hand the
 * reply to the caller's Action through a wrapper callback.
 */
package cn.com.valvirio.mms.helper;

import android.text.TextUtils;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.KeyValuePair;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dao.UserDao;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.database.dto.UserDto;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.StringUtils;
import cn.com.valvirio.mms.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class UserSession {

    /**
     * Null both before the first lookup and when no user is stored, so each call to getCurrentUser
     * queries the database again until a user is found.
     */
    private static UserDto currentUser;

    /**
     * Synchronized so two threads making the first call cannot both load and assign the cache.
     */
    public static synchronized UserDto getCurrentUser() {
        if (currentUser == null) {
            currentUser = UserDao.getUser();
        }
        return currentUser;
    }

    public static boolean isLoggedIn() {
        return UserSession.getCurrentUser() != null;
    }

    public static String getAppToken() {
        UserDto currentUser = UserSession.getCurrentUser();
        return currentUser == null ? "" : currentUser.getAppToken();
    }

    public static String getAvatarId() {
        UserDto currentUser = UserSession.getCurrentUser();
        return currentUser == null ? "" : currentUser.getAvatarId();
    }

    /**
     * Returns 0 when nobody is logged in, so callers that build request parameters from it, such
     * as uploadAvatar, send "0" in that case.
     */
    public static long getMobile() {
        UserDto currentUser = UserSession.getCurrentUser();
        return currentUser == null ? 0 : currentUser.getMobile();
    }

    public static String getMobileString() {
        UserDto currentUser = UserSession.getCurrentUser();
        return currentUser == null ? "" : String.valueOf(currentUser.getMobile());
    }

    /**
     * With no user the result is empty; with a user whose nickname is empty and whose mobile is
     * 12345, the result is "12345".
     */
    public static String getNicknameOrMobile() {
        UserDto currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return "";
        }
        String nickname = currentUser.getNickname();
        return TextUtils.isEmpty(nickname) ? String.valueOf(currentUser.getMobile()) : nickname;
    }

    /**
     * Bypasses the currentUser cache and queries UserDao on every call; returns 0 when no user is
     * stored.
     */
    public static long getStoredMobile() {
        UserDto stored = UserDao.getUser();
        return stored == null ? 0 : stored.getMobile();
    }

    /**
     * Deletes the stored row before clearing the cache; a later getCurrentUser then reloads
     * whatever UserDao.getUser returns.
     */
    public static void logout() {
        UserDto currentUser = UserSession.getCurrentUser();
        if (currentUser != null) {
            UserDao.delete(currentUser);
        }
        UserSession.currentUser = null;
    }

    /**
     * Reads the login response fields and records the uuid through setFsUuid. It then updates the
     * stored row for this mobile, or creates one, and makes it the cached current user.
     */
    public static void saveLogin(String mobile, JSONObject json) {
        String appToken = json.getString("appToken");
        String nickname = json.getString("nickname");
        String avatarId = json.getString("directId");
        Byte asMmsSend = json.getByte("vmessageFlag");
        Byte sync = json.getByte("syncFlag");
        // A missing "vmessage" key counts as 1, so vmsgFlag becomes true; only a present value
        // other than 1, such as 0, turns it off.
        int vMMSFlag = json.containsKey("vmessage") ? json.getIntValue("vmessage") : 1;
        String uuid = json.getString("uuId");
        LogUtil.d("登录成功 : uuid = " + uuid);
        setFsUuid(uuid);

        // Looking up by mobile reuses the existing row for a returning user instead of adding a
        // second one; the mobile is set only on a new row.
        UserDto dbUser = UserDao.getUserByMobile(mobile);
        if (dbUser == null) {
            dbUser = new UserDto();
            dbUser.setMobile(StringUtils.toLong(mobile));
        }
        dbUser.setAppToken(appToken);
        dbUser.setNickname(nickname);
        dbUser.setAvatarId(avatarId);
        dbUser.setVmsgFlag(vMMSFlag == 1);
        dbUser.setAsMmsSend(asMmsSend);
        dbUser.setSyncFlag(sync);
        dbUser.setUpdateTime(System.currentTimeMillis());
        UserDao.saveOrUpdate(dbUser);
        // Replacing the cache here lets the getters see the new token and nickname without another
        // database read.
        currentUser = dbUser;
        LogUtil.d("______ vMsgFlag = true ,保存用户信息");
    }

    /**
     * Needs a non-empty app token; without one it shows the not-logged-in toast and returns
     * without calling user.onStart or starting any upload.
     */
    public static void uploadAvatar(String baseUrl, String fileName, String callback, final Action user) {
        String mobile = String.valueOf(UserSession.getMobile());
        final String appToken = UserSession.getAppToken();
        if (TextUtils.isEmpty(appToken)) {
            ToastUtils.show(MmsUtils.getString(R.string.not_login));
            return;
        }
        // onStart runs on the calling thread before the task is queued, so the caller sees the
        // start before any result from AvatarUploadTask.
        user.onStart();
        AvatarUploadTask t = new AvatarUploadTask(baseUrl, fileName, user, appToken, mobile);
        x.task().start(t);
    }

    /**
     * Only sends the request; the local nickname is not changed here, because setNickname does
     * that separately.
     */
    public static void updateNicknameRemote(final String value, final Action action) {
        final String token = UserSession.getAppToken();
        final String mobile = String.valueOf(UserSession.getMobile());
        KeyValuePair[] args = {
                new KeyValuePair("appToken", token),
                new KeyValuePair("mobile", mobile),
                new KeyValuePair("nickName", value)
        };
        RequestHelper.requestCallback(MmsAction.UPDATE_NICKNAME, new LoginCallback(action), args);
    }

    /**
     * Sends the app token under the "token" key together with the flag value; SettingCallback
     * forwards both the start and the reply to action.
     */
    public static void updateFlagRemote(String item, final Action action) {
        String appToken = UserSession.getAppToken();
        KeyValuePair[] args = {
                new KeyValuePair("token", appToken),
                new KeyValuePair("flag", item)
        };
        RequestHelper.requestCallback(MmsAction.UPDATE_FLAG, new SettingCallback(action), args);
    }

    /**
     * Has no effect when nobody is logged in; otherwise it updates the cached user and saves it.
     * setVmsgFlag, setAsMmsSend and setSyncFlag follow the same pattern.
     */
    public static void setNickname(String nickname) {
        UserDto currentUser = UserSession.getCurrentUser();
        if (currentUser != null) {
            currentUser.setNickname(nickname);
            UserDao.saveOrUpdate(currentUser);
        }
    }

    /**
     * Differs from getNicknameWithDefault only when there is no user: this returns an empty
     * string, and that one returns the no_setting text.
     */
    public static String getNicknameOrSetting() {
        UserDto currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return "";
        }
        String nickname = currentUser.getNickname();
        return TextUtils.isEmpty(nickname) ? MmsUtils.getString(R.string.no_setting) : nickname;
    }

    public static String getNicknameWithDefault() {
        UserDto currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return MmsUtils.getString(R.string.no_setting);
        }
        String nickname = currentUser.getNickname();
        return TextUtils.isEmpty(nickname) ? MmsUtils.getString(R.string.no_setting) : nickname;
    }

    public static void setReqLogin(int value) {
        ConfigDao.save("req_login", value);
    }

    /**
     * Returns -1 when the value was never saved; getSimChoose uses the same -1 default.
     */
    public static int getReqLogin() {
        return ConfigDao.getInt("req_login", -1);
    }

    public static void setMsgNotice(boolean value) {
        ConfigDao.putBoolean("msgNotice", value);
    }

    public static boolean isMsgNotice() {
        return ConfigDao.getBoolean("msgNotice", true);
    }

    public static void setDetailMsg(boolean value) {
        ConfigDao.putBoolean("detailMsg", value);
    }

    public static boolean isDetailMsg() {
        return ConfigDao.getBoolean("detailMsg", true);
    }

    public static void setVoiceRemind(boolean value) {
        ConfigDao.putBoolean("voiceRemind", value);
    }

    public static boolean isVoiceRemind() {
        return ConfigDao.getBoolean("voiceRemind", true);
    }

    public static void setVibrateRemind(boolean value) {
        ConfigDao.putBoolean("vibrateRemind", value);
    }

    public static boolean isVibrateRemind() {
        return ConfigDao.getBoolean("vibrateRemind", true);
    }

    public static void setSimChoose(int value) {
        ConfigDao.save("simChoose", value);
    }

    public static int getSimChoose() {
        return ConfigDao.getInt("simChoose", -1);
    }

    public static void setVmsgFlag(boolean value) {
        UserDto currentUser = UserSession.getCurrentUser();
        if (currentUser != null) {
            currentUser.setVmsgFlag(value);
            UserDao.saveOrUpdate(currentUser);
        }
    }

    public static boolean isVmsgFlag() {
        UserDto currentUser = UserSession.getCurrentUser();
        return currentUser != null && currentUser.isVmsgFlag();
    }

    public static void setAsMmsSend(Byte value) {
        UserDto currentUser = UserSession.getCurrentUser();
        if (currentUser != null) {
            currentUser.setAsMmsSend(value);
            UserDao.saveOrUpdate(currentUser);
        }
    }

    public static boolean isAsMmsSend() {
        UserDto currentUser = UserSession.getCurrentUser();
        return currentUser != null && currentUser.isAsMmsSendOn();
    }

    public static void setEarphoneModule(boolean value) {
        ConfigDao.putBoolean("earphoneModule", value);
    }

    /**
     * Defaults to false, as does isTalkieNotCallNight; every other ConfigDao boolean setting here
     * defaults to true. ProximitySensorListener reads this to decide whether to call speakerOff.
     */
    public static boolean isEarphoneModule() {
        return ConfigDao.getBoolean("earphoneModule", false);
    }

    public static void setShowHead(boolean value) {
        ConfigDao.putBoolean("showHead", value);
    }

    public static boolean isShowHead() {
        return ConfigDao.getBoolean("showHead", true);
    }

    /**
     * Stored as byte 1 or 0 in the same field that saveLogin fills from the server's syncFlag.
     */
    public static void setSyncFlag(boolean value) {
        UserDto currentUser = UserSession.getCurrentUser();
        if (currentUser != null) {
            currentUser.setSyncFlag(value ? (byte) 1 : (byte) 0);
            UserDao.saveOrUpdate(currentUser);
        }
    }

    public static boolean isSyncFlag() {
        UserDto currentUser = UserSession.getCurrentUser();
        return currentUser != null && currentUser.isSyncOn();
    }

    public static void setSynBlackList(boolean value) {
        ConfigDao.putBoolean("syn_black_list", value);
    }

    public static boolean isSynBlackList() {
        return ConfigDao.getBoolean("syn_black_list", true);
    }

    public static void setSynSmsWifi(boolean value) {
        ConfigDao.putBoolean("syn_sms_wifi", value);
    }

    public static boolean isSynSmsWifi() {
        return ConfigDao.getBoolean("syn_sms_wifi", true);
    }

    public static String resolveContactName(String address, String defaultName) {
        return resolveContactNameWithFallback(address, defaultName, null);
    }


    /**
     * Returns the first non-empty of the contact name stored for address, then defaultName, then
     * address itself. Address goes through StringUtils.format with fallbackFormat only when that
     * format is non-empty. Example: no contact, defaultName "" and fallbackFormat null give back
     * address unchanged.
     */
    public static String resolveContactNameWithFallback(String address, String defaultName, String fallbackFormat) {
        ContactsDto dto = ContactsDao.getByNumber(address);
        if (dto != null && !TextUtils.isEmpty(dto.getContactName())) {
            return dto.getContactName();
        }
        if (TextUtils.isEmpty(defaultName)) {
            return TextUtils.isEmpty(fallbackFormat) ?
                    address :        StringUtils.format(address, fallbackFormat);
        }

        return defaultName;
    }

    public static void setTalkieTraffic(boolean value) {
        ConfigDao.putBoolean("talkie_traffic", value);
    }

    public static boolean isTalkieTraffic() {
        return ConfigDao.getBoolean("talkie_traffic", true);
    }

    public static void setTalkieNewMsg(boolean value) {
        ConfigDao.putBoolean("talkie_new_msg", value);
    }

    public static boolean isTalkieNewMsg() {
        return ConfigDao.getBoolean("talkie_new_msg", true);
    }

    public static void setTalkieCall(boolean value) {
        ConfigDao.putBoolean("talkie_call", value);
    }

    public static boolean isTalkieCall() {
        return ConfigDao.getBoolean("talkie_call", true);
    }

    public static void setTalkieNotCallNight(boolean value) {
        ConfigDao.putBoolean("talkie_not_call_night", value);
    }

    public static boolean isTalkieNotCallNight() {
        return ConfigDao.getBoolean("talkie_not_call_night", false);
    }

    public static void setTalkieVoice(boolean value) {
        ConfigDao.putBoolean("talkie_voice", value);
    }

    public static boolean isTalkieVoice() {
        return ConfigDao.getBoolean("talkie_voice", true);
    }

    public static void setTalkieCallVoice(boolean value) {
        ConfigDao.putBoolean("talkie_call_voice", value);
    }

    public static boolean isTalkieCallVoice() {
        return ConfigDao.getBoolean("talkie_call_voice", true);
    }

    public static void setTalkieVibrate(boolean value) {
        ConfigDao.putBoolean("talkie_vibrate", value);
    }

    public static boolean isTalkieVibrate() {
        return ConfigDao.getBoolean("talkie_vibrate", true);
    }

    /**
     * Written during saveLogin from the response's uuId field; getFsUuid has no default.
     */
    public static void setFsUuid(String value) {
        ConfigDao.save("fs_uuid", value);
    }

    public static String getFsUuid() {
        return ConfigDao.getValue("fs_uuid");
    }

    /**
     * Empty values are ignored, so an earlier stored IP, or else the default from getFsIp, is
     * kept.
     */
    public static void setFsIp(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        ConfigDao.save("fs_ip", value);
    }

    public static String getFsIp() {
        return ConfigDao.getValue("fs_ip", "203.0.113.10");
    }

    public static void setFsPort(String value) {
        ConfigDao.save("fs_port", value);
    }

    /**
     * An empty stored value falls back to 15060 before parsing, so the result is 15060 both when
     * the port is unset and when it was saved as "".
     */
    public static int getFsPort() {
        String value = ConfigDao.getValue("fs_port", "15060");
        return Integer.parseInt(TextUtils.isEmpty(value) ? "15060" : value);
    }

    public static void setFsTlsPort(String value) {
        ConfigDao.save("fs_TLSPort", value);
    }

    /**
     * Uses the same fallback as getFsPort, with 15061, but returns a String without parsing it.
     */
    public static String getFsTlsPort() {
        String value = ConfigDao.getValue("fs_TLSPort", "15061");
        return TextUtils.isEmpty(value) ? "15061" : value;
    }
}
