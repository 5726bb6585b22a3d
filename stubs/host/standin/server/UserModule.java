package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.com.valvirio.mms.config.MmsAction;
import standin.server.Accounts.Account;
import standin.server.Gateway.Call;

import static standin.server.Gateway.fail;
import static standin.server.Gateway.ok;

/**
 * Stands in for the user servers: nickname (T), avatar (V), the sync (P) and V message
 * (APP_FLAG) switches, the mobile flag, the service line, which numbers are V users and their
 * avatars, the blacklist, suggestions, the per-room head and no-disturb settings, and the
 * confirmation of a PC login by scanning its code.
 */
final class UserModule {
    /**
     * The customer service number the server hands out.
     */
    static final String SERVICE_LINE = "4001001100";
    private static final long PC_CODE_LIFETIME_MS = 5 * 60 * 1000L;

    private final Accounts accounts;
    private final RoomModule rooms;
    private final List<JSONObject> suggestions = new ArrayList<>();
    private final Map<String, PcLogin> pcLogins = new HashMap<>();
    private long pcCodes;

    private static final class PcLogin {
        final String deviceId;
        final long expires;
        Long mobile;
        String agree;

        PcLogin(String deviceId, long expires) {
            this.deviceId = deviceId;
            this.expires = expires;
        }
    }

    UserModule(Accounts accounts, RoomModule rooms) {
        this.accounts = accounts;
        this.rooms = rooms;
    }

    void register(Gateway gateway) {
        gateway.on(MmsAction.UPDATE_NICKNAME, this::setNickname);
        gateway.on(MmsAction.UPDATE_AVATAR, this::setAvatar);
        gateway.on(MmsAction.UPDATE_FLAG, this::setSyncFlag);
        gateway.on(MmsAction.APP_FLAG, this::setVMessageFlag);
        gateway.on(MmsAction.MOBILE_FLAG, this::setMobileFlag);
        gateway.on(MmsAction.MOBILE_VERIFICATION, this::serviceLine);
        gateway.on(MmsAction.USER_HEAD_URL, this::avatars);
        gateway.on(MmsAction.QUERY_ATTENDEES_MOBILES, this::vUsers);
        gateway.on(MmsAction.SYNC_V_USER, this::vUsers);
        gateway.on(MmsAction.ADD_BLACKLIST, call -> blacklist(call, true));
        gateway.on(MmsAction.DELETE_BLACKLIST, call -> blacklist(call, false));
        gateway.on(MmsAction.SYNC_MOBILES, this::syncBlacklist);
        gateway.on(MmsAction.SUGGESTION, this::suggestion);
        gateway.on(MmsAction.ROOM_HEAD_FLAG, call -> roomSetting(call, "headFlag"));
        gateway.on(MmsAction.ROOM_INTRUDE_SWITCH, call -> roomSetting(call, "intrudeSwitch"));
        gateway.on(MmsAction.PC_LOGIN_BIND, this::pcLoginBind);
        gateway.on(MmsAction.PC_LOGIN_CONFIRM, this::pcLoginConfirm);
    }

    /**
     * The suggestions received, oldest first.
     */
    List<JSONObject> suggestions() {
        return new ArrayList<>(suggestions);
    }

    /**
     * A login code for the PC with the device id, as the PC's login page shows it in its QR code.
     */
    String newPcLoginCode(String deviceId) {
        String code = "pc" + (++pcCodes) + Long.toHexString(System.nanoTime());
        pcLogins.put(code, new PcLogin(deviceId, System.currentTimeMillis() + PC_CODE_LIFETIME_MS));
        return code;
    }

    private Account account(Call call, String key) {
        return accounts.byAppToken(call.str(key));
    }

    private JSONObject setNickname(Call call) {
        Account account = account(call, "appToken");
        if (account == null) {
            return fail("8001");
        }
        String nickname = call.str("nickName");
        if (nickname == null) {
            return fail("1100001");
        }
        account.nickname = nickname;
        return ok();
    }

    private JSONObject setAvatar(Call call) {
        Account account = account(call, "appToken");
        if (account == null) {
            return fail("8001");
        }
        String directId = call.str("directId");
        if (directId == null || directId.isEmpty()) {
            return fail("1100001");
        }
        account.directId = directId;
        // the app shows the avatar the reply names
        JSONObject result = ok();
        result.put("directId", directId);
        return result;
    }

    private JSONObject setSyncFlag(Call call) {
        Account account = account(call, "token");
        if (account == null) {
            return fail("8001");
        }
        Byte flag = flag(call.str("flag"));
        if (flag == null) {
            return fail("1100001");
        }
        account.syncFlag = flag;
        return ok();
    }

    private JSONObject setVMessageFlag(Call call) {
        Account account = account(call, "appToken");
        if (account == null) {
            return fail("8001");
        }
        Byte flag = flag(call.str("flag"));
        if (flag == null) {
            return fail("1100001");
        }
        account.vmessage = flag;
        return ok();
    }

