package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.com.valvirio.mms.config.MmsAction;
import standin.server.Accounts.Account;
import standin.server.Gateway.Call;
import standin.server.Mailbox.Letter;

import static standin.server.Gateway.fail;
import static standin.server.Gateway.ok;

/**
 * Stands in for the V message server: a V message goes to each recipient that is a V user with
 * a connected device, as push 400/110 whose content ("msgbean") the phone fetches with 400/1110
 * and confirms with PUSH_MSG_RECEIPT; the read of a burn-after-reading message (msgType 4),
 * which its recipient asks about with GET_MSG_STATUS when tapping it, tells the sender with push
 * 400/44. SYNC_MSG_STATUS deletes messages on the other side's phone (push 400/501, content
 * "pushBean"). Also the message status and the links to message files.
 */
final class VMessageModule {
    private final Accounts accounts;
    private final Mailbox mailbox;
    private final PushServer push;
    private final FileServer files;
    /**
     * Message id to its sender and the ids of its pushed copies.
     */
    private final Map<String, Sent> sent = new HashMap<>();
    /**
     * The pushed copies whose burn-after-reading message was read.
     */
    private final Set<String> read = new HashSet<>();

    private static final class Sent {
        final long sender;
        final List<String> copies = new ArrayList<>();

        Sent(long sender) {
            this.sender = sender;
        }
    }

    VMessageModule(Accounts accounts, Mailbox mailbox, PushServer push, FileServer files) {
        this.accounts = accounts;
        this.mailbox = mailbox;
        this.push = push;
        this.files = files;
    }

    void register(Gateway gateway) {
        gateway.on(MmsAction.SEND_V_MSG, this::send);
        gateway.on(MmsAction.PUSH_MSG_RECEIPT, this::receipt);
        gateway.on(MmsAction.GET_MSG_STATUS, this::status);
        gateway.on(MmsAction.SYNC_MSG_STATUS, this::deleteOnOtherSide);
        gateway.on(MmsAction.GET_FILE_SHORT_LINKS, this::fileLink);
        Gateway.JsonHandler fetch = mailbox.jsonFetch(accounts);
        gateway.on(400, 1110, fetch);
        gateway.on(400, 40023, fetch);
        gateway.on(400, 40024, fetch);
        gateway.on(400, 502, fetch);
    }

    private JSONObject send(Call call) {
        Account sender = accounts.byAppToken(call.str("token"));
        if (sender == null) {
            return fail("8001");
        }
        String msgId = call.str("msgId");
        if (msgId == null || msgId.isEmpty()) {
            return fail("40011002");
        }
        if (!String.valueOf(sender.mobile).equals(call.str("srcMobile"))) {
            return fail("40011003");
        }
        List<String> recipients = call.strings("mobiles");
        if (recipients.isEmpty()) {
            return fail("40011008");
        }
        if (call.str("msg") == null) {
            return fail("40011011");
        }
        String code = "0";
        String vFlag = "0";
        Sent message = new Sent(sender.mobile);
        for (String number : recipients) {
            Account recipient = accounts.get(Accounts.mobile(number));
            if (recipient == null) {
                code = "40011009";
            } else if (recipient.vmessage != 1) {
                code = "40011010";
            } else if (!push.isOnline(recipient.mobile)) {
                code = "40011012";
                vFlag = "1";
            } else {
                vFlag = "1";
                JSONObject content = new JSONObject(true);
                content.put("msgbean", bean(call, sender, number));
                message.copies.add(mailbox.post(recipient.mobile, 400, 110, content));
            }
        }
        if (!message.copies.isEmpty()) {
            sent.put(msgId, message);
            code = "0";
        }
        JSONObject result = fail(code);
        result.put("vFlag", vFlag);
        if ("0".equals(code) && "5".equals(call.str("contentType"))) {
            result.put("smallCompressedId", call.str("msg"));
        }
        return result;
    }

