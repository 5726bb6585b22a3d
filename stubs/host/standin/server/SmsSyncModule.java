package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.com.valvirio.mms.config.MmsAction;
import standin.server.Accounts.Account;
import standin.server.Gateway.Call;

import static standin.server.Gateway.fail;
import static standin.server.Gateway.ok;

/**
 * Stands in for the SMS cloud: each account's messages as the phones last uploaded them (add,
 * operCode 1, or delete, operCode 2). A device (the device id of its login) gets the ids it has
 * not yet synced, fetches them and confirms them with a receipt; what it uploads itself counts
 * as synced for it. A first sync asks for every message still there.
 */
final class SmsSyncModule {
    private static final String ADD = "1";
    private static final String DELETE = "2";

    private final Accounts accounts;
    private final Map<Long, Map<String, Entry>> clouds = new HashMap<>();

    private static final class Entry {
        final JSONObject message;
        final Set<String> syncedBy = new HashSet<>();

        Entry(JSONObject message) {
            this.message = message;
        }
    }

    SmsSyncModule(Accounts accounts) {
        this.accounts = accounts;
    }

    void register(Gateway gateway) {
        gateway.on(MmsAction.SYNC_MSG_LIST, this::upload);
        gateway.on(MmsAction.GET_UNSYNC_MSG_IDS, this::unsyncedIds);
        gateway.on(MmsAction.GET_SYNC_MSGS, this::fetch);
        gateway.on(MmsAction.RECEIPT_SYNC_MSGS, this::receipt);
    }

    private Map<String, Entry> cloud(Account account) {
        Map<String, Entry> cloud = clouds.get(account.mobile);
        if (cloud == null) {
            cloud = new LinkedHashMap<>();
            clouds.put(account.mobile, cloud);
        }
        return cloud;
    }

    private static String device(Account account) {
        return account.deviceId != null ? account.deviceId : account.appToken;
    }

    private JSONObject upload(Call call) {
        Account account = accounts.byAppToken(call.str("appToken"));
        if (account == null) {
            return fail("8001");
        }
        JSONArray list = call.json.getJSONArray("msgList");
        if (list == null) {
            return fail("40040103");
        }
        for (int i = 0; i < list.size(); i++) {
            JSONObject message = list.getJSONObject(i);
            String msgId = message.getString("msgId");
            if (msgId == null || msgId.isEmpty()) {
                return fail("40040402");
            }
            String operCode = message.getString("operCode");
            if (!ADD.equals(operCode) && !DELETE.equals(operCode)) {
                return fail("40040403");
            }
        }
        Map<String, Entry> cloud = cloud(account);
        for (int i = 0; i < list.size(); i++) {
            JSONObject message = list.getJSONObject(i);
            Entry entry = new Entry(message);
            entry.syncedBy.add(device(account));
            cloud.put(message.getString("msgId"), entry);
        }
        return ok();
    }

    private JSONObject unsyncedIds(Call call) {
        Account account = accounts.byAppToken(call.str("appToken"));
        if (account == null) {
            return fail("8001");
        }
        String first = call.str("firstSyncFlag");
        if (first == null || first.isEmpty()) {
            return fail("40040102");
        }
        JSONArray ids = new JSONArray();
        for (Map.Entry<String, Entry> item : cloud(account).entrySet()) {
            Entry entry = item.getValue();
            boolean wanted = "1".equals(first)
                    ? ADD.equals(entry.message.getString("operCode"))
                    : !entry.syncedBy.contains(device(account));
            if (wanted) {
                ids.add(item.getKey());
            }
        }
        JSONObject result = ok();
        result.put("msgIds", ids);
        return result;
    }

    private JSONObject fetch(Call call) {
        Account account = accounts.byAppToken(call.str("appToken"));
        if (account == null) {
            return fail("8001");
        }
        List<String> ids = call.strings("msgIds");
        if (ids.isEmpty()) {
            return fail("40040202");
        }
        Map<String, Entry> cloud = cloud(account);
        JSONArray messages = new JSONArray();
        for (String id : ids) {
            Entry entry = cloud.get(id);
            if (entry != null) {
                messages.add(entry.message);
            }
        }
        JSONObject result = ok();
        result.put("msgs", messages);
        return result;
    }

    private JSONObject receipt(Call call) {
        Account account = accounts.byAppToken(call.str("appToken"));
        if (account == null) {
            return fail("8001");
        }
        List<String> ids = call.strings("msgIds");
        if (ids.isEmpty()) {
            return fail("40040302");
        }
        Map<String, Entry> cloud = cloud(account);
        for (String id : ids) {
            Entry entry = cloud.get(id);
            if (entry != null) {
                entry.syncedBy.add(device(account));
            }
        }
        return ok();
    }
}