    private JSONObject setMobileFlag(Call call) {
        Account account = account(call, "token");
        if (account == null || !String.valueOf(account.mobile).equals(call.str("mobile"))) {
            return fail("8001");
        }
        account.mobileFlag = call.str("flag");
        return ok();
    }

    private JSONObject serviceLine(Call call) {
        if (account(call, "appToken") == null) {
            return fail("8001");
        }
        JSONObject result = ok();
        result.put("mobileInfo", SERVICE_LINE);
        return result;
    }

    /**
     * The avatar ids of the given numbers that are V users with an avatar.
     */
    private JSONObject avatars(Call call) {
        if (account(call, "appToken") == null) {
            return fail("8001");
        }
        JSONArray list = new JSONArray();
        for (String number : call.strings("mobiles")) {
            Account user = accounts.get(Accounts.mobile(number));
            if (user != null && !user.directId.isEmpty()) {
                JSONObject item = new JSONObject(true);
                item.put("mobile", number);
                item.put("directId", user.directId);
                list.add(item);
            }
        }
        JSONObject result = ok();
        result.put("vList", list);
        return result;
    }

    /**
     * Which of the given numbers are V users: registered, with V messages on.
     */
    private JSONObject vUsers(Call call) {
        if (account(call, "appToken") == null) {
            return fail("8001");
        }
        JSONArray list = new JSONArray();
        for (String number : call.strings("mobiles")) {
            Account user = accounts.get(Accounts.mobile(number));
            if (user != null && user.vmessage == 1) {
                list.add(number);
            }
        }
        JSONObject result = ok();
        result.put("attendeesMobiles", list);
        return result;
    }

    private JSONObject blacklist(Call call, boolean add) {
        Account account = account(call, "appToken");
        if (account == null || !String.valueOf(account.mobile).equals(call.str("appMoblie"))) {
            return fail("8001");
        }
        String mobile = call.str("mobile");
        if (mobile == null || mobile.isEmpty()) {
            return fail("1100001");
        }
        if (add) {
            account.blacklist.add(mobile);
        } else {
            account.blacklist.remove(mobile);
        }
        return ok();
    }

    private JSONObject syncBlacklist(Call call) {
        Account account = account(call, "appToken");
        if (account == null || !String.valueOf(account.mobile).equals(call.str("appMoblie"))) {
            return fail("8001");
        }
        JSONObject result = ok();
        result.put("mobiles", new JSONArray(new ArrayList<Object>(account.blacklist)));
        return result;
    }

    /**
     * A suggestion from an account, or from a guest (accessType "1"), whose token is no
     * account's.
     */
    private JSONObject suggestion(Call call) {
        if (!"1".equals(call.str("accessType")) && account(call, "appToken") == null) {
            return fail("8001");
        }
        String body = call.str("suggestBody");
        if (body == null || body.isEmpty()) {
            return fail("1100001");
        }
        suggestions.add(call.json);
        return ok();
    }

    private JSONObject roomSetting(Call call, String key) {
        Account account = account(call, "appToken");
        if (account == null) {
            return fail("8001");
        }
        Byte flag = flag(call.str(key));
        long roomId = call.json.getLongValue("roomId");
        if (flag == null) {
            return fail("1100001");
        }
        return rooms.setMemberFlag(roomId, account.mobile, key, flag == 1) ? ok() : fail("ROOM_NOT_EXIST");
    }

    private JSONObject pcLoginBind(Call call) {
        String code = call.str("loginCode");
        if (code == null || code.isEmpty()) {
            return fail("8040005");
        }
        PcLogin login = pcLogins.get(code);
        String error = pcLoginError(login, call);
        if (error != null) {
            return fail(error);
        }
        login.mobile = account(call, "appToken").mobile;
        return ok();
    }

    private JSONObject pcLoginConfirm(Call call) {
        PcLogin login = pcLogins.get(call.str("pcLoginCode"));
        String deviceId = call.str("deviceId");
        if (deviceId == null || deviceId.isEmpty()) {
            return fail("8050001");
        }
        String agree = call.str("agree");
        if (agree == null || agree.isEmpty()) {
            return fail("8040009");
        }
        String error = pcLoginError(login, call);
        if (error != null) {
            return fail(error);
        }
        if (!deviceId.equals(login.deviceId)) {
            return fail("8010010");
        }
        login.mobile = account(call, "appToken").mobile;
        login.agree = agree;
        return ok();
    }

    private String pcLoginError(PcLogin login, Call call) {
        if (login == null) {
            return "8010010";
        }
        if (login.expires < System.currentTimeMillis()) {
            return "8010004";
        }
        String appToken = call.str("appToken");
        if (appToken == null || appToken.isEmpty()) {
            return "8040006";
        }
        Account account = accounts.byAppToken(appToken);
        if (account == null) {
            return "8040007";
        }
        if (login.mobile != null && login.mobile != account.mobile) {
            return "8040008";
        }
        return null;
    }

    private static Byte flag(String text) {
        if ("1".equals(text)) {
            return 1;
        }
        if ("0".equals(text)) {
            return 0;
        }
        return null;
    }
}