    /**
     * The message as the recipient's phone stores it.
     */
    private static JSONObject bean(Call call, Account sender, String recipient) {
        JSONObject bean = new JSONObject(true);
        bean.put("msgId", call.str("msgId"));
        bean.put("contentType", call.str("contentType"));
        bean.put("msgType", call.str("msgType"));
        bean.put("msgStatus", call.str("msgStatus"));
        bean.put("msgSendTime", call.str("msgSendTime"));
        bean.put("msgContent", call.str("msg"));
        bean.put("srcMobile", String.valueOf(sender.mobile));
        bean.put("mobiles", recipient);
        bean.put("otherSideNumber", recipient);
        bean.put("fileSize", call.str("fileSize"));
        bean.put("fileName", call.str("fileName"));
        bean.put("voiceTimeLength", call.str("voiceTimeLength"));
        bean.put("fileType", call.str("fileType"));
        if ("5".equals(call.str("contentType"))) {
            bean.put("smallCompressedId", call.str("msg"));
        }
        return bean;
    }

    /**
     * The phone's receipt of a pushed content.
     */
    private JSONObject receipt(Call call) {
        String id = call.str("mId");
        if (id == null || id.isEmpty()) {
            return fail("1100_502_01");
        }
        Letter letter = mailbox.open(id, Accounts.mobile(call.str("phone")));
        if (letter == null) {
            return fail("4004404");
        }
        letter.receipted = true;
        return ok();
    }

    /**
     * Status 2 once every copy of the message was received, else 1; asked by its sender or by a
     * recipient, who asks when the user taps a burn-after-reading message (msgType 4) to read
     * it: then its sender learns, once, that it was read.
     */
    private JSONObject status(Call call) {
        Account account = accounts.byAppToken(call.str("token"));
        if (account == null) {
            return fail("8001");
        }
        Sent message = sent.get(call.str("msgId"));
        if (message == null) {
            return fail("4004404");
        }
        boolean party = message.sender == account.mobile;
        boolean received = true;
        for (String copy : message.copies) {
            Letter letter = mailbox.find(copy);
            received &= letter != null && letter.receipted;
            if (letter != null && letter.to == account.mobile) {
                party = true;
                JSONObject bean = ((JSONObject) letter.content).getJSONObject("msgbean");
                if ("4".equals(bean.getString("msgType")) && read.add(copy)) {
                    JSONObject receipt = new JSONObject(true);
                    receipt.put("contentType", bean.getString("contentType"));
                    receipt.put("msgId", bean.getString("msgId"));
                    mailbox.post(message.sender, 400, 44, receipt);
                }
            }
        }
        if (!party) {
            return fail("4004404");
        }
        JSONObject result = ok();
        result.put("msgStatus", received ? "2" : "1");
        return result;
    }

    /**
     * Type 1 deletes every message with the caller on the other sides' phones, type 0 the
     * messages of msgIdList.
     */
    private JSONObject deleteOnOtherSide(Call call) {
        Account account = accounts.byAppToken(call.str("appToken"));
        if (account == null) {
            return fail("1100_501_01");
        }
        List<String> others = call.strings("otherSideNumber");
        if (others.isEmpty()) {
            return fail("1100_501_02");
        }
        JSONArray ids = new JSONArray();
        ids.addAll(call.strings("msgIdList"));
        for (String other : others) {
            long mobile = Accounts.mobile(other);
            if (mobile < 0) {
                continue;
            }
            JSONObject bean = new JSONObject(true);
            bean.put("srcSideNumber", String.valueOf(account.mobile));
            bean.put("otherSideNumber", new JSONArray().fluentAdd(other));
            bean.put("type", call.str("type"));
            bean.put("msgIdList", ids);
            bean.put("vDeleteTime", String.valueOf(System.currentTimeMillis()));
            JSONObject content = new JSONObject(true);
            content.put("pushBean", bean);
            mailbox.post(mobile, 400, 501, content);
        }
        return ok();
    }

    private JSONObject fileLink(Call call) {
        if (accounts.byAppToken(call.str("token")) == null) {
            return fail("4002101");
        }
        String fileId = call.str("directoryId");
        if (fileId == null || fileId.isEmpty()) {
            return fail("4002103");
        }
        if (!files.exists(fileId)) {
            return fail("4004304");
        }
        JSONObject result = ok();
        result.put("URL", call.origin + "/" + fileId);
        return result;
    }
}
